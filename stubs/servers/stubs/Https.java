/*
 * The stand-ins over https: port 443 of this machine answers every host of stubs/hosts the same way as port 80
 * (StandIns.dispatch), with the build's self-signed certificate for all those names. pom.xml makes that
 * certificate with keytool into target/stand-ins.p12 and gives the file to the JVM as its trust store
 * (-Djavax.net.ssl.trustStore / trustStorePassword), so the app's HTTP stacks trust it; its key serves here.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Https {

    private Https() {
    }

    static void start() throws IOException {
        final HttpsServer https = HttpsServer.create(StandIns.address(443), 0);
        final SSLContext context = context();
        // the JDK's TLS sets up its EC groups once, with the providers of that moment: now, as Conscrypt's EC
        // parameters would break it
        context.createSSLEngine();
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", StandIns::dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    /** The JDK's TLS (the stand-ins start before Robolectric puts Conscrypt first) with the key of the trust store. */
    private static SSLContext context() throws IOException {
        try {
            final char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password),
                    password);
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}

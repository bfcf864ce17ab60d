/*
 * Lazily builds process-wide singletons for image loading: a Picasso instance whose downloader
 * wraps one shared OkHttpClient, plus a cached SSLContext and hostname verifier. Each getter
 * checks its static field and creates the value only on first use. getInstance creates Picasso
 * through the private constructor, which assigns the static field as a side effect and pulls in
 * the shared downloader.
 */
package net.seltera.dathkg_reborn.handlers;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class DatPicasso {
    private static Picasso picasso;
    private static OkHttpDownloader downloader;
    private static SSLContext trustAllSslContext;
    private static HostnameVerifier hostnameVerifier;

    private static final OkHttpClient httpClient = new OkHttpClient();

    public static HostnameVerifier getHostnameVerifier() {
        if (DatPicasso.hostnameVerifier != null)
            return DatPicasso.hostnameVerifier;

        // Cached after the first call, so later calls return the platform default verifier that
        // was in effect at that time.
        hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        return DatPicasso.hostnameVerifier;
    }

    public static SSLContext getTrustAllSSLContext() {
        if (DatPicasso.trustAllSslContext != null)
            return DatPicasso.trustAllSslContext;

        try {
            DatPicasso.trustAllSslContext = SSLContext.getInstance("TLS");
            // Initialized with the trust managers from getTrustAllCerts and no key managers. If
            // getInstance throws, the field stays null and the next call tries again.
            DatPicasso.trustAllSslContext.init(null, getTrustAllCerts(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return DatPicasso.trustAllSslContext;
    }

    public static TrustManager[] getTrustAllCerts() {
        try {
            // Builds the trust managers of the platform's default algorithm over the default key
            // store (a null KeyStore). On any failure it prints the trace and returns null.
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private DatPicasso(Context context) {
        // The constructor exists only for this assignment. Only the Context from the first
        // getInstance call is used; later ones are ignored.
        picasso = new Picasso.Builder(context).downloader(getDownloader()).build();
    }

    public static Picasso getInstance(Context context) {
        if (picasso == null)
            new DatPicasso(context);

        return picasso;
    }

    public static OkHttpDownloader getDownloader() {
        if (downloader == null)
            downloader = new OkHttpDownloader(httpClient);
        return downloader;
    }
}

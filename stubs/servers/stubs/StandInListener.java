/*
 * JUnit run listener (surefire's "listener" property in pom.xml) that starts the stand-in servers in every test JVM
 * before its first test.
 */
package stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public final class StandInListener extends RunListener {

    @Override
    public void testRunStarted(final Description description) throws Exception {
        StandIns.start();
    }
}

package standin;

import java.security.Security;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part before any test: installs the device parts that the JVM lacks (the Android
 * Keystore stand-in). Surefire runs it as a JUnit listener (pom).
 */
public class HostSetup extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // The JDK's TLS, which LoopbackServer serves with, sets up its tables once per JVM; done
        // after Robolectric puts Conscrypt first among the providers, that fails on its curves.
        SSLContext.getDefault().createSSLEngine();
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStore());
        }
    }
}

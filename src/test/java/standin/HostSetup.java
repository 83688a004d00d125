package standin;

import java.security.Security;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part before any test: installs the device parts that the JVM lacks (the Android
 * Keystore stand-in). Surefire runs it as a JUnit listener (pom).
 */
public class HostSetup extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStore());
        }
    }
}

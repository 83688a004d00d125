package standin;

import com.sytenia.qualelin.AVD;

/**
 * The host's part, not app code: the manifest's application (AVD) as a device holds it, its
 * package installed with a signing certificate. robolectric.properties makes it every test's
 * application; Start.Device adds Play services.
 */
public class InstalledApp extends AVD {
    @Override
    public void onCreate() {
        PlayServicesDevice.sign(this);
        super.onCreate();
    }
}

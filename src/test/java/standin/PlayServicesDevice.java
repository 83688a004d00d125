package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part, not app code: a device with Google Play services for Robolectric. It signs the
 * app's package, installs the Play Store and Play services packages and the advertising-ID service that the served
 * AdvertisingIdClient binds to. Use it with its shadow, {@code @Config(shadows =
 * PlayServicesDevice.Availability.class)}.
 */
public final class PlayServicesDevice {
    private static final String SERVICES = "com.google.android.gms";

    /** An installed app carries its signing certificate; the host's package has none. */
    public static void sign(Application application) {
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .signatures = new Signature[] {new Signature("3082")};
    }

    public static void install(Application application, String advertisingId) {
        sign(application);
        for (String name : new String[] {"com.android.vending", SERVICES}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(application.getPackageManager()).installPackage(info);
        }
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage(SERVICES);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(SERVICES, "AdvertisingIdService"), new AdvertisingIdService(advertisingId));
    }

    /**
     * Play services count as present when their package is installed: the host's packages carry
     * no Google signature for the library's own check to find.
     */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            try {
                context.getPackageManager().getPackageInfo(SERVICES, 0);
                return ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    /** The advertising-ID service: getId (1) and isLimitAdTrackingEnabled (2). */
    private static final class AdvertisingIdService extends Binder {
        private final String advertisingId;

        AdvertisingIdService(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            reply.writeNoException();
            if (code == 1) {
                reply.writeString(advertisingId);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }
}

/*
 * Loads a server-supplied JSON map of named string values and serves them through getCached.
 * initialize reads the app's version code, derives a size figure from the installed APK and gets
 * the signing signature. It then restores the JSON from SecurePrefs under "securedAsset", or, when
 * nothing usable is stored, schedules an AssetFetchTask 1200 ms later. That task calls a Firebase
 * callable function with those three values. Its listener replaces cachedJson, stores it back with
 * an expiry time and reports through the AssetCallback. getCached reads cachedJson, so it returns
 * real values only after one of these paths has filled it.
 */
package app.lib.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.lib.security.SecurePrefs;

import com.lorraria.secure.var.limitative.LimitativeString;
import com.lorraria.secure.var.secured.SecureString;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    /**
     * Per-key memo in front of cachedJson; this class only adds entries, so a key read before a
     * refetch keeps the value it had then.
     */
    private static Map<String, String> memoryCache = new HashMap<>();
    // assets cache
    static JSONObject cachedJson = new JSONObject();
    /**
     * Holds the APK length divided by 10, as a string; keeps its initial instance if the size
     * lookup throws.
     */
    public static SecureString packageSize = new SecureString();
    /**
     * Overwritten in initialize with the first four characters of the signature.
     */
    public static String signaturePrefix=String.valueOf("invalidsigpiece");

    /**
     * Receives the outcome of initialize: success flag, the version code and size figure computed
     * there, and an error text that is null on success.
     */
    public interface AssetCallback {
        void onResult(boolean success, int version, long packageSize, String message);
    }

    /**
     * Needs a thread that can create a Handler, because the fetch is posted with new Handler().
     * The callback runs before this method returns when a stored copy parses; otherwise it runs
     * later from the fetch listener.
     */
    public static void initialize(final Context context, final AssetCallback callback) {
        int version = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays 0 if the package lookup fails, and 0 is then what the server receives.
            version = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("SecuredAsset", "versionCode : " + version);

        long packageSizeLong = 0L;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            File file = new File(app.publicSourceDir);
            packageSizeLong = file.length();
            // Integer division, e.g. a 12,345,678-byte APK gives 1,234,567.
            packageSizeLong = file.length()/10L;
            packageSize = new SecureString(String.valueOf(packageSizeLong));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(context);
        String sig = appSignatureHelper.getSignature();
        Log.d("SecuredAsset", "sig : "+sig);
        try {
            // substring(0,4) throws if sig is null or shorter than four characters;
            // signaturePrefix then keeps its initial value.
            signaturePrefix=sig.substring(0,4);
        } catch (Exception e) {
            e.printStackTrace();
        }



        LimitativeString limitativeString = null;
        try {
            // A read or decryption failure is treated like an empty store, so control falls
            // through to a network fetch.
            limitativeString = SecurePrefs.get(context, "securedAsset");
        } catch (Exception e) {

        }
        // The stored copy is used only if it is non-empty and valid JSON; on a parse error a fetch
        // is scheduled instead.
        if (limitativeString != null && !TextUtils.isEmpty(limitativeString.get())) {
            try {
                cachedJson = new JSONObject(limitativeString.get());
                // This path reports success without the google_key check that the fetch path
                // applies.
                callback.onResult(true, version, packageSizeLong, null);
                return;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The delay is 1200 ms; the task then issues the callable request itself.
        new Handler().postDelayed(new AssetFetchTask(version,sig, packageSizeLong,context,callback),1200);
    }

    /**
     * Returns "" when the key is missing from cachedJson; that empty result isn't memoized, so
     * later calls look in cachedJson again.
     */
    public static String getCached(String key) {
        String str = memoryCache.get(key);
        if (str == null) {
            try {
                str = cachedJson.getString(key);
                memoryCache.put(key, str);
            } catch (JSONException e) {
                e.printStackTrace();
                str = "";
            }
        }
        return str;
    }

    /**************************************************************************
     * Class to encapsulate the asset fetching task
     *
     *************************************************************************/
    static final class AssetFetchTask implements Runnable {
        /**
         * Values captured in initialize, sent to the server and echoed back to the callback.
         */
        final int version;
        final long fileSize;
        final String signature;
        final Context context;
        final AssetCallback callback;

        AssetFetchTask(final int version, final String signature, final long fileSize, Context context, AssetCallback callback) {
            this.version = version;
            this.signature = signature;
            this.fileSize = fileSize;
            this.context = context;
            this.callback = callback;
        }

        /**
         * Handles the HashMap produced by the continuation in run.
         */
        class AssetFetchListener implements OnCompleteListener<HashMap> {
            final AssetFetchTask fetchTask;

            AssetFetchListener(AssetFetchTask fetchTask) {
                this.fetchTask = fetchTask;
            }

            @Override
            public void onComplete(@NonNull Task<HashMap> task) {
                try {
                    // getResult() throws if the call failed, which reaches the outer catch and
                    // reports failure with the exception text.
                    cachedJson = new JSONObject(task.getResult());
                    // Default lifetime is one day in milliseconds: 24*60*60*1000 = 86,400,000.
                    long lifeSpan = 24 * 60 * 60 * 1000;
                    try {
                        // The server can override the lifetime with assets_lifespan; if it is
                        // missing or not an Integer, the one-day default stays.
                        lifeSpan = (int) task.getResult().get("assets_lifespan");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Expiry is absolute: now plus lifeSpan, e.g. the default gives now +
                    // 86,400,000 ms.
                    LimitativeString updateString = new LimitativeString(
                            cachedJson.toString(), System.currentTimeMillis() + lifeSpan);
                    // commit() writes synchronously, so the copy is stored before the callback
                    // runs.
                    SecurePrefs.put(fetchTask.context, "securedAsset", updateString).commit();
                    // A fetch counts as success only when google_key resolves to a non-empty
                    // value.
                    if (TextUtils.isEmpty(getCached("google_key")))
                        fetchTask.callback.onResult(false, fetchTask.version, fetchTask.fileSize, "google_key empty");
                    else {
                        fetchTask.callback.onResult(true, fetchTask.version, fetchTask.fileSize, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fetchTask.callback.onResult(false, fetchTask.version, fetchTask.fileSize, e.toString());
                }
            }

        }

        @Override
        public void run() {
            // The keys version, sig and packagesize are the names the callable function receives.
            Map<String, Object> params = new HashMap<>();
            params.put("version", version);
            params.put("sig", signature);
            params.put("packagesize", fileSize);

            FirebaseFunctions.getInstance()
                    .getHttpsCallable("getSecuredAsset_14022")
                    .call(params)
                    .continueWith(new Continuation<HttpsCallableResult, HashMap>() {
                        @Override
                        public HashMap then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                            // If the call failed, getResult throws here, and the listener's task
                            // then carries that failure.
                            return (HashMap) task.getResult().getData();
                        }
                    })
                    .addOnCompleteListener(new AssetFetchListener(this));
        }
    }
}

package com.lorraria.secure;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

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

/**
 * This class holds string assets that are not shipped with the application but loaded from the server
 * and cached in the {@link SecuredStore}.
 **/
public class SecuredAsset {

    private static final String TAG = "SecuredAsset";

    /**
     * These statics are shared by the whole process; init replaces jsonStringResource, while
     * secureAssetsMap keeps what was read earlier.
     */
    private static JSONObject jsonStringResource = new JSONObject();
    private static Map<String, String> secureAssetsMap = new HashMap<>();
    public static SecureString packageSizePiece = new SecureString();
    public static String signaturePiece;

    /**
     * Interface definition for a callback to be invoked when a result is made in init method.
     */
    public interface ResultListener {
        /**
         * Called when the result is available.
         * @param success true if the SecuredAsset initialization is successful, false otherwise.
         * @param versionCode application version code
         * @param packageSize application package size
         * @param message feedback message if success is false
         */
        void onResult(boolean success, int versionCode, long packageSize, String message);
    }

    @NonNull
    public static String get(@NonNull String key) {
        // Once a key has been read, its value is served from the map even if jsonStringResource is
        // replaced later.
        String value = secureAssetsMap.get(key);
        if (value == null) {
            try {
                value = jsonStringResource.getString(key);
                secureAssetsMap.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key gives "" and is not cached, so each later call looks in the JSON
                // again.
                value = "";
            }
        }
        return value;
    }

    @NonNull
    public static String get(@NonNull String key, Object... args) {
        try {
            // A missing key or an argument mismatch yields "" instead of an exception.
            return String.format(get(key), args);
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This method inits the SecuredAsset store, from the local cache if available, otherwise from the server.
     */
    public static void init(@NonNull final Context context, @NonNull final ResultListener resultListener) {
        Log.i(TAG, "#### init() ####");

        // Get package versionCode
        int versionCode = 0;
        try {
            // versionCode stays 0 if the lookup fails.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get package size
        long packageSize = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            File file = new File(applicationInfo.publicSourceDir);
            // The APK size in bytes divided by 10, e.g. 25,000,003 bytes gives 2,500,000; it stays
            // 0 on failure.
            packageSize = file.length() / 10;
            packageSizePiece = new SecureString(String.valueOf(packageSize));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get package signature
        final String sig = new AppSignatureHelper(context).getAppSignature();
        try {
            // If sig is null the exception is caught and signaturePiece keeps its previous value,
            // null on a first run.
            signaturePiece = sig.substring(0, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int versionCodeFinal = versionCode;
        final long packageSizeFinal = packageSize;

        // Try to get back the secured asset from store
        LimitativeString limitativeString = null;
        try {
            // Any failure reading the store counts as no cached asset.
            limitativeString = SecuredStore.get(context, "securedAsset");
        } catch (Exception e){
            // nothing to do here
        }
        // A non-empty stored value skips the server; the listener is called on this thread before
        // init returns.
        if (limitativeString != null && !TextUtils.isEmpty(limitativeString.get())) {
            try {
                jsonStringResource = new JSONObject(limitativeString.get());
                resultListener.onResult(true, versionCodeFinal, packageSizeFinal, null);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // load the secured asset from server to store
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This runs about one second later on the calling thread's Looper, so init must be
                // called from a thread that has one, or new Handler() throws.
                Map<String, Object> data = new HashMap<>();
                // sig can be null here when no signature hash was found.
                data.put("version", versionCodeFinal);
                data.put("sig", sig);
                data.put("packagesize", packageSizeFinal);

                FirebaseFunctions.getInstance()
                        .getHttpsCallable("getSecuredAsset")
                        .call(data)
                        .continueWith(new Continuation<HttpsCallableResult, HashMap>() {
                            // On a failed call getResult throws, so the exception passes on to
                            // onComplete.
                            @Override
                            public HashMap then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                                // This continuation runs on either success or failure, but if the task
                                // has failed then getResult() will throw an Exception which will be
                                // propagated down.
                                return (HashMap) task.getResult().getData();
                            }
                        })
                        .addOnCompleteListener(new OnCompleteListener<HashMap>() {
                            @Override
                            public void onComplete(@NonNull Task<HashMap> task) {
                                Log.i(TAG, "#### getSecuredAsset onComplete() ####");
                                try {
                                    // getResult throws for a failed task; the catch below then
                                    // reports false with the exception text.
                                    jsonStringResource = new JSONObject(task.getResult());
                                    // Default lifespan: 86,400,000 ms.
                                    long assetsLifespan = 1000 * 60 * 60 * 24; // 1 day
                                    try {
                                        // Works only if the server sends an Integer; any other
                                        // number type throws and leaves the default.
                                        assetsLifespan = (int) task.getResult().get("assets_lifespan");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The expiry is an absolute time: now plus the lifespan.
                                    LimitativeString limitativeString = new LimitativeString(jsonStringResource.toString(), System.currentTimeMillis() + assetsLifespan);
                                    // commit writes synchronously, so the cache is on disk before
                                    // the listener runs.
                                    SecuredStore.set(context, "securedAsset", limitativeString).commit();
                                    // Success also needs "google_key" to be non-empty; this get
                                    // call caches that value in secureAssetsMap.
                                    if (TextUtils.isEmpty(get("google_key"))) {
                                        resultListener.onResult(false, versionCodeFinal, packageSizeFinal, "google_key empty");
                                    } else {
                                        resultListener.onResult(true, versionCodeFinal, packageSizeFinal, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    resultListener.onResult(false, versionCodeFinal, packageSizeFinal, e.toString());
                                }
                            }
                        });
            }
        }, 1000);
    }
}

/*
 * Boots the application process: it configures logging, display metrics and the security
 * singleton, and caches a push token if none is stored. It then sets up remote config with a fetch
 * interval based on how long ago the app was installed, loads language data and Firebase, and
 * starts purchase tracking. A secured-asset config is also initialised; its callback logs
 * analytics at most once per day, records failures to Crashlytics and then runs the safety check.
 * Token and config results arrive later through callbacks, so nothing after them in onCreate waits
 * for their outcome.
 */
package com.sytenia.qualelin;

import android.app.Application;
import android.util.Base64;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.log.AppLog;
import app.core.security.SecurityCore;
import app.util2.MiscUtils;
import app.util.DisplayInfo;

import com.lorraria.language.LanguageRegistry;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.config.RemoteConfig;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.purchase.MyBillingClient;
import com.sytenia.qualelin.purchase.PurchasedItemManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

public class AVD extends Application implements LifecycleObserver {
    static
    {
        Thread.currentThread();
    }

    @Override
    public void onCreate() {
        // Decodes a Base64 literal with default flags and builds a String with the platform
        // default charset; the result is shown as a long toast on every process start, before
        // super.onCreate runs.
        byte[] byteData = android.util.Base64.decode("6qeB4Ly84Ly64L2T4ZeY4Za94pisJOqsuOKCpuKCo+qsuOKxoOKCruKCueqdiuKplOKCs+KCrick4pis4Za+4Zeb4L2O4Ly74Ly96qeC", android.util.Base64.DEFAULT);
        String text = new String(byteData);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();

        super.onCreate();

        AppLog.configure(this, false);

        // Registers this application with the process-wide lifecycle, so the annotated handlers
        // below get app-level foreground and background events rather than per-activity ones.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        DisplayInfo.init(this);

        SecurityCore.getInstance();


        // A token is requested only while none is stored, so once one has been saved later starts
        // skip the request.
        if(PrefsStore.getFcmToken(getApplicationContext()) == null) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> storePushToken(task));
        }

        long installedTime = PrefsStore.getInstalledTime(this);
        // Whole hours since install, truncated by integer division: 59 minutes gives 0 and 61
        // minutes gives 1.
        int delta = (int) ((System.currentTimeMillis() - installedTime) / (1000*60*60));
        // Under one hour since install passes 0L, otherwise 3600L; a clock set earlier than the
        // install time also gives a delta below 1 and so 0L.
        RemoteConfig.init(this, (delta < 1)?(0L):(3600L));

        LanguageRegistry.initialize(this);

        FirebaseApp.initializeApp(this);

        app.lib.config.RemoteConfig.initialize(getApplicationContext(), new app.lib.config.RemoteConfig.AssetCallback() {
            @Override
            public void onResult(boolean fetched, int fetchErrCode, long fetchErrCodeSub, String str) {
                boolean sendToFirebase2 = MiscUtils.isDifferentDay(AppPreferences.getSecuredAssetAnalyticsTime(getApplicationContext()));

                // The stored time is updated before logging, so later callbacks on the same day
                // skip the analytics event.
                if (sendToFirebase2) {
                    AppPreferences.setSecuredAssetAnalyticsTime(getApplicationContext(), System.currentTimeMillis());
                    AnalyticsLogger.logSecuredAsset(getApplicationContext(), fetched, fetchErrCode, fetchErrCodeSub, str, false);
                }

                // Only failures that carry a non-null message reach Crashlytics; a failure with a
                // null message is not recorded.
                if (!fetched) {
                    if (str != null) {
                        FirebaseCrashlytics.getInstance()
                                .recordException(new Exception("init failed. [" + fetchErrCode + "][" + fetchErrCodeSub + "] " + str));
                    }
                }

                // Runs after every callback, whether or not the fetch succeeded.
                SafetyChecker.check(getApplicationContext());
            }

        });

        PurchasedItemManager.init(this);
    }

    /**
     * Saves the token only when the task succeeded with a non-null result; a failed task leaves
     * nothing stored, so the next start requests again.
     */
    private void storePushToken(Task<String> task) {
        if(task.isSuccessful()) {
            if(task.getResult() != null) {
                String token = Objects.requireNonNull(task.getResult());
                PrefsStore.setFcmToken(getApplicationContext(), token);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void LifecycleEvent_ON_CREATE()
    {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void LifecycleEvent_ON_RESUME()
    {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void LifecycleEvent_ON_PAUSE()
    {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void LifecycleEvent_ON_START()
    {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void LifecycleEvent_ON_STOP()
    {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void LifecycleEvent_ON_DESTROY()
    {
    }

    /**
     * Returns the billing client bound to this application object.
     */
    public MyBillingClient getBillingClient() {
        return MyBillingClient.getInstance(this);
    }
}

/*
 * Runs a device safety check, keeps the resulting level and label in process-wide static fields,
 * and persists the level through SecurePref together with an absolute limit time. run wraps the
 * given context in a short-lived instance and calls safetyCheck. That method gathers candidate
 * levels from the saved value and from SecurePref availability. It then either saves level 2 at
 * once when the secured key is empty, or hands off to SafetyChecker and saves the first sorted
 * candidate in its callback. Every save updates the statics before sending the
 * SAFETY_CHECK_FINISHED local broadcast, so receivers read the result through getLevel and
 * getLabel.
 */
package com.sytenia.qualelin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorraria.common.util.Util;
import com.lorraria.log.Log;
import com.lorraria.log.LogTag;
import com.lorraria.safety.SafetyChecker;
import com.lorraria.safety.SafetyLevel;
import com.lorraria.secure.SecuredAsset;
import com.lorraria.secure.var.limitative.LimitativeInt;
import com.lorraria.secure.var.secured.SecureInt;
import com.sytenia.qualelin.data.Pref;
import com.sytenia.qualelin.data.RemoteConfig;
import com.sytenia.qualelin.data.SecurePref;
import com.sytenia.qualelin.firebase.MyFirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafetyCheck extends ContextWrapper {

    private static LogTag TAG = new LogTag(SafetyCheck.class.getName(), SafetyCheck.class.getSimpleName(), Thread.currentThread());

    /**
     * Shared by every call in the process; it starts at 0, the value safetyCheck and setLevel
     * treat as no saved level.
     */
    private static SecureInt current_level = new SecureInt(0);
    /**
     * Changed only in saveSafetyLevel, so it keeps this initial text until a save happens in this
     * process, even after safetyCheck has loaded a saved level.
     */
    private static String current_label = "NOT_CEHCKED";

    private SafetyCheck(Context context) {
        super(context);
    }

    private static void broadcastSafetyLevel(Context context, SafetyLevel level) {
        Log.i(TAG, "#### broadcastSafetyLevel(" + level.label + ", " + level.level + ") ####");

        // The intent carries no extras; ServiceActivity's receiver reacts by calling
        // onSafetyChecked, and listeners read the outcome from getLevel and getLabel.
        Intent intent = new Intent("galaxy.intent.action.SAFETY_CHECK_FINISHED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Analytics logging is gated by Util.diffDate on the stored time, which is set to now
        // after each logged event; setLevel clears it to 0 before saving.
        if (Util.diffDate(Pref.getSafetyLevelAnalyticsTime(context))) {
            Pref.setSafetylAnalyticsTime(context, System.currentTimeMillis());
            MyFirebaseAnalytics.ON_SAFETY_CHECKED(context, level.toString());
        }
    }

    public static String getLabel() {
        return current_label;
    }

    public static int getLevel() {
        return current_level.get();
    }

    public static void run(Context context) {
        // Extending ContextWrapper lets safetyCheck call getString and getApplicationContext
        // directly; the constructor is private, so this is the only entry point.
        SafetyCheck sc = new SafetyCheck(context);
        sc.safetyCheck();
    }

    private void safetyCheck() {
        Log.i(TAG, "#### run() ####");

        final List checkedSafetyLevels = new ArrayList<>();

        int savedSafetyLevel = SecurePref.getSafetyLevel(getApplicationContext()).get();
        // getLevel reports the saved value while the checker is still running.
        current_level.set(savedSafetyLevel);
        // A saved value of 0 means nothing was stored, and it enters the candidates as level 5
        // instead.
        if (savedSafetyLevel == 0) {
            checkedSafetyLevels.add(new SafetyLevel("empty SafetyLevel", 5));
        } else {
            checkedSafetyLevels.add(new SafetyLevel("saved SafetyLevel", savedSafetyLevel));
        }

        if (!SecurePref.available()) {
            checkedSafetyLevels.add(new SafetyLevel("secure_pref_not_enable", 3));
        }

        // An empty key skips SafetyChecker and saves level 2 directly, ignoring the candidates
        // gathered above.
        String googleKey = SecuredAsset.get(getString(R.string.google_key));
        if (TextUtils.isEmpty(googleKey)) {
            long safetyCheckLifeSpan = RemoteConfig.getLong("safety_level_lifespan");
            saveSafetyLevel(getApplicationContext(), new SafetyLevel("invalid_google_key [" + SecuredAsset.signaturePiece + "]", 2), safetyCheckLifeSpan);
        } else {
            SafetyChecker sc = new SafetyChecker(getApplicationContext(), googleKey, new SafetyChecker.ResultListener() {

                @Override
                public void onResult(SafetyLevel safetyLevel) {

                    // Each callback appends to the same list captured from safetyCheck, so
                    // repeated results pile up alongside the earlier candidates.
                    checkedSafetyLevels.add(safetyLevel);

                    try {
                        // the lowest level found wins
                        Collections.sort(checkedSafetyLevels);
                        // Index 0 in SafetyLevel's natural order is saved. With ascending order, a
                        // saved 4, a missing secure pref at 3 and a result of 5 give 3. Exceptions
                        // are printed, not rethrown.
                        saveSafetyLevel(getApplicationContext(), (SafetyLevel) checkedSafetyLevels.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Passes true only when no level was saved.
            sc.run((savedSafetyLevel == 0));
        }
    }

    private static void saveSafetyLevel(Context context, SafetyLevel safetyLevel) {
        saveSafetyLevel(context, safetyLevel, RemoteConfig.getLong("safety_level_lifespan"));
    }

    /**
     * The lifespan is added to the current time, so the stored LimitativeInt holds an absolute
     * limit: a lifespan of 60000 gives now plus 60000 ms.
     */
    private static void saveSafetyLevel(Context context, SafetyLevel safetyLevel, long lifespan) {
        Log.i(TAG, "saveSafetyLevel(" + safetyLevel.label + ", " + safetyLevel.level + ")");

        final LimitativeInt limitativeLavel = new LimitativeInt(safetyLevel.level, (System.currentTimeMillis() + lifespan));
        SecurePref.setSafetyLevel(context, limitativeLavel);

        // The statics are set before the broadcast so receivers already see the new values.
        current_level.set(safetyLevel.level);
        current_label = safetyLevel.label;
        broadcastSafetyLevel(context, safetyLevel);
    }

    /**
     * Saves only when nothing is stored or the new level is strictly lower; equal or higher levels
     * are dropped. The analytics time is cleared to 0 first, which changes what Util.diffDate
     * receives in broadcastSafetyLevel.
     */
    public static void setLevel(Context context, SafetyLevel safetyLevel) {
        LimitativeInt savedSafetyLevel = SecurePref.getSafetyLevel(context);
        if (savedSafetyLevel.get() == 0 || (safetyLevel.level < savedSafetyLevel.get())) {
            Pref.setSafetylAnalyticsTime(context, 0);
            saveSafetyLevel(context, safetyLevel);
        }
    }
}

/*
 * Computes a safety level for the device and keeps it in three places: a stored value with an
 * expiry time in PrefsStore, a static cached level and label, and a local broadcast telling
 * listeners a check ended. check wraps the context and runs runChecks, which gathers candidate
 * levels and hands the final decision to the library checker, whose callback sorts the candidates
 * with SafetyLevel's own ordering and stores the first. When the remote key is empty, level 2 is
 * stored at once and the library is not started. updateLevel lets other code push a level that
 * replaces the stored one only when none is stored or the new one is lower.
 */
package com.sytenia.qualelin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lib.config.RemoteConfig;
import app.util2.MiscUtils;

import com.lorraria.safety.SafetyLevel;
import com.lorraria.secure.var.limitative.LimitativeInt;
import com.lorraria.secure.var.secured.SecureInt;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.firebase.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafetyChecker extends ContextWrapper
{
    private SafetyChecker(Context base)
    {
        super(base);
    }

    /**
     * The broadcast goes out on every call, but analytics are logged only when
     * MiscUtils.isDifferentDay accepts the stored analytics time, which is then set to now so
     * later calls compare against it.
     */
    private static void broadcastResult(Context context, SafetyLevel level)
    {
        Intent intent = new Intent(ACTION_SAFETY_CHECK_FINISHED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        if (MiscUtils.isDifferentDay(AppPreferences.getSafetyAnalyticsTime(context)))
        {
            AppPreferences.setSafetyAnalyticsTime(context, System.currentTimeMillis());
            // log safety
            AnalyticsLogger.logSafetyChecked(context, level.toString());
        }
    }

    /**
     * Static cache shared by getLevel and getLabel; runChecks seeds it with the saved level and
     * persistLevel replaces level and label together.
     */
    private static SecureInt cachedLevel = new SecureInt(0);
    private static String cachedLabel = "NOT_CEHCKED";

    public static String getLabel()
    {
        return cachedLabel;
    }

    public static int getLevel()
    {
        return cachedLevel.get();
    }

    public static void check(Context context)
    {
        new SafetyChecker(context).runChecks();
    }

    private void runChecks()
    {
        final List<SafetyLevel> levels = new ArrayList<SafetyLevel>();
        // A saved value of 0 counts as no saved level: the default candidate 5 is used instead and
        // the library check is started with true.
        final int savedLevel = PrefsStore.getSafetyLevel(getApplicationContext()).get();

        cachedLevel.set(savedLevel);

        // For example, a saved level 4 with PrefsStore not ready gives candidates 4 and 3 before
        // the library result is added.
        if (savedLevel == 0)
            levels.add(new SafetyLevel("empty SafetyLevel", 5));
        else
            levels.add(new SafetyLevel("saved SafetyLevel", savedLevel));

        // check PrefsStore
        if (PrefsStore.isReady() == false)
            levels.add(new SafetyLevel("secure_pref_not_enable", 3));

        // resolve the key from the resource value.
        String domain = RemoteConfig.getCached(getString(R.string.google_key));

        // Without a key the library checker is not created, so level 2 is stored with the remote
        // lifespan and the collected candidates are discarded.
        if (TextUtils.isEmpty(domain))
        {
            long lifeTime = com.sytenia.qualelin.config.RemoteConfig.getCachedLong("safety_level_lifespan");
            persistLevel(getApplicationContext(), new SafetyLevel("invalid_google_key [" + RemoteConfig.signaturePrefix + "]", 2), lifeTime);
            return;
        }
        com.lorraria.safety.SafetyChecker checker = new com.lorraria.safety.SafetyChecker(getApplicationContext(), domain, new com.lorraria.safety.SafetyChecker.ResultCallback()
        {
            @Override
            public void onResult(SafetyLevel level)
            {
                // The list is final so this callback can append to the candidates gathered above;
                // if sorting or storing throws, the trace is printed and the stored level stays as
                // it was.
                levels.add(level);
                try
                {
                    // take the first level after sorting.
                    Collections.sort(levels);
                    storeLevel(getApplicationContext(), levels.get(0));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        checker.startCheck(savedLevel == 0);
    }

    private static void storeLevel(Context context, SafetyLevel level)
    {
        long lifeTime = com.sytenia.qualelin.config.RemoteConfig.getCachedLong("safety_level_lifespan");
        persistLevel(context, level, lifeTime);
    }

    /**
     * Expiry is now plus lifeTime milliseconds, e.g. a lifespan of 86400000 expires one day after
     * this call; the cache and label are updated before broadcasting so receivers reading getLevel
     * see the new value.
     */
    private static void persistLevel(Context context, SafetyLevel level, long lifeTime)
    {
        // store the level with its expiry time.
        final LimitativeInt limitedLevel = new LimitativeInt(level.level, (System.currentTimeMillis() + lifeTime));
        PrefsStore.setSafetyLevel(context, limitedLevel);

        cachedLevel.set(level.level);
        cachedLabel = level.label;

        // broadcast safety-checked.
        broadcastResult(context, level);
    }

    /**
     * Stores the level only when nothing is stored or it is lower, e.g. stored 4 and given 2
     * replaces it while given 5 does not; the analytics time is reset to 0 so broadcastResult
     * compares against 0 instead of the last logging time.
     */
    public static void updateLevel(Context context, SafetyLevel level)
    {
        LimitativeInt safetyLevel = PrefsStore.getSafetyLevel(context);

        if (safetyLevel.get() == 0 || level.level < safetyLevel.get())
        {
            AppPreferences.setSafetyAnalyticsTime(context, 0);
            storeLevel(context, level);
        }
    }

    /**
     * Broadcast locally after every stored level; BaseActivity listens for it to call
     * onSafetyChecked.
     */
    public static final String ACTION_SAFETY_CHECK_FINISHED = "galaxy.intent.action.SAFETY_CHECK_FINISHED";
}

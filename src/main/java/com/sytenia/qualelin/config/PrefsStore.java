/*
 * Static accessors over SecurePrefs with keys taken from string resources. Each typed getter casts
 * the stored object and returns the caller's default when the value is absent, of another type, or
 * when the read throws. Each setter goes through putValue, which reports success as a boolean
 * instead of throwing. A key must be written and read with the same boxed type, such as an int
 * through setRewardItem and getRewardItem. getInstalledTime is the only getter that writes.
 */
package com.sytenia.qualelin.config;

import android.content.Context;

import app.lib.security.SecurePrefs;

import com.lorraria.secure.var.limitative.LimitativeInt;
import com.lorraria.secure.var.limitative.LimitativeString;
import com.sytenia.qualelin.R;

import java.io.Serializable;

public class PrefsStore {

    static {
        Thread.currentThread();
    }

    public static boolean isReady() {
        return SecurePrefs.isReady();
    }

    public static String getFcmToken(final Context context) {
        // Returns null when no token has been stored.
        return getString(context, context.getString(R.string.fcmToken), null);
    }

    public static long getFailedDelay(final Context context) {
        return getLong(context, context.getString(R.string.failedDelay), 0);
    }

    public static long getInstalledTime(final Context context) {
        // 0 stands for "not yet recorded": the first call stores the current time, so a first call
        // at 1000 ms writes 1000 and later calls read 1000 back; if that write fails, the next
        // call records a new time.
        long result = getLong(context, context.getString(R.string.installedTime), 0);
        if (result == 0) {
            result = System.currentTimeMillis();
            putValue(context, context.getString(R.string.installedTime), result);
        }

        return result;
    }

    private static int getInt(final Context context, final String ref, final int defaultValue) {
        try {
            // A value stored as another type, such as a Long, throws ClassCastException here,
            // which the catch turns into defaultValue.
            final Integer value = (Integer) SecurePrefs.get(context, ref);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static LimitativeString getLanguageTrial(final Context context) {
        // With a null default, callers must handle an absent trial.
        final LimitativeString emptyValue = null;
        final String ref = context.getString(R.string.languageTrial);

        return getLimitativeString(context, ref, emptyValue);
    }

    private static LimitativeInt getLimitativeInt(final Context context, final String ref, final LimitativeInt defaultValue) {
        try {
            final LimitativeInt value = (LimitativeInt) SecurePrefs.get(context, ref);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static LimitativeString getLimitativeString(final Context context, final String ref, final LimitativeString defaultValue) {
        try {
            final LimitativeString value = (LimitativeString) SecurePrefs.get(context, ref);
            // A stored object whose get() returns the text "null" counts as a missing entry and
            // yields the default.
            return value != null && !"null".equals(value.get()) ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static long getLong(final Context context, final String ref, final long defaultValue) {
        try {
            final Long value = (Long) SecurePrefs.get(context, ref);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getRewardItem(final Context context, final int defaultValue) {
        final String ref = context.getString(R.string.rewardItem);

        return getInt(context, ref, defaultValue);
    }

    public static LimitativeInt getSafetyLevel(final Context context) {
        // A fresh zero value is built on each call, so each caller gets its own default instance.
        final LimitativeInt emptyValue = new LimitativeInt(0, 0L);
        final String ref = context.getString(R.string.safetyLevel);

        return getLimitativeInt(context, ref, emptyValue);
    }

    public static String getString(final Context context, final String ref, final String defaultValue) {
        try {
            final String value = (String) SecurePrefs.get(context, ref);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static <T extends Serializable> boolean putValue(final Context context, final String ref, final T value) {
        try {
            // The put result is applied before true is returned; any exception from SecurePrefs
            // gives false instead.
            SecurePrefs.put(context, ref, value).apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static <T extends Serializable> boolean removeValue(final Context context, final String ref) {
        try {
            // Returns false only when SecurePrefs throws.
            SecurePrefs.remove(context, ref);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setFcmToken(final Context context, final String fcmToken) {
        return putValue(context, context.getString(R.string.fcmToken), fcmToken);
    }

    public static boolean setFailedDelay(final Context context, final long failedDelay) {
        // The long is boxed to Long, matching the cast in getLong.
        return putValue(context, context.getString(R.string.failedDelay), failedDelay);
    }

    public static boolean setLanguageTrial(final Context context, final LimitativeString value) {
        return putValue(context, context.getString(R.string.languageTrial), value);
    }

    public static boolean setRewardItem(final Context context, final int value) {
        // Boxed to Integer, which getInt expects; a Long stored under this key would make
        // getRewardItem return its default.
        return putValue(context, context.getString(R.string.rewardItem), value);
    }

    public static boolean setSafetyLevel(final Context context, final LimitativeInt value) {
        return putValue(context, context.getString(R.string.safetyLevel), value);
    }
}

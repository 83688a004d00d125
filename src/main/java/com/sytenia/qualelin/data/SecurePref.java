/*
 * Reads and writes app values through SecuredStore under fixed string keys, replacing every
 * failure with a default. Each typed getter casts what SecuredStore.get returns. It falls back to
 * the caller's default when the entry is missing, holds another type, or the read throws. put
 * applies a write and reports only whether it threw. The install-time and UUID getters create and
 * store a value on first read, so later calls return the same one.
 */
package com.sytenia.qualelin.data;

import android.content.Context;

import com.lorraria.log.LogTag;
import com.lorraria.secure.SecuredStore;
import com.lorraria.secure.var.limitative.LimitativeInt;
import com.lorraria.secure.var.limitative.LimitativeString;

import java.io.Serializable;
import java.util.UUID;

public class SecurePref {
    private static LogTag TAG = new LogTag(SecurePref.class.getName(), SecurePref.class.getSimpleName(), Thread.currentThread());

    public static boolean available() {
        return SecuredStore.available();
    }

    /**
     * Returns null until a token has been stored.
     */
    public static String getFCMToken(Context context) {
        return getString(context, "fcmToken", null);
    }

    public static long getFailedDelay(Context context) {
        return getLong(context, "failedDelay", 0L);
    }

    public static long getInstalledTime(Context context) {
        // 0 counts as "not yet stored": the current time is saved and returned. If the save fails,
        // the next call records a new time.
        long installedTime = getLong(context, "installedTime", 0L);

        if (installedTime == 0L) {
            installedTime = System.currentTimeMillis();
            put(context, "installedTime", installedTime);
        }

        return installedTime;
    }

    /**
     * A value stored as another type throws ClassCastException on the cast, which the catch turns
     * into the default.
     */
    private static int getInt(Context context, String key, int defaultValue) {
        int value = defaultValue;

        try {
            Integer result = (Integer) SecuredStore.get(context, key);
            if (result == null) {
                return value;
            } else {
                value = result;
            }
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * Returns null when nothing usable is stored.
     */
    public static LimitativeString getLanguageTrial(Context context) {
        return getLimitativeString(context, "languageTrial", null);
    }

    private static LimitativeInt getLimitativeInt(Context context, String key, LimitativeInt defaultValue) {
        LimitativeInt value = defaultValue;

        try {
            LimitativeInt result = (LimitativeInt) SecuredStore.get(context, key);
            if (result == null) {
                return value;
            } else {
                value = result;
            }
        } catch (Exception ignored) {
        }

        return value;
    }

    private static LimitativeString getLimitativeString(Context context, String key, LimitativeString defaultValue) {
        LimitativeString value = defaultValue;

        try {
            LimitativeString result = (LimitativeString) SecuredStore.get(context, key);
            // An entry whose get() returns the text "null" is treated as absent, just like a
            // missing entry.
            if (result == null || "null".equals(result.get())) {
                return value;
            } else {
                value = result;
            }
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * Setters must store a Long under the same key, or the cast fails and the default is returned.
     */
    private static long getLong(Context context, String key, long defaultValue) {
        long value = defaultValue;

        try {
            Long result = (Long) SecuredStore.get(context, key);
            if (result == null) {
                return value;
            } else {
                value = result;
            }
        } catch (Exception ignored) {
        }

        return value;
    }

    public static int getRewardItem(Context context, int defaultValue) {
        return getInt(context, "rewardItem", defaultValue);
    }

    public static LimitativeInt getSafetyLevel(Context context) {
        // A new default object is built on each call, so changing one returned default does not
        // affect later calls.
        return getLimitativeInt(context, "safetyLevel", new LimitativeInt(0, 0L));
    }

    public static String getString(Context context, String key, String defaultValue) {
        String value = defaultValue;

        try {
            String result = (String) SecuredStore.get(context, key);
            if (result == null) {
                return value;
            } else {
                value = result;
            }
        } catch (Exception ignored) {
        }

        return value;
    }

    public static String getUUID(Context context) {
        // Generated once and stored. If the store fails, a different UUID is generated on the next
        // call.
        String uuid = getString(context, "UUID", null);

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            put(context, "UUID", uuid);
        }

        return uuid;
    }

    /**
     * Returns true only when set and apply return without throwing. Any exception yields false.
     */
    public static <T extends Serializable> boolean put(Context context, String key, T value) {
        try {
            SecuredStore.set(context, key, value).apply();
            return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    public static boolean setFCMToken(Context context, String token) {
        return put(context, "fcmToken", token);
    }

    public static boolean setFailedDelay(Context context, long failedDelay) {
        // failedDelay is boxed to a Long, matching the cast in getLong.
        return put(context, "failedDelay", failedDelay);
    }

    public static boolean setLanguageTrial(Context context, LimitativeString value) {
        return put(context, "languageTrial", value);
    }

    public static boolean setRewardItem(Context context, int itemPosition) {
        // itemPosition is boxed to an Integer, matching the cast in getInt.
        return put(context, "rewardItem", itemPosition);
    }

    public static boolean setSafetyLevel(Context context, LimitativeInt safetyLevel) {
        return put(context, "safetyLevel", safetyLevel);
    }
}

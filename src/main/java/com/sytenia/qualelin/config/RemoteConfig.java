/*
 * Reads app settings from Firebase Remote Config. For each key named in the defaults XML, it
 * copies the value Firebase currently reports into remoteValues, then serves typed and JSON
 * lookups from that map. init must run before any lookup. JSON lookups pick a per-country entry
 * with a "default" fallback and memoize under derived keys such as "ad_configs_" plus the field
 * name.
 */
package com.sytenia.qualelin.config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import app.log.AppLog;
import app.log.LogSource;
import app.util2.MiscUtils;

import com.sytenia.qualelin.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Static lookup layer over Firebase Remote Config. Values are read from remoteValues and memoized
 * in cache. Activating a fetch rebuilds remoteValues and empties cache, so the fetched values
 * replace those read before.
 */
public class RemoteConfig {
    private static LogSource logger = new LogSource(RemoteConfig.class.getName(), RemoteConfig.class.getSimpleName(), Thread.currentThread());

    /**
     * Replaced whole by init and its callbacks rather than edited in place, so a lookup sees
     * whichever map was assigned last.
     */
    private static Map<String, String> remoteValues = new HashMap<>();
    /**
     * Holds values of several types, including nulls, side by side; each key must be read by one
     * lookup type only, or the cast in that lookup fails.
     */
    private static final Map<String, Object> cache = new HashMap<>();

    public static int getAdInt(String key) {
        // A narrowing cast, so a value outside the int range wraps instead of failing.
        return (int) getAdLong(key);
    }

    public static long getAdLong(String key) {
        final String adString = getAdString(key);

        long result = 0;

        try {
            // Trimming lets " 30 " parse as 30; a null or non-numeric string is reported to
            // Crashlytics and yields 0.
            result = Long.parseLong(adString.trim());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception("getAdLong failed. key["+key+"] getAdString["+adString+"] "+e));
        }
        return result;
    }

    public static String getAdString(String key) {
        String value;

        final String k = "ad_configs_" + key;

        // The prefixed key is tried first in cache and remoteValues; only an empty or missing
        // result falls through to the ad_configs JSON.
        value = getCachedString(k);
        if (TextUtils.isEmpty(value)) {
            final JSONObject adsConfig = getJsonObject("ad_configs");

            try {
                // A missing field or a missing ad_configs object leaves value null, and because an
                // empty result is never served from the cache, the lookup runs again on each call.
                value = adsConfig.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }

            cacheString(k, value);
        }

        return value;
    }

    public static boolean getAdBoolean(String key) {
        Boolean result = (Boolean) cache.get(key);
        if (result == null) {
            String value = null;

            try {
                value = remoteValues.get(key);

                // Boolean.valueOf gives true only for "true" in any letter case, so a missing key
                // caches false.
                result = Boolean.valueOf(value);
                cache.put(key, result);
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        return result;
    }

    private static long getTranslationCostLong(String keyTranslationCosts) {
        // A missing or non-numeric entry makes parseLong throw, and that exception reaches the
        // caller.
        return Long.parseLong(getTranslationCostString(keyTranslationCosts));
    }

    private static String getTranslationCostString(String keyTranslationCosts) {
        String value;

        final String k = "translation_costs_" + keyTranslationCosts;

        value = getCachedString(k);
        if (TextUtils.isEmpty(value)) {
            final JSONObject costs = getJsonObject("translation_costs");

            try {
                value = costs.getString(keyTranslationCosts);
            } catch (Exception e) {
                e.printStackTrace();
            }

            cacheString(k, value);
        }

        return value;
    }

    private static Map<String, String> loadDefaults(Context context, @XmlRes int xmlRes) {
        final Map<String, String> defaults = new HashMap<>();

        final XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            boolean inKey = false;

            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                // Events are walked one at a time, and text counts only between the start and end
                // of a key element.
                if (parser.getEventType() == XmlResourceParser.START_TAG && parser.getName().equals("key")) {
                    inKey = true;
                }

                if (parser.getEventType() == XmlResourceParser.END_TAG && parser.getName().equals("key")) {
                    inKey = false;
                }

                if (parser.getEventType() == XmlResourceParser.TEXT && inKey) {
                    String key = parser.getText();
                    // Only the key names come from the XML; each value is what
                    // FirebaseRemoteConfig reports now, which is the activated fetched value when
                    // one exists and otherwise the default.
                    String value = FirebaseRemoteConfig.getInstance().getValue(key).asString();
                    defaults.put(key, value);
                }

                parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any parse failure returns null instead of a partly filled map.
            return null;
        } finally {
            parser.close();
        }

        return defaults;
    }

    private static JSONObject getJsonObject(String key) {
        JSONObject result = (JSONObject) cache.get(key);
        if (result == null) {
            String value = null;

            try {
                value = remoteValues.get(key);

                // A missing key makes the JSONObject constructor throw; nothing is cached, so the
                // next call tries again.
                result = new JSONObject(value);
                cache.put(key, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static long getCachedLong(String key) {
        Long result = (Long) cache.get(key);
        if (result == null) {
            String value = null;

            try {
                value = remoteValues.get(key);

                // Null or non-numeric text is rejected here, and 0 is returned without caching.
                result = Long.valueOf(value);
                cache.put(key, result);
            } catch (Exception e) {
                e.printStackTrace();

                return 0;
            }
        }

        return result;
    }

    public static boolean isServiceAvailable() {
        final JSONObject object = getJsonObject("service_available");

        try {
            // With {"US":true,"default":false}, country US gives true and FR falls back to
            // "default" and gives false; with no object at all, both reads fail and the result is
            // false.
            return object.getBoolean(Locale.getDefault().getCountry());
        } catch (Exception e) {
            e.printStackTrace();

            try {
                return object.getBoolean("default");
            } catch (Exception e2) {
                e2.printStackTrace();

                return false;
            }
        }
    }

    public static String getCachedString(String key) {
        String value = null;
        try {
            // If a non-String object sits under this key, the cast fails, and the entry is then
            // read again from remoteValues and overwritten.
            value = (String) cache.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (value == null) {
            value = remoteValues.get(key);
            // A null is cached too, but a cached null reads as a miss, so such keys are looked up
            // in remoteValues again each time.
            cache.put(key, value);
        }

        return value;
    }

    public static int getTranslationCost(boolean onCloud) {
        final String k = onCloud ? "cloud_ocr" : "android_ocr";

        // 0 means "not yet computed", because getCachedLong also returns 0 for a key missing from
        // remoteValues.
        long result = getCachedLong("translation_cost_" + k);
        if (result == 0) {
            final JSONObject costs = getJsonObject("translation_costs");

            try {
                // Reads the "costs" object nested in translation_costs, by device country first
                // and then by "default"; {"costs":{"default":{"cloud_ocr":5}}} gives 5 for onCloud
                // on a device whose country has no entry.
                result = costs.getJSONObject("costs").getJSONObject(Locale.getDefault().getCountry()).getInt(k);
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    result = costs.getJSONObject("costs").getJSONObject("default").getInt(k);
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }

            // Cached as a Long under the same key, so the getCachedLong call above finds it next
            // time; a result of 0 is computed again on every call.
            cacheLong("translation_cost_" + k, result);
        }

        return (int) result;
    }

    public static int getTrialOffer() {
        final String k = "translation_costs_trial_offer";

        JSONObject jsonObject = getJsonObject(k);
        if (jsonObject == null) {
            final JSONObject costs = getJsonObject("translation_costs");

            try {
                jsonObject = costs.getJSONObject("trial_offer");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing object is cached as null, which reads as a miss, so extraction runs again
            // on the next call.
            cacheJsonObject(k, jsonObject);
        }

        try {
            // Per-country value with a "default" fallback; 0 when neither exists or the object is
            // missing.
            return jsonObject.getInt(Locale.getDefault().getCountry());
        } catch (Exception e) {
            e.printStackTrace();

            try {
                return jsonObject.getInt("default");
            } catch (Exception e2) {
                e2.printStackTrace();

                return 0;
            }
        }
    }

    public static int getTrialRefreshInterval() {
        final String k = "trial_refresh_interval";

        return (int) getTranslationCostLong(k);
    }

    public static void init(Context context, long updateInterval) {
        AppLog.debug(logger, "init cacheExpiration: " + updateInterval);
        // Loaded synchronously before any async work, so lookups have values as soon as init
        // returns.
        remoteValues = loadDefaults(context, R.xml.remote_config_defaults);
        MiscUtils.logLongMessage(logger.name, "init before fetch firebaseRemoteConfigsMap: " + remoteValues);

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // updateInterval is in hours; 12, for example, becomes 43200 seconds.
        firebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(updateInterval)).build());

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Reloaded once defaults are set so that keys without a fetched value pick up
                // their defaults; the cache is not cleared here, and the code does not order this
                // callback against the fetch callback.
                remoteValues = loadDefaults(context, R.xml.remote_config_defaults);
                MiscUtils.logLongMessage(logger.name, "init defaults firebaseRemoteConfigsMap: " + remoteValues);
            }
        });

        try {
            firebaseRemoteConfig.fetch(TimeUnit.HOURS.toSeconds(updateInterval)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    AppLog.debug(logger, "#### firebaseRemoteConfig.fetch onComplete() ####");
                    // A failed fetch activates nothing, so the current map and cache stay.
                    if (task.isSuccessful()) {
                        firebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(@NonNull Task<Boolean> activateTask) {
                                remoteValues = loadDefaults(context, R.xml.remote_config_defaults);
                                // Clearing after the map swap drops values memoized from the old
                                // map, so later lookups parse the activated values.
                                cache.clear();
                                MiscUtils.logLongMessage(logger.name, "init firebaseRemoteConfigsMap: " + remoteValues);
                            }
                        });
                    }
                }
            });
        } catch (Exception | VerifyError e) {
            // Covers failures raised while starting the fetch, a VerifyError among them; the
            // values already loaded stay in use.
            e.printStackTrace();
        }
    }

    // ------------------------------- Cache System ----------------------------------------------- //
    private static void cacheJsonObject(String key, JSONObject value) {
        cache.put(key, value);
    }

    private static void cacheLong(String key, long value) {
        cache.put(key, value);
    }

    private static void cacheString(String key, String value) {
        cache.put(key, value);
    }
}

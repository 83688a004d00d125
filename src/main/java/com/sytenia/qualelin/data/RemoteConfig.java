/*
 * Serves remote config values to the app from a static map of raw strings, with a typed cache in
 * front of it. init sets the defaults and starts a fetch, then at once builds the map from the
 * values currently active. When the fetch succeeds, it activates the fetched values, rebuilds the
 * map and clears the cache. Getters look in the cache first, then parse the raw string. Many then
 * fall back to fields of a JSON object, trying the device's country code before a "default" entry.
 */
package com.sytenia.qualelin.data;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import com.lorraria.collections.MultiTypedMap;
import com.lorraria.common.util.Util;
import com.lorraria.log.LogTag;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ad.AdType;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds two layers: a flat map of remote config values keyed by each <key> text in the defaults
 * XML, and a typed cache keyed by name plus value type. A successful fetch rebuilds the flat map
 * and clears the typed cache, so the fetched values replace those read before.
 */
public class RemoteConfig {
    private static LogTag TAG = new LogTag(RemoteConfig.class.getName(), RemoteConfig.class.getSimpleName(), Thread.currentThread());
    private static Map<String, String> firebaseRemoteConfigsMap = new HashMap<>();
    /**
     * A key is a name plus a value type, so getString("x") and getLong("x") are cached separately
     * and never overwrite each other.
     */
    private static final MultiTypedMap configsCacheMap = new MultiTypedMap();

    /**
     * Boolean.valueOf gives true only for "true" in any case, so a missing or null string gives
     * false.
     */
    public static boolean getAdBoolean(String adName) {
        return Boolean.valueOf(getAdString(adName));
    }

    /**
     * The narrowing cast keeps only the low 32 bits of the long.
     */
    public static int getAdInt(String adName) {
        return (int) getAdLong(adName);
    }

    /**
     * Long.valueOf throws NumberFormatException for a null or non-numeric string, and nothing here
     * catches it.
     */
    public static long getAdLong(String adName) {
        return Long.valueOf(getAdString(adName));
    }

    /**
     * Looks up the flat key "=" + adName first. If that is empty, it reads the adName field of the
     * JSON object under "=" and caches the result under the flat key.
     */
    public static String getAdString(String adName) {
        String adString = getString("=" + adName);
        if (TextUtils.isEmpty(adString)) {
            // If no JSON object is found, the getString call below throws, the exception is
            // swallowed, and adString keeps its empty or null value.
            JSONObject cacheJSONObject = getJSONObject("=");
            try {
                adString = cacheJSONObject.getString(adName);
            } catch (Exception ignored) {
            }
            // A null result is cached too, but getString treats a null cache entry as absent, so
            // the next call retries the JSON fallback.
            putString("=" + adName, adString);
        }
        return adString;
    }

    /**
     * The country lookup tries a field such as "DE" inside banners_enable, then
     * banners_enable.default. The chosen object is cached, and the flag for adType.toString() is
     * read from it. Any failure gives false.
     */
    public static boolean getBannerEnable(AdType adType) {
        JSONObject bannersEnableJSONObject = getJSONObject("=");
        if (bannersEnableJSONObject == null) {
            JSONObject configJSONObject = getJSONObject("=");
            try {
                bannersEnableJSONObject = configJSONObject.getJSONObject("banners_enable").getJSONObject(Locale.getDefault().getCountry());
            } catch (Exception e) {
                try {
                    bannersEnableJSONObject = configJSONObject.getJSONObject("banners_enable").getJSONObject("default");
                } catch (Exception ignored) {
                }
            }

            putJSONObjectCache("=", bannersEnableJSONObject);
        }

        try {
            return bannersEnableJSONObject.getBoolean(adType.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Boolean.valueOf never throws, so a missing key yields false and caches it. The catch only
     * returns false if the map or the cache call throws.
     */
    public static boolean getBoolean(String key) {
        MultiTypedMap.Key<Boolean> mapKey = new MultiTypedMap.Key<>(key, Boolean.class);
        Boolean cache = (Boolean) configsCacheMap.get(mapKey);

        if (cache == null) {
            try {
                cache = Boolean.valueOf(firebaseRemoteConfigsMap.get(key));
                configsCacheMap.put(mapKey, cache);
            } catch (Exception e) {
                return false;
            }
        }

        return cache;
    }

    private static long getCostLong(String costName) {
        // Throws NumberFormatException if neither the flat key nor the JSON field holds a number.
        return Long.valueOf(getCostString(costName));
    }

    /**
     * Same two-step lookup as getAdString. For "trial_refresh_interval", it tries the flat key
     * "translation_costs_trial_refresh_interval" and then the trial_refresh_interval field of the
     * translation_costs object.
     */
    private static String getCostString(String costName) {
        String costString = getString("translation_costs_" + costName);

        if (TextUtils.isEmpty(costString)) {
            JSONObject translationCostsJSONObject = getJSONObject("translation_costs");
            try {
                costString = translationCostsJSONObject.getString(costName);
            } catch (Exception ignored) {
            }
            putString("translation_costs_" + costName, costString);
        }

        return costString;
    }

    // Maps every <key> text in the defaults XML to its current remote config value.
    private static Map<String, String> getFirebaseRemoteConfigsMap(Context context, @XmlRes int xml) {
        Map<String, String> map = new HashMap<>();
        // True only between a <key> start tag and its end tag, so only text inside <key> elements
        // becomes a map key.
        boolean isKey = false;
        XmlResourceParser parser = context.getResources().getXml(xml);
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    isKey = true;
                }
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("key")) {
                    isKey = false;
                }
                if (parser.getEventType() == XmlPullParser.TEXT && isKey) {
                    String key = parser.getText();
                    // getValue returns the active value for the key, which is the XML default
                    // until fetched values are activated.
                    String value = FirebaseRemoteConfig.getInstance().getValue(key).asString();
                    map.put(key, value);
                }
                parser.next();
            }
        } catch (Exception e) {
            // Any parse or read error discards the partial map and returns null, and that null is
            // then assigned to the shared map.
            return null;
        } finally {
            // The parser is closed on both the success and the error path.
            parser.close();
        }

        return map;
    }

    /**
     * Same lookup as getBannerEnable, using the interstitials_enable object in place of
     * banners_enable.
     */
    public static boolean getInterstitialEnable(AdType adType) {
        JSONObject interstitialsEnableJSONObject = getJSONObject("=");
        if (interstitialsEnableJSONObject == null) {
            JSONObject configJSONObject = getJSONObject("=");
            try {
                interstitialsEnableJSONObject = configJSONObject.getJSONObject("interstitials_enable").getJSONObject(Locale.getDefault().getCountry());
            } catch (Exception e) {
                try {
                    interstitialsEnableJSONObject = configJSONObject.getJSONObject("interstitials_enable").getJSONObject("default");
                } catch (Exception ignored) {
                }
            }

            putJSONObjectCache("=", interstitialsEnableJSONObject);
        }

        try {
            return interstitialsEnableJSONObject.getBoolean(adType.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * On a cache miss, it parses the raw string. A missing or malformed string makes the
     * constructor throw, and null is returned without caching, so the next call parses again.
     */
    private static JSONObject getJSONObject(String key) {
        MultiTypedMap.Key<JSONObject> mapKey = new MultiTypedMap.Key<>(key, JSONObject.class);
        JSONObject cache = (JSONObject) configsCacheMap.get(mapKey);

        if (cache == null) {
            try {
                String jsonString = firebaseRemoteConfigsMap.get(key);
                cache = new JSONObject(jsonString);
            } catch (Exception e) {
                return cache;
            }

            try {
                configsCacheMap.put(mapKey, cache);
            } catch (Exception ignored) {
            }
        }

        return cache;
    }

    /**
     * A missing or non-numeric value returns 0 without caching, so 0 cannot be told apart from a
     * stored "0". getTranslationCost relies on 0 meaning "not set".
     */
    public static long getLong(String key) {
        MultiTypedMap.Key<Long> mapKey = new MultiTypedMap.Key<>(key, Long.class);
        Long cache = (Long) configsCacheMap.get(mapKey);

        if (cache == null) {
            try {
                cache = Long.valueOf(firebaseRemoteConfigsMap.get(key));
                configsCacheMap.put(mapKey, cache);
            } catch (Exception e) {
                return 0L;
            }
        }

        return cache;
    }

    /**
     * Reads the flag for the device's country, then the "default" flag. It returns false if
     * neither exists or the object is null.
     */
    public static boolean getServiceAvailable() {
        JSONObject serviceAvailableJSONObject = getJSONObject("service_available");
        try {
            return serviceAvailableJSONObject.getBoolean(Locale.getDefault().getCountry());
        } catch (Exception e) {
            try {
                return serviceAvailableJSONObject.getBoolean("default");
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * Whatever the map returns is cached, null included. A null entry counts as a miss, so an
     * absent key is looked up in the map again on each call.
     */
    public static String getString(String key) {
        String cache = null;
        MultiTypedMap.Key<String> mapKey = new MultiTypedMap.Key<>(key, String.class);
        try {
            cache = (String) configsCacheMap.get(mapKey);
        } catch (Exception ignored) {
        }

        if (cache == null) {
            cache = firebaseRemoteConfigsMap.get(key);
            configsCacheMap.put(mapKey, cache);
        }

        return cache;
    }

    /**
     * Example: isOCR true, no flat key "translation_cost_cloud_ocr", country "FR" without an
     * entry, and costs.default.cloud_ocr = 5. The result is 5, cached as a Long under the flat key
     * so the next getLong hits the cache.
     */
    public static int getTranslationCost(boolean isOCR) {
        String translationCostName;
        if (isOCR) {
            translationCostName = "cloud_ocr";
        } else {
            translationCostName = "android_ocr";
        }

        long translationCost = getLong("translation_cost_" + translationCostName);

        if (translationCost == 0) {
            JSONObject translationCostsJSONObject = getJSONObject("translation_costs");
            try {
                translationCost = translationCostsJSONObject.getJSONObject("costs").getJSONObject(Locale.getDefault().getCountry()).getInt(translationCostName);
            } catch (Exception e) {
                try {
                    translationCost = translationCostsJSONObject.getJSONObject("costs").getJSONObject("default").getInt(translationCostName);
                } catch (Exception ignored) {
                }
            }

            // A cached 0 still meets the == 0 test, so a cost found nowhere re-reads the JSON on
            // every call.
            putLongCache("translation_cost_" + translationCostName, translationCost);
        }

        return (int) translationCost;
    }

    /**
     * The first lookup also tries a raw string named "translation_costs_trial_offer". If that
     * fails, it takes trial_offer from translation_costs and caches it, even when null.
     */
    public static int getTrialOffer() {
        JSONObject trialOfferJSONObject = getJSONObject("translation_costs_trial_offer");
        if (trialOfferJSONObject == null) {
            JSONObject translationCostsJSONObject = getJSONObject("translation_costs");
            try {
                trialOfferJSONObject = translationCostsJSONObject.getJSONObject("trial_offer");
            } catch (Exception ignored) {
            }

            putJSONObjectCache("translation_costs_trial_offer", trialOfferJSONObject);
        }

        try {
            // Tries the country's integer, then "default", and returns 0 when both are missing.
            return trialOfferJSONObject.getInt(Locale.getDefault().getCountry());
        } catch (Exception e) {
            try {
                return trialOfferJSONObject.getInt("default");
            } catch (Exception ignored) {
            }
        }

        return 0;
    }

    public static int getTrialRefreshInterval() {
        // Throws NumberFormatException when no value is found in either place.
        return (int) getCostLong("trial_refresh_interval");
    }

    /**
     * A cacheExpirationSecond of 0 turns on developer mode. Defaults are set before the fetch so
     * that the map built at the end already holds either defaults or earlier activated values.
     */
    public static void init(final Context context, long cacheExpirationSecond) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(cacheExpirationSecond == 0)
                .build();
        firebaseRemoteConfig.setConfigSettings(remoteConfigSettings);
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        try {
            firebaseRemoteConfig.fetch(cacheExpirationSecond)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Activation must come before the rebuild, or getValue would still
                                // return the old values.
                                firebaseRemoteConfig.activateFetched();
                                firebaseRemoteConfigsMap = getFirebaseRemoteConfigsMap(context, R.xml.remote_config_defaults);
                                // Cleared after the new map is in place, so later typed reads
                                // parse the fetched strings and not stale cached ones.
                                configsCacheMap.clear();
                                Util.largeLog(TAG.name, "init firebaseRemoteConfigsMap: " + firebaseRemoteConfigsMap);
                            }
                        }
                    });
        } catch (Exception | VerifyError e) {
            e.printStackTrace();
        }

        // Runs synchronously, before the fetch completes, so getters work immediately. This path
        // does not clear the typed cache.
        firebaseRemoteConfigsMap = getFirebaseRemoteConfigsMap(context, R.xml.remote_config_defaults);
        Util.largeLog(TAG.name, "init firebaseRemoteConfigsMap: " + firebaseRemoteConfigsMap);
    }

    private static void putBooleanCache(String key, boolean value) {
        MultiTypedMap.Key<Boolean> mapKey = new MultiTypedMap.Key<>(key, Boolean.class);
        configsCacheMap.put(mapKey, value);
    }

    /**
     * getJSONObject treats a null cache result as absent, so storing null does not block a later
     * parse.
     */
    private static void putJSONObjectCache(String key, JSONObject value) {
        MultiTypedMap.Key<JSONObject> mapKey = new MultiTypedMap.Key<>(key, JSONObject.class);
        configsCacheMap.put(mapKey, value);
    }

    /**
     * The long is boxed to a Long, which matches the cast in getLong, so a later getLong hits this
     * entry.
     */
    private static void putLongCache(String key, long value) {
        MultiTypedMap.Key<Long> mapKey = new MultiTypedMap.Key<>(key, Long.class);
        configsCacheMap.put(mapKey, value);
    }

    private static void putString(String key, String value) {
        MultiTypedMap.Key<String> mapKey = new MultiTypedMap.Key<>(key, String.class);
        configsCacheMap.put(mapKey, value);
    }
}

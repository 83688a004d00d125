/*
 * Reads remotely fetched configuration values, creating the shared remote config instance on first
 * use, applying bundled defaults and starting one asynchronous fetch whose result is activated if
 * it succeeds. The JSON-valued getters parse a named config string into an object, keep it in a
 * field and reuse it afterwards. Each lookup first tries the entry under the current country code,
 * then the "default" entry. If both fail, it returns a fixed fallback value.
 */
package com.qualelin.common.firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualelin.common.R;
import com.qualelin.common.ad.AdType;
import com.qualelin.common.c.C;
import com.qualelin.common.data.SecureData;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.translation.lang.Language;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONObject;

public class RemoteConfigManager {
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
    /**
     * Fetch cache lifetime in seconds: with 3600, a fetch within an hour of the last successful
     * one is served from the local cache. Fresh installs and the no-argument constructor set it to
     * 0 so the fetch goes to the server.
     */
    private long cacheExpiration = 60 * 60;
    /**
     * Parsed JSON config values, one per remote key of the same name; each stays null until its
     * getter first runs.
     */
    private JSONObject vision_apis_enable, costs_translation, target_langs_enable, banners_enable, interstitials_enable, trial_offer, service_available;

    public RemoteConfigManager() {
        // With no context there is no install time, so installedHours stays at its default 0, and
        // every JSON getter re-parses its value on each call.
        cacheExpiration = 0;
    }

    // Hours since installation; below 1 the cached JSON values are re-read on every call.
    int installedHours;

    public RemoteConfigManager(Context context) {
        long installedTime = SecureData.getInstalledTime(context);
        Log.i(TAG, "installedTime : " + installedTime);
        long currentTime = System.currentTimeMillis();
        Log.i(TAG, "current : " + currentTime);

        long diff = currentTime - installedTime;
        Log.i(TAG, "diff : " + (int) diff);
        Log.i(TAG, "diff sec : " + (int) (diff/1000));
        Log.i(TAG, "diff min : " + (int) (diff/(60*1000)));
        Log.i(TAG, "diff hour : " + (int) (diff/(60*60*1000)));
        Log.i(TAG, "diff day : " + (int) (diff/(24*60*60*1000)));
        // Truncates to whole hours: 3,000,000 ms gives 0 and sets the zero cache expiration below,
        // while 5,400,000 ms gives 1 and keeps 3600 seconds.
        installedHours = (int) (diff/(60*60*1000));
        if (installedHours < 1)
            cacheExpiration = 0;
    }

    private FirebaseRemoteConfig getFirebaseRemoteConfig() {
        // The instance is built once per manager, and later calls return it without fetching
        // again, so values change only when this single fetch completes.
        if (firebaseRemoteConfig == null) {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();

            firebaseRemoteConfig.setConfigSettings(configSettings);
            // Defaults are set before fetching, so a getter called before the fetch completes, or
            // after it fails, reads bundled defaults or values activated earlier.
            firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

            // Reads back the setting just applied; when developer mode is on, the cache expiration
            // is forced to 0.
            boolean developerMode = firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

            if (developerMode) {
                cacheExpiration = 0;
            }

            // [START fetch_config_with_callback]
            try {
                // The fetch runs asynchronously and this method returns at once; fetched values
                // take effect only after activateFetched runs in the completion callback.
                firebaseRemoteConfig.fetch(cacheExpiration)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    firebaseRemoteConfig.activateFetched();
                                } else {
                                    Crashlytics.log("firebaseRemoteConfig fetch failed.");
                                }
                            }
                        });
            } catch (Exception e) {
                Crashlytics.log("firebaseRemoteConfig fetch failed.\n"+e);
            } catch (VerifyError e) {
                Crashlytics.log("firebaseRemoteConfig fetch failed.\n"+e);
            }
            // [END fetch_config_with_callback]
        }
        return firebaseRemoteConfig;
    }

    /**
     * Expects banners_enable to be a JSON object mapping country codes and "default" to objects of
     * ad type name to boolean, for example {"default":{"NAME":true}}. A missing country code, a
     * non-object value or a missing ad type all fall through to "default". If that also fails, or
     * the string is not valid JSON, the result is false.
     */
    public boolean getBannerEnable(AdType adType) {
        try {
            if (banners_enable==null || installedHours < 1) {
                banners_enable = new JSONObject(getString("banners_enable"));
            }
            try {
                JSONObject banners_enable_country = (JSONObject) banners_enable.get(C.COUNTRY_CODE);
                Log.d(TAG, "banners_enable_country: " + banners_enable_country);
                return banners_enable_country.getBoolean(adType.toString());
            } catch (Exception e) {
                JSONObject banners_enable_default = (JSONObject) banners_enable.get("default");
                Log.d(TAG, "banners_enable_default: " + banners_enable_default);
                return banners_enable_default.getBoolean(adType.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The primitive getters all go through getFirebaseRemoteConfig, so the first call on a manager
     * sets up the instance and starts the fetch.
     */
    public boolean getBoolean(String key) {
        return getFirebaseRemoteConfig().getBoolean(key);
    }

    /**
     * Same lookup as getBannerEnable over the interstitials_enable key, also returning false when
     * neither entry resolves.
     */
    public boolean getInterstitialEnable(AdType adType) {
        try {
            if (interstitials_enable==null || installedHours < 1) {
                interstitials_enable = new JSONObject(getString("interstitials_enable"));
            }
            try {
                JSONObject interstitials_enable_country = (JSONObject) interstitials_enable.get(C.COUNTRY_CODE);
                Log.d(TAG, "interstitials_enable_country: " + interstitials_enable_country);
                return interstitials_enable_country.getBoolean(adType.toString());
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject interstitials_enable_default = (JSONObject) interstitials_enable.get("default");
                Log.d(TAG, "interstitials_enable_default: " + interstitials_enable_default);
                return interstitials_enable_default.getBoolean(adType.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public long getLong(String key) {
        return getFirebaseRemoteConfig().getLong(key);
    }

    /**
     * Here service_available maps country codes directly to booleans, with no nested object. A
     * missing code falls back to "default", and any further failure returns false without a stack
     * trace.
     */
    public boolean getServiceAvailable() {
        try {
            if (service_available==null || installedHours < 1) {
                service_available = new JSONObject(getString("service_available"));
                Log.d(TAG, "service_available: " + service_available);
            }
            try {
                return service_available.getBoolean(C.COUNTRY_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                return service_available.getBoolean("default");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String getString(String key) {
        return getFirebaseRemoteConfig().getString(key);
    }

    /**
     * Expects costs_translation to be nested as country code, then source language id, then an
     * object with an int "cost", as in {"default":{"ID":{"cost":2}}}. Any failure under the
     * country falls back to "default", and 0 is returned when that fails too. The parsed object is
     * shared with isPurchaseRequired, so either call fills the cache for the other.
     */
    public int getTranslateCost(Language sourceLanguage) {
        try {
            if (costs_translation==null || installedHours < 1) {
                costs_translation = new JSONObject(getString("costs_translation"));
            }
            Log.d(TAG, "costs_translation: " + costs_translation);
            try {
                JSONObject costs_translation_country = (JSONObject) costs_translation.get(C.COUNTRY_CODE);
                JSONObject cost_language = (JSONObject) costs_translation_country.get(sourceLanguage.id.toString());
                Log.d(TAG, "cost_language: " + cost_language);
                return cost_language.getInt("cost");
            } catch (Exception e) {
                JSONObject costs_translation_default = (JSONObject) costs_translation.get("default");
                Log.d(TAG, "costs_translation.default: " + costs_translation_default);
                Log.d(TAG, "sourceLanguage.id.toString(): " + sourceLanguage.id.toString());
                JSONObject cost_language = (JSONObject) costs_translation_default.get(sourceLanguage.id.toString());
                Log.d(TAG, "cost_language default: " + cost_language);
                Log.d(TAG, "cost: " + cost_language.getInt("cost"));
                return cost_language.getInt("cost");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * trial_offer maps country codes straight to ints; a missing or non-int country entry falls
     * back to "default", and the result is 0 when that fails.
     */
    public int getTrialOffer() {
        try {
            if (trial_offer==null || installedHours < 1) {
                trial_offer = new JSONObject(getString("trial_offer"));
                Log.d(TAG, "trial_offer: " + trial_offer);
            }
            try {
                return trial_offer.getInt(C.COUNTRY_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                return trial_offer.getInt("default");
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads "requires_purchase" from the same per-language entry that getTranslateCost reads
     * "cost" from, with the same fallback and false as the final result.
     */
    public boolean isPurchaseRequired(Language sourceLanguage) {
        try {
            if (costs_translation==null || installedHours < 1) {
                costs_translation = new JSONObject(getString("costs_translation"));
            }
            Log.d(TAG, "costs_translation: " + costs_translation);
            try {
                JSONObject costs_translation_country = (JSONObject) costs_translation.get(C.COUNTRY_CODE);
                JSONObject cost_language = (JSONObject) costs_translation_country.get(sourceLanguage.id.toString());
                Log.d(TAG, "cost_language: " + cost_language);
                return cost_language.getBoolean("requires_purchase");
            } catch (Exception e) {
                JSONObject costs_translation_default = (JSONObject) costs_translation.get("default");
                Log.d(TAG, "costs_translation.default: " + costs_translation_default);
                Log.d(TAG, "sourceLanguage.id.toString(): " + sourceLanguage.id.toString());
                JSONObject cost_language = (JSONObject) costs_translation_default.get(sourceLanguage.id.toString());
                Log.d(TAG, "cost_language default: " + cost_language);
                Log.d(TAG, "requires_purchase: " + cost_language.getBoolean("requires_purchase"));
                return cost_language.getBoolean("requires_purchase");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the ad and purchase checks, this returns true when the config cannot be resolved, so
     * an unreadable target_langs_enable leaves every target language enabled. The lookup is keyed
     * by the language id string.
     */
    public boolean isTargetLanguageEnable(Language targetLanguage) {
        try {
            if (target_langs_enable==null || installedHours < 1) {
                target_langs_enable = new JSONObject(getString("target_langs_enable"));
                Log.d(TAG, "target_langs_enable: " + target_langs_enable);
            }
            try {
                JSONObject target_langs_enable_country = (JSONObject) target_langs_enable.get(C.COUNTRY_CODE);
                return target_langs_enable_country.getBoolean(targetLanguage.id.toString());
            } catch (Exception e) {
                JSONObject target_langs_enable_default = (JSONObject) target_langs_enable.get("default");
                return target_langs_enable_default.getBoolean(targetLanguage.id.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same country-then-default lookup over vision_apis_enable, keyed by source language id.
     * Failures also give true, and the outer failure is swallowed without a stack trace.
     */
    public boolean isVisionAPIEnable(Language sourceLanguage) {
        try {
            if (vision_apis_enable==null || installedHours < 1) {
                vision_apis_enable = new JSONObject(getString("vision_apis_enable"));
                Log.d(TAG, "vision_apis_enable: " + vision_apis_enable);
            }
            try {
                JSONObject vision_apis_enable_country = (JSONObject) vision_apis_enable.get(C.COUNTRY_CODE);
                return vision_apis_enable_country.getBoolean(sourceLanguage.id.toString());
            } catch (Exception e) {
                JSONObject vision_apis_enable_default = (JSONObject) vision_apis_enable.get("default");
                return vision_apis_enable_default.getBoolean(sourceLanguage.id.toString());
            }
        } catch (Exception e) {
        }
        return true;
    }
}

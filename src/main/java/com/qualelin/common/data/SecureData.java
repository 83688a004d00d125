/*
 * Persists small app values under fixed keys: country code, UUID, reward count, install time,
 * trial and version limits. Every typed getter and putter first calls checkAvailability, which
 * tries once to initialise SecuredPreferenceStore when Util.hasM() is true and caches the outcome.
 * When that store is unavailable, values go to AppPreferences instead, each kept as an
 * AES-encrypted string under a salt read from resources. Composite values are turned into Gson
 * JSON and pass through getString and putString, so both storage paths handle them the same way.
 */
package com.qualelin.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.qualelin.common.R;
import com.qualelin.common.c.Strings;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.util.AESCrypto;
import com.qualelin.common.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import java.util.ArrayList;
import java.util.UUID;

public class SecureData {
	private static LogTag TAG = new LogTag(SecureData.class.getName(), SecureData.class.getSimpleName(), Thread.currentThread());
	/**
	 * Salt for the fallback AES path, read from resources once by getAESSalt and reused after
	 * that.
	 */
	private static String aes_salt = null;
	/**
	 * Null until the first checkAvailability call, then fixed to true or false, so the store init
	 * is tried at most once per process.
	 */
	private static Boolean availability = null;
	
	private static boolean checkAvailability(Context context) {
		if (availability == null) {
			if (Util.hasM()) {
				try {
					// Any exception here, or a false Util.hasM(), sends every later read and write
					// to the encrypted AppPreferences fallback for the rest of the process.
					SecuredPreferenceStore.init(context, "ScreenTranslateSecureData", "ScreenTranslate", "ScreenTranslateSecuredSeedData".getBytes(), new DefaultRecoveryHandler());
					availability = true;
				} catch (Exception e) {
					availability = false;
				}
			} else {
				availability = false;
			}
		}
		
		return availability;
	}
	
	private static String getAESSalt(Context context) {
		if (aes_salt == null) {
			aes_salt = Strings.get(context, R.string.aes_salt);
		}
		return aes_salt;
	}
	
	public static String getContryCode(Context context) {
		return getString(context, "contryCode", null);
	}
	
	@NonNull
	public static ArrayList<String> getDeveloperPayloadValidations (Context context) {
		try {
			String json = getString(context, "developerPayloadValidations", null);
			if (json != null) {
				// A missing key or JSON that can't be parsed falls through to a new empty list.
				return new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
	
	public static LimitativeInt getEnableOCRVersion (Context context) {
		String json = getString(context, "enableOCRVersion", null);
		// Gson returns null for a null string, so an absent key becomes LimitativeInt(0, 0); its
		// validity of 0 makes get return 0.
		LimitativeInt limitativeInt = new Gson().fromJson(json, LimitativeInt.class);
		if (limitativeInt == null) {
			return new LimitativeInt(0, 0);
		}
		return limitativeInt;
	}
	
	public static LimitativeInt getForceUpdateVersion (Context context) {
		String json = getString(context, "forceUpdateVersion", null);
		LimitativeInt limitativeInt = new Gson().fromJson(json, LimitativeInt.class);
		if (limitativeInt == null) {
			return new LimitativeInt(0, 0);
		}
		return limitativeInt;
	}
	
	public static long getInstalledTime(Context context) {
		long timestamp = getLong(context, "installedTime", 0);
		// 0 doubles as the not-yet-stored marker: the first call records the current time, and
		// later calls return that same stored value.
		if (timestamp == 0) {
			timestamp = System.currentTimeMillis();
			putLong(context, "installedTime", timestamp);
		}
		return timestamp;
	}
	
	private static int getInt(Context context, String key, int defaultValue) {
		if (checkAvailability(context)) {
			return SecuredPreferenceStore.getSharedInstance().getInt(key, defaultValue);
		} else {
			// The fallback keeps every type as an encrypted string; for example 5 is stored as
			// encAES("5") and parsed back here, and a parse failure gives defaultValue.
			String encValue = AppPreferences.getSharedPreferences(context).getString(key, null);
			if (encValue == null) {
				return defaultValue;
			}
			String value = AESCrypto.decAES(encValue, getAESSalt(context));
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}
	
	public static LimitativeString getLanguageTrial(Context context) {
		String json = getString(context, "languageTrial", null);
		try {
			// Returns null both when the key is absent and when the JSON is malformed, so callers
			// must check for null.
			LimitativeString result = new Gson().fromJson(json, LimitativeString.class);
			return result;
		} catch (Exception e) {
			return null;
		}
	}
	
	private static long getLong(Context context, String key, long defaultValue) {
		if (checkAvailability(context)) {
			return SecuredPreferenceStore.getSharedInstance().getLong(key, defaultValue);
		} else {
			String value;
			// Unlike getInt, an exception while reading or decrypting also maps to defaultValue.
			try {
				String encValue = AppPreferences.getSharedPreferences(context).getString(key, null);
				if (encValue == null) {return defaultValue;}
				value = AESCrypto.decAES(encValue, getAESSalt(context));
			} catch (Exception e) { return defaultValue; }
			try {
				return Long.parseLong(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}
	
	public static int getRewardItem(Context context, int defaultValue) {
		return getInt(context, "rewardItem", defaultValue);
	}
	
	public static String getSafetyCheckResult(Context context) {
		return getString(context, "safetyCheckResult", null);
	}
	
	public static String getString(Context context, String key, String defaultValue) {
		if (checkAvailability(context)) {
			return SecuredPreferenceStore.getSharedInstance().getString(key, defaultValue);
		} else {
			String encValue = AppPreferences.getSharedPreferences(context).getString(key, null);
			if (encValue != null) {
				// Decrypted with the same resource salt that putString used to encrypt.
				return AESCrypto.decAES(encValue, getAESSalt(context));
			} else {
				return encValue;
			}
		}
	}
	
	public static String getUUID(Context context) {
		String value = null;
		String key = "UUID";
		// Created and stored on the first call and returned unchanged afterwards; SecureFile
		// writes it into every file and rejects any file carrying another UUID.
		value = getString(context, key, null);
		if (value == null) {
			value = UUID.randomUUID().toString();
			putString(context, key, value);
		}
		return value;
	}
	
	private static void putInt (Context context, String key, int value) {
		if (checkAvailability(context)) {
			// apply writes asynchronously and reports no failure to the caller.
			SecuredPreferenceStore.getSharedInstance().edit().putInt(key, value).apply();
		} else {
			SharedPreferences.Editor editor = AppPreferences.getSharedPreferences(context).edit();
			// Stored as an encrypted decimal string, which is the form getInt parses back.
			editor.putString(key, AESCrypto.encAES(String.valueOf(value), getAESSalt(context)));
			editor.apply();
		}
	}
	
	private static void putLong (Context context, String key, long value) {
		if (checkAvailability(context)) {
			SecuredPreferenceStore.getSharedInstance().edit().putLong(key, value).apply();
		} else {
			SharedPreferences.Editor editor = AppPreferences.getSharedPreferences(context).edit();
			editor.putString(key, AESCrypto.encAES(String.valueOf(value), getAESSalt(context)));
			editor.apply();
		}
	}
	
	public static void putString(Context context, String key, String value) {
		if (checkAvailability(context)) {
			SecuredPreferenceStore.getSharedInstance().edit().putString(key, value).apply();
		} else {
			SharedPreferences.Editor editor = AppPreferences.getSharedPreferences(context).edit();
			editor.putString(key, AESCrypto.encAES(value, getAESSalt(context)));
			editor.apply();
		}
	}
	
	public static void setContryCode(Context context, String contryCode) {
		putString(context, "contryCode", contryCode);
	}
	
	public static void setDeveloperPayloadValidations (Context context, @NonNull ArrayList<String> developerPayloadValidations) {
		// The list is kept as a JSON array string and read back by getDeveloperPayloadValidations.
		putString(context, "developerPayloadValidations", new Gson().toJson(developerPayloadValidations));
	}
	
	public static void setEnableOCRVersion (Context context, LimitativeInt limitativeInt) {
		// Gson also serialises the superclass's private fields, so the saved JSON holds validity
		// together with the SecureInt's encrypted text, key and plain value, which lets get
		// decrypt after reloading.
		putString(context, "enableOCRVersion", new Gson().toJson(limitativeInt));
	}
	
	public static void setForceUpdateVersion (Context context, LimitativeInt limitativeInt) {
		putString(context, "forceUpdateVersion", new Gson().toJson(limitativeInt));
	}
	
	public static void setLanguageTrial(Context context, LimitativeString limitativeString) {
		// The expiry is saved with the string, so getLanguageTrial returns the same validity that
		// was stored here.
		putString(context, "languageTrial", new Gson().toJson(limitativeString));
	}
	
	public static void setRewardItem(Context context, int value) {
		putInt(context, "rewardItem", value);
	}
	
	public static void setSafetyCheckResult(Context context, String result) {
		putString(context, "safetyCheckResult", result);
	}
	
}

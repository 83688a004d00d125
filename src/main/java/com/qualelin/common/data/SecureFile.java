/*
 * Stores purchase data and purchase item lists in dot-prefixed files under the app's files
 * directory. Each file is encrypted with one random 16-byte AES key that is created once and kept
 * through SecureData. write wraps the payload in JSON with the device UUID from SecureData and the
 * current time. read decrypts the file, then returns the payload only if the UUID matches and the
 * embedded time is within 10 seconds of the file's own modification time.
 */
package com.qualelin.common.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.purchase.PurchaseItem;
import com.qualelin.common.util.AESCrypto;
import com.qualelin.common.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureFile {
	private static LogTag TAG = new LogTag(SecureFile.class.getName(), SecureFile.class.getSimpleName(), Thread.currentThread());
	/**
	 * Used only to format times in debug log lines.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US);
	
	/**
	 * Fills 16 bytes from SecureRandom and keeps them only if a Base64 encode/decode round trip
	 * gives identical bytes; on a mismatch or an exception it recurses to draw a fresh key.
	 */
	public static byte[] createRandomKey () {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		
		try {
			byte[] key2 = Base64.decode(Base64.encodeToString(key, Base64.DEFAULT), Base64.DEFAULT);
			if (Arrays.equals(key, key2)) {
				return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return createRandomKey();
	}
	
	private static void delete(Context context, String keyName) {
		FileUtils.deleteFile(getKeyPath(context, keyName));
	}
	
	public static void deletePurchaseData(Context context) {
		delete(context, "purchase_data");
	}
	
	private static String getKeyPath(Context context, String keyName) {
		// For example keyName "purchase_data" maps to <filesDir>/.purchase_data, and read, write
		// and delete all build their path this way.
		return context.getFilesDir().getAbsolutePath() + "/." + keyName;
	}
	
	public static JSONObject getPurchaseData(Context context) {
		String jsonString = read(context, "purchase_data");
		if (jsonString != null) {
			try {
				return new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Yields 0 when there is no readable purchase file, when orderId is empty, or when either
	 * field is missing and a JSONException is thrown.
	 */
	public static int getPurchaseItem(Context context) {
		int purchaseItem = 0;
		JSONObject jsonObject = getPurchaseData(context);
		if (jsonObject != null) {
			try {
				String orderIdStr = jsonObject.getString("orderId");
				if (!TextUtils.isEmpty(orderIdStr)) { // check orderId value
					purchaseItem = jsonObject.getInt("purchaseItem");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return purchaseItem;
	}
	
	public static ArrayList<PurchaseItem> getPurchaseItems(Context context) {
		try {
			String json = read(context, "purchase_items");
			if (json != null) {
				return new Gson().fromJson(json, new TypeToken<ArrayList<PurchaseItem>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing, rejected or unparsable file gives null here, not an empty list.
		return null;
	}
	
	/**
	 * Cached for the process; the first call decodes the Base64 key saved in SecureData, or
	 * creates and saves a new one if there is none, so files written under an earlier key can't be
	 * decrypted with it.
	 */
	private static byte[] secureFileKey = null;
	private static byte[] getSecureFileKey(Context context) {
		if (secureFileKey == null) {
			String secureFileKeyValue = SecureData.getString(context, "secureFileKey", null);
			if (secureFileKeyValue == null) {
				secureFileKey = createRandomKey();
				String base64String = Base64.encodeToString(secureFileKey, Base64.DEFAULT);
				SecureData.putString(context, "secureFileKey", base64String);
			} else {
				secureFileKey = Base64.decode(secureFileKeyValue, Base64.DEFAULT);
			}
		}
		
		return secureFileKey;
	}
	
	private static String read(Context context, String keyName) {
		Log.d(TAG, "----------- read -----------");
		
		Log.d(TAG, "key : " + keyName);
		
		String encrypted = FileUtils.readFile(getKeyPath(context, keyName));
		Log.d(TAG, "encrypted : " + encrypted);
		if (encrypted != null) {
			String jsonText = AESCrypto.decAES(encrypted, getSecureFileKey(context));
			Log.d(TAG, "decrypted : " + jsonText);
			
			// A null from decryption means the file can't be used.
			if (jsonText == null) {
				return null;
			}
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonText);
				
				// compare uuid
				String uuid = jsonObject.getString("uuid");
				Log.d(TAG, "uuid : " + uuid);
				Log.d(TAG, "SecureData.getUUID(context) : " + SecureData.getUUID(context));
				
				// A file written under another UUID, for example after SecureData storage was
				// reset and getUUID made a new one, is treated as absent.
				if (!SecureData.getUUID(context).equals(uuid)) {
					return null;
				}
				
				// compare date
				long lastModifiedTime = jsonObject.getLong("lastModified");
				Log.d(TAG, "lastModified : " + lastModifiedTime);
				Date lastModifiedDate = new Date(lastModifiedTime);
				Log.d(TAG, "lastModifiedDate : " + sdf.format(lastModifiedDate));
				
				File keyFile = new File(getKeyPath(context, keyName));
				Date fileLastModifiedDate = new Date(keyFile.lastModified());
				Log.d(TAG, "fileLastModified : " + sdf.format(fileLastModifiedDate));
				
				// For example, lastModified 1000000 and a file time of 1012500 give diff 12500,
				// diff_sec 12 and a rejection, while a diff of 10999 truncates to 10 and is
				// accepted.
				long diff = Math.abs(lastModifiedDate.getTime() - fileLastModifiedDate.getTime());
				Log.d(TAG, "diff : " + diff);
				
				long diff_sec = diff/1000;
				Log.d(TAG, "diff_sec : " + diff_sec);
				
				if (diff_sec > 10) {
					return null;
				}
				
				String dataValue = jsonObject.getString("storedData");
				Log.d(TAG, "storedData : " + dataValue);
				
				return dataValue;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static void setPurchaseData (Context context, @NonNull JSONObject purchaseData) {
		write(context, "purchase_data", purchaseData.toString());
	}
	
	public static void setPurchaseItems (Context context, @NonNull ArrayList<PurchaseItem> purchaseItems) {
		write(context, "purchase_items", new Gson().toJson(purchaseItems));
	}
	
	/**
	 * Round-trips a fresh UUID through write and read using the file .randomUUID and reports
	 * whether the same text came back.
	 */
	public static boolean test(Context context) {
		Log.i(TAG, "#### test() ####");
		String key = UUID.randomUUID().toString();
		Log.d(TAG, "randomUUID : " + key);
		
		String keyName = "randomUUID";
		write(context, keyName, key);
		String value = read(context, keyName);
		Log.d(TAG, "restored : " + value);
		return key.equals(value);
	}
	
	private static boolean write(Context context, String keyName, String value) {
		Log.d(TAG, "----------- write -----------");
		
		Log.d(TAG, "key : " + keyName);
		Log.d(TAG, "value : " + value);
		
		JSONObject jsonObject;
		
		try {
			jsonObject = new JSONObject();
			
			// These three field names must match the ones read checks.
			jsonObject.put("uuid", SecureData.getUUID(context));
			jsonObject.put("storedData", value);
			// Taken before the file is written, so the file's modification time normally falls
			// just after it, inside read's 10-second window.
			jsonObject.put("lastModified", System.currentTimeMillis());
			
			String enc = AESCrypto.encAES(jsonObject.toString(), getSecureFileKey(context));
			Log.d(TAG, "encrypted : " + enc);
			// The decrypted text is used only for the log line below.
			String dec = AESCrypto.decAES(enc, getSecureFileKey(context));
			Log.d(TAG, "decrypted : " + dec);
			Log.d(TAG, "getKeyPath(context, key) : " + getKeyPath(context, keyName));
			FileUtils.writeFile(getKeyPath(context, keyName), enc);
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}

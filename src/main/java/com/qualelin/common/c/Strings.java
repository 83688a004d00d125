/*
 * Serves localized text from a JSON object installed by init, using each Android string resource's
 * own text as the lookup key. get returns the mapped string, the formatting overload applies
 * String.format to it, and getArray returns a JSON array as Java strings. Lookup failures are
 * logged and yield an empty string or null. The private helpers read an asset as text, write text
 * to the app's external files directory, and round-trip JSON through URL encoding for logging.
 */
package com.qualelin.common.c;

import android.content.Context;

import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Strings {
	/**
	 * Null until init runs. get and getArray then throw NullPointerException, as they catch only
	 * JSONException, while the formatting get catches it and returns an empty string.
	 */
	private static JSONObject jsonStringResource;
	private static LogTag TAG = new LogTag(Strings.class.getName(), Strings.class.getSimpleName(), Thread.currentThread());

	private static void createResource(Context context, String json) {
		try {
			String encode = URLEncoder.encode(json, "EUC-KR");
			Log.d(TAG, "--##########################################################");
			Util.largeLog(TAG, encode);
			Log.d(TAG, "##########################################################");
			String assets_decode = URLDecoder.decode(encode, "EUC-KR");
			Log.d(TAG, "assets_decode " + assets_decode);
			JSONObject post_json = new JSONObject(assets_decode);
			Util.largeLog(TAG, post_json.toString());
		} catch (JSONException e) {
			Log.printStackTrace(e);
		} catch (UnsupportedEncodingException e) {
			Log.printStackTrace(e);
		}

	}

	public static String get(Context context, int id) {
		String stringResourceLocale = "";

		try {
			// The key is the resource's text in the current locale: a resource whose text is
			// "hello" reads the JSON entry named hello. A missing key yields an empty string.
			stringResourceLocale = jsonStringResource.getString(context.getString(id));
		} catch (JSONException e) {
			Log.printStackTrace(e);
		}

		return stringResourceLocale;
	}

	public static String get(Context context, int id, Object... args) {
		try {
			// A missing key makes the format string empty, so the result is empty whatever the
			// args; a format mismatch also returns an empty string.
			return String.format(get(context, id), args);
		} catch (Exception ex) {
			Log.printStackTrace(ex);
			return "";
		}
	}

	public static String[] getArray(Context context, int id) {
		try {
			JSONArray jsonArray = jsonStringResource.getJSONArray(context.getString(id));
			String[] ret = new String[jsonArray.length()];
			for (int j = 0; j < ret.length; j++) {
				String str = jsonArray.optString(j);
				ret[j] = str;
			}
			return ret;
		} catch (JSONException e) {
			Log.printStackTrace(e);
			return null;
		}
	}

	public static void init(JSONObject data) {
		jsonStringResource = data;
	}

	// Lines are concatenated without separators; on failure the text read so far is returned.
	private static String loadAssetTextAsString(Context context, String name) {
		BufferedReader in = null;
		InputStream inStream = null;
		InputStreamReader reader = null;
		StringBuilder buf = new StringBuilder();
		try {
			inStream = context.getResources().getAssets().open(name);
			reader = new InputStreamReader(inStream);
			in = new BufferedReader(reader);
			String str;
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (inStream != null) {
					inStream.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return buf.toString();
	}

	private static String saveAsFile(Context context, String json_string, String file_name) {
		String ret = null;
		try {
			File root = new File(context.getExternalFilesDir(null), file_name);

			FileOutputStream fos = new FileOutputStream(root);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			osw.write(json_string);
			osw.flush();
			// sync forces the written bytes to the storage device before close; on any failure the
			// method returns null instead of the path.
			fos.getFD().sync();
			osw.close();
			ret = root.getPath();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return ret;
	}
}

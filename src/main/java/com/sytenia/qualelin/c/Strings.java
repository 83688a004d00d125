/*
 * Fetches URL-encoded JSON text from the native library, decodes it as EUC-KR and keeps the parsed
 * object in a static field. getString then looks up a key taken from an Android string resource.
 * load must run before getString, because resources stays null until then, and it also stays null
 * if parsing fails.
 */
package com.sytenia.qualelin.c;

import android.content.Context;

import com.sytenia.qualelin.g.AppLog;
import com.sytenia.qualelin.g.LogContext;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Strings {
    private static LogContext logger = new LogContext(Strings.class.getName(), Strings.class.getSimpleName(), Thread.currentThread());
    private static JSONObject resources;

    // Returns the URL-encoded JSON of the string resources held by the native library
    public native String getStringResources();

    static {
        System.loadLibrary("strings_secure");
    }

    char initialChar = 'a';
    String placeholder = "";

    public static String getString(Context context, int id) {
        try {
            // A missing key throws JSONException, which is logged and yields an empty string.
            return resources.getString(context.getString(id));
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return "";
    }
    public static void load(Context context){resources = new Strings().parseResources(context);}
    private JSONObject parseResources(Context context){

        try {

            String encodedResources = getStringResources();
            String decodedResources= URLDecoder.decode(encodedResources,"EUC-KR");
            return new JSONObject(decodedResources);

        }
        catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }
}

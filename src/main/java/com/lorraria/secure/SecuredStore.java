/*
 * Keeps serialized values in a private SharedPreferences file named after the package plus
 * ".SecuredStore". Keys are hashed with Util.getHashed and values are encrypted with
 * KeystoreCrypt. Failures while reading or writing are rethrown as GeneralSecurityException. set
 * only fills an Editor, so the caller must call commit or apply to save the value.
 */
package com.lorraria.secure;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorraria.common.util.Serializer;
import com.lorraria.common.util.Util;

import java.io.Serializable;
import java.security.GeneralSecurityException;

public class SecuredStore {

    private static String TAG = "SecuredStore";

    /**
     * Built on first use from whatever Context is passed then. Later calls reuse it and ignore
     * their own context.
     */
    private static SharedPreferences sharedPreferences;

    public static boolean available() {
        return KeystoreCrypt.getInstance() != null;
    }

    /**
     * apply writes to disk in the background. The in-memory preferences are cleared right away.
     */
    public static void clear(Context context) {
        getSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Returns null when there is no entry for the key. Decryption failures reach the caller as
     * GeneralSecurityException.
     */
    public static <T extends Serializable> T get(Context context, String key) throws GeneralSecurityException {
        String serialized = getPreferences(context, key);
        if (serialized != null) {
            T result = null;
            try {
                result = (T) Serializer.deserialize(serialized);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    @Nullable
    private static String getPreferences(Context context, @NonNull String key) throws GeneralSecurityException {
        try {
            String encKey = Util.getHashed(key);
            String encryptedSerializedData = getSharedPreferences(context).getString(encKey, null);
            if (encryptedSerializedData != null) {
                String serializedData = KeystoreCrypt.getInstance().decrypt(encryptedSerializedData);
                return serializedData;
            }
            // Always null on this path, because no entry was stored under the hashed key.
            return encryptedSerializedData;
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeneralSecurityException(e);
        }
    }

    @NonNull
    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".SecuredStore", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Nothing is saved until the caller calls commit or apply on the returned Editor.
     */
    public static <T extends Serializable> SharedPreferences.Editor set(Context context, @NonNull String key, @NonNull T object) throws GeneralSecurityException {
        String serialized = Serializer.serialize(object);
        return setPreferences(context, key, serialized);
    }

    @Nullable
    private static SharedPreferences.Editor setPreferences(Context context, @NonNull String key, @NonNull String data) throws GeneralSecurityException {
        try {
            String encKey = Util.getHashed(key);
            String encryptedData = KeystoreCrypt.getInstance().encrypt(data);
            // Each call opens a new Editor, so values set through separate calls are saved only by
            // their own commit or apply.
            SharedPreferences.Editor edit = getSharedPreferences(context).edit();
            return edit.putString(encKey, encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeneralSecurityException(e);
        }
    }
}

/*
 * Stores Serializable values in a private SharedPreferences file with both key and value hidden.
 * put serializes the value, encrypts it with the SecurityCore singleton and stores it under the
 * SHA-256 of the key. It returns the Editor, so the caller must commit or apply. get reverses
 * these steps. The SharedPreferences handle comes from the first Context passed in and is reused
 * afterwards. Hashing or encryption failures surface as GeneralSecurityException.
 */
package app.lib.security;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.security.SecurityCore;
import app.util2.MiscUtils;
import app.util2.Serializer;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

/**
 * Secure Preferences implementation that provides storage for anything
 * that is serializable.
 */
@SuppressWarnings("all")
public class SecurePrefs {
    /**
     * Set lazily by getPrefs and shared by every later call.
     */
    private static SharedPreferences prefs;

    /**
     * True once a SecurityCore instance exists, which both the read and write paths need.
     */
    public static boolean isReady() {
        return SecurityCore.getInstance() != null;
    }

    public static <T extends Serializable> T get(Context context, String key) throws GeneralSecurityException {
        String serialized = readString(context, key);
        if (null != serialized) {
            try {
                // The cast to T is unchecked, so a wrong expected type fails at the caller's
                // assignment rather than here.
                return (T) Serializer.deserialize(serialized);
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Return null if there is no data stored under the key.
     *
     * @param context for SharedPreferences
     * @param key     of the stored data
     * @return the stored data
     */
    private static String readString(Context context, String key) throws GeneralSecurityException {
        try {
            // Hashed the same way as in putRaw, so the same key finds the same entry.
            String secureKey = MiscUtils.sha256(key);
            String persistedKey = getPrefs(context).getString(secureKey, null);
            if (null != persistedKey) {
                // Only a present value is decrypted; a missing key returns null without touching
                // SecurityCore.
                persistedKey = SecurityCore.getInstance().decrypt(persistedKey);
            }
            return persistedKey;
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeneralSecurityException(e);
        }
    }

    private static SharedPreferences getPrefs(Context context) {

        if (prefs == null) {
            // The file name is the package name plus ".SecuredStore", opened in private mode.
            prefs = context.getSharedPreferences(
                    context.getPackageName() + ".SecuredStore", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void remove(Context context, String key) throws NoSuchAlgorithmException {
        // Applied asynchronously, unlike put, which leaves committing to the caller.
        getPrefs(context).edit().remove(MiscUtils.sha256(key)).apply();
    }

    public static <T extends Serializable> SharedPreferences.Editor put(Context context, String key,
                                                                              T data) throws GeneralSecurityException {
        String serialized = Serializer.serialize(data);
        return putRaw(context, key, serialized);
    }

    private static SharedPreferences.Editor putRaw(Context context, String key, String rawValue)
            throws GeneralSecurityException {
        try {
            String secureKey = MiscUtils.sha256(key);
            // A missing SecurityCore instance (see isReady) surfaces as
            // GeneralSecurityException.
            String encrypt = SecurityCore.getInstance().encrypt(rawValue);
            // Nothing is persisted until the caller calls commit or apply on this Editor.
            return getPrefs(context).edit().putString(secureKey, encrypt);
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeneralSecurityException(e);
        }
    }

}

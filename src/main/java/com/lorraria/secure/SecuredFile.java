/*
 * Stores strings and serializable objects in encrypted files under the app's files directory, one
 * file per key name. writeFile wraps the payload in JSON with a lastModified timestamp, encrypts
 * it through KeystoreCrypt and writes it. readFile reverses this, but returns null when decryption
 * or parsing fails, or when the stored timestamp and the file's modification time are more than 10
 * seconds apart. write stores Serializer output, while read turns the stored text back into bytes
 * with decodeBytes and then uses Java deserialization.
 */
package com.lorraria.secure;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorraria.common.util.FileUtil;
import com.lorraria.common.util.Serializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class SecuredFile {

    private static final String TAG = "SecuredFile";

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US);

    /**
     * Checks the whole write path by saving a fresh random UUID under the key "randomUUID" and
     * reading it back. The result is true only if encryption, the file write, decryption and the
     * timestamp check all succeed. Any earlier file under that key is overwritten.
     */
    public static boolean available(@NonNull Context context) {
        Log.i(TAG, "#### available() ####");
        final String randomUUID = UUID.randomUUID().toString();
        writeFile(context, "randomUUID", randomUUID);
        String s = readFile(context, "randomUUID");
        return randomUUID.equals(s);
    }

    // Each byte is stored as two letters 'a'..'p', high nibble first
    @NonNull
    private static byte[] decodeBytes(@NonNull String serializedBytes) {
        // Each pair of letters becomes one byte. For example, "bc" gives ('b'-'a')<<4 = 16, plus
        // 'c'-'a' = 2, so 18. "pp" gives 240, which the cast turns into -16, plus 15 gives -1, so
        // 0xFF.
        final byte[] bytes = new byte[serializedBytes.length()/2];
        for (int i=0 ; i < serializedBytes.length() ; i+=2) {
            bytes[i/2] = (byte)((serializedBytes.charAt(i) - ((byte)'a')) << 4);
            bytes[i/2] += (serializedBytes.charAt(i+1) - ((byte)'a'));
        }
        return bytes;
    }

    public static void delete(Context context, String filename) {
        FileUtil.deleteFile(getKeyPath(context, filename));
    }

    private static Object deserialize(String serializedBytes) throws Exception {
        if (serializedBytes == null || serializedBytes.length() == 0)
            return null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes(serializedBytes));
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            throw e;
        }
    }

    @NonNull
    private static String getKeyPath(@NonNull Context context, @NonNull String keyName) {
        // The key name is joined straight into the path, inside a dot-prefixed directory with a
        // dot-prefixed file name.
        return context.getFilesDir().getAbsolutePath() + "/.SecuredFile" + "/." + keyName;
    }

    @Nullable
    public static <T extends Serializable> T read(@NonNull Context context, @NonNull String keyName) throws Exception {
        String serializedObj = readFile(context, keyName);
        if (serializedObj != null) {
            // This cast is unchecked. A wrong type shows up as a ClassCastException where the
            // caller assigns the result, not here.
            return (T) deserialize(serializedObj);
        }
        return null;
    }

    @Nullable
    private static String readFile(@NonNull Context context, @NonNull String keyName) {
        String encrypted = FileUtil.readFile(getKeyPath(context, keyName));
        try {
            // Any exception from here on, whether decryption, JSON parsing or a missing field, is
            // caught below and turned into null.
            String decrypted = KeystoreCrypt.getInstance().decrypt(encrypted);
            JSONObject jsonObject = new JSONObject(decrypted);

            long lastModified = jsonObject.getLong("lastModified");
            Date fileTime = new Date(lastModified);

            File file = new File(getKeyPath(context, keyName));
            Date lastModifiedTime = new Date(file.lastModified());

            // The difference is absolute, in whole seconds. For example, a stored time of 1000 ms
            // and a file time of 12500 ms give 11, so the file is rejected.
            long diff = Math.abs(fileTime.getTime() - lastModifiedTime.getTime()) / 1000;

            // Reject the file if the stored timestamp and the file time differ by more than 10 seconds
            if (diff > 10) {
                return null;
            }

            String storedData = jsonObject.getString("storedData");

            return storedData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a string saved with {@link #writeString(Context, String, String)}.
     *
     * @param context the application context
     * @param filename the name of the saved file
     * @return the stored string, or null if it can't be read
     */
    public static String readString(@NonNull Context context, @NonNull String filename) {
        return readFile(context, filename);
    }

    public static <T extends Serializable> boolean write(@NonNull Context context, @NonNull String keyName, @NonNull T serializableObj) {
        String serializedBytes = Serializer.serialize(serializableObj);
        return writeFile(context, keyName, serializedBytes);
    }

    private static boolean writeFile(@NonNull Context context, @NonNull String keyName, @NonNull String serializedObj) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("storedData", serializedObj);
            // The timestamp is taken before encryption and writing, so the file's modification
            // time comes slightly later. The 10-second tolerance in readFile absorbs this gap.
            long lastModified = System.currentTimeMillis();
            jsonObject.put("lastModified", lastModified);

            String decrypted = jsonObject.toString();

            String encrypted = KeystoreCrypt.getInstance().encrypt(decrypted);

            // The decrypted result is thrown away. This round trip only makes sure that a value
            // which can't be decrypted throws, and so returns false before anything is written.
            KeystoreCrypt.getInstance().decrypt(encrypted);

            // Replaces any earlier file for this key.
            FileUtil.writeFile(getKeyPath(context, keyName), encrypted);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves a string in an encrypted file.
     *
     * @param context the application context
     * @param filename the name of the saved file
     * @param data This is the string data to store inside save file
     */
    public static boolean writeString(@NonNull Context context, @NonNull String filename, @NonNull String data) {
        return writeFile(context, filename, data);
    }
}

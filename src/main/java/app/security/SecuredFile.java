package app.security;

import android.content.Context;

import app.util2.FileUtils;
import app.util2.Serializer;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stores serialized values in the app files directory as encrypted JSON that carries its write
 * time. On read, that time is checked against the file's modification time.
 */
@SuppressWarnings("all")
public class SecuredFile {
    static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US);

    /**
     * Writes a random UUID to the file "randomUUID" and reads it back. Returns true only when
     * encryption, storage and the timestamp check all succeed with this key.
     */
    public static boolean isAvailable(Context context, String key) {
        String checkValue = UUID.randomUUID().toString();
        writeStoredData(context, key, "randomUUID", checkValue);
        String storedValue = readStoredData(context, key, "randomUUID");
        return checkValue.equals(storedValue);
    }

    private static File getStorageFile(Context context, String fileName) {
        File savePath = context.getFilesDir();
        File file = new File(savePath, fileName);
        return file;
    }

    /**
     * 这里用泛型 封装一个加载方法
     *
     * @param key the encryption key
     */
    public static <T extends Serializable> T read(Context context, String key,
                                                  String fileName) throws Exception {
        // A null from readStoredData (unreadable, undecryptable or stale file) is returned as null
        // without deserializing.
        String serialized = readStoredData(context, key, fileName);
        if (serialized != null) {
            return (T) Serializer.deserialize(serialized);
        } else {
            return null;
        }
    }

    /**
     * return null if the data can't be read or decrypted, or if the stored
     * timestamp differs from the file's last modified time by more than
     * 5 seconds
     *
     * @param key      the encryption key
     * @param fileName the file name
     * @return the read data
     */
    private static String readStoredData(Context context, String key, String fileName) {
        String readTxt = FileUtils.readFile(getStorageFile(context, fileName));
        try {
            String storeDataTxt = AesCrypto.decrypt(key, readTxt);
            JSONObject storeData = new JSONObject(storeDataTxt);
            long lastModified = storeData.getLong("lastModified");
            Date fileNameDate = new Date(lastModified);
            Date lastModifiedDate = new Date(getStorageFile(context, fileName).lastModified());
            // The difference is counted in whole seconds after integer division, so 5,999 ms gives
            // 5 and passes, while 6,000 ms gives 6 and is rejected.
            if ((Math.abs(fileNameDate.getTime() - lastModifiedDate.getTime()) / 1000) > 5) {
                return null;
            }
            return storeData.getString("storedData");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Store data to a file in the app's files directory.
     *
     * @param key the encryption key to use
     * @return true if storage is successful
     */
    public static <T extends Serializable> boolean write(Context context, String key,
                                                        String fileName, T data) {
        return writeStoredData(context, key, fileName, Serializer.serialize(data));
    }

    private static boolean writeStoredData(Context context, String key,
                                           String fileName, String serializedData) {
        try {

            JSONObject storeData = new JSONObject();
            storeData.put("storedData", serializedData);
            // The timestamp is taken before the file is written, so the file's modified time lands
            // slightly later. The tolerance on read covers that gap.
            storeData.put("lastModified", System.currentTimeMillis());
            String writeTxt = AesCrypto.encrypt(key, storeData.toString());

            // Decrypts the fresh ciphertext before writing; if that throws, nothing is written and
            // false is returned.
            AesCrypto.decrypt(key, writeTxt);

            FileUtils.writeFile(getStorageFile(context, fileName).getPath(), writeTxt);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

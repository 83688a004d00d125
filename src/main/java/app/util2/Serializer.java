package app.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns an object into text for preferences and files, and back: the bytes of Java serialization,
 * each written as two letters 'a'..'p', high nibble first (the form SecuredFile decodes).
 */
public final class Serializer {

    /**
     * @return the text, or null when the object can't be serialized
     */
    public static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            StringBuilder text = new StringBuilder();
            for (byte b : bytes.toByteArray()) {
                text.append((char) ('a' + ((b >> 4) & 0xF))).append((char) ('a' + (b & 0xF)));
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the object, or null for null or empty text and for text that reads as no object
     */
    public static Object deserialize(String text) {
        if (text == null || text.isEmpty())
            return null;

        try {
            byte[] bytes = new byte[text.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (((text.charAt(2 * i) - 'a') << 4) + (text.charAt(2 * i + 1) - 'a'));
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

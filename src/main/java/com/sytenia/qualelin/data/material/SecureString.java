/*
 * Stores a string only in encrypted form under a per-instance random key and decrypts it on each
 * get.
 */
package com.sytenia.qualelin.data.material;

import com.sytenia.qualelin.i.StringCipher;

public class SecureString extends SecureMaterial {

    private String sValue;
    private byte[] key;

    public SecureString() {
        set("");
    }

    public SecureString(String s) {
        set(s);
    }

    public void set(String s) {
        if (key == null)
            key = createRandomKey();
        // String.valueOf turns a null argument into the text "null".
        sValue = StringCipher.encrypt(String.valueOf(s), key);
    }

    public String get() {
        try {
            return StringCipher.decrypt(sValue, key);
        } catch (Exception e) {
            // Any decryption error reads as the empty string.
            return "";
        }
    }

}

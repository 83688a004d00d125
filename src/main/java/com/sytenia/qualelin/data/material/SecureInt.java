/*
 * Stores an int both as a plain field and as text encrypted under a per-instance random key; get
 * decrypts and parses it, returning 0 on any failure.
 */
package com.sytenia.qualelin.data.material;

import com.sytenia.qualelin.i.StringCipher;

public class SecureInt extends SecureMaterial {

    private int value;
    private String sValue;
    private byte[] key;

    public SecureInt() {
        set(0);
    }

    public SecureInt(int value) {
        set(value);
    }

    public void set(int value) {
        if (key == null)
            key = createRandomKey();
        this.value = value;
        sValue = StringCipher.encrypt(String.valueOf(value), key);
    }

    public int getDisplay() {
        return value;
    }

    public int get() {
        try {
            return Integer.parseInt(StringCipher.decrypt(sValue, key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Int arithmetic wraps, so at Integer.MAX_VALUE this stores Integer.MIN_VALUE.
     */
    public void increase() {
        set(get() + 1);
    }

}

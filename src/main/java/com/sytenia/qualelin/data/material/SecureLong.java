/*
 * Stores a long both as a plain field and as text encrypted under a per-instance random key; get
 * decrypts and parses it, returning 0 on any failure.
 */
package com.sytenia.qualelin.data.material;

import com.sytenia.qualelin.i.StringCipher;

public class SecureLong extends SecureMaterial {

    private long value;
    private String sValue;
    private byte[] key;

    public SecureLong() {
        set(0);
    }

    public SecureLong(long value) {
        set(value);
    }

    public void set(long value) {
        if (key == null)
            key = createRandomKey();
        this.value = value;
        sValue = StringCipher.encrypt(String.valueOf(value), key);
    }

    /**
     * This skips decryption and returns the plain field.
     */
    public long getDisplay() {
        return value;
    }

    public long get() {
        try {
            return Long.parseLong(StringCipher.decrypt(sValue, key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Long arithmetic wraps, so at Long.MAX_VALUE this stores Long.MIN_VALUE.
     */
    public void increase() {
        set(get() + 1);
    }

}

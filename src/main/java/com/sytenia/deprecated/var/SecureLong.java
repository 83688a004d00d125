/*
 * Stores a long as a_2.a's string over its decimal text and a key created on the first set; get
 * parses a_2.b's result back into a long.
 */
package com.sytenia.deprecated.var;

import com.sytenia.deprecated.a_2;

public class SecureLong extends SecureMaterial {

    private byte[] key;

    private String  sValue;

    private long value;

    public SecureLong() {
        set(0);
    }

    public SecureLong(final long value) {
        set(value);
    }

    public void set(final long value) {
        // The key is created only once, so every later set reuses it.
        if(key ==null) {
            key = createRandomKey();
        }
        this.value = value;
        sValue = a_2.a(String.valueOf(value),key);
    }

    public long get() {
        try {
            return Long.parseLong(a_2.b(sValue,key));
        } catch (Exception e) {
            // Any failure reads as zero.
            return 0;
        }
    }

    public void increase() {
        set(get()+1);
    }

    public long getDisplay() {
        return value;
    }
}

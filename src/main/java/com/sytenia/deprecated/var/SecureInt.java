/*
 * Keeps an int as the string a_2.a builds from its decimal text and a per-instance key, and get
 * rebuilds the number from a_2.b's result.
 */
package com.sytenia.deprecated.var;

import com.sytenia.deprecated.a_2;

public class SecureInt extends SecureMaterial {

    private byte[] key;

    private String  sValue;

    private int value;

    public SecureInt() {
        set(0);
    }

    public SecureInt(final int value) {
        set(value);
    }

    public void set(final int value) {
        if(key ==null) {
            key = createRandomKey();
        }
        this.value = value;
        sValue = a_2.a(String.valueOf(value),key);
    }

    public int get() {
        try {
            return Integer.parseInt(a_2.b(sValue,key));
        } catch (Exception e) {
            return 0;
        }
    }

    public void increase() {
        set(get()+1);
    }



    /**
     * Returns the plain copy kept beside sValue, not the value read back through a_2.b.
     */
    public int getDisplay() {
        return value;
    }



}

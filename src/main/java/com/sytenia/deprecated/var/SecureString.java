/*
 * Keeps a string as a_2.a's result over it and a lazily created key; get returns a_2.b's result,
 * or empty text on any exception.
 */
package com.sytenia.deprecated.var;

import com.sytenia.deprecated.a_2;

public class SecureString extends SecureMaterial {

    private byte[] key;

    private String  sValue;

    public SecureString() {
        set("");
    }

    public SecureString(final String value) {
        set(value);
    }

    public void set(final String value) {
        if(key ==null) {
            key = createRandomKey();
        }
        // String.valueOf turns a null argument into the text "null".
        sValue = a_2.a(String.valueOf(value),key);
    }

    public String get() {
        try {
            return a_2.b(sValue,key);
        } catch (Exception e) {
            return "";
        }
    }
}

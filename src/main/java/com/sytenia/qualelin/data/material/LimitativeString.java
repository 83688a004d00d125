/*
 * Holds a plain string whose get returns null once System.currentTimeMillis reaches validity, so
 * callers must handle null.
 */
package com.sytenia.qualelin.data.material;

public class LimitativeString {
    private String value;
    private long validity;

    public LimitativeString(String value, long validity) {
        set(value, validity);
    }

    public long getValidity() {
        return validity;
    }

    public void set(String value, long validity) {
        this.value = value;
        this.validity = validity;
    }

    public String get() {
        // For example, a validity of now plus 5000 gives the value for five seconds and null after
        // that.
        if (System.currentTimeMillis() < validity) {
            return value;
        } else {
            return null;
        }
    }

}

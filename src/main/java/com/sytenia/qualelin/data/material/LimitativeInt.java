/*
 * Holds an encrypted int that reads as 0 once the clock reaches validity, a time in epoch
 * milliseconds.
 */
package com.sytenia.qualelin.data.material;

public class LimitativeInt extends SecureInt {
    private long validity;

    public LimitativeInt(int value, long validity) {
        set(value, validity);
    }

    public long getValidity() {
        return validity;
    }

    public void set(int value, long validity) {
        super.set(value);
        this.validity = validity;
    }

    @Override
    public int get() {
        // The comparison is strict, so when validity equals now the value already reads 0.
        if (System.currentTimeMillis() < validity) {
            return super.get();
        } else {
            return 0;
        }
    }

}

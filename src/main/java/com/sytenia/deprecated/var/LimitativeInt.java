/*
 * Wraps SecureInt with an expiry deadline: get yields the stored int only while the clock is
 * before validity, else zero.
 */
package com.sytenia.deprecated.var;

public class LimitativeInt extends SecureInt {

    private long validity;

    public LimitativeInt(final int value, final long validity) {
        set(value, validity);
    }

    public void set(final int value, final long validity) {
        super.set(value);
        this.validity = validity;
    }

    @Override
    public int get() {
        // The comparison is strict, so a read at exactly validity already returns zero.
        if(System.currentTimeMillis() < validity) {
            return super.get();
        }
        return 0;
    }

    public long getValidity() {
        return validity;
    }
}

/*
 * Wraps SecureLong with an expiry deadline in epoch milliseconds; get yields the stored long
 * before it, and zero from then on.
 */
package com.sytenia.deprecated.var;

public class LimitativeLong extends SecureLong {

    private long validity;

    public LimitativeLong(final long value, final long validity) {
        set(value, validity);
    }

    public void set(final long value, final long validity) {
        // Setting replaces both the value and the deadline, while SecureLong keeps the key it
        // already created.
        super.set(value);
        this.validity = validity;
    }

    @Override
    public long get() {
        if(System.currentTimeMillis() < validity) {
            return super.get();
        }
        return 0;
    }

    public long getValidity() {
        return validity;
    }
}

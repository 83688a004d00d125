/*
 * Holds an encrypted long that reads as 0 once the clock reaches validity, a time in epoch
 * milliseconds.
 */
package com.sytenia.qualelin.data.material;

public class LimitativeLong extends SecureLong {
    private long validity;

    public LimitativeLong(long value, long validity) {
        set(value, validity);
    }

    public long getValidity() {
        return validity;
    }

    public void set(long value, long validity) {
        super.set(value);
        this.validity = validity;
    }

    @Override
    public long get() {
        // getDisplay is not overridden, so it still returns the stored value after expiry.
        if (System.currentTimeMillis() < validity) {
            return super.get();
        } else {
            return 0;
        }
    }

}

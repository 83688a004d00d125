/*
 * Holds a plain string with an epoch-millisecond deadline; get returns it before the deadline and
 * null afterwards, so callers must handle null.
 */
package com.sytenia.deprecated.var;

public class LimitativeString {

    private String value;

    private long validity;

    public LimitativeString(final String value, final long validity) {
        set(value, validity);
    }

    /**
     * Passing a later deadline here can make an expired value readable again.
     */
    public void set(final String value, final long validity) {
        this.value = value;
        this.validity = validity;
    }

    public String get() {
        if(System.currentTimeMillis() < validity) {
            return value;
        }
        return null;
    }

    public long getValidity() {
        return validity;
    }

}

/*
 * Wraps a long in SecureVar, starting at 0 by default. set and get pass values straight through.
 */
package com.lorraria.secure.var.secured;

/**
 * A long kept encrypted in memory.
 */
public class SecureLong extends SecureVar {

    public SecureLong() {
        this(0L);
    }

    public SecureLong(long value) {
        set(value);
    }

    public void set(long value) {
        super.set(value);
    }

    @Override
    public Long get() {
        return super.get();
    }
}

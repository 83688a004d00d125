package com.lorraria.secure.var.secured;

/**
 * A string kept encrypted in memory.
 */
public class SecureString extends SecureVar {

    public SecureString() {
        this("");
    }

    public SecureString(String value) {
        set(value);
    }

    @Override
    public String get() {
        return super.get();
    }
}

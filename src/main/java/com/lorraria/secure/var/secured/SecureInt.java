package com.lorraria.secure.var.secured;

/**
 * An int kept encrypted in memory. get reads the encrypted copy; getDisplay the plain one.
 */
public class SecureInt extends SecureVar {

    public SecureInt() {
        this(0);
    }

    public SecureInt(int value) {
        set(value);
    }

    public void set(int value) {
        super.set(value);
    }

    @Override
    public Integer get() {
        return super.get();
    }

    @Override
    public Integer getDisplay() {
        return super.getDisplay();
    }
}

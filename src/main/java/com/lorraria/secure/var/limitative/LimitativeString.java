package com.lorraria.secure.var.limitative;

/**
 * A string that reads back until validity, an epoch-millis deadline, and as null from then on.
 */
public class LimitativeString extends LimitativeVar {

    public LimitativeString(String value, long validity) {
        super(value, validity);
    }

    @Override
    public String get() {
        return super.get();
    }
}

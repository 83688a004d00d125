package com.lorraria.secure.var.limitative;

/**
 * An int that reads back until validity, an epoch-millis deadline, and as 0 from then on.
 */
public class LimitativeInt extends LimitativeVar {

    public LimitativeInt(int value, long validity) {
        super(value, validity);
    }

    @Override
    public Integer get() {
        Integer value = super.get();
        return value == null ? 0 : value;
    }
}

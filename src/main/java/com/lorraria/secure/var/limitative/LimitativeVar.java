package com.lorraria.secure.var.limitative;

import app.util2.Serializer;

import java.io.Serializable;

/**
 * An abstract class representing a limitative variable.
 * A limitative variable is a variable that is only valid until a given time.
 * It stores a value along with its validity time.
 * The value can be set and retrieved, but retrieval returns {@code null}
 * once the current time has reached the validity time.
 */
abstract class LimitativeVar implements Serializable {
    /**
     * Serial version UID for serialization.
     */
    private static final long serialVersionUID = -6105308974396383238L;
    /**
     * The value represented by this class.
     * Serialized form of the stored object.
     */
    private String value;
    /**
     * The validity timestamp (in milliseconds).
     */
    private long validity;

    /**
     * Constructor for the {@code LimitativeVar} class.
     *
     * @param value    the value to be stored
     * @param validity the time in milliseconds until which the value is valid
     * @param <T>      the type of the serializable value
     */
    protected <T extends Serializable> LimitativeVar(T value, long validity) {
        set(value);
        // validity is an absolute time in epoch milliseconds, not a duration. For example,
        // System.currentTimeMillis() + 60000 keeps the value readable for one minute.
        this.validity = validity;
    }

    /**
     * Retrieves the stored value if the current time is before its validity time.
     *
     * @param <T> the type of the value to return
     * @return the stored value, or {@code null} if expired
     */
    protected <T extends Serializable> T get() {
        // The comparison is strict, so at exactly the validity millisecond the value already
        // counts as expired. An expired value is not cleared; a later set still succeeds, but get
        // keeps returning null until validity is in the future.
        if (System.currentTimeMillis() < validity) {
            return (T) Serializer.deserialize(value);
        }

        return null;
    }

    /**
     * Gets the validity time of this variable.
     *
     * @return the timestamp for when the value is no longer valid
     */
    public long getValidity() {
        return validity;
    }

    /**
     * Sets the value for this variable.
     * The value is serialized before being stored.
     *
     * @param value the value to be stored
     * @param <T>   the type of the serializable value
     */
    protected <T extends Serializable> void set(T value) {
        // Only the serialized string is kept, and get deserializes it again on every call.
        this.value = Serializer.serialize(value);
    }
}

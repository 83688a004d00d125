package com.lorraria.secure.var.secured;

import app.core.security.SecurityCore;
import app.util2.Serializer;

import java.io.Serializable;

/**
 * An abstract class representing a secure variable.
 * This class stores encrypted values to enhance security.
 */
public abstract class SecureVar implements Serializable {

    /**
     * Serial version UID for serialization.
     */
    private static final long serialVersionUID = 6213476504379906016L;

    /**
     * The encrypted value of this secure variable.
     */
    private String value;

    /**
     * The serialized, unencrypted form of the value.
     * Used as a fallback when decryption fails.
     */
    protected String display;

    /**
     * Retrieves the decrypted value of this secure variable.
     *
     * @param <T> the type of the value to be returned
     * @return the decrypted value, the display value if decryption fails, or null if both fail
     */
    protected <T extends Serializable> T get() {
        try {
            // Any exception from decrypting or deserializing sends control to the unencrypted
            // display copy.
            return (T) Serializer.deserialize(SecurityCore.getInstance().decrypt(value));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // This fallback lets get still return the value when encryption failed in set and
                // value holds no ciphertext for it.
                return (T) Serializer.deserialize(display);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        // Null is returned only when both the decrypted path and the display path throw.
        return null;
    }

    /**
     * Retrieves the display value of this secure variable.
     *
     * @param <T> the type of the display value to return
     * @return the display value, or null if retrieval fails
     */
    public <T extends Serializable> T getDisplay() {
        try {
            // This reads only the unencrypted copy and never touches the encrypted value.
            return (T) Serializer.deserialize(display);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the value of this secure variable.
     * The value is encrypted before being stored.
     *
     * @param value the value to be stored
     * @param <T>   the type of the value to be stored
     */
    protected <T extends Serializable> void set(T value) {
        // Update the display value with a new serialized version
        display = Serializer.serialize(value);
        // display is assigned before encrypting, so the fallback in get exists even if encrypt
        // throws. In that case value is cleared so get falls back to display.
        try {
            // Encrypt the serialized value before storing
            this.value = SecurityCore.getInstance().encrypt(display);
        } catch (Exception e) {
            this.value = null;
            e.printStackTrace();
        }
    }
}

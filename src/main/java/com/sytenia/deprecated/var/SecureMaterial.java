/*
 * Supplies subclasses with 16 bytes from SecureRandom as a key, drawing again until Base64
 * encoding then decoding returns identical bytes.
 */
package com.sytenia.deprecated.var;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class SecureMaterial {

    protected byte[] createRandomKey() {
        final byte[] buff = new byte[16];

        Random random = new SecureRandom();
        random.nextBytes(buff);

        // Retry until the key survives a Base64 round trip unchanged
        try {
            if(Arrays.equals(buff, Base64.decode(Base64.encodeToString(buff, Base64.DEFAULT), Base64.DEFAULT))) {
                return buff;
            }
        } catch (Exception e) {
            // The exception is only printed; the method then falls through and draws a new key.
            e.printStackTrace();
        }

        return createRandomKey();
    }
}

/*
 * Base class that supplies 16-byte keys from SecureRandom to the Secure value types.
 */
package com.sytenia.qualelin.data.material;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

public class SecureMaterial {

    // Retries until the key survives a Base64 round trip unchanged
    protected byte[] createRandomKey() {
        byte[] array = new byte[16];
        new SecureRandom().nextBytes(array);
        try {
            byte[] el = Base64.decode(Base64.encodeToString(array, Base64.DEFAULT), Base64.DEFAULT);
            if (Arrays.equals(array, el))
                return array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The recursion ends only when a round trip matches; a caught exception also leads here
        // and draws a new key.
        return createRandomKey();
    }

}

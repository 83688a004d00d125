/*
 * Tests of the limitative and secure value types and of SecurityCore: a time-limited value reads
 * back before its validity and is gone after, a secure value reads back across serialization,
 * encryption is randomized and reversible, and altered ciphertext is refused.
 */
package com.lorraria.secure.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import app.core.security.SecurityCore;
import app.util2.Serializer;

import com.lorraria.secure.var.limitative.LimitativeInt;
import com.lorraria.secure.var.limitative.LimitativeString;
import com.lorraria.secure.var.secured.SecureInt;
import com.lorraria.secure.var.secured.SecureLong;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureVarTest {

    @Test
    public void limitativeValueReadsBackBeforeItsTimeAndIsGoneAfter() throws Exception {
        long now = System.currentTimeMillis();
        // Valid for one minute from now.
        LimitativeString trial = new LimitativeString("KOREAN", now + 60000);
        // Stored as the preferences store it.
        trial = (LimitativeString) Serializer.deserialize(Serializer.serialize(trial));
        assertEquals("KOREAN", trial.get());
        assertEquals(now + 60000, trial.getValidity());

        assertEquals(3, (int) new LimitativeInt(3, now + 60000).get());
        // Once its validity time is reached, an int reads 0 and a string reads null.
        assertEquals(0, (int) new LimitativeInt(3, now).get());
        assertNull(new LimitativeString("KOREAN", now).get());
    }

    @Test
    public void secureValueIsKeptEncryptedAndReadsBack() throws GeneralSecurityException {
        SecureInt points = new SecureInt();
        // A new SecureInt reads 0.
        assertEquals(0, (int) points.get());
        points.set(points.get() + 5);
        assertEquals(5, (int) points.get());
        assertEquals(5, (int) points.getDisplay());
        SecureLong delay = (SecureLong) Serializer.deserialize(Serializer.serialize(new SecureLong(1000L)));
        assertEquals(1000L, (long) delay.get());

        SecurityCore core = SecurityCore.getInstance();
        String sealed = core.encrypt("1000");
        // Encrypting the same text twice gives different ciphertexts, yet each decrypts back.
        assertNotEquals(sealed, core.encrypt("1000"));
        assertEquals("1000", core.decrypt(sealed));
    }

    @Test(expected = GeneralSecurityException.class)
    public void alteredCipherTextIsRefused() throws GeneralSecurityException {
        SecurityCore core = SecurityCore.getInstance();
        char[] sealed = core.encrypt("1000").toCharArray();
        // Changes the third-to-last character, to 'B' if it was 'A' and to 'A' otherwise, so it
        // always differs.
        sealed[sealed.length - 3] = sealed[sealed.length - 3] == 'A' ? 'B' : 'A';
        // Decrypting the altered text must throw GeneralSecurityException.
        core.decrypt(new String(sealed));
    }
}

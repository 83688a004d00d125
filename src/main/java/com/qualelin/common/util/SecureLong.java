/*
 * Holds a long twice: as a plain field, and as AESCrypto.encAES output for its decimal text under
 * a random 16-byte per-instance key. get() decrypts and parses that text, while getDisplay() skips
 * decryption.
 */
package com.qualelin.common.util;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

// Keeps a long encrypted in memory; getDisplay() returns the plain copy.
public class SecureLong  {
	private byte[] key;
	private long value;
	private String sValue;

	public SecureLong() {
		this.set(0);
	}
	public SecureLong(long value) {
		this.set(value);
	}

	public void set(long value) {
		// The key is made only on the first set, so get() decrypts with the key that encrypted.
		if( key == null) {
			key = createRandomKey();
		}
		this.value = value;
		sValue = AESCrypto.encAES(String.valueOf(value), key);
	}
	public long get() {
		try{
			return Long.parseLong( AESCrypto.decAES(sValue, key));
		}catch(Exception e){
			// Any decryption or parse failure returns 0, which looks the same as a stored zero.
			return 0;
		}
	}
	public long getDisplay() {
		return value;
	}

	// Retries until the key survives a Base64 round trip unchanged.
	private byte[] createRandomKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		try {
			if (Arrays.equals(key, Base64.decode(
					Base64.encodeToString(key, Base64.DEFAULT), Base64.DEFAULT))) {
				return key;
			} else {
				return createRandomKey();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return createRandomKey();
		}
	}

}

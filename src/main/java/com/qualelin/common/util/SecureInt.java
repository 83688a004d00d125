package com.qualelin.common.util;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

// Keeps an int encrypted in memory; getDisplay() returns the plain copy.
public class SecureInt {
	private byte[] key;
	private int value;
	private String sValue;

	public SecureInt() {
		this.set(0);
	}
	public SecureInt(int value) {
		this.set(value);
	}

	public void set(int value) {
		// The key is made once, on the first set(); later calls reuse it so sValue always decrypts
		// with the same key.
		if( key == null) {
			key = createRandomKey();
		}
		this.value = value;
		sValue = AESCrypto.encAES(String.valueOf(value), key);
	}
	public int get() {
		try{
			// Any decryption or parse failure returns 0, indistinguishable from a stored 0.
			return Integer.parseInt( AESCrypto.decAES(sValue, key));
		}catch(Exception e){
			return 0;
		}
	}
	public int getDisplay() {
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

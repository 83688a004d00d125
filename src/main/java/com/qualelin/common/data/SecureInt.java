/*
 * Keeps an int twice: plainly in value, returned by getDisplay, and as an AES-encrypted decimal
 * string under a random 16-byte key owned by this instance. get decrypts and parses that string
 * and returns 0 on any failure.
 */
package com.qualelin.common.data;

import android.util.Base64;

import com.qualelin.common.util.AESCrypto;

import java.security.SecureRandom;
import java.util.Arrays;

public class SecureInt {
	private String sValue;
	private int value;
	/**
	 * Created lazily by the first set and reused for every later set on this instance.
	 */
	private byte[] key;
	
	public SecureInt() {
		set(0);
	}
	
	public SecureInt(int value) {
		set(value);
	}
	
	private byte[] createRandomKey () {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		
		try {
			byte[] key2 = Base64.decode(Base64.encodeToString(key, Base64.DEFAULT), Base64.DEFAULT);
			if (Arrays.equals(key, key2)) {
				return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return createRandomKey();
	}
	
	public int get () {
		try {
			String value = AESCrypto.decAES(sValue, key);
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public int getDisplay () {
		return value;
	}
	
	/**
	 * Built on the decrypted value, so Integer.MAX_VALUE plus one wraps to Integer.MIN_VALUE.
	 */
	public void increase () {
		set(get()+1);
	}
	
	public void set (int value) {
		if (key == null) {
			key = createRandomKey();
		}
		this.value = value;
		this.sValue = AESCrypto.encAES(String.valueOf(value), key);
	}
}

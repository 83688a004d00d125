/*
 * Holds a plain String with an epoch-millisecond expiry; get returns it before validity and null
 * at or after it, so a validity of 0 reads as expired.
 */
package com.qualelin.common.data;

public class LimitativeString {
	private String value;
	private long validity;
	
	public LimitativeString (String value, long validity) {
		set(value, validity);
	}
	
	public String get () {
		if (System.currentTimeMillis() < this.validity) {
			return this.value;
		}
		
		return null;
	}
	
	public long getValidity() {
		return this.validity;
	}
	
	public void set(String value, long validity) {
		this.value = value;
		this.validity = validity;
	}
}

/*
 * Wraps a SecureInt value with an expiry time in epoch milliseconds, so get returns the stored int
 * only while the current time is strictly earlier, otherwise 0.
 */
package com.qualelin.common.data;

public class LimitativeInt extends SecureInt {
	private long validity = 0;
	
	public LimitativeInt (int value, long validity) {
		set(value, validity);
	}
	
	@Override
	public int get() {
		if (System.currentTimeMillis() < this.validity) {
			return super.get();
		}
		return 0;
	}
	
	public long getValidity () {
		return this.validity;
	}
	
	public void set (int value, long validity) {
		super.set(value);
		this.validity = validity;
	}
}

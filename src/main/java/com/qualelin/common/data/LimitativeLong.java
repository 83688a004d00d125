/*
 * Applies the same expiry rule to a SecureLong: get yields the decrypted long while
 * System.currentTimeMillis() is below validity, and 0 from that instant on.
 */
package com.qualelin.common.data;

public class LimitativeLong extends SecureLong {
	private long validity = 0;
	
	public LimitativeLong (long value, long validity) {
		set(value, validity);
	}
	
	@Override
	public long get() {
		if (System.currentTimeMillis() < this.validity) {
			return super.get();
		}
		return 0;
	}
	
	public long getValidity () {
		return this.validity;
	}
	
	public void set (long value, long validity) {
		super.set(value);
		this.validity = validity;
	}
}

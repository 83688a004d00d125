/*
 * Checked exception carrying an IabResult; every constructor funnels into the last, which uses the
 * result's message as the exception message.
 */
package com.qualelin.common.billing;

public class IabException extends Exception {
	IabResult result;

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception innerException) {
		this(new IabResult(response, message), innerException);
	}

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(IabResult r, Exception innerException) {
		super(r.getMessage(), innerException);
		result = r;
	}

	public IabResult getResult() {
		return result;
	}
}

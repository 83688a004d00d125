/*
 * Pairs a billing response code with a message, where code 0 means success. A null or blank
 * message becomes the code's description; otherwise the message reads "msg (response: desc)".
 */
package com.qualelin.common.billing;

public class IabResult {
	int response;
	String message;

	public IabResult(int r, String msg) {
		response = r;
		if (msg == null || msg.trim().length() == 0) {
			message = IabHelper.getResponseDesc(r);
		} else {
			message = msg + " (response: " + IabHelper.getResponseDesc(r) + ")";
		}
	}

	public String getMessage() {
		return message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public String toString() {
		return "IabResult: " + getMessage();
	}
}

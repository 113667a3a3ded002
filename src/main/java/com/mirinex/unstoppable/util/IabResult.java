/*
 * Carries a billing outcome as an immutable flag and message. Only this package can build one, and
 * isFailure() is always the negation of isSuccess().
 */
package com.mirinex.unstoppable.util;

/** The outcome of a billing call: success or failure, with a message. */
public class IabResult {

	private final boolean success;
	private final String message;

	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String getMessage() {
		return message;
	}
}

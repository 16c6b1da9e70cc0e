package com.evnovik.colorbomb.helper.iabutil;

/**
 * A billing call that failed, carrying its result.
 */
public class IabException extends Exception {

	private final IabResult result;

	public IabException(int response, String message) {
		super(message);
		result = new IabResult(response, message);
	}

	public IabResult getResult() {
		return result;
	}
}

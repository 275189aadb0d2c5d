// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private int errorCode = -1;

	public HyphenateException(String desc) {
		super(desc);
	}

	public HyphenateException(int errorCode, String desc) {
		super(desc);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return getMessage();
	}
}

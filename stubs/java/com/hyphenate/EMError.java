// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate;

/**
 * Error codes, with the SDK's values.
 */
public class EMError {
	public static final int EM_NO_ERROR = 0;
	public static final int GENERAL_ERROR = 1;
	public static final int INVALID_USER_NAME = 101;
	public static final int INVALID_PASSWORD = 102;
	public static final int USER_NOT_LOGIN = 201;
	public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
	public static final int USER_REMOVED = 207;
	public static final int SERVER_NOT_REACHABLE = 300;
}

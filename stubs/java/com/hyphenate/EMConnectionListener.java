// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate;

/**
 * Connection state of the chat client, called on the main thread.
 */
public interface EMConnectionListener {
	void onConnected();

	/**
	 * @param error an {@link EMError} code, e.g. USER_LOGIN_ANOTHER_DEVICE
	 */
	void onDisconnected(int error);
}

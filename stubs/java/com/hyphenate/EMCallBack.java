// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate;

/**
 * Result of an asynchronous chat call. The stand-in calls it on the main thread.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}

// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.http;

/**
 * The reply to one TXHttpUtil request, posted on EventBus to every registered screen.
 * statusCode is the HTTP status (0 when no reply came); object[0] is the reply's JSONObject
 * when the body was one, otherwise object is null and message says why.
 */
public class TXResponseEvent {
	public String requestTag;
	public int statusCode;
	public Object[] object;
	public String message;

	public TXResponseEvent(String requestTag, int statusCode, Object[] object, String message) {
		this.requestTag = requestTag;
		this.statusCode = statusCode;
		this.object = object;
		this.message = message;
	}
}

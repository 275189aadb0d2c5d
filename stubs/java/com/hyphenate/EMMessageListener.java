// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate;

import java.util.List;

import com.hyphenate.chat.EMMessage;

/**
 * Incoming messages, added with EMChatManager.addMessageListener and called on the main thread.
 * Only onMessageReceived is ever called by the stand-in; the others are there for implementers.
 */
public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);

	default void onCmdMessageReceived(List<EMMessage> messages) {
	}

	default void onMessageRead(List<EMMessage> messages) {
	}

	default void onMessageDelivered(List<EMMessage> messages) {
	}

	default void onMessageChanged(EMMessage message, Object change) {
	}
}

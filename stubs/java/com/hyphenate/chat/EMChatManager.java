// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate.chat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

/**
 * Conversations and messages in memory. Sent messages stay in their conversation (nothing goes
 * out); {@link #deliverIncomingMessage} plays the part of the chat server for an incoming one.
 */
public class EMChatManager {
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager() {
	}

	/**
	 * Stores the message in the conversation with its receiver, marks it sent and calls its status
	 * callback on the main thread. Fails with USER_NOT_LOGIN when nobody is logged in.
	 */
	public void sendMessage(final EMMessage message) {
		final EMCallBack callback = message.statusCallback;
		if (!EMClient.getInstance().isLoggedInBefore()) {
			message.setStatus(EMMessage.Status.FAIL);
			if (callback != null) {
				post(new Runnable() {
					@Override
					public void run() {
						callback.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
					}
				});
			}
			return;
		}
		if (message.getFrom() == null) {
			message.setFrom(EMClient.getInstance().getCurrentUser());
		}
		message.setMsgTime(System.currentTimeMillis());
		getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
		message.setStatus(EMMessage.Status.SUCCESS);
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	/**
	 * Stand-in only (the real SDK gets messages from its server): stores a received message as
	 * unread in the conversation with its sender, then calls the message listeners on the main
	 * thread. Build it with EMMessage.createReceiveMessage and setFrom.
	 */
	public void deliverIncomingMessage(final EMMessage message) {
		message.setDirection(EMMessage.Direct.RECEIVE);
		message.setUnread(true);
		if (message.getTo() == null) {
			message.setTo(EMClient.getInstance().getCurrentUser());
		}
		getConversation(message.getFrom(), EMConversation.EMConversationType.Chat, true).insertMessage(message);
		post(new Runnable() {
			@Override
			public void run() {
				List<EMMessage> messages = Collections.singletonList(message);
				for (EMMessageListener listener : messageListeners) {
					listener.onMessageReceived(messages);
				}
			}
		});
	}

	public void addMessageListener(EMMessageListener listener) {
		if (listener != null && !messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	/**
	 * The conversation, or null when there is none.
	 */
	public EMConversation getConversation(String username) {
		synchronized (conversations) {
			return conversations.get(username);
		}
	}

	public EMConversation getConversation(String username, EMConversation.EMConversationType type) {
		return getConversation(username, type, false);
	}

	public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
		synchronized (conversations) {
			EMConversation conversation = conversations.get(username);
			if (conversation == null && createIfNotExists && username != null) {
				conversation = new EMConversation(username, type == null ? EMConversation.EMConversationType.Chat : type);
				conversations.put(username, conversation);
			}
			return conversation;
		}
	}

	public Map<String, EMConversation> getAllConversations() {
		synchronized (conversations) {
			return new LinkedHashMap<String, EMConversation>(conversations);
		}
	}

	public boolean deleteConversation(String username, boolean deleteMessages) {
		synchronized (conversations) {
			return conversations.remove(username) != null;
		}
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void markAllConversationsAsRead() {
		for (EMConversation conversation : getAllConversations().values()) {
			conversation.markAllMessagesAsRead();
		}
	}

	/**
	 * Forgets every conversation (logout, new client start).
	 */
	void clear() {
		synchronized (conversations) {
			conversations.clear();
		}
	}

	void clearListeners() {
		messageListeners.clear();
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user, oldest first, kept in memory.
 */
public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String conversationId;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String conversationId, EMConversationType type) {
		this.conversationId = conversationId;
		this.type = type;
	}

	public String conversationId() {
		return conversationId;
	}

	public EMConversationType getType() {
		return type;
	}

	/**
	 * A copy of the messages, oldest first.
	 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(messageId)) {
				if (markAsRead) {
					message.setUnread(false);
				}
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	public synchronized void markMessageAsRead(String messageId) {
		getMessage(messageId, true);
	}

	/**
	 * Adds a message at the end.
	 */
	public synchronized void appendMessage(EMMessage message) {
		messages.add(message);
	}

	/**
	 * Adds a message in time order.
	 */
	public synchronized void insertMessage(EMMessage message) {
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
			i--;
		}
		messages.add(i, message);
	}

	public synchronized void removeMessage(String messageId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(messageId)) {
				messages.remove(i);
				return;
			}
		}
	}

	public synchronized void clearAllMessages() {
		messages.clear();
	}
}

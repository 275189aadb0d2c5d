// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

/**
 * A chat message kept in memory: sender, receiver, direction, one body and extension attributes.
 */
public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);

	private String msgId;
	private Type type;
	private Direct direct;
	private ChatType chatType = ChatType.Chat;
	private Status status = Status.CREATE;
	private String from;
	private String to;
	private long msgTime;
	private boolean unread;
	private EMMessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	EMCallBack statusCallback;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = String.valueOf(ids.incrementAndGet());
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * A message to send, from the logged-in user.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMClient.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMClient.getInstance().getCurrentUser();
		message.unread = true;
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = createSendMessage(Type.TXT);
		message.addBody(new EMTextMessageBody(content));
		message.setTo(username);
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public void setDirection(Direct direct) {
		this.direct = direct;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public Status status() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * The SDK's other name for setTo.
	 */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public EMMessageBody getBody() {
		return body;
	}

	/**
	 * Called on the main thread when EMChatManager.sendMessage finishes.
	 */
	public void setMessageStatusCallback(EMCallBack callback) {
		this.statusCallback = callback;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, JSONObject value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public Map<String, Object> ext() {
		return attributes;
	}

	public String getStringAttribute(String name) throws HyphenateException {
		Object value = attributes.get(name);
		if (value == null) {
			throw new HyphenateException("attribute " + name + " not found");
		}
		return value.toString();
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * A JSONObject attribute, or a String attribute holding JSON text.
	 */
	public JSONObject getJSONObjectAttribute(String name) throws HyphenateException {
		Object value = attributes.get(name);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				throw new HyphenateException("attribute " + name + " is not a JSON object");
			}
		}
		throw new HyphenateException("attribute " + name + " not found");
	}

	public int getIntAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
	}
}

// Stand-in for the Easemob (Hyphenate) chat SDK (not the real one): an in-memory chat client for running the app without a chat server.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

/**
 * The chat client. There is no chat server: login accepts any non-empty user name and password
 * and the logged-in user is remembered (in the app's preferences once {@link #init} has run, as
 * the SDK remembers it across starts). Callbacks come on the main thread.
 */
public class EMClient {
	private static final String PREFS = "hyphenate_stand_in";
	private static final String KEY_USER = "current_user";
	private static EMClient instance;

	private final EMChatManager chatManager = new EMChatManager();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private SharedPreferences prefs;
	private String currentUser;
	private boolean connected;

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	/**
	 * Starts the client for this app: forgets conversations and listeners of an earlier start
	 * and reads back the user that was logged in.
	 */
	public synchronized void init(Context context, EMOptions options) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		currentUser = prefs.getString(KEY_USER, null);
		connected = currentUser != null;
		chatManager.clear();
		chatManager.clearListeners();
		connectionListeners.clear();
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(username)) {
			postError(callback, EMError.INVALID_USER_NAME, "Invalid user name");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			postError(callback, EMError.INVALID_PASSWORD, "Invalid password");
			return;
		}
		synchronized (this) {
			if (!username.equals(currentUser)) {
				chatManager.clear();
			}
			currentUser = username;
			connected = true;
			if (prefs != null) {
				prefs.edit().putString(KEY_USER, username).commit();
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
				for (EMConnectionListener listener : connectionListeners) {
					listener.onConnected();
				}
			}
		});
	}

	/**
	 * @return EMError.EM_NO_ERROR
	 */
	public synchronized int logout(boolean unbindToken) {
		currentUser = null;
		connected = false;
		chatManager.clear();
		if (prefs != null) {
			prefs.edit().remove(KEY_USER).commit();
		}
		return EMError.EM_NO_ERROR;
	}

	public void logout(boolean unbindToken, final EMCallBack callback) {
		logout(unbindToken);
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	public synchronized boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	/**
	 * A null listener is ignored. A listener added while logged in hears onConnected.
	 */
	public void addConnectionListener(final EMConnectionListener listener) {
		if (listener == null || connectionListeners.contains(listener)) {
			return;
		}
		connectionListeners.add(listener);
		if (isConnected()) {
			post(new Runnable() {
				@Override
				public void run() {
					if (connectionListeners.contains(listener)) {
						listener.onConnected();
					}
				}
			});
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * Stand-in only (the real SDK hears this from its server): drops the connection and tells the
	 * connection listeners on the main thread, e.g. with EMError.USER_LOGIN_ANOTHER_DEVICE. The
	 * user stays logged in until the app calls logout, as with the SDK.
	 */
	public void disconnect(final int error) {
		synchronized (this) {
			connected = false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener listener : connectionListeners) {
					listener.onDisconnected(error);
				}
			}
		});
	}

	private static void postError(final EMCallBack callback, final int code, final String error) {
		if (callback == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onError(code, error);
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

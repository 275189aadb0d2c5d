package com.dorrira.client.utils;

import android.app.Activity;

/**
 * Keeps a reference to the running home screen, so that other screens can close everything above it.
 */
public class ActivityUtil {

	/**
	 * Set when HomeTabActivity is created and cleared when it is destroyed; null otherwise.
	 */
	public static Activity homeTabActivity;

}

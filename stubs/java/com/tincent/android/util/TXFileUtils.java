// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import java.io.File;

/**
 * File helpers.
 */
public class TXFileUtils {

	/** Creates the directory and its parents; true when it exists afterwards. */
	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}

// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Sets up Universal Image Loader, which the app then calls directly.
 */
public class TXImageUtil {
	private static TXImageUtil instance;

	public static synchronized TXImageUtil getInstance() {
		if (instance == null) {
			instance = new TXImageUtil();
		}
		return instance;
	}

	/** Images cached in memory and on disk in cacheDir (the app's own cache folder when cacheDir can't be written). */
	public void init(Context context, String cacheDir) {
		TXFileUtils.createDir(cacheDir);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.diskCache(new UnlimitedDiskCache(new File(cacheDir), StorageUtils.getCacheDirectory(context)))
				.defaultDisplayImageOptions(options)
				.build();
		// A new application (e.g. the next test under Robolectric) replaces the old set-up.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}
}

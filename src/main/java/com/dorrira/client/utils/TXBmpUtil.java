package com.dorrira.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading pictures down-sampled and saving them as JPEG.
 */
public class TXBmpUtil {

	/**
	 * Decodes the file at path with the largest power-of-two sample size that still leaves both
	 * sides at least reqWidth by reqHeight. Returns null if the file cannot be decoded.
	 */
	public static Bitmap calculateInSampleSize(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			while ((options.outHeight / (inSampleSize * 2)) >= reqHeight
					&& (options.outWidth / (inSampleSize * 2)) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes bitmap to dir + name + ".JPEG" (dir ends with a separator), creating dir if needed.
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String name) {
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dir + name + ".JPEG");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

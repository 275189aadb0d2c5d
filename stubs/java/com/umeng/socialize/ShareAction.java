// Stand-in for the Umeng share SDK (not the real one): no share platform app is here, so every share reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * One share to one platform. share() needs that platform's app, which is not here: the callback's
 * onError is called on the main thread.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private final ShareContent content = new ShareContent();

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		content.mText = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		content.mMedia = image;
		return this;
	}

	public ShareAction setShareContent(ShareContent shareContent) {
		content.mText = shareContent.mText;
		content.mTitle = shareContent.mTitle;
		content.mTargetUrl = shareContent.mTargetUrl;
		content.mMedia = shareContent.mMedia;
		return this;
	}

	public void share() {
		final SHARE_MEDIA media = platform;
		final UMShareListener listener = callback;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(media, new Throwable("没有安装应用"));
			}
		});
	}
}

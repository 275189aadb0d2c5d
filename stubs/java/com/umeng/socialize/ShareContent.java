// Stand-in for the Umeng share SDK (not the real one): no share platform app is here, so every share reports an error.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
	public String mText;
	public String mTitle;
	public String mTargetUrl;
	public UMImage mMedia;
}

package com.dorrira.client.adapter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tincent.android.util.TXSysInfoUtils;

/**
 * Banner pager of a product's (or a shop pet's) pictures (URLs), square at screen width. A tap
 * opens the pictures full screen at the tapped one.
 */
public class GoodsBannerAdapter extends BusinessBannerAdapter {

	public GoodsBannerAdapter(Activity context) {
		super(context);
		int screenWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels;
		layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
	}
}

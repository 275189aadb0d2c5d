/*
 * Builds each guide page on demand from four parallel arrays indexed by page position. It inflates
 * a fresh view every time the pager asks and removes it when the pager lets it go.
 */
package com.dorrira.client.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.client.R;

/**
 * The three first-run guide pages. The enter button lives in the activity's layout, above the
 * pager, and is shown by the activity on the last page.
 */
public class SplashPagerAdapter extends PagerAdapter {

	private static final String[] TITLES = { "找商家", "约服务", "帮它回家" };
	/**
	 * DESCRIPTIONS, IMAGES and BACKGROUNDS are read at the same index as TITLES, whose length sets
	 * getCount, so all four must keep three entries.
	 */
	private static final String[] DESCRIPTIONS = {
			"附近的宠物店、宠物医院、美容店，一手掌握",
			"美容、寄养、问诊，在线预约更省心",
			"寻宠、捡宠、领养、送养，让爱不迷路" };
	private static final int[] IMAGES = { R.drawable.land_logo, R.drawable.living_thing_picture_default,
			R.drawable.ic_launcher };
	/**
	 * setBackgroundColor takes ARGB ints, so the leading FF makes each page opaque.
	 */
	private static final int[] BACKGROUNDS = { 0xFFD94462, 0xFFFB7B8E, 0xFFFD6038 };

	private Activity context;

	public SplashPagerAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false so the layout's parameters apply, yet the view is added only once,
		// explicitly, below.
		View view = context.getLayoutInflater().inflate(R.layout.item_splash_page, container, false);
		view.setBackgroundColor(BACKGROUNDS[position]);
		((ImageView) view.findViewById(R.id.imgSplash)).setImageResource(IMAGES[position]);
		((TextView) view.findViewById(R.id.txtSplashTitle)).setText(TITLES[position]);
		((TextView) view.findViewById(R.id.txtSplashDes)).setText(DESCRIPTIONS[position]);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}

/*
 * Feeds a ViewPager from a list of image URLs plus one prebuilt ImageView per URL. setBannerList
 * must run before the pager is notified, because it creates the views that instantiateItem hands
 * out by position and it sets the list getCount reads. Each page loads its picture through the
 * shared ImageLoader with one set of placeholder and caching options. Its click listener carries
 * the whole list and the page index.
 */
package com.dorrira.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXSysInfoUtils;
import com.dorrira.client.R;
import com.dorrira.client.activity.GestureImageViewActivity;

import java.util.ArrayList;

/**
 * Banner pager of a business's pictures (URLs), each as wide as the screen and 10/13 of that
 * high. A tap opens the pictures full screen at the tapped one.
 */
public class BusinessBannerAdapter extends PagerAdapter {

	private Activity context;
	private ArrayList<String> bannerList = new ArrayList<String>();
	private ArrayList<ImageView> viewList = new ArrayList<ImageView>();
	/**
	 * Protected and read only when setBannerList builds views, so a subclass that replaces it in
	 * its constructor, as GoodsBannerAdapter does, resizes every page built afterwards.
	 */
	protected FrameLayout.LayoutParams layoutParams;
	private DisplayImageOptions options;

	public BusinessBannerAdapter(Activity context) {
		this.context = context;
		int screenWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels;
		// Divides before multiplying, so the height rounds down in steps of ten: width 720 gives
		// 720 / 13 = 55, then 550 rather than 553.
		layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth / 13 * 10);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.business_picture_default)
		.showImageForEmptyUri(R.drawable.business_picture_default)
		.showImageOnFail(R.drawable.business_picture_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}

	/**
	 * Replaces the pictures; the caller calls notifyDataSetChanged. A null list shows no page.
	 */
	public void setBannerList(ArrayList<String> bannerList) {
		this.bannerList = bannerList == null ? new ArrayList<String>() : bannerList;
		// Old views are dropped so viewList keeps exactly one view per picture, the index
		// instantiateItem relies on and the count getCount reports.
		viewList.clear();
		for (int i = 0; i < this.bannerList.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewList.add(imageView);
		}
	}

	@Override
	public int getCount() {
		return bannerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getItemPosition(Object object) {
		// New pictures replace every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = viewList.get(position);
		container.addView(imageView);
		// A position always maps to the same ImageView, so its image and listener are set again
		// each time the pager adds it back.
		ImageLoader.getInstance().displayImage(bannerList.get(position), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GestureImageViewActivity.class);
				// This adapter sends "banner" and a String list under "pics";
				// PetDeatilBannerAdapter sends "petBanner" and PetPic objects under the same key.
				intent.putExtra("banner", "banner");
				intent.putStringArrayListExtra("pics", bannerList);
				intent.putExtra("indext", position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}

}

/*
 * Drives a banner ViewPager in which each banner gets one square, center-cropped ImageView,
 * created up front in setBannerList. instantiateItem attaches the cached view for a position,
 * starts loading its picture, and sets a click handler that opens a screen chosen by the banner's
 * type. Views and banners share indexes, and setBannerList keeps both lists the same length by
 * rebuilding the views each time.
 */
package com.dorrira.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXSysInfoUtils;
import com.dorrira.client.R;
import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.BusinessPetDetailsActivity;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.activity.WebviewActivity;
import com.dorrira.client.bean.HomeBannerBean;

import java.util.ArrayList;

public class HomeBannerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<HomeBannerBean.HomeBanner> bannerBeans = new ArrayList<HomeBannerBean.HomeBanner>();
	private ArrayList<ImageView> viewList = new ArrayList<ImageView>();
	/**
	 * Shared by every banner view: screenWidth by screenWidth, so each banner is a square as wide
	 * as the screen.
	 */
	private FrameLayout.LayoutParams layoutParams;
	private DisplayImageOptions options;
	private int screenWidth;
	
	public HomeBannerAdapter(Activity context){
		this.context = context;
		screenWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels;
		layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.living_thing_picture_default) //设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.living_thing_picture_default)//设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.living_thing_picture_default)  //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
		.displayer(new SimpleBitmapDisplayer()) // SimpleBitmapDisplayer ,简单的图像显示
		.build(); //创建配置过的DisplayImageOption对象
	}
	
	/**
	 * Replaces the data and rebuilds the views but does not notify; callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setBannerList(ArrayList<HomeBannerBean.HomeBanner> bannerBeans) {
		this.bannerBeans = bannerBeans;
		viewList.clear();
		for(int i = 0; i < bannerBeans.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewList.add(imageView);
		}
	}
	
	@Override
	public int getCount() {
		return null == bannerBeans ? 0 : bannerBeans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed through the passed object, which is the ImageView that was added.
		container.removeView((View) object);
	}
	
	@Override  
    public int getItemPosition(Object object) {  
        // The default answer keeps existing pages in place on notifyDataSetChanged.
        return super.getItemPosition(object);
    }  

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same ImageView instance is added here and removed in destroyItem, so one view per
		// position is reused across scrolls.
		container.addView(viewList.get(position));
		ImageView imageView = viewList.get(position);
		ImageLoader.getInstance().displayImage(bannerBeans.get(position).pic, imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// bannerBeans is read when the tap happens, so the handler sees the list that is
				// current at that moment.
				Intent intent = new Intent();
				// The isEmpty check keeps a null type from reaching equals. Types 1 to 4 open
				// business details (businessId), goods details (goods_id), a web page (webUrl) and
				// pet details (goods_id), each filled from ctid or toUrl.
				if(!TextUtils.isEmpty(bannerBeans.get(position).type) && bannerBeans.get(position).type.equals("1")){
					intent.putExtra("businessId", bannerBeans.get(position).ctid);
					intent.setClass(context, BusinessDetailsActivity.class);
				}else if(!TextUtils.isEmpty(bannerBeans.get(position).type) && bannerBeans.get(position).type.equals("2")){
					intent.putExtra("goods_id", bannerBeans.get(position).ctid);
					intent.setClass(context, GoodsDetailsActivity.class);
				}else if(!TextUtils.isEmpty(bannerBeans.get(position).type) && bannerBeans.get(position).type.equals("3")){
					intent.putExtra("webUrl", bannerBeans.get(position).toUrl);
					intent.setClass(context, WebviewActivity.class);
				}else if(!TextUtils.isEmpty(bannerBeans.get(position).type) && bannerBeans.get(position).type.equals("4")){
					intent.putExtra("goods_id", bannerBeans.get(position).ctid);
					intent.setClass(context, BusinessPetDetailsActivity.class);
				}
				// Any other or empty type leaves the intent without a component, so the tap does
				// nothing.
				if (intent.getComponent() != null) {
					context.startActivity(intent);
				}
			}
		});
		return imageView;
	}

}

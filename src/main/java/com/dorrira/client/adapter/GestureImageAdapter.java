/*
 * Shows a list of image locations as ViewPager pages, each a zoomable PhotoView. instantiateItem
 * inflates a page, adds it to the pager and loads its picture through the shared ImageLoader, or
 * in mode 0 decodes a non-http entry straight from a file. A small overlay is shown while
 * ImageLoader loads and hidden when loading completes.
 */
package com.dorrira.client.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.view.photoview.PhotoView;
import com.dorrira.client.R;
import com.dorrira.client.activity.GestureImageViewActivity;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.TXBmpUtil;

import java.util.ArrayList;

public class GestureImageAdapter extends PagerAdapter {

	private GestureImageViewActivity context;
	private ArrayList<String> picsList = new ArrayList<String>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Read by instantiateItem: 0 routes each entry by its prefix, and any other value sends every
	 * entry through ImageLoader.
	 */
	private int isLocation = 1;		//当dataList传进来的是本地数据的时候，加载图片需要不同的加载形式
	private int screenWidth;
	
	public GestureImageAdapter(GestureImageViewActivity context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_no_record) //设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.icon_no_record)//设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.icon_no_record)  //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中  
		.displayer(new SimpleBitmapDisplayer()) // SimpleBitmapDisplayer ,简单的图像显示
		.build();
		screenWidth = context.mDisplayMetrics.widthPixels;
	}
	
	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged for the pager to rebuild
	 * its pages.
	 */
	public void updateListData(ArrayList<String> picsList) {
		this.picsList = picsList;
	}
	
	public void setLocaion(int isLocation) {
		this.isLocation = isLocation;
	}
	
	@Override
	public int getCount() {
		return picsList != null ? picsList.size() : 0;
	}
	
	@Override  
    public int getItemPosition(Object object) {  
        // POSITION_NONE marks every existing page stale, so notifyDataSetChanged destroys and
        // recreates all pages from the current list.
        return android.support.v4.view.PagerAdapter.POSITION_NONE;    //这个是一定要的，否则不起效果  
    }  

	@Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
	
	@Override
	public void destroyItem(View container, int position, Object object) { 
		((ViewPager) container).removeView((View)object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_gesture_imgview, null);	
		final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
		final RelativeLayout relaSmallPic = (RelativeLayout) view.findViewById(R.id.relaSmallPic);
		int smallPicWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels;
		photoView.setMaxScale(100);
	    ViewPager viewPager = (ViewPager) container;  
	    // The two -1 arguments are width and height MATCH_PARENT, so the page fills the pager.
	    viewPager.addView(view, -1, -1);  
	    
	    // A position past the list end gets a page with its layout but no image.
	    if(position < picsList.size()) {
	    	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					relaSmallPic.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					relaSmallPic.setVisibility(View.GONE);
					// The scale is set only after the bitmap arrives, using the width captured in
					// the constructor.
					photoView.setScale(screenWidth, -1, -2, true);
					photoView.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							// Returning true consumes the long press, so no other long-click
							// handling runs.
							return true;
						}
					});					
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			};
			int size = AndroidUtil.dip2px(context, 400);
	    	//加载图片,本地图片加载显示
			if(isLocation == 0) {
				// In mode 0 an entry starting with "http" still goes through ImageLoader; anything
				// else is treated as a file path.
				if(picsList.get(position).startsWith("http")){
					imageLoader.displayImage(picsList.get(position), photoView, options, imageLoadingListener);
				}else{
						// This path skips ImageLoader, so the listener never runs: there is no
						// placeholder, overlay change, scale call or long-click handler.
						Bitmap bm = TXBmpUtil.calculateInSampleSize(picsList.get(position), size, size);
						photoView.setImageBitmap(bm);
				}
			} else {
				imageLoader.displayImage(picsList.get(position), photoView, options, imageLoadingListener);
			}
	    }
	    return view; 
	}

}

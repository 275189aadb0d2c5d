/*
 * Shows a three-page first-launch guide in a ViewPager and leaves it for HomeTabActivity in one of
 * two ways: through the button on the last page, or by a leftward swipe past that page. Both exits
 * clear the is_first_start preference, start the home screen with the startHome extra and close
 * this screen. onPageSelected keeps currentIndex and the button's visibility in step with the
 * page, and onTouch uses that index together with the touch-down x position.
 */
package com.dorrira.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.dorrira.client.R;
import com.dorrira.client.adapter.SplashPagerAdapter;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnTouchListener{
	private ViewPager viewPager;
	private SplashPagerAdapter adapter;
	/**
	 * X position of the last ACTION_DOWN; each move event is compared with it to measure the
	 * leftward drag.
	 */
	private int lastX = 0; 
	/**
	 * Page shown now. 2 is the last page, where the button appears and swiping out is allowed.
	 */
	private int currentIndex = 0;
	/**
	 * Set once the swipe has left the guide, so later move events do nothing.
	 */
	private boolean leftGuide = false;
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnExperience:
			// The preference is cleared before the home screen opens; the swipe exit in onTouch
			// does the same.
			TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
			Intent intent = new Intent(this, HomeTabActivity.class);
			intent.putExtra("startHome","startHome");
			startActivity(intent);
			backPage();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void updateView() {
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_splash, null);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.image_pager);
	}

	@Override
	public void initData() {
		adapter = new SplashPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		findViewById(R.id.btnExperience).setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		TXDebug.o("state-------->",state + "");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	TXDebug.o("positionOffset-------->",positionOffset + "");
	TXDebug.o("positionOffsetPixels-------->",positionOffsetPixels + "");
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		// The button shows only on page 2. Pages 0 and 1 hide it, and other indexes leave it as it
		// is.
		switch (position) {
		case 0:
			findViewById(R.id.btnExperience).setVisibility(View.GONE);
			break;
		case 1:
			findViewById(R.id.btnExperience).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.btnExperience).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) 
        { 
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX(); 
			break;
		case MotionEvent.ACTION_MOVE:
			// swiping left past the last page leaves the guide
			if(!leftGuide && lastX - event.getX() > 100 && currentIndex == 2 ){
				// Example: down at x 500, then a move to x 380 on page 2, is a 120 px drag past
				// the 100 px limit, so the home screen opens.
				leftGuide = true;
				TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
				Intent intent = new Intent(this, HomeTabActivity.class);
				intent.putExtra("startHome","startHome");
				startActivity(intent);
				backPage();
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Returning false lets the ViewPager still handle the swipe itself.
		return false;
	}
}

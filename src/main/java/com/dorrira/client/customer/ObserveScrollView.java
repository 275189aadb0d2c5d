package com.dorrira.client.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to a ScrollListener.
 */
public class ObserveScrollView extends ScrollView {

	private ScrollListener scrollListener;

	public ObserveScrollView(Context context) {
		super(context);
	}

	public ObserveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObserveScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.scrollOritention(l, t, oldl, oldt);
		}
	}

	public interface ScrollListener {
		/**
		 * @param l new horizontal scroll, t new vertical scroll, oldl and oldt the previous ones
		 */
		void scrollOritention(int l, int t, int oldl, int oldt);
	}
}

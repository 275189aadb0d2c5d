// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager's adapter, the current page's dot filled white. Dots are 10dp
 * wide with 5dp between them, in a row along the top of the view, from the left (or centred).
 * The dot count follows the adapter's data changes.
 */
public class TXCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mGap;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private int mCurrentPage;
	private boolean mCentered = true;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public TXCirclePageIndicator(Context context) {
		this(context, null);
	}

	public TXCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 5 * density;
		mGap = 5 * density;
		mPaintPage.setColor(0x88FFFFFF);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mViewPager = view;
		mAdapter = view.getAdapter();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		view.addOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setCentered(boolean centered) {
		mCentered = centered;
		invalidate();
	}

	private int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
		float left = getPaddingLeft();
		if (mCentered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
		}
		float cy = getPaddingTop() + mRadius;
		int current = Math.min(mCurrentPage, count - 1);
		for (int i = 0; i < count; i++) {
			float cx = left + mRadius + i * (2 * mRadius + mGap);
			canvas.drawCircle(cx, cy, mRadius, i == current ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mGap);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

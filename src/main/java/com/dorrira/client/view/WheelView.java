/*
 * Draws a vertical list of adapter strings with the current one between two lines, and turns drags
 * and flings into a pixel offset that moves the items. Touch events go to a GestureDetector. Drags
 * call doScroll directly, while flings start a Scroller that computeScroll replays frame by frame
 * through doScroll. doScroll makes a new item current whenever the offset passes a whole row, so
 * changing listeners fire during the motion. Motions end in justify, which animates the leftover
 * offset to zero. finishScrolling then clears the shared flags and tells scrolling listeners.
 */
package com.dorrira.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. It shows a few items of a WheelAdapter around the current one, scrolls
 * with drag and fling, and always comes to rest with one item centred. Every change of the
 * current item, by touch or by setCurrentItem, reaches the changing listeners.
 */
public class WheelView extends View {

	/** Items shown at once; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 5;
	/** Duration of the snap to the nearest item, in ms. */
	private static final int JUSTIFY_DURATION = 300;

	private static final int TEXT_COLOR = 0xFF999999;
	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelAdapter adapter;
	private int currentItem = 0;

	private Paint textPaint;
	private Paint currentTextPaint;
	private Paint linePaint;
	private Paint shadowPaint;
	/**
	 * Height of one row in px. It is textSize * 2.5 until onMeasure divides the available height
	 * by VISIBLE_ITEMS; every offset, fling bound and snap distance below is a multiple of it.
	 */
	private int itemHeight;
	private float textSize;

	/**
	 * How far the items are drawn below their rest position, in px. Positive while the content is
	 * dragged down, i.e. towards earlier items.
	 */
	private int scrollingOffset;
	/**
	 * True from the first drag or fling until finishScrolling. It makes onScrollingStarted and
	 * onScrollingFinished fire once per motion, and it lets a new touch stop a running animation.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Marks the running Scroller animation as the snap from justify rather than a fling.
	 * computeScroll uses it to decide whether the end finishes the motion or still needs a snap.
	 */
	private boolean isJustifying;
	/**
	 * Scroller y at the previous frame. Both animations start at 0, so it is reset with each start
	 * and only the difference reaches doScroll.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// At 16sp on a screen of density 2 the text is 32px and an unmeasured row 80px; the
		// current item's paint is 10% larger.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2.5f);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);

		currentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentTextPaint.setTextSize(textSize * 1.1f);
		currentTextPaint.setColor(CURRENT_TEXT_COLOR);
		currentTextPaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

		shadowPaint = new Paint();

		// gestureListener is an instance field initializer, which Java runs before the constructor
		// body calls init, so it is already set here. With long press off, a finger held still and
		// then moved is still reported as a scroll.
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		// The interpolator shapes startScroll in justify; fling uses the Scroller's own
		// deceleration.
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * Replaces the items. The current index is kept, as callers set it right after.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The offset belonged to the old items; requestLayout is needed because the measured width
		// depends on the adapter's longest item.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Selects an item without animation. Indexes outside the adapter are ignored; a real change
	 * is reported to the changing listeners as (old, new).
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// An unchanged index leaves the offset and listeners alone. Otherwise the offset is
		// zeroed, and doScroll restores it after calling this mid-drag.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Allows two widths of "0" per character of the longest item. With "0" 10px wide and a
			// maximum length of 4, that is 80px plus padding; a missing adapter counts as one
			// character.
			int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
			width = (int) (textPaint.measureText("0") * Math.max(maxLength, 1) * 2)
					+ getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = fixedHeight(heightSize);
		} else {
			// Reset first, so a row height left by an earlier exact or capped pass does not shrink
			// the preferred size. With 32px text, rows are 80px and the height 400px plus padding;
			// capped at 300px with no padding, rows become 60px.
			itemHeight = (int) (textSize * 2.5f);
			height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
				itemHeight = Math.max(1, (height - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS);
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * With a fixed height the items share it evenly.
	 */
	private int fixedHeight(int heightSize) {
		// Integer division drops the remainder. The floor of 1 keeps doScroll's division by
		// itemHeight defined when the padding leaves little or no room.
		itemHeight = Math.max(1, (heightSize - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS);
		return heightSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2;
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

		if (adapter != null && adapter.getItemsCount() > 0) {
			// Draws up to three items each side of the current one, one more than fit, so a row
			// sliding in from the edge is already drawn. Indexes outside the adapter and empty
			// texts are skipped.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				if (i < 0 || i >= adapter.getItemsCount()) {
					continue;
				}
				String text = adapter.getItem(i);
				if (TextUtils.isEmpty(text)) {
					continue;
				}
				int itemCenterY = centerY + (i - currentItem) * itemHeight + scrollingOffset;
				// The current item keeps the larger, darker paint only while it is within half a
				// row of the centre; with 80px rows it turns grey once the offset reaches 40px.
				Paint paint = (i == currentItem && Math.abs(scrollingOffset) < itemHeight / 2) ? currentTextPaint : textPaint;
				Paint.FontMetrics fm = paint.getFontMetrics();
				// ascent is negative, so this puts the middle of the glyph box, not the baseline,
				// on itemCenterY.
				float baseline = itemCenterY - (fm.ascent + fm.descent) / 2;
				canvas.drawText(ellipsize(text, paint, width - getPaddingLeft() - getPaddingRight()), centerX, baseline, paint);
			}
		}

		// Lines around the centred item.
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		// The lines span the full width, padding included, and stay fixed while the items move
		// under them.
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, bottom, width, bottom, linePaint);

		// Fades the items towards the top and bottom edges.
		int fade = itemHeight * 2;
		// Each fade covers two rows. The gradients are rebuilt on each draw because the bottom one
		// is placed from the current height.
		shadowPaint.setShader(new LinearGradient(0, 0, 0, fade, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, fade, shadowPaint);
		shadowPaint.setShader(new LinearGradient(0, getHeight() - fade, 0, getHeight(), 0x00FFFFFF, 0xEEFFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, getHeight() - fade, width, getHeight(), shadowPaint);
	}

	private String ellipsize(String text, Paint paint, int maxWidth) {
		// A zero or negative width leaves the text whole. Otherwise characters are dropped from
		// the end until the rest plus the ellipsis fits; if nothing fits, the ellipsis alone is
		// returned even when wider than maxWidth.
		if (maxWidth <= 0 || paint.measureText(text) <= maxWidth) {
			return text;
		}
		String end = "…";
		int len = text.length();
		while (len > 0 && paint.measureText(text.substring(0, len) + end) > maxWidth) {
			len--;
		}
		return text.substring(0, len) + end;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when disabled or empty, so they do not fall through to the
		// parent.
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// Stops a scrolling parent from taking over the gesture once the finger moves vertically.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An up or cancel the detector leaves unhandled, such as a drag released without a fling,
		// snaps at once. A fling snaps later, from computeScroll.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during an animation stops it where it is and keeps the offset, so a
			// following drag carries on from there.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				isJustifying = false;
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is previous minus current position, so a finger moving down gives a
			// positive delta and scrolls towards earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			isJustifying = false;
			// Keeps the fling within the list. With 10 items, current 3 and 80px rows, the bounds
			// are -480 to 240, which is as far as the last or the first item.
			int maxY = currentItem * itemHeight;
			int minY = -(adapter.getItemsCount() - 1 - currentItem) * itemHeight;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
			postInvalidateOnAnimation();
			return true;
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the content by delta px. Each whole item passed makes the next one current; the wheel
	 * stops at its first and last items.
	 */
	private void doScroll(int delta) {
		// Trace with 80px rows, current 3 and offset 0: a delta of +170 gives offset 170, count 2
		// and pos 1. Division truncates towards zero, so -170 gives count -2.
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		// Past the first item: from current 1 with offset 200, count becomes 1 and pos 0, leaving
		// 120, which the clamp below cuts to 40. Past the last, count becomes the negative step to
		// the last index.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		// Saved because setCurrentItem zeroes the offset. In the trace above, 170 - 2 * 80 leaves
		// 10 on item 1.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			// One notification covers the whole jump, e.g. (3, 1), not one per row crossed.
			setCurrentItem(pos);
		}
		scrollingOffset = offset - count * itemHeight;
		// No dragging past the ends by more than half an item.
		if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
			scrollingOffset = itemHeight / 2;
		} else if (currentItem == itemsCount - 1 && scrollingOffset < -itemHeight / 2) {
			scrollingOffset = -itemHeight / 2;
		}
		invalidate();
	}

	/**
	 * Animates to the nearest item.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		int offset = scrollingOffset;
		int delta;
		boolean canPrev = currentItem > 0;
		boolean canNext = currentItem < adapter.getItemsCount() - 1;
		// With 80px rows, offset 50 gives delta 30, which carries doScroll on to the previous item
		// at offset 0. Offset 30 gives -30 back to rest, and -50 gives -30 on to the next item. At
		// an end the move back to rest is taken, e.g. 40 at item 0 gives -40.
		if (offset > itemHeight / 2 && canPrev) {
			delta = itemHeight - offset;
		} else if (offset < -itemHeight / 2 && canNext) {
			delta = -itemHeight - offset;
		} else {
			delta = -offset;
		}
		// Already at rest, as after a plain tap, so nothing is animated.
		if (delta == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		isJustifying = true;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	private void finishScrolling() {
		isJustifying = false;
		if (scrollingOffset != 0) {
			scrollingOffset = 0;
			invalidate();
		}
		// Only a motion that called startScrolling reports its end, so a tap's snap notifies
		// nobody.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Also the exit for every frame after the finish handling below, since the Scroller stays
		// finished until the next start.
		if (scroller.isFinished() || adapter == null) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			// getCurrY counts from the start at 0, so the step since the last frame is what
			// doScroll takes.
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
		}
		if (scroller.isFinished()) {
			// A finished snap ends the motion. A finished fling may stop part way into a row, so
			// it is snapped; justify ends at once if it landed exactly.
			if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		} else {
			postInvalidateOnAnimation();
		}
	}
}

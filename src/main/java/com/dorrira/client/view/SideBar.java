/*
 * A custom-drawn vertical index strip. onDraw divides the view height into equal slots for LETTERS
 * and paints each letter centred in its slot. dispatchTouchEvent maps the touch Y into the same
 * slots and stores the slot in choose. That field drives both the highlighted letter and the
 * shaded background until the finger lifts.
 */
package com.dorrira.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index A-Z plus "#" (the section of names that start with no letter). Touching
 * or sliding over it reports each newly touched letter to the listener.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int CHOSEN_TEXT_COLOR = 0xFFFD6038;
	private static final int TOUCH_BG_COLOR = 0x22000000;

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** Index of the touched letter, -1 when none. */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Example: a 540 px tall bar gives 540 / 27 = 20 px per letter, and text size is the
		// smaller of 16 px and 12 sp.
		float singleHeight = (float) height / LETTERS.length;
		float textSize = Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		if (choose != -1) {
			canvas.drawColor(TOUCH_BG_COLOR);
		}
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? CHOSEN_TEXT_COLOR : TEXT_COLOR);
			paint.setFakeBoldText(i == choose);
			float centerY = singleHeight * i + singleHeight / 2;
			// Ascent is negative, so subtracting half of ascent plus descent puts the glyph's
			// vertical middle on centerY.
			canvas.drawText(LETTERS[i], width / 2f, centerY - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// On a 540 px bar, a touch at y = 250 gives 250 / 540 * 27 = 12.5, truncated to 12, which
		// is "M"; points well outside the view fall outside 0..26 and are ignored below.
		final int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			// The listener fires only when the slot changes, so holding or sliding within one
			// letter reports it once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Returning true for every event keeps the rest of the gesture, including moves and the
		// final up, coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}

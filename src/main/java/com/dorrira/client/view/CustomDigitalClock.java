package com.dorrira.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown text to an end time, updated every second. The listener hears once when one minute
 * is left and once when the time is up; an end time already past shows zero and fires nothing,
 * so a caller that reloads on timeEnd does not loop.
 */
public class CustomDigitalClock extends TextView {

	/** "mm分ss秒", minutes not capped at 60. Any other format shows "HH:mm:ss". */
	private static final int FORMAT_MINUTE_SECOND = 1;

	/**
	 * The end as SystemClock.elapsedRealtime, so changes of the wall clock do not move it.
	 */
	private long endElapsed = 0;
	private int showFormat = 0;
	private ClockListener clockListener;
	/** True while a countdown that started before its end time is running. */
	private boolean isRunning = false;
	private boolean isOneMinuteNotified = false;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowFormat(int showFormat) {
		this.showFormat = showFormat;
	}

	/**
	 * Starts counting down to the given time (epoch ms).
	 */
	public void setEndTime(long endTime) {
		long remain = endTime - System.currentTimeMillis();
		this.endElapsed = SystemClock.elapsedRealtime() + remain;
		isRunning = remain > 0;
		isOneMinuteNotified = remain <= 60 * 1000L;
		handler.removeCallbacks(ticker);
		tick();
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	private void tick() {
		long remain = endElapsed - SystemClock.elapsedRealtime();
		if (remain <= 0) {
			setText(format(0));
			if (isRunning) {
				isRunning = false;
				if (clockListener != null) {
					clockListener.timeEnd();
				}
			}
			return;
		}
		if (!isOneMinuteNotified && remain <= 60 * 1000L) {
			isOneMinuteNotified = true;
			if (clockListener != null) {
				clockListener.remainOneMinutes();
			}
		}
		setText(format(remain));
		// Next tick on the next whole second of the remaining time.
		long delay = remain % 1000;
		handler.postDelayed(ticker, delay == 0 ? 1000 : delay);
	}

	private String format(long remainMillis) {
		// Rounded up, so the text reads 00 only when the time is really up.
		long totalSeconds = (remainMillis + 999) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;
		if (showFormat == FORMAT_MINUTE_SECOND) {
			return String.format(Locale.CHINA, "%02d分%02d秒", minutes, seconds);
		}
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes % 60, seconds);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isRunning) {
			handler.removeCallbacks(ticker);
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

	public interface ClockListener {
		/** The countdown reached zero. */
		void timeEnd();

		/** One minute is left. */
		void remainOneMinutes();
	}
}

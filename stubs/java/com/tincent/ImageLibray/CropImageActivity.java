// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.ImageLibray;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at extra "path" to the aspect ratio extra "w" : extra "h". The picture is
 * shown with the largest such frame over it; the user drags the frame and taps "确定". The cut is
 * saved as a JPEG (at most 800 px wide) in the app's cache folder and returned with RESULT_OK in
 * the extra "path". "取消" returns RESULT_CANCELED; a picture that can't be read ends the screen
 * with RESULT_CANCELED and a toast. The UI is built in code.
 */
public class CropImageActivity extends Activity {
	private static final int MAX_SIDE = 1600;
	private static final int MAX_OUT_WIDTH = 800;

	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		int aspectW = Math.max(1, getIntent().getIntExtra("w", 1));
		int aspectH = Math.max(1, getIntent().getIntExtra("h", 1));
		mBitmap = path != null ? decode(path) : null;
		if (mBitmap == null) {
			Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		mCropView = new CropView(this, mBitmap, aspectW, aspectH);
		root.addView(mCropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		TextView cancel = button("取消", density);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TextView ok = button("确定", density);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private TextView button(String text, float density) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
		return button;
	}

	/** The picture, sampled down so its longer side is at most about MAX_SIDE px. */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void saveCrop() {
		RectF frame = mCropView.getCropInBitmap();
		int x = Math.max(0, Math.round(frame.left));
		int y = Math.max(0, Math.round(frame.top));
		int width = Math.max(1, Math.min(mBitmap.getWidth() - x, Math.round(frame.width())));
		int height = Math.max(1, Math.min(mBitmap.getHeight() - y, Math.round(frame.height())));
		Bitmap crop = Bitmap.createBitmap(mBitmap, x, y, width, height);
		if (width > MAX_OUT_WIDTH) {
			crop = Bitmap.createScaledBitmap(crop, MAX_OUT_WIDTH, Math.max(1, height * MAX_OUT_WIDTH / width), true);
		}
		File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (IOException e) {
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("path", out.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** Draws the picture fitted to the view and a movable frame of the given aspect ratio over it. */
	private static class CropView extends View {
		private final Bitmap mBitmap;
		private final int mAspectW;
		private final int mAspectH;
		private final RectF mImageRect = new RectF();
		private final RectF mFrame = new RectF();
		private final Paint mShade = new Paint();
		private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private float mLastX;
		private float mLastY;
		private boolean mDragging;

		CropView(Context context, Bitmap bitmap, int aspectW, int aspectH) {
			super(context);
			mBitmap = bitmap;
			mAspectW = aspectW;
			mAspectH = aspectH;
			mShade.setColor(0x99000000);
			mBorder.setColor(Color.WHITE);
			mBorder.setStyle(Paint.Style.STROKE);
			mBorder.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			layoutRects(w, h);
		}

		private void layoutRects(int w, int h) {
			float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
			float iw = mBitmap.getWidth() * scale;
			float ih = mBitmap.getHeight() * scale;
			mImageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			float fw = iw;
			float fh = fw * mAspectH / mAspectW;
			if (fh > ih) {
				fh = ih;
				fw = fh * mAspectW / mAspectH;
			}
			mFrame.set(mImageRect.centerX() - fw / 2, mImageRect.centerY() - fh / 2,
					mImageRect.centerX() + fw / 2, mImageRect.centerY() + fh / 2);
		}

		/** The frame in the bitmap's pixels. */
		RectF getCropInBitmap() {
			if (mImageRect.isEmpty()) {
				layoutRects(Math.max(1, getWidth()), Math.max(1, getHeight()));
			}
			float scale = mBitmap.getWidth() / mImageRect.width();
			return new RectF((mFrame.left - mImageRect.left) * scale, (mFrame.top - mImageRect.top) * scale,
					(mFrame.right - mImageRect.left) * scale, (mFrame.bottom - mImageRect.top) * scale);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
			canvas.drawRect(0, 0, getWidth(), mFrame.top, mShade);
			canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShade);
			canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShade);
			canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShade);
			canvas.drawRect(mFrame, mBorder);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDragging = mFrame.contains(event.getX(), event.getY());
				mLastX = event.getX();
				mLastY = event.getY();
				return mDragging;
			case MotionEvent.ACTION_MOVE:
				if (mDragging) {
					float dx = event.getX() - mLastX;
					float dy = event.getY() - mLastY;
					dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
					dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
					mFrame.offset(dx, dy);
					mLastX = event.getX();
					mLastY = event.getY();
					invalidate();
				}
				return true;
			default:
				mDragging = false;
				return true;
			}
		}
	}
}

// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.ImageLibray;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: shows the device's pictures (MediaStore), newest first, in a grid; a tap returns
 * RESULT_OK with the picture's file path in the extra "path". The UI is built in code.
 */
public class ImageBucketActivity extends Activity {
	private final List<String> mPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPaths();

		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF333333);
		TextView back = new TextView(this);
		back.setText("取消");
		back.setTextColor(Color.WHITE);
		back.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		bar.addView(title);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (mPaths.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有图片");
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			final int spacing = (int) (2 * density);
			final int itemSize = (getResources().getDisplayMetrics().widthPixels - 2 * spacing) / 3;
			GridView grid = new GridView(this);
			grid.setNumColumns(3);
			grid.setHorizontalSpacing(spacing);
			grid.setVerticalSpacing(spacing);
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return mPaths.size();
				}

				@Override
				public Object getItem(int position) {
					return mPaths.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView image = (ImageView) convertView;
					if (image == null) {
						image = new ImageView(ImageBucketActivity.this);
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
					}
					ImageLoader.getInstance().displayImage("file://" + mPaths.get(position), image);
					return image;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent data = new Intent();
					data.putExtra("path", mPaths.get(position));
					setResult(RESULT_OK, data);
					finish();
				}
			});
			root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(root);
	}

	private void loadPaths() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					mPaths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}
}

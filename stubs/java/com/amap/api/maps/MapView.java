// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain frame holding the map's state (AMap). It draws no tiles; an open info window is shown as
 * its child; a tap on the frame calls OnMapClickListener with the map's centre. getMap works before
 * onCreate.
 */
public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundColor(0xFFEDEAE2);
		// A tap on the map (outside an info window) is a tap at the map's centre.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMap().performMapClick();
			}
		});
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/**
	 * The map counts as loaded from here: OnMapLoadedListener is called next on the main thread.
	 */
	public void onCreate(Bundle savedInstanceState) {
		getMap().onCreate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		getMap().destroy();
	}
}

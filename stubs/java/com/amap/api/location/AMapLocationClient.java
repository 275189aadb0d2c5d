// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the configured position (StubLocationSetting) to its listeners on the main thread:
 * the first fix right after startLocation returns, then one every interval until stopLocation,
 * or only one with setOnceLocation(true).
 */
public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocation lastKnownLocation;
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = AMapLocation.fromSetting();
			lastKnownLocation = location;
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, option.getInterval());
			}
			for (AMapLocationListener listener : listeners) {
				listener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void startLocation() {
		if (started) {
			return;
		}
		started = true;
		handler.post(locate);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}

	public AMapLocation getLastKnownLocation() {
		return lastKnownLocation;
	}

	public void onDestroy() {
		stopLocation();
		listeners.clear();
	}
}

// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StubLocationSetting;
import com.amap.api.services.core.AMapException;

/**
 * Reverse geocoding that answers, for any point, with the configured address (StubLocationSetting).
 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
		StubLocationSetting s = StubLocationSetting.get();
		return new RegeocodeAddress(s.address, s.province, s.city, s.district, s.cityCode, s.adCode);
	}

	/**
	 * The listener (if any) gets the answer on the main thread, with rCode AMapException.CODE_AMAP_SUCCESS.
	 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		StubLocationSetting s = StubLocationSetting.get();
		final RegeocodeResult result = new RegeocodeResult(query,
				new RegeocodeAddress(s.address, s.province, s.city, s.district, s.cityCode, s.adCode));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
				}
			}
		});
	}
}

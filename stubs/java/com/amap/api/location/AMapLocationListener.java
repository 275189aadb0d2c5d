// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}

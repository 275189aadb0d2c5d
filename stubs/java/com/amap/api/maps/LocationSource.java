// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies "my location" to the map: the map calls activate when its location layer is switched on
 * and deactivate when it is switched off or destroyed.
 */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}

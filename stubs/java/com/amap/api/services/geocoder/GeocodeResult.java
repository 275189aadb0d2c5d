// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.services.geocoder;

/**
 * Result of an address-to-position search; the stand-in does no such search, so none is made.
 */
public class GeocodeResult {
	private GeocodeResult() {
	}
}

// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.services.core;

public class AMapException extends Exception {
	/** rCode of a successful search. */
	public static final int CODE_AMAP_SUCCESS = 1000;

	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}

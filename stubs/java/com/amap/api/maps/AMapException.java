// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.maps;

public class AMapException extends Exception {
	public static final String AMAP_NOT_SUPPORT = "移动设备上未安装高德地图或高德地图版本较旧";

	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}

// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.location;

import android.location.Location;

/**
 * A position fix with its address. Error code 0 means success.
 */
public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";
	private String province;
	private String city;
	private String district;
	private String address;
	private String poiName;
	private String cityCode;
	private String adCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	/**
	 * Stand-in only: a fix at the configured position (see StubLocationSetting).
	 */
	static AMapLocation fromSetting() {
		StubLocationSetting s = StubLocationSetting.get();
		AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(s.latitude);
		location.setLongitude(s.longitude);
		location.setAccuracy(30f);
		location.setTime(System.currentTimeMillis());
		location.province = s.province;
		location.city = s.city;
		location.district = s.district;
		location.address = s.address;
		location.poiName = s.poiName;
		location.cityCode = s.cityCode;
		location.adCode = s.adCode;
		return location;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}

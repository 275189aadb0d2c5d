// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.location;

/**
 * Stand-in only: the position the stand-in location client and geocoder report. System property
 * "stub.location" = "lat,lng" or "lat,lng,province,city,district,address[,poiName]"; by default
 * the app's home city Xi'an (陕西省/西安市, the Bell Tower).
 */
public final class StubLocationSetting {
	public static final String PROPERTY = "stub.location";

	public final double latitude;
	public final double longitude;
	public final String province;
	public final String city;
	public final String district;
	public final String address;
	public final String poiName;
	public final String cityCode;
	public final String adCode;

	private StubLocationSetting(String[] f) {
		latitude = Double.parseDouble(f[0].trim());
		longitude = Double.parseDouble(f[1].trim());
		province = f.length > 2 ? f[2].trim() : "陕西省";
		city = f.length > 3 ? f[3].trim() : "西安市";
		district = f.length > 4 ? f[4].trim() : "碑林区";
		address = f.length > 5 ? f[5].trim() : province + city + district;
		poiName = f.length > 6 ? f[6].trim() : (f.length > 5 ? address : "钟楼");
		boolean xian = "西安市".equals(city);
		cityCode = xian ? "029" : "";
		adCode = xian && "碑林区".equals(district) ? "610103" : "";
	}

	/**
	 * Read afresh each time, so a test may change the property.
	 */
	public static StubLocationSetting get() {
		String value = System.getProperty(PROPERTY);
		if (value == null || value.trim().length() == 0) {
			value = "34.3416,108.9398,陕西省,西安市,碑林区,陕西省西安市碑林区东大街,钟楼";
		}
		return new StubLocationSetting(value.split(","));
	}
}

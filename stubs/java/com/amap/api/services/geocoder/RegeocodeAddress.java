// Stand-in for the AMap (Gaode) SDK (not the real one): no map tiles, no positioning; positions come from a setting.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private String formatAddress;
	private String province;
	private String city;
	private String district;
	private String cityCode;
	private String adCode;

	RegeocodeAddress(String formatAddress, String province, String city, String district, String cityCode, String adCode) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.district = district;
		this.cityCode = cityCode;
		this.adCode = adCode;
	}

	public String getFormatAddress() {
		return formatAddress;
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

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}

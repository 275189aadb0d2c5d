/*
 * Location holder: city, area and province names with their codes, longitude and latitude as
 * strings, and province, city and area lists that each start empty.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class LocationInfoBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	// 具体地址
	public String city;
	public String area;
	public String province;

	public ArrayList<ProvinceBean> provinceBeans = new ArrayList<ProvinceBean>();

	public ArrayList<CityBean> cityBeans = new ArrayList<CityBean>();

	public ArrayList<AreaBean> areaBeans = new ArrayList<AreaBean>();

	// 经纬度
	public String longitude;
	public String latitude;

	// 编号
	public String provinceCode;
	public String cityCode;
	public String areaCode;

}

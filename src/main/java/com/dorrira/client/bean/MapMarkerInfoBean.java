/*
 * Data for one map marker: business id, title, picture and address, with longitude and latitude
 * kept as strings.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class MapMarkerInfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * 商家id
	 */
	public String poi_bid;
	
	/**
	 * 标题
	 */
	public String poi_title;
	/**
	 * 图片
	 */
	public String poi_pic;
	/**
	 * 具体地址
	 */
	public String poi_address;

	/**
	 * 经度
	 */
	public String poi_longitude;
	/**
	 * 纬度
	 */
	public String poi_latitude;

}

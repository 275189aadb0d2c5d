/*
 * List of home banners under data, starting empty. Each HomeBanner keeps toUrl, type and ctid as
 * strings, so the codes noted on them are compared as text.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class HomeBannerBean extends BaseBean
{
	public ArrayList<HomeBanner> data=new ArrayList<HomeBanner>();
	
	public class HomeBanner
	{
		/**
		 * 轮播ID
		 */
		public String banid;
		/**
		 * 跳转到的地址(8，内部，1，外部)
		 */
		public String toUrl;
		/**
		 * 跳转到的地址(0，商家折扣，2，商家大类，3，商品，4，美容，5，医院)
		 */
		public String type;
		/**
		 * 轮播图片
		 */
		public String pic;
		
		/**
		 * 城市级别
		 */
		public String ctid;
		
		/**
		 * 轮播添加时间
		 */
		public String createtime;
		
	}
}

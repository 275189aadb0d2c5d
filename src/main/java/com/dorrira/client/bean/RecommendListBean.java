/*
 * Holds recommended goods and businesses under data; both lists start empty. Business is reused by
 * BusinessListBean and GoodsDetailsBean, and Item by ScanListBean.ScanItem.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendListBean extends BaseBean
{
	public RecommendList data;

	public class RecommendList implements Serializable
	{
		public ArrayList<BusinessDetailBean.Good> goods = new ArrayList<BusinessDetailBean.Good>();

		public ArrayList<Business> business = new ArrayList<Business>();
	}

	/**
	 * Every field is a string, coordinates included, and item starts empty.
	 */
	public class Business implements Serializable
	{
		/**
		 * 推荐商家id
		 */
		public String bid;
		/**
		 * 商家名字
		 */
		public String name;
		/**
		 * 选购指南
		 */
		public String select_up;
		/**
		 * 售后服务
		 */
		public String aftermarket;
		/**
		 * 营业状态
		 */
		public String status;
		/**
		 * 图片
		 */
		public String pic;
		/**
		 * 地址
		 */
		public String address;
		/**
		 * 销量
		 */
		public String sales;

		/**
		 * 距离
		 */
		public String distanceVal;

		/**
		 * 电话时间
		 */
		public String phone;
		/**
		 * 手机
		 */
		public String mobile;

		/**
		 * 纬度
		 */
		public String latitude;

		/**
		 * 经度
		 */
		public String longitude;
		/**
		 * 美容等级
		 */
		public String stid;
		/**
		 * 商家详情
		 */
		public ArrayList<Item> item = new ArrayList<Item>();
		/**
		 * 商家logo
		 */
		public String logo;
	}

	/**
	 * An iid with its title text.
	 */
	public class Item implements Serializable
	{
		/**
		 * id
		 */
		public String iid;

		/**
		 * 详情
		 */
		public String title;
	}

}

/*
 * Holds one business's detail under data, with item holding GoodList entries and items holding
 * Items entries. Good is declared here and reused as the goods row by ProdListBean,
 * OrderDetailsBean, OrderListBean, GoodsDetailsBean and RecommendListBean. Every nested type is a
 * non-static inner class, so code outside builds one through an enclosing instance, as in bean.new
 * Good().
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessDetailBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public BusinessDetail data;

	/**
	 * latitude and longitude are boxed Double and may be null, while subscribe_money is a
	 * primitive that defaults to 0; pics, item and items start empty rather than null.
	 */
	public class BusinessDetail implements Serializable
	{
		public String bid;
		/**
		 * 商家名称
		 */
		public String name;
		/**
		 * 商家地址
		 */
		public String address;
		/**
		 * 商家经纬度
		 */
		public Double latitude;
		/**
		 * 商家经纬度
		 */
		public Double longitude;
		/**
		 * 经验楼层
		 */
		public String iid;
		/**
		 * 商家手机号
		 */
		public String mobile;
		/**
		 * 商家简介
		 */
		public String content;

		public String distance;
		/**
		 * 订金
		 */
		public double subscribe_money;

		public String pic;
		/**
		 * 商家LOGO
		 */
		public String logo;
		/**
		 * 提货
		 */
		public String pick_up;
		
		/**
		 * 是否可以提货
		 */
		public String pick_is;
		

		/**
		 * 距离
		 */
		public String distanceVal;
		
		/**
		 * 联系电话
		 */
		public String phone;
		
		/**
		 * 营业状态
		 */
		public String status;
		/**
		 * 详情图片集合
		 */
		public ArrayList<String> pics = new ArrayList<String>();
		/**
		 * 楼层集合
		 */
		public ArrayList<GoodList> item = new ArrayList<GoodList>();
		
		/**
		 * 经验楼层集合
		 */
		public ArrayList<Items> items = new ArrayList<Items>();
	}
	
	public class Items implements Serializable{
		public String iid;
		/**
		 * 楼层题目
		 */
		public String title;
	}
	
	public class GoodList implements Serializable
	{
		/**
		 * 楼层ID
		 */
		public String iid;
		/**
		 * 楼层题目
		 */
		public String title;
		/**
		 * 楼层内容
		 */
		public String content;
		
		public String shopType;
		
		/**
		 * Starts as an empty string, unlike the other GoodList fields, which start null.
		 */
		public String detail = "";
	}

	public class Good implements Serializable
	{
		/**
		 * 商品ID
		 */
		public String goodsid;
		/**
		 * 商品名称
		 */
		public String name;
		/**
		 * 价格
		 */
		public String price;
		/**
		 * 最低价
		 */
		public String min_price;
		/**
		 * 最高价
		 */
		public String max_price;
		/**
		 * 销量
		 */
		public String sales;
		/**
		 * 图片
		 */
		public String pic;

		/**
		 * 最低单位(折算金额)
		 */
		public String rule;
		
		/**
		 * 最低单位单位(规格)
		 */
		public String rule1;

		/**
		 * 库存
		 */
		public int num;

		/**
		 * 类型(1，2)
		 */
		public int type;
		
		/**
		 * Defaults to 0 when never set, as num and type do.
		 */
		public double total_price;
	}
}

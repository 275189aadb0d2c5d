/*
 * List of scanned items under data. Each ScanItem carries an int id, type and uid, string prices
 * and status, and an item list of RecommendListBean.Item.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class ScanListBean extends BaseBean
{
	public ArrayList<ScanItem> data;

	public class ScanItem
	{
		/**
		 * 店铺推荐id
		 */
		public int id;
		/**
		 * 店铺推荐名称
		 */
		public String name;
		/**
		 * 最低价格
		 */
		public String min_price;
		/**
		 * 最高价格
		 */
		public String max_price;
		/**
		 * 商家id
		 */
		public String bid;

		/**
		 * 状态(0关闭,1未关闭)
		 */
		public String status;

		/**
		 * 图片
		 */
		public String pic;

		public String goodsid;

		/**
		 * 商家地址
		 */
		public String address;

		/**
		 * 审核类型(1服务编号,2商品编号,3商家编号,4美容编号,5经验编号)
		 */
		public int type;

		/**
		 * 用户id
		 */
		public int uid;

		/**
		 * 审核类型(1服务编号,2商品编号,3商家编号)
		 */
		public String ghid;
		
		/**
		 * Starts empty rather than null.
		 */
		public ArrayList<RecommendListBean.Item> item = new ArrayList<RecommendListBean.Item>();
		
	}
}

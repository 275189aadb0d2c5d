/*
 * Models a cart response as a list of ShoppingCart groups, each holding its own ShopCarGoods list,
 * with an isCheck selection flag on both groups and goods.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCartListBean extends BaseBean {
	public ArrayList<ShoppingCart> data;

	public static class ShoppingCart implements Serializable {
		public String bid;
		public String name;
		public String logo;
		/**
		 * Starts as an empty list rather than null.
		 */
		public ArrayList<ShopCarGoods> goods = new ArrayList<ShopCarGoods>();

		public String address;
		public String latitude;// 纬度
		public String longitude;// 经度
		public String remark;
		/**
		 * Starts true, while each ShopCarGoods isCheck defaults to false.
		 */
		public boolean isCheck = true;
	}

	public static class ShopCarGoods implements Serializable {
		public String cartid;
		public String goodsid;
		public String name;
		public String pic;
		public String rule; // 购买的单位
		public String rule1; // 规则的单位
		public double price;
		public int stock;
		public String num; // 商品的总数
		public String uid;
		public boolean isCheck;
	}
}

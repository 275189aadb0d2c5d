/*
 * List of Order summaries under data, null until set. Unlike OrderDetails, orderid and createtime
 * are strings here, and goods has no initializer.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class OrderListBean extends BaseBean
{
	public ArrayList<Order> data;

	public class Order
	{
		public String orderid;

		public String bid;
		
		public String busname;
		/**
		 * 订单时间 时间戳
		 */
		public String createtime;

		/**
		 * 订单状态(1未支付,2已支付)
		 */
		public int status;

		public String order_no;

		/**
		 * 代付款金额
		 */
		public double money;

		/**
		 * 购买数量
		 */
		public int num;
		/**
		 * 提货码
		 */
		public String take_code;

		/**
		 * 子商品
		 */
		public ArrayList<BusinessDetailBean.Good> goods;
	}
}

/*
 * Holds one order's detail under data: the business and its contact, money, take_code, order_no,
 * an int status and the bought goods.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class OrderDetailsBean extends BaseBean
{
	public OrderDetails data;

	public class OrderDetails
	{
		/**
		 * orderid is an int here, while OrderListBean.Order keeps it as a string.
		 */
		public int orderid;

		public String bid;
		public String busname;
		/**
		 * 订单时间 时间戳
		 */
		public long createtime;
		/**
		 * 商家地址
		 */
		public String address;
		/**
		 * 商家电话
		 */
		public String phone;
		/**
		 * 备注
		 */
		public String remark;
		/**
		 * 订单金额
		 */
		public double money;

		public String latitude;

		public String longitude;

		public int num;
		/**
		 * 提货码
		 */
		public String take_code;

		public String order_no;


		/**
		 * Starts empty, so it can be iterated before it is filled.
		 */
		public ArrayList<BusinessDetailBean.Good> goods = new ArrayList<BusinessDetailBean.Good>();
		/**
		 * 商家logo
		 */
		public String logo;
		/**
		 * 商家手机
		 */
		public String mobile;
		/**
		 * 订单状态(1未支付,2已支付)
		 */
		public int status;
		
	}
}

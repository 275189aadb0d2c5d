/*
 * Reply for starting a payment: data groups the orders with one block for the alipay path and one
 * for the weixin path. Order is Serializable and feeds TakeStoreAdapter rows with the shop name,
 * mobile and take_code. PayParams and the two payment blocks are not Serializable.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PayParamsBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	public PayParams data;

	public class PayParams
	{
		public ArrayList<Order> order;

		public AlipayParams alipay;

		public WxpayParams weixin;
	}

	public class Order implements Serializable
	{
		/**
		 * 商家id
		 */
		public String bid;

		public String name;

		public String mobile;

		/**
		 * 商家电话
		 */
		public String phone;

		/**
		 * 提货码
		 */
		public String take_code;
	}

	/**
	 * Every field in this block and in WxpayParams is a String, timestamp included.
	 */
	public class AlipayParams
	{
		/**
		 * 组装请求好的参数
		 */
		public String id;

		public String order_no;

		public String partnerid;
		/**
		 * 订单商品标题
		 */
		public String title;
		/**
		 * 订单支付总金额
		 */
		public String totalprice;
		/**
		 * 支付宝回调地址
		 */
		public String notify_url;
	}

	public class WxpayParams
	{
		/**
		 * 组APPID
		 */
		public String appid;

		/**
		 * 组partnerid
		 */
		public String partnerid;

		/**
		 * 组prepayid
		 */
		public String prepayid;

		/**
		 * 组package
		 */
		public String packagevalue;

		/**
		 * 组nonceStr
		 */
		public String noncestr;

		/**
		 * 组timestamp
		 */
		public String timestamp;

		/**
		 * 组sign
		 */
		public String sign;

	}
}

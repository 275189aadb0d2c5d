/*
 * List of reservation summaries under data, null until set. Each ReservationBean carries service,
 * business and pet fields, long start and end times, and its goods as the local Goods type.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class ReservationListBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public ArrayList<ReservationBean> data;

	public class ReservationBean
	{
		/**
		 * 服务id
		 */
		public String sid;

		/**
		 * 服务标题
		 */
		public String title;

		/**
		 * 商家id
		 */
		public String bid;

		/**
		 * 商家名称
		 */
		public String bname;

		public long starttime;

		public long endtime;
		
		public int items;

		/**
		 * No initializer, so goods is null until set.
		 */
		public ArrayList<Goods> goods;

		/**
		 * 宠物编号
		 */
		public String upid;

		public String mobile;

		/**
		 * 宠物名称
		 */
		public String up_name;

		/**
		 * 宠物年龄
		 */
		public String up_age;

		/**
		 * 宠物图片
		 */
		public String up_head;

		/**
		 * 状态(1未确定,2确定预约)
		 */
		public int status;

		public int pay_status;

	}
	
	public class Goods
	{
		public String goodsid;
		
		public String name;
		
		public String pic;

	}
}

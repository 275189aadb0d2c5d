/*
 * Holds one reservation's detail under data: service, business, pet, start and end times, money
 * and two status ints.
 */
package com.dorrira.client.bean;

public class ReservationDetailBean extends BaseBean
{
	public ReservationDetail data;

	/**
	 * sid, bid and up_breed are ints, with name carrying the breed text beside up_breed; min_price
	 * and max_price are strings while money is a double.
	 */
	public class ReservationDetail
	{
		/**
		 * 服务id
		 */
		public int sid;
		
		public String order_no;
		
		public String min_price;
		
		public String max_price;

		/**
		 * 服务标题
		 */
		public String title;
		
		public int items;

		/**
		 * 商家id
		 */
		public int bid;

		/**
		 * 商家名称
		 */
		public String bname;

		public long starttime;

		public long endtime;

		public String pick;

		public String mobile;

		public String logo;

		/**
		 * 特殊需求
		 */
		public String remark;

		/**
		 * 创建时间
		 */
		public long createtime;

		/**
		 * 应支付金额
		 */
		public double money;

		/**
		 * 状态(1未确定,2确定预约)
		 */
		public int status;

		public int pay_status;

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
		 * 宠物性别
		 */
		public String up_sex;

		/**
		 * 宠物品种
		 */
		public int up_breed;

		/**
		 * 宠物品种名称 (up_breed is only the id)
		 */
		public String name;

		/**
		 * 商家地址
		 */
		public String address;

	}
}

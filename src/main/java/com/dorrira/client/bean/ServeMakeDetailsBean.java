package com.dorrira.client.bean;

import java.io.Serializable;

public class ServeMakeDetailsBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ServeMakeDetails data;

	/**
	 * Non-static inner class: each instance holds a reference to the enclosing bean, which Java
	 * serialization writes along with it.
	 */
	public class ServeMakeDetails implements Serializable{
		public String bid;
		/**
		 * Several items share one string; split on spaces to get them, e.g. "a b" yields two.
		 */
		public String items;
		//		"items":	服务项目 （多个项目中间用空格分隔）
		public String name;
		//		"name":	联系人
		public double money;
		public String mobile;
		//		"mobile":	联系方式
		public String address;
		//		"address":	地址
		public String starttime;
		//		"starttime":	 预约开始时间
		public String endtime;
		//		"endtime":	预约结束时间
		public String createtime;
		//		"createtime":	下单时间
		public String up_head;
		//		"up_head":	狗的头像
		public String up_name;
		//		"up_name":	狗的昵称
		public String up_breed;
		//		"up_breed":	犬种
		public String up_sex;
		//		"up_sex":	性别
		public String up_age;
		//		"up_age":	年龄(已经转换为出生日期+天内)
		public String status;
		//		"status":	订单状态0未接单  1已接单   2进行中    3已完成  4已撤销
		public String order_no;
		//		"order_no":	订单编号
		public String pay_status;
		//		"pay_status":	付款状态
		public String logo;
		//		"logo":	服务商图标(只有登陆才返回)
		public String bname;
		//		"bname":	服务商名称
		public String title;
		//		"title":	服务&套餐标题
		public String sid;
		//		"sid":	订单项目ID
		public double subscribe_money;
		//		"subscribe_money":	预约金额
	}
}

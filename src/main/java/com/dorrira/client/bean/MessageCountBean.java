/*
 * Reply whose data holds two int counts, sys_count and user_count.
 */
package com.dorrira.client.bean;

public class MessageCountBean extends BaseBean
{
	public MessageCount data;

	public class MessageCount
	{
		/**
		 * 系统信息数量
		 */
		public int sys_count;
		/**
		 * 用户信息数量
		 */
		public int user_count;
	}

}

/*
 * List of Message entries under data, null until set. Each entry has ids and text, plus int status
 * and type and a long createtime.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class MessageListBean extends BaseBean
{
	public ArrayList<Message> data;

	public class Message
	{
		/**
		 * 消息id
		 */
		public String msid;
		/**
		 * 主题
		 */
		public String title;
		/**
		 * 消息内容
		 */
		public String content;
		/**
		 * 状态(0已读,1未读)
		 */
		public int status;
		/**
		 * 类型(0物流,1客服)
		 */
		public int type;

		/**
		 * 时间
		 */
		public long createtime;
	}
}

/*
 * A push payload with title, message and custom_content, whose int type and id say what the push
 * points to.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class PushMessageBean
{
	
	/**
	 * 推送说明
	 */
	public String title;

	public String message;

	public CustomContent custom_content;

	public class CustomContent implements Serializable
	{
		/**
		 * 推送类型(0商家折扣,1商品,2服务)
		 */
		public int type;
		/**
		 * 推送id
		 */
		public int id;
	}

}

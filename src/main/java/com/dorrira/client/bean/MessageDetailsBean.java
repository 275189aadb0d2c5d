/*
 * Reply holding a single MessageListBean.Message under data.
 */
package com.dorrira.client.bean;

public class MessageDetailsBean extends BaseBean
{
	public MessageListBean.Message data;
}

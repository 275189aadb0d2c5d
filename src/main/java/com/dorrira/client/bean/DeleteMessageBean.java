/*
 * The BaseBean fields plus a messageId string.
 */
package com.dorrira.client.bean;

public class DeleteMessageBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public String messageId;
}

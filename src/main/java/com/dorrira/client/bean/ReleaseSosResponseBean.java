/*
 * Reply whose data carries the sid, which defaults to an empty string.
 */
package com.dorrira.client.bean;

public class ReleaseSosResponseBean extends BaseBean
{

	public ReleaseSosResponse data;

	public class ReleaseSosResponse
	{
		public String sid = "";
	}
}

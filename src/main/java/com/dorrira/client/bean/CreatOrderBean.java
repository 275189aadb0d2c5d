/*
 * Reply carrying order_no under data, which defaults to an empty string.
 */
package com.dorrira.client.bean;

public class CreatOrderBean extends BaseBean
{
	public CreatOrder data;

	public class CreatOrder
	{
		public String order_no="";
	}
}

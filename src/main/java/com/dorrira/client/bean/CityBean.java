/*
 * One city with its id and name, and its areas in Area, which starts as an empty list.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String id;
	
	public String name;

	public ArrayList<AreaBean> Area=new ArrayList<AreaBean>();
}

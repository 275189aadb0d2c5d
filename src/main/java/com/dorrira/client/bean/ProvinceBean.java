/*
 * One province with its id and name, and its cities in City, starting as an empty list.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;

	public String name;

	public ArrayList<CityBean> City=new ArrayList<CityBean>();
}

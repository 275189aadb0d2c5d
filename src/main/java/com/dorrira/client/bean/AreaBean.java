/*
 * An area's name and id; id starts as an empty string, not null.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class AreaBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	
	public String id="";

}

/*
 * Common fields for the Bean subclasses below: an int code, with OK_CODE naming the value 1, a
 * message, and the paging fields hasnext and lastid.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class BaseBean implements Serializable
{

	private static final long serialVersionUID = 1L;

	public final static int OK_CODE = 1;

	public int code;

	public String msg = "";
	
	public int hasnext = 0;
	
	public String lastid = "";
}

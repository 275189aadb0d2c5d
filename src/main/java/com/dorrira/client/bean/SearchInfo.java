/*
 * A search keyword paired with its searchType string.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class SearchInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String searchKeyword;

	public String searchType;
}

/*
 * List of Category entries under data, starting empty.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class CategoryBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public ArrayList<Category> data = new ArrayList<Category>();
}

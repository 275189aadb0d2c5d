/*
 * Search strings kept in searchInfos, starting empty, with the BaseBean fields.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class SearchBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	public ArrayList<String> searchInfos = new ArrayList<String>();
}

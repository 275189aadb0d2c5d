/*
 * List of BusinessDetailBean.Good under data, starting empty.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class ProdListBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public ArrayList<BusinessDetailBean.Good> data = new ArrayList<BusinessDetailBean.Good>();

}

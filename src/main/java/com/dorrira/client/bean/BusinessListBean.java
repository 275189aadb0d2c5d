/*
 * A list of RecommendListBean.Business entries under data, starting empty, plus the BaseBean
 * fields.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class BusinessListBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	public ArrayList<RecommendListBean.Business> data = new ArrayList<RecommendListBean.Business>();

}

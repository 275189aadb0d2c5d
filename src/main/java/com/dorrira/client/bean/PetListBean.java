/*
 * List of PetBean entries under data, null until set.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class PetListBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	public ArrayList<PetBean> data;

}

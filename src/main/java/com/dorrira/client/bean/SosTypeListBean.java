/*
 * Carries a list of SosTypeBean entries in data, extending BaseBean.
 */
package com.dorrira.client.bean;

import java.util.ArrayList;

public class SosTypeListBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public ArrayList<SosTypeBean> data;

}

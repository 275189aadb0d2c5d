/*
 * Holds a share topic's title, pic and titlef strings under data, extending BaseBean.
 */
package com.dorrira.client.bean;

public class ShareTopicsBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ShareTopics data;

	public class ShareTopics {
		public String title;
		public String pic;
		public String titlef;
	}
}

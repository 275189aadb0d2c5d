/*
 * List of LikeList entries, each a ptid and a title; data has no initializer and is null until
 * set.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeListBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public ArrayList<LikeList> data;

	public class LikeList implements Serializable
	{
		/**
		 * 分类id
		 */
		public String ptid;
		/**
		 * 分类名称
		 */
		public String title;

	}

}

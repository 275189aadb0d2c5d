/*
 * List of PetGroup under data. Each Pet inside a group has int ptid, pid and mid but string nid,
 * level and sortId.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetGroupBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public ArrayList<PetGroup> data;

	public class Pet implements Serializable
	{
		/**
		 * 品种一级id
		 */
		public int ptid;

		public String nid;

		public String name;

		public int pid;

		public int mid;

		/**
		 * 品种等级
		 */
		public String level;
		
		/**
		 * 排序id
		 */
		public String sortId;
	}
}

/*
 * Declares two pet type shapes but no data field: PetType with an int ptid, and ChildPetType,
 * whose ptid is a string.
 */
package com.dorrira.client.bean;

public class PetTypeBean extends BaseBean
{
	public class PetType
	{
		/**
		 * 品种一级id
		 */
		public int ptid;
		public String name;

	}
	public class ChildPetType
	{
		/**
		 * 品种二级id
		 */
		public String nid;
		
		public String name;
		
		public String mid;
		
		public String ptid;
		/**
		 * 品种等级
		 */
		public String level;
		
		public int pid;
	}
}

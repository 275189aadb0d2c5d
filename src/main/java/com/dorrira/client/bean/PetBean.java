/*
 * One pet profile. Its names, picture, sex, color, breed, age and owner uid are strings; up_birth
 * is the only number, a long.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class PetBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 宠物图片
	 */
	public String up_head;

	/**
	 * 宠物名称
	 */
	public String name;

	/**
	 * 宠物ID
	 */
	public String upid;

	/**
	 * 宠物性别
	 */
	public String up_sex;

	/**
	 * 宠物出生日期
	 */
	public long up_birth;

	/**
	 * 宠物毛色
	 */
	public String up_color;

	/**
	 * 绝育
	 */
	public String up_spouse;

	/**
	 * 宠物品种
	 */
	public String up_breed;
	
	/**
	 * 宠物年龄
	 */
	public String up_age;
	
	/**
	 * 宠物昵称
	 */
	public String up_name;
	
	/**
	 * 用户ID
	 */
	public String uid;
	


}

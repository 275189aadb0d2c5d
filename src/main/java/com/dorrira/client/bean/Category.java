/*
 * One category: id, name and logo, with regtime and updatetime kept as strings.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class Category implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 分类id
	 */
	public String tid;
	/**
	 * 分类名称
	 */
	public String name;
	/**
	 * 分类图标
	 */
	public String logo;

	public String regtime;

	public String updatetime;

}

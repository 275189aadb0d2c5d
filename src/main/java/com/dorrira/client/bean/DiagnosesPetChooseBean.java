/*
 * A chosen PetBean with weight and remark text; isParasite and isImmune are int flags that start
 * at 1.
 */
package com.dorrira.client.bean;

import java.io.Serializable;

public class DiagnosesPetChooseBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public PetBean petBean;
	
	public int isParasite = 1;
	public int isImmune = 1;
	
	public String petWeight;
	public String petRemark;

}

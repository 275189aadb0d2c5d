/*
 * Reply holding one PetBean as data, null until set.
 */
package com.dorrira.client.bean;

public class MyPetDetailBean extends BaseBean
{

	private static final long serialVersionUID = 1L;

	public PetBean data;
}

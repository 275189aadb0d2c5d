/*
 * A named group of PetGroupBean.Pet entries in list, with the ids nid, ptid and mid.
 */
package com.dorrira.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetGroup implements Serializable
{
	public String nid;

	public String name;

	public String ptid;

	public int mid;

	public ArrayList<PetGroupBean.Pet> list;
}

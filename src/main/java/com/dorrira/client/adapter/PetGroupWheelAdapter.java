/*
 * Feeds the names of a PetGroup list to a wheel picker, with a maximum label length that defaults
 * to 8.
 */
package com.dorrira.client.adapter;

import com.dorrira.client.bean.PetGroup;
import com.dorrira.client.view.WheelAdapter;

import java.util.ArrayList;

public class PetGroupWheelAdapter implements WheelAdapter {

	public static final int DEFAULT_LENGTH = 8;

	private ArrayList<PetGroup> list;
	private int length;

	public PetGroupWheelAdapter(ArrayList<PetGroup> list, int length) {
		this.list = list;
		this.length = length;
	}

	public PetGroupWheelAdapter(ArrayList<PetGroup> list) {
		this(list, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// Any index outside the list returns null instead of throwing.
		if (index >= 0 && index < list.size()) {
			return list.get(index).name;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}

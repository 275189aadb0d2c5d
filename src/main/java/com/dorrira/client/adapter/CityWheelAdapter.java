/*
 * Supplies CityBean names to a wheel view. It answers index lookups and the item count from the
 * given list, and reports a fixed maximum length taken from the constructor, or DEFAULT_LENGTH, 8.
 */
package com.dorrira.client.adapter;

import com.dorrira.client.bean.CityBean;
import com.dorrira.client.view.WheelAdapter;

import java.util.ArrayList;

/**
 * The simple wheel adapter
 */
public class CityWheelAdapter implements WheelAdapter {
    /** The default length */
    public static final int DEFAULT_LENGTH = 8;

    // Items
    private ArrayList<CityBean> list;
    // Length
    private int length;

    /**
     * Constructor
     * @param list
     * @param length
     */
    public CityWheelAdapter(ArrayList<CityBean> list, int length) {
        this.list = list;
        this.length = length;
    }
    
    /**
     * Constructor
     * @param list
     */
    public CityWheelAdapter(ArrayList<CityBean> list) {
        this(list,DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        // An index outside 0..size-1 returns null instead of throwing. The list must be non-null.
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
        // Returns the configured value, not a length measured from the names.
        return length;
    }
}

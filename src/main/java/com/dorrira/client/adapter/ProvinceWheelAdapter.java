package com.dorrira.client.adapter;

import com.dorrira.client.bean.ProvinceBean;
import com.dorrira.client.view.WheelAdapter;

import java.util.ArrayList;

/**
 * Exposes province names to the wheel view. The list must not be null, because getItemsCount and
 * getItem dereference it.
 */
public class ProvinceWheelAdapter implements WheelAdapter {

    /** The default items length */
    public static final int DEFAULT_LENGTH = 8;

    private ArrayList<ProvinceBean> list;

    private int length;

    /**
     * Constructor
     * 构造函数*
     *
     * @param list the list 省份列表
     * @param length the max items length 显示条目数量
     */
    public ProvinceWheelAdapter(ArrayList<ProvinceBean> list, int length) {
        this.list = list;
        this.length = length;
    }

    /**
     * Constructor
     * 构造函数*
     *
     * @param list the list 省份列表
     */
    public ProvinceWheelAdapter(ArrayList<ProvinceBean> list) {
        this(list, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        // Indices out of range return null instead of throwing.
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

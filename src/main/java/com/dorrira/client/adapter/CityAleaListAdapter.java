package com.dorrira.client.adapter;

import android.content.Context;

import com.dorrira.client.bean.AreaBean;

/**
 * Single-choice list of the city's areas for the area filter popup (callers put "全城" first).
 */
public class CityAleaListAdapter extends ChoiceListAdapter<AreaBean> {

    public CityAleaListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected String nameOf(AreaBean areaBean) {
        return areaBean.name;
    }
}

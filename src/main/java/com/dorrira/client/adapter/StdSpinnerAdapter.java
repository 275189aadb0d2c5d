package com.dorrira.client.adapter;

import android.content.Context;

import com.dorrira.client.bean.Category;

/**
 * Single-choice list of business categories for the category filter popup (callers put "全部商家"
 * first).
 */
public class StdSpinnerAdapter extends ChoiceListAdapter<Category> {

    public StdSpinnerAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected String nameOf(Category category) {
        return category.name;
    }
}

/*
 * Inflates the pet types list layout and leaves every other BaseFragment hook empty, so clicks,
 * responses and messages are ignored.
 */
package com.dorrira.client.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrira.client.R;

public class PetTypesListFragemnt extends BaseFragment {
	@Override
	public View createView(LayoutInflater layout) {
		return layout.inflate(R.layout.fragment_pet_types_list, null);
	}

	@Override
	public void initView(View rootView) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void updateView() {

	}

	@Override
	public void onResponseSuccess(String tag, Object obj) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as not handled.
		return false;
	}
}

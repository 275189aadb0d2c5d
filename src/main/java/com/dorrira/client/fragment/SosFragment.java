/*
 * Shows a static screen inflated from fragment_sos. Every BaseFragment hook here is left empty, so
 * the fragment makes no requests, handles no responses and reacts to no clicks.
 */
package com.dorrira.client.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrira.client.R;

public class SosFragment extends BaseFragment {

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object obj) {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_sos, null);
        return view;
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void updateView() {

    }
}

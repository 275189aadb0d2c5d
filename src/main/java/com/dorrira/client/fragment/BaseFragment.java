/*
 * Base for fragments that react to network responses: onEventMainThread takes each TXResponseEvent
 * it receives and routes it to onResponseSuccess, onResponseDataEmpty or onResponseFailed by
 * status code and payload. onCreateView adds a no-network overlay and a no-data overlay to
 * containerRoot, and caches their child views and the input method service for subclasses. The
 * default empty and failure handlers only hide the loading indicator, so subclasses override them
 * and call super.
 */
package com.dorrira.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tincent.android.fragment.TXAbsFragment;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXDebug;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;

import org.json.JSONObject;

public abstract class BaseFragment extends TXAbsFragment {
    public BaseActivity mCurrentActivity;
    protected InputMethodManager inputMethodManager;
    public View noNetWorkView;
    public View noDataView;
    public ImageView imgNoData;
    public TextView txtNoData;
    public TextView txtReloadData;
    public TextView txtReload;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        mCurrentActivity = (BaseActivity) activity;
    }

    @Override
    public void onEventMainThread(Object evt) {
        if (evt instanceof TXResponseEvent) {
            //事件
            TXResponseEvent event = (TXResponseEvent) evt;

            // Only status 200 counts as success, and any other status, including other 2xx codes,
            // goes to onResponseFailed. A 200 with a null or zero-length object array is reported
            // as empty rather than as success.
            if (event.statusCode == 200) {
                if (event.object == null || event.object.length == 0) {
                    onResponseDataEmpty(event.requestTag, event.message);
                } else {
                    // Only the first element of the payload is logged and passed on. It is cast to
                    // JSONObject here, so a success payload of any other type fails at this cast
                    // before onResponseSuccess is reached.
                    TXDebug.o("response---------->", ((JSONObject) event.object[0]).toString());
                    this.onResponseSuccess(event.requestTag, event.object[0]);
                }
            } else {
                onResponseFailed(event);
            }
        }
    }

    public abstract void onResponseSuccess(String requestTag, Object obj);

    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard() {
        // inputMethodManager is assigned in onCreateView, so this must only run after the view has
        // been created.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void onResponseDataEmpty(String requestTag, String msg) {
        hideLoading();

    }


    /**
     * 网络请求失败
     */
    public void onResponseFailed(TXResponseEvent evt) {
        hideLoading();
    }


    public void onResponseBusinessFailed(String error_msg) {
        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //无网络视图
        noNetWorkView = inflater.inflate(R.layout.view_no_network, null);
        noDataView = inflater.inflate(R.layout.view_no_data, null);
        containerRoot.addView(noDataView);
        containerRoot.addView(noNetWorkView);

        // These lookups search the two overlays just added, so they must come after the addView
        // calls.
        imgNoData = (ImageView) containerRoot.findViewById(R.id.imgNoData);
        txtNoData = (TextView) containerRoot.findViewById(R.id.txtNoData);
        txtReloadData = (TextView) containerRoot.findViewById(R.id.txtReloadData);
        txtReload = (TextView) containerRoot.findViewById(R.id.txtReload);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        return containerRoot;
    }
}

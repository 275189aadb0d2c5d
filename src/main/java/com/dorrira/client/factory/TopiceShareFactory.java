package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class TopiceShareFactory extends BaseFactory {
    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

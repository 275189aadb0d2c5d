/*
 * Builds a version update request with one type string, sent under the key "type".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class VersionUpdateFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

    public void setType(String type) {
        mRequestParams.put("type", type);
    }

}

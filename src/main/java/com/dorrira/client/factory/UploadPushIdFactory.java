/*
 * Builds a request that sends the given push id under the key "push_id".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class UploadPushIdFactory extends BaseFactory {

    public void setPushId(String push_id) {
        mRequestParams.put("push_id", push_id);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

/*
 * Builds a message detail request; setId stores the message id under the key "msid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetMessageDetailsFactory extends BaseFactory {

    public void setId(String msid) {
        mRequestParams.put("msid", msid);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

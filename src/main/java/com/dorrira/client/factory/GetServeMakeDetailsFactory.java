/*
 * Builds a request for one booking's details; setMakeId sends the id under "sid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetServeMakeDetailsFactory extends BaseFactory {

    public void setMakeId(String sid) {
        mRequestParams.put("sid", sid);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

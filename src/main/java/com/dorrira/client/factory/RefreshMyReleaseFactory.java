/*
 * Builds a request that names one release by its id, sent under "sid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class RefreshMyReleaseFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

    public void setSid(String sid) {
        mRequestParams.put("sid", sid);
    }

}

/*
 * Builds the parameters for deleting a release, passing the id under the key "sid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class DelReleaseFactory extends BaseFactory {

    public void setId(String sid) {
        mRequestParams.put("sid", sid);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

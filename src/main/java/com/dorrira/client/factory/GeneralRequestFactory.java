/*
 * Parameter builder that adds one optional "proportion" value to the fields inherited from the
 * base class.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GeneralRequestFactory extends BaseFactory {
    @Override
    public RequestParams create() {
        return mRequestParams;
    }

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

}

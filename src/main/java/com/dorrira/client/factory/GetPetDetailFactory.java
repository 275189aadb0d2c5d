/*
 * Builds a pet detail request: the record id under "sid", plus separate "proportion" and
 * "proportion_pic" values.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetPetDetailFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

    public void setProportion_pic(String w_h) {
        mRequestParams.put("proportion_pic", w_h);
    }

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

    public void setSid(String sid) {
        mRequestParams.put("sid", sid);
    }
}

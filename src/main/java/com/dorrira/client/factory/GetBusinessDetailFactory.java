/*
 * Builds the parameters for one business's detail request: its id, the caller's longitude and
 * latitude, and two proportion values.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetBusinessDetailFactory extends BaseFactory {

    /**
     * This is separate from "proportion" below; both can be set, and each goes under its own key.
     */
    public void setProportion_pic(String w_h) {
        mRequestParams.put("proportion_pic", w_h);
    }

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

    public void setBusinessid(String businessid) {
        mRequestParams.put("businessid", businessid);
    }

    public void setLongitude(String longitude) {
        mRequestParams.put("longitude", longitude);
    }

    public void setLatitude(String latitude) {
        mRequestParams.put("latitude", latitude);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

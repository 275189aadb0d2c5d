/*
 * Builds a recommendation-list request from the caller's coordinates and two proportion values.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetRecommendListFactory extends BaseFactory {

    /**
     * Coordinates go in as strings, so their format is whatever the caller passes.
     */
    public void setLongitude(String longitude) {
        mRequestParams.put("longitude", longitude);
    }

    public void setLatitude(String latitude) {
        mRequestParams.put("latitude", latitude);
    }

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

    public void setProportion_pic(String w_h) {
        mRequestParams.put("proportion_pic", w_h);
    }


    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

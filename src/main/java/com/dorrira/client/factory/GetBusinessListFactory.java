/*
 * Builds business-list query parameters: type and stid filters, a province, city and area region,
 * a keyword, the caller's coordinates and a proportion value. Each setter writes one key, so a
 * filter that is never set is simply absent from the request. Paging comes from the inherited
 * lastid and pageflag setters.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetBusinessListFactory extends BaseFactory {

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

    public void setType(String type) {
        mRequestParams.put("type", type);
    }

    public void setStid(String stid) {
        mRequestParams.put("stid", stid);
    }

    public void setProvince(String province) {
        mRequestParams.put("province", province);
    }

    public void setCity(String city) {
        mRequestParams.put("city", city);
    }

    public void setArea(String area) {
        mRequestParams.put("area", area);
    }

    public void setKeyword(String keyword) {
        mRequestParams.put("keyword", keyword);
    }

    /**
     * Coordinates are passed as strings, so their format is whatever the caller supplies.
     */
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

/*
 * Builds an SOS-list query from type, keyword, region, pet type and proportion filters, each under
 * its own key, plus an optional sort flag.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetSosListFactory extends BaseFactory {

    /**
     * The type is sent as an int, unlike the string type values in the list builders.
     */
    public void setType(int type) {
        mRequestParams.put("type", type);
    }

    public void setKeyword(String keyword) {
        mRequestParams.put("keyword", keyword);
    }

    public void setProvince(String province) {
        mRequestParams.put("province", province);
    }

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

    public void setCity(String city) {
        mRequestParams.put("city", city);
    }

    public void setArea(String area) {
        mRequestParams.put("area", area);
    }

    public void setPetType(String pettype) {
        mRequestParams.put("pettype", pettype);
    }

    /**
     * Takes no argument and always sets "order" to "new". If it is not called, no "order" key is
     * sent.
     */
    public void setSortNew() {
        mRequestParams.put("order", "new");
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

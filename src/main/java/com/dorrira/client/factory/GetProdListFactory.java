/*
 * Builds a product-list query: an order type, a region, a keyword, business filters and two
 * proportion values, each under its own key. Some setter names differ from their keys and are easy
 * to mix up: setType writes "orderstype", setBusinessType writes "type", and setBusinessid writes
 * "bid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetProdListFactory extends BaseFactory {

    public void setType(String orderstype) {
        mRequestParams.put("orderstype", orderstype);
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

    public void setBusinessid(String businessid) {
        mRequestParams.put("bid", businessid);
    }

    public void setBusinessType(String type) {
        mRequestParams.put("type", type);
    }

    public void setProportion_pic(String w_h) {
        mRequestParams.put("proportion_pic", w_h);
    }

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}

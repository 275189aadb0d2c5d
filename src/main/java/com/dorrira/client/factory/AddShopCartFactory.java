/*
 * Collects the parameters for adding goods to the shopping cart: a goods id, two rule strings and
 * a quantity, each under its own key in the shared parameter set.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class AddShopCartFactory extends BaseFactory {

    public void setGoodsId(String goodsid) {
        mRequestParams.put("goodsid", goodsid);
    }

    public void setRule(String rule) {
        mRequestParams.put("rule", rule);
    }

    public void setRule1(String rule1) {
        mRequestParams.put("rule1", rule1);
    }

    /**
     * The quantity goes in as an int, not as a preformatted string.
     */
    public void setGoodsNum(int number) {
        mRequestParams.put("number", number);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

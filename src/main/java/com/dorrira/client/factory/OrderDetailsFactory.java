/*
 * Builds an order detail request that carries only the order id, under the key "orderid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class OrderDetailsFactory extends BaseFactory {

    public void setOrderId(String orderid) {
        mRequestParams.put("orderid", orderid);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

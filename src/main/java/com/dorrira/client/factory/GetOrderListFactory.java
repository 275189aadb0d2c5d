/*
 * Builds an order-list request with a status filter under "status" and a proportion value, plus
 * paging from the inherited setters.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetOrderListFactory extends BaseFactory {


    public void setOrderStatus(String status) {
        mRequestParams.put("status", status);
    }

    public void setProportion(String w_h) {
        mRequestParams.put("proportion", w_h);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

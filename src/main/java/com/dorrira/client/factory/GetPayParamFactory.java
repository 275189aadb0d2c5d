/*
 * Builds the request for an order's payment parameters: the order number under "order_no" and the
 * payment method under "pay_way".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetPayParamFactory extends BaseFactory {

    public void setOrderNo(String order_no) {
        mRequestParams.put("order_no", order_no);
    }

    public void setPayWay(String pay_way) {
        mRequestParams.put("pay_way", pay_way);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

/*
 * Builds the parameters for removing a cart entry; its one setter stores the cart id under
 * "cartid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class DeleteCarGoodsFactory extends BaseFactory {

    public void setCartId(String cartid) {
        mRequestParams.put("cartid", cartid);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

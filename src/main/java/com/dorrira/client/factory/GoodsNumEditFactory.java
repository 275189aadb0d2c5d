/*
 * Builds a cart quantity-edit request: the cart entry id under "cartid" and a type string under
 * "type".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GoodsNumEditFactory extends BaseFactory {

    /**
     * 购物车id
     *
     * @param cartid
     */
    public void setCartid(String cartid) {
        mRequestParams.put("cartid", cartid);
    }

    public void setType(String type) {
        mRequestParams.put("type", type);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

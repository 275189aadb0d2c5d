/*
 * Builds order-creation parameters from collection values: goods data and remarks as string maps,
 * and cart entries as a string list.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

public class CreatOrderFactory extends BaseFactory {


    public void setGoodsData(Map<String, String> goods_data) {
        mRequestParams.put("goods_data", goods_data);
    }

    public void setCartData(ArrayList<String> cart_data) {
        mRequestParams.put("cart_data", cart_data);
    }

    /**
     * The remark map is sent under "order_remark", not under a key matching the method name.
     */
    public void setCartRemark(Map<String, String> remark_data) {
        mRequestParams.put("order_remark", remark_data);
    }


    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

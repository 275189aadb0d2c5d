/*
 * Builds the parameters for a goods detail request: the goods id plus two proportion values.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetGoodsDetailsFactory extends BaseFactory {

    /**
     * Although the setter is named setId, it writes "goodsid", the same key the cart builder uses.
     */
    public void setId(String goodsid) {
        mRequestParams.put("goodsid", goodsid);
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

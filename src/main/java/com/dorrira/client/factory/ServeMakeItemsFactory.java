/*
 * Builds a booking request for a business's service: business id under "bid", pet id under "upid",
 * goods and item ids, a remark, a time or a start and end time, a money amount and a pick value.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class ServeMakeItemsFactory extends BaseFactory {

    public void setBusinessid(String businessid) {
        mRequestParams.put("bid", businessid);
    }

    public void setPetid(String upid) {
        mRequestParams.put("upid", upid);
    }

    /**
     * The parameter is named upid but is stored under "goodsid".
     */
    public void setGoodid(String upid) {
        mRequestParams.put("goodsid", upid);
    }

    /**
     * The item ids go under the key "items".
     */
    public void setItemid(String items_id) {
        mRequestParams.put("items", items_id);
    }

    public void setRemark(String remark) {
        mRequestParams.put("remark", remark);
    }

    public void setMakeTime(String time) {
        mRequestParams.put("time", time);
    }

    public void setBoardStartTime(String starttime) {
        mRequestParams.put("starttime", starttime);
    }

    public void setBoardEndTime(String endtime) {
        mRequestParams.put("endtime", endtime);
    }

    /**
     * The money amount is passed as a double, not as a preformatted string.
     */
    public void setMoney(double money) {
        mRequestParams.put("money", money);
    }

    public void setPick(String pick) {
        mRequestParams.put("pick", pick);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

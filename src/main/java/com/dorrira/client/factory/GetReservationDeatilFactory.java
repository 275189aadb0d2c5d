/*
 * Builds a reservation detail request, sending the reservation id under the key "sid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetReservationDeatilFactory extends BaseFactory {

    public void setSid(String sid) {
        mRequestParams.put("sid", sid);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

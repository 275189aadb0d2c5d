/*
 * Builds a reservation removal request, passing the reservation id under "sid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class RemoveReservationFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

    public void setSid(String sid) {
        mRequestParams.put("sid", sid);
    }

}

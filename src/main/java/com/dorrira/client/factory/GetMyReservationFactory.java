/*
 * Builds a reservation-list request filtered by a status string sent under "status", with paging
 * from the inherited setters.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetMyReservationFactory extends BaseFactory {

    public void setReservationStatus(String status) {
        mRequestParams.put("status", status);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

/*
 * Builds a one-field request that carries the phone number under "phone".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetVcodeFactory extends BaseFactory {

    public void setPhone(String phone) {
        mRequestParams.put("phone", phone);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

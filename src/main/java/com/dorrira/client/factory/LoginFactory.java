/*
 * Builds login parameters: the phone number under "phone" and the password under "password", both
 * as plain strings.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class LoginFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

    public void setPhone(String phone) {
        mRequestParams.put("phone", phone);
    }

    public void setPassword(String password) {
        mRequestParams.put("password", password);
    }

}

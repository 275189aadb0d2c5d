/*
 * Builds password-reset parameters: a phone, a password and a code under "phone", "password" and
 * "code". These are the same keys the registration builder uses.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetFindPasswordFactory extends BaseFactory {

    public void setPhone(String phone) {
        mRequestParams.put("phone", phone);
    }

    public void setPwd(String password) {
        mRequestParams.put("password", password);
    }

    public void setCode(String code) {
        mRequestParams.put("code", code);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

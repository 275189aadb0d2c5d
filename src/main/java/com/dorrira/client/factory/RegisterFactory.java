/*
 * Builds registration parameters: phone, password and code under "phone", "password" and "code",
 * the same keys the password-reset builder uses.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class RegisterFactory extends BaseFactory {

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

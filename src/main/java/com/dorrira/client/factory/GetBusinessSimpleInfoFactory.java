/*
 * Builds a request that carries a list of strings; setPhone stores the phone list under the key
 * "buss", not "phone".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class GetBusinessSimpleInfoFactory extends BaseFactory {

    public void setPhone(ArrayList<String> phoneList) {
        mRequestParams.put("buss", phoneList);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

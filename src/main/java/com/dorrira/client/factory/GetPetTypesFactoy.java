/*
 * Parameter set with no keys of its own beyond those inherited from the base class.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetPetTypesFactoy extends BaseFactory {


    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

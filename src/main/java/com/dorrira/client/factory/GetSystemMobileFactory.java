/*
 * Adds no fields of its own; create() returns only what the inherited setters added.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetSystemMobileFactory extends BaseFactory {


    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

/*
 * Adds no keys of its own; callers set only the inherited token and paging fields.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetMyPetListFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

/*
 * Adds no keys of its own; only the inherited token, lastid and pageflag setters fill it.
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class GetLikeFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

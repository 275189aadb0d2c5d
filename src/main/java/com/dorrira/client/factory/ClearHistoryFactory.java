/*
 * Builds the parameters for clearing a history entry, sending the given id under the key "ghid".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class ClearHistoryFactory extends BaseFactory {
    public void setGhid(String ghid){
        mRequestParams.put("ghid", ghid);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}

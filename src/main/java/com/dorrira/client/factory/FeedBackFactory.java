/*
 * Builds feedback parameters: a message body under "content" and a contact value under "contact".
 */
package com.dorrira.client.factory;

import com.loopj.android.http.RequestParams;

public class FeedBackFactory extends BaseFactory {

    /**
     * The telephone argument is sent under "contact", not "telephone".
     */
    public void setTelephone(String telephone) {
        mRequestParams.put("contact", telephone);
    }

    public void setContent(String content) {
        mRequestParams.put("content", content);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }

}

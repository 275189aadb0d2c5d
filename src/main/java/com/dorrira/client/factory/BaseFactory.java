/*
 * Base for request-parameter builders: every setter writes into one RequestParams instance, and
 * create() in each subclass returns that same instance for sending.
 */
package com.dorrira.client.factory;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.tincent.android.util.TXShareFileUtil;
import com.dorrira.client.Constants;

public abstract class BaseFactory {

    protected RequestParams mRequestParams = new RequestParams();

    public abstract RequestParams create();

    /**
     * Returns url unchanged, or null when it is empty. When url is non-empty and a stored token is
     * non-empty, it also adds "token", so call this before using create().
     */
    public String getUrlWithQueryString(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The default of "" means a missing token adds nothing.
            String usertoken = TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "");
            if (!TextUtils.isEmpty(usertoken))
                setToken(usertoken);
        } else {
            url = null;
        }
        return url;
    }

    public void setLastId(String lastid){
        mRequestParams.put("lastid", lastid);
    }

    public void setToken(String token) {
        mRequestParams.put("token", token);
    }

    public void setPageflag(int pageflag) {
        mRequestParams.put("pageflag", pageflag);
    }
}

/*
 * Inherits all WeChat callback handling from the Umeng SDK and adds nothing.
 */
package com.dorrira.client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

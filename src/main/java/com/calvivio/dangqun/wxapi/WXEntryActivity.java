/*
 * Empty subclass that inherits all its behaviour from the sharing library's callback activity.
 */
package com.calvivio.dangqun.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}

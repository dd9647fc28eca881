/*
 * Inherits WeChat callback handling from Umeng's WXCallbackActivity for this package, adding
 * nothing.
 */
package com.caltevex.yaliceshi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

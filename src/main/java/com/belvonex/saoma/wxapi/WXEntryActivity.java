package com.belvonex.saoma.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信回调界面。必须继承该活动且在包名下 wxapi.WXEntryActivity  否则无法回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}

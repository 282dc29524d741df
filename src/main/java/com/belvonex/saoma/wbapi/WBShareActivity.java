/*
 * Activity that adds nothing of its own and runs only the callback handling it inherits from
 * WXCallbackActivity.
 */
package com.belvonex.saoma.wbapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WBShareActivity extends WXCallbackActivity {
}

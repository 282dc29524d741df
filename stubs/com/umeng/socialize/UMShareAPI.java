// Stand-in for Umeng social's UMShareAPI: no platform can sign anyone in here, so getPlatformInfo answers on the main thread with a stand-in account named after the platform asked.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The account has the id "standin_" + platform, a name saying it is a stand-in, no gender and no icon. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        String id = "standin_" + platform.name().toLowerCase();
        data.put(platform == SHARE_MEDIA.WEIXIN ? "openid" : "uid", id);
        data.put("name", platform.name() + " stand-in");
        data.put("gender", "");
        data.put("iconurl", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }
}

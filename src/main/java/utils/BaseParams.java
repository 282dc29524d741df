package utils;

import android.content.Context;

import com.elmenia.app.R;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.db.UserInfo;
import com.lidroid.xutils.http.RequestParams;

/**
 * Request parameters that carry the current user's uid and sid as headers ("0" when there is none).
 */
public class BaseParams extends RequestParams {
    /** Starts from the setting base_url, which points at this machine. */
    public static String BASEURL = MyApplication.getContext().getString(R.string.base_url);
    public static String HAOCHEOKURL = BASEURL + "Api/v2/";
    public static String ABOUTURL = BASEURL + "wap/about.html";
    public static String AGREEMENT = BASEURL + "wap/agreement.html";

    public BaseParams(Context context) {
        UserInfo userInfo = LoginActivity.getUserInfo();
        addHeader("uid", userInfo == null || Utils.isEmpty(userInfo.getUserUID()) ? "0" : userInfo.getUserUID());
        addHeader("sid", userInfo == null || Utils.isEmpty(userInfo.getUserSID()) ? "0" : userInfo.getUserSID());
    }
}

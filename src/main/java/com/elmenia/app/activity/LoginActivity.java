/*
 * Drives the login screen: a password page and an SMS-code page shown as tabs of a ViewPager,
 * third-party authorization through UMShareAPI, and a bind mode that links a third-party identity
 * to an existing account. Every path ends in the static toLogin, which posts a "Login" request
 * through NetWorkUtils; a "1000" result goes to initUserInfo, which saves the parsed UserInfo to
 * SharedPreferences, posts a LoginEvent and signs into the Hyphenate chat client in LoginToHX. The
 * static fields userInfo, otherUserInfoBean and sweetAlertDialog are shared by the activity and
 * the static entry points such as bgToLogin and initUserInfo(Context), so network callbacks read
 * and write them even when no LoginActivity instance exists. setView must run before
 * initView(Intent) and setListener, because it inflates both pages and looks up the views they
 * use.
 */
package com.elmenia.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.HXchat.db.DemoDBManager;
import com.elmenia.app.R;
import com.elmenia.app.community.activity.CommunityDetailActivity;
import com.elmenia.app.db.UserInfo;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.event.RefreshChatListEvent;
import com.elmenia.app.event.SystemSmsEvent;
import com.elmenia.app.menu.bean.OtherUserInfoBean;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.EchengConstant;
import utils.JsonUtil;
import utils.L;
import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.NetWorkUtils;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;

/**
 * Implements TextWatcher only for the phone field of the SMS page, and OnClickListener for every
 * button on both pages and the third-party row.
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {
    private EditText login_username_et;
    private EditText login_userpwd_et;
    ImageView login_toviewpwd_iv;
    /**
     * True while the password is masked; each tap on the eye icon flips it and swaps the
     * transformation method and icon to match.
     */
    private boolean isHidden = true;
    @ViewInject(R.id.iv_title_right)
    private View iv_title_right;

    /**
     * Holds the profile from the last third-party authorization; while it is non-null and the
     * button reads "绑定", onClick binds instead of logging in. toLogin clears it on result "1000"
     * or an unknown code, but keeps it on "505" so it can be passed to RegisterActivity.
     */
    private static OtherUserInfoBean otherUserInfoBean;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so the authorization started in doOauthVerify can report
        // back to its UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is checked, so any 11 characters enable the code button. For example,
        // typing the eleventh digit turns it green and enabled, and deleting one digit greys it
        // out and disables it again.
        if (s.length() == 11) {
            register_verificationcode_btn.setBackgroundColor(Color
                    .parseColor("#35C24C"));
            register_verificationcode_btn.setTextColor(Color.WHITE);
            register_verificationcode_btn.setEnabled(true);

        } else {
            register_verificationcode_btn.setBackgroundColor(Color
                    .parseColor("#DDDDDD"));
            register_verificationcode_btn.setTextColor(Color.BLACK);
            register_verificationcode_btn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Runs the 60-second cooldown on the code button. setView creates it with a 60000 ms total and
     * a 1000 ms tick, and getVerificationCode starts it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button can be clicked again and its label becomes a
            // retry prompt. Its enabled state set by onTextChanged is left unchanged.
            register_verificationcode_btn.setText("重新验证");
            register_verificationcode_btn.setClickable(true);
            register_verificationcode_btn.setBackgroundColor(Color
                    .parseColor("#35C24C"));
            register_verificationcode_btn.setTextColor(Color.WHITE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            register_verificationcode_btn.setClickable(false);
            // Integer division turns the remaining time into whole seconds, so 45300 ms left shows
            // as 45 after the label text.
            register_verificationcode_btn.setText("获取验证码"
                    + millisUntilFinished / 1000);
            register_verificationcode_btn.setBackgroundColor(Color
                    .parseColor("#DDDDDD"));
            register_verificationcode_btn.setTextColor(Color.BLACK);
        }
    }

    @ViewInject(R.id.loginlayout_TabLayout)
    private TabLayout loginlayout_TabLayout;
    private ViewPager loginlayout_viewpager;
    private LinearLayout logininputlayout;
    private LinearLayout verificationcodelayout;
    @ViewInject(R.id.tv_title_middle)
    private TextView titletv;
    /**
     * Backs MyAdapter directly. Index 0 is always the password page; the SMS page is added as
     * index 1 only outside bind mode.
     */
    private ArrayList<View> viewpagerdatalist = new ArrayList<>();

    @Override
    protected void setView() {
        setContentView(R.layout.login_activity);
        // Fills the @ViewInject fields: the title views, the tab layout and login_loginbtn. It
        // must run before any of them is used below or in setListener.
        ViewUtils.inject(this);
        // Both pages are inflated without a parent, because MyAdapter attaches them to the
        // ViewPager when each page is created.
        logininputlayout = (LinearLayout) View
                .inflate(this, R.layout.logininputlayout, null);
        verificationcodelayout = (LinearLayout) View.inflate(this,
                R.layout.verificationcodelayout, null);
        loginlayout_viewpager = (ViewPager) findViewById(R.id.loginlayout_viewpager);
        login_username_et = (EditText) logininputlayout
                .findViewById(R.id.login_username_et);
        login_userpwd_et = (EditText) logininputlayout
                .findViewById(R.id.login_userpwd_et);
        login_toviewpwd_iv = (ImageView) logininputlayout
                .findViewById(R.id.login_toviewpwd_iv);
        logininputlayout.findViewById(R.id.login_cancel_search_cookies_iv)
                .setOnClickListener(this);
        loginlayout_TabLayout.setTabMode(TabLayout.MODE_FIXED);
        register_phonenum_et = (EditText) verificationcodelayout
                .findViewById(R.id.register_phonenum_et);
        register_verificationcode_et = (EditText) verificationcodelayout
                .findViewById(R.id.register_verificationcode_et);

        register_verificationcode_btn = (Button) verificationcodelayout
                .findViewById(R.id.register_verificationcode_btn);
        register_verificationcode_btn.setOnClickListener(this);
        login_username_et.setOnEditorActionListener(new myOnEditorActionListener());
        login_userpwd_et
                .setOnEditorActionListener(new myOnEditorActionListener());
        iv_title_right.setVisibility(View.GONE);
        // The code field stays disabled until getVerificationCode enables it, so no code can be
        // typed before one has been requested.
        register_verificationcode_et.setEnabled(false);
        time = new TimeCount(60000, 1000);
        register_phonenum_et.addTextChangedListener(this);

        initView(getIntent());
    }

    @Override
    protected void onResume() {
        if (checkLogin(false)) {
            finish();
        }
        super.onResume();
    }

    /**
     * Rebuilds the page list on every call, including from onNewIntent; clearing it first stops
     * pages from being added twice. A "bindAccounts" extra equal to "bindAccounts" switches to
     * bind mode: it shows the bind hint, retitles the screen, and changes the button label that
     * onClick tests. It also hides the third-party row and the tabs and keeps only the password
     * page.
     */
    private void initView(Intent intent) {
        viewpagerdatalist.clear();
        viewpagerdatalist.add(logininputlayout);
        String username = intent.getStringExtra("username");
        if (username != null) {
            login_username_et.setText(username);
        }
        String bindaccounts = intent.getStringExtra("bindAccounts");
        // Any other non-null "bindAccounts" value leaves the views as they are, but the SMS page
        // is still left out of the list.
        if (bindaccounts != null) {
            if (bindaccounts.equals("bindAccounts")) {
                findViewById(R.id.Login_bindaccounts_tv).setVisibility(
                        View.VISIBLE);
                titletv.setText("绑定账号");
                login_loginbtn.setText("绑定");
                findViewById(R.id.login_otherlogin_layout_rl).setVisibility(
                        View.GONE);
                loginlayout_TabLayout.setVisibility(View.GONE);
            }
        } else {
            titletv.setText("登录");
            login_loginbtn.setText("登录");
            login_username_et.setText(username);
            findViewById(R.id.Login_bindaccounts_tv).setVisibility(View.GONE);
            findViewById(R.id.login_otherlogin_layout_rl).setVisibility(
                    View.VISIBLE);
            // In normal mode the field ends up holding the username saved by initUserInfo,
            // replacing whatever the "username" extra set above.
            String spusername = SharePreferenceUtils.getUserInfo(context,
                    "username");
            login_username_et.setText(spusername);
            loginlayout_TabLayout.setVisibility(View.VISIBLE);
            viewpagerdatalist.add(verificationcodelayout);
        }

        // A fresh adapter is set on every initView, so the tab count follows the page list that
        // was just rebuilt.
        loginlayout_viewpager.setAdapter(new MyAdapter());
        // 将TabLayout和ViewPager进行关联，让两者联动起来
        loginlayout_TabLayout.setupWithViewPager(loginlayout_viewpager);
        loginlayout_viewpager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView(intent);
    }

    @Override
    protected void initView() {

    }

    /**
     * Uses each page's own View as its key object, which is why isViewFromObject compares identity
     * and instantiateItem returns the list entry itself.
     */
    public class MyAdapter extends PagerAdapter {

        // 重写该函数，就可以让TabLayout显示Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = "";

            switch (position) {
                case 0:
                    title = "密码登录";
                    break;
                case 1:
                    title = "短信快捷登陆";
                    break;
                default:
                    // Positions beyond the two known pages fall back to the PagerAdapter default
                    // title.
                    title = super.getPageTitle(position);
                    break;
            }

            return title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewpagerdatalist, so instantiateItem can add
            // the same instance back later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return viewpagerdatalist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inserted at index 0 of the container; paging order comes from the
            // adapter positions, not from the child order.
            container.addView(viewpagerdatalist.get(position), 0);

            return viewpagerdatalist.get(position);
        }
    }

    @Override
    public void goback(View v) {
        finish();
    }

    @Override
    protected void setListener() {
        login_toviewpwd_iv.setOnClickListener(this);
        login_loginbtn.setOnClickListener(this);
        findViewById(R.id.login_toregister_tv).setOnClickListener(this);
        findViewById(R.id.login_resetpwd_tv).setOnClickListener(this);
        findViewById(R.id.login_qqlogin_btn).setOnClickListener(this);
        findViewById(R.id.login_weibologin_btn).setOnClickListener(this);
        findViewById(R.id.login_weixinlogin_btn).setOnClickListener(this);
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    /**
     * Holds the "mobcode" value from the last successful code request. checkMsmLoginInputView only
     * requires it to be non-empty, meaning a request has succeeded; the typed code is what gets
     * sent.
     */
    private String verificationcode = "";

    @ViewInject(R.id.login_loginbtn)
    private Button login_loginbtn;
    private EditText register_phonenum_et;
    private EditText register_verificationcode_et;
    private Button register_verificationcode_btn;
    private TimeCount time;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_loginbtn:
                // A new progress dialog is stored in the static field on every click, so the
                // static callbacks in toLogin and LoginToHX can dismiss it after this click.
                sweetAlertDialog = getDialog(this);
                if (sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.dismiss();
                }
                // Bind mode needs both a pending third-party profile and the button label set by
                // initView; without either, the tab decides between password and SMS login.
                if (otherUserInfoBean != null && login_loginbtn.getText().toString().equals("绑定")) {
                    if (checkLoginInputView()) {
                        // 第三方登陆的账号绑定
                        sweetAlertDialog.show();
                        // Sends the trimmed account credentials together with the third-party
                        // profile. On "1000" it logs in again as a third-party user, with the
                        // platform's login type as username and the platform user id as password.
                        UserHandleUtil.bindAccounts(login_username_et.getText()
                                        .toString().trim(), login_userpwd_et.getText()
                                        .toString().trim(), otherUserInfoBean,
                                new MyNetWork.OnRequestListener() {

                                    @Override
                                    public void onRequestSuccess(Object datas) {
                                        if (sweetAlertDialog != null) {
                                            sweetAlertDialog.dismiss();
                                        }
                                        MyNetWorkResult myNetWorkResult = new MyNetWorkResult(
                                                (String) datas);
                                        if (myNetWorkResult.getResultCode().equals(
                                                "1000")) {
                                            ToastUtils.show(LoginActivity.this,
                                                    "绑定成功，即将自动登录");
                                            toLogin(
                                                    UserHandleUtil.getLoginType(otherUserInfoBean.getShare_media()),
                                                    otherUserInfoBean.getUserid(),
                                                    LoginActivity.this, EchengConstant.OTHERLOGIN);
                                        } else {
                                            ToastUtils.show(LoginActivity.this,
                                                    myNetWorkResult.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onRequestFail(HttpException arg0,
                                                              String arg1) {
                                        if (sweetAlertDialog != null) {
                                            sweetAlertDialog.dismiss();
                                        }
                                        arg0.printStackTrace();
                                        ToastUtils.show(context, "绑定账号失败="
                                                + arg0.getExceptionCode());
                                    }
                                });
                    }
                } else {
                    // Outside bind mode, the visible tab chooses the login method: 0 is password,
                    // 1 is SMS code.
                    switch (loginlayout_viewpager.getCurrentItem()) {
                        case 0:
                            // 账号登陆
                            if (checkLoginInputView()) {
                                sweetAlertDialog.show();
                                // 密码登陆账号
                                L.e("账号密码登陆");
                                toLogin(login_username_et.getText().toString().trim(),
                                        login_userpwd_et.getText().toString().trim(),
                                        this, EchengConstant.NAMEORPHONELOGIN);
                            }
                            break;
                        case 1:
                            // 短信登陆
                            if (checkMsmLoginInputView()) {
                                sweetAlertDialog.show();
                                // 短信登陆账号
                                L.e("短信验证码登陆");
                                // SMS login sends the phone number as username and the typed code
                                // as password, with type SMSLOGIN.
                                toLogin(register_phonenum_et.getText().toString(),
                                        register_verificationcode_et.getText()
                                                .toString(), this, EchengConstant.SMSLOGIN);
                            }
                            break;
                    }
                }
                break;
            case R.id.login_toregister_tv:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
                break;
            case R.id.login_resetpwd_tv:
                // Opens the web password-reset page in CommunityDetailActivity, passing the title
                // in "m" and the full URL in "turl".
                startActivity(new Intent(this, CommunityDetailActivity.class)
                        .putExtra("m", "忘记密码").putExtra(
                                "turl",
                                BaseParams.BASEURL
                                        + "wap/w_xu/forget_password.html"));

                break;
            case R.id.login_weixinlogin_btn:
                doOauthVerify(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_qqlogin_btn:
                doOauthVerify(SHARE_MEDIA.QQ);
                break;
            case R.id.login_weibologin_btn:
                doOauthVerify(SHARE_MEDIA.SINA);
                break;
            case R.id.login_cancel_search_cookies_iv:
                login_username_et.setText("");
                break;
            case R.id.login_toviewpwd_iv:
                if (isHidden) {
                    login_toviewpwd_iv
                            .setImageResource(R.mipmap.icon_regist_show_password);
                    login_userpwd_et
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    login_toviewpwd_iv
                            .setImageResource(R.mipmap.icon_regist_hide_password);
                    login_userpwd_et
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                isHidden = !isHidden;
                login_userpwd_et.postInvalidate();
                // Changing the transformation method can move the cursor, so the selection is
                // placed back at the end of the password text.
                CharSequence charSequence = login_userpwd_et.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.register_verificationcode_btn:
                getVerificationCode();
                break;
        }
    }

    /**
     * Receives SystemSmsEvent through EventBus on the main thread and only acts on messages from
     * the one fixed sender number. It takes the text between the first 【 and the first 】, so
     * content like "...【123456】..." fills in "123456". If either bracket is missing, substring
     * gets a -1 index and throws.
     */
    public void onEventMainThread(SystemSmsEvent event) {
        if (event.getNumber().equals("106900000000")) {
            String verificationcode = event.getContent();
            verificationcode = verificationcode.substring(verificationcode
                    .indexOf("【") + 1, verificationcode.indexOf("】"));
            register_verificationcode_et.setText(verificationcode);
        }
    }

    public void getVerificationCode() {
        // Enables the code field and starts the countdown before the request is sent, so the
        // button stays locked for 60 seconds even if the request fails.
        register_verificationcode_et.setEnabled(true);
        time.start();
        UserHandleUtil.getVerificationCode(EchengConstant.getVerificationCodeMagLoginType,
                register_phonenum_et.getText().toString().trim(), new UserHandleUtil.VerificationCodeListener() {

                    @Override
                    public void onRequestSuccess(JSONObject jo) {
                        // optString yields "" when the response has no "mobcode", and
                        // checkMsmLoginInputView then still asks the user to request a code.
                        verificationcode = jo.optString("mobcode");
                        L.e("getVerificationCode =" + jo.toString());
                    }

                    @Override
                    public void onRequestFail() {
                        L.e("获取验证码请求失败==");
                    }
                });
    }

    /**
     * Opens the third-party app for authorization and profile fetch, with a progress view shown
     * until a callback closes it. On success, the returned map and the platform id extracted by
     * getId go to checkBindInfo.
     */
    private void doOauthVerify(final SHARE_MEDIA share_media) {
        showProcess(this, true, "正在调起第三方应用");
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                L.e("doOauthVerify  onComplete==" + map.toString());
                ToastUtils.show(LoginActivity.this, "第三方授权成功");
                missProcess(LoginActivity.this);
                checkBindInfo(share_media, getId(share_media, map), map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                L.e("doOauthVerify  err" + throwable.getMessage());
                ToastUtils.show(LoginActivity.this, throwable.getMessage());
                throwable.printStackTrace();
                missProcess(LoginActivity.this);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // Cancellation is pushed onto the UI thread before the toast is shown and the
                // progress view is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(LoginActivity.this, "取消授权");
                        missProcess(LoginActivity.this);
                    }
                });

            }
        });
    }

    private static UserInfo userInfo;

    /**
     * userInfo must be set before LoginToHX, which reads its UID. The parsed bean is saved under
     * "UserInfo" through upDateUserInfo, and the username, password and login flag are saved for
     * bgToLogin.
     */
    public static void initUserInfo(String jo, Context context) {
        userInfo = JsonUtil.jsonToBean(jo, UserInfo.class);
        upDateUserInfo();
        SharePreferenceUtils.setUserInfo(context, "username",
                userInfo.getUserName());
        SharePreferenceUtils.setIsLogin(context, true);
        SharePreferenceUtils.setUserInfo(context, "pwd",
                userInfo.getUserPassword());
        EventBus.getDefault().post(new LoginEvent(true, false));
        String Activityname = context.getClass().getName();
        LoginToHX();
        // Closes the screen only when the context's class name equals the app package plus
        // ".activity.LoginActivity"; this also makes the Activity cast valid. Contexts of other
        // classes are left open.
        if (Activityname.equals(context.getPackageName()
                + ".activity.LoginActivity")) {
            ((Activity) context).finish();
        }
    }

    /**
     * 短信登录输入控制
     */
    private boolean checkMsmLoginInputView() {
        // Checks run in order (code requested, phone length 11, code length 6), and only the first
        // failure is toasted. For example, a 10-digit phone after a code was sent gets "请正确填写手机号".
        boolean flag = true;
        if (verificationcode.isEmpty()) {
            ToastUtils.show(this, "请先发送验证码");
            flag = false;
        } else {
            if (register_phonenum_et.getText().length() == 11) {
                if (register_verificationcode_et.getText().length() == 6) {

                } else {
                    ToastUtils.show(this, "请正确填写验证码");
                    flag = false;
                }
            } else {
                ToastUtils.show(this, "请正确填写手机号");
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 账号登陆输入控制
     */
    private boolean checkLoginInputView() {
        // Both trimmed values must be longer than one character, so a one-letter username or
        // password is rejected. Any open progress dialog is dismissed before the toast.
        boolean flag = true;
        String username = login_username_et.getText().toString().trim();
        String pwd = login_userpwd_et.getText().toString().trim();
        if (username.length() > 1) {
            if (pwd.length() > 1) {

            } else {
                if (sweetAlertDialog != null) {
                    sweetAlertDialog.dismiss();
                }
                flag = false;
                ToastUtils.show(context, "请填写密码");
            }
        } else {
            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismiss();
            }
            flag = false;
            ToastUtils.show(context, "请填写用户名");
        }
        return flag;
    }

    /**
     * 获取第三方平台的 id
     */
    private String getId(SHARE_MEDIA share_media, Map<String, String> map) {
        // QQ and SINA identify users by "uid" and WEIXIN by "openid"; any other platform yields an
        // empty id.
        return share_media == SHARE_MEDIA.QQ ? map.get("uid") : share_media == SHARE_MEDIA.WEIXIN ? map.get("openid")
                : share_media == SHARE_MEDIA.SINA ? map.get("uid") : "";
    }

    /**
     * 验证绑定
     */
    private void checkBindInfo(final SHARE_MEDIA share_media, final String pid, Map<String, String> map) {
        // doOauthVerify always passes the map, so the first branch runs: it records the profile
        // and logs in with type OTHERLOGIN. Here toLogin's username is the platform login type and
        // its password is the platform id. The else branch fetches the profile again when the map
        // is null.
        final String logintype = UserHandleUtil.getLoginType(share_media);
        if (map != null) {
            // 第三方登陆的信息
            getOtherUserInfo(share_media, map);
            toLogin(logintype, pid, LoginActivity.this, EchengConstant.OTHERLOGIN);
        } else {
            UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    L.e("getPlatformInfo  onComplete map==" + map.toString());
                    missProcess(LoginActivity.this);
                    // 第三方登陆的信息
                    getOtherUserInfo(share_media, map);
                    toLogin(logintype, pid, LoginActivity.this, EchengConstant.OTHERLOGIN);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    L.e("getPlatformInfo  err");
                    throwable.printStackTrace();
                    missProcess(LoginActivity.this);
                    ToastUtils.show(LoginActivity.this, throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    L.e("getPlatformInfo  onCancel");
                    missProcess(LoginActivity.this);
                }
            });
        }
    }


    /**
     * 第三方登陆时获取平台的用户信息
     */
    private OtherUserInfoBean getOtherUserInfo(SHARE_MEDIA share_media, Map<String, String> map) {
        // 第三方登陆的信息
        otherUserInfoBean = new OtherUserInfoBean();
        // Replaces the shared static profile, which is the object onClick binds with and toLogin
        // forwards to RegisterActivity on "505".
        otherUserInfoBean.setHeadImgUrl(map.get("iconurl"));
        otherUserInfoBean.setSex(map.get("gender"));
        otherUserInfoBean.setShare_media(share_media);
        // Uses the same keys as getId, except that platforms other than WEIXIN read "uid" here
        // instead of producing an empty id.
        otherUserInfoBean.setUserid(map
                .get(share_media == SHARE_MEDIA.WEIXIN ? "openid" : "uid"));
        otherUserInfoBean.setUserName(map.get("name"));
        return otherUserInfoBean;
    }

    private class myOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 按下回车键时消费该事件
            return event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode();
        }

    }

    private static SweetAlertDialog sweetAlertDialog;

    /**
     * Builds a new, not yet shown progress dialog titled "登录中..."; callers decide when to show it.
     */
    private static SweetAlertDialog getDialog(Context context) {
        return new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("登录中...");
    }

    /**
     * Logs in again in the background with the username and password that initUserInfo saved,
     * using type AUTOLOGIN. No dialog is created on this path, and toLogin only dismisses one if
     * the static field still holds one.
     */
    public static void bgToLogin(Context context) {
        String pwd = SharePreferenceUtils.getUserInfo(context, "pwd");
        String username = SharePreferenceUtils.getUserInfo(context, "username");
        toLogin(username, pwd, context,EchengConstant.AUTOLOGIN);
    }

    /**
     * Seeds a system conversation: the text message is addressed to the current chat user, its
     * sender is overridden with the conversation name, and it is marked read before being sent.
     */
    private static void initMessage(String username, String content) {
        EMMessage msg = EMMessage.createTxtSendMessage(content,
                EMClient.getInstance().getCurrentUser());
        msg.setMsgTime(System.currentTimeMillis());
        msg.setFrom(username);
        msg.setUnread(false);
        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    /**
     * Posts controller "Login", action "Login" under the request code "register". What username
     * and password carry depends on loginType: account credentials, phone and SMS code, or
     * platform login type and platform id for OTHERLOGIN.
     */
    private static void toLogin(String username, String pwd,
                                final Context context, final String loginType) {
        Map<String, Object> fmap = new HashMap<>();
        fmap.put("c", "Login");
        fmap.put("a", "Login");
        fmap.put("type", loginType);
        fmap.put("username", username);
        fmap.put("password", pwd);

        L.e("登陆请求参数=== type=" + loginType + ", username=" + username);
        NetWorkUtils netWorkUtils = new NetWorkUtils(context);
        netWorkUtils.request(fmap, null, "register");

        netWorkUtils
                .setOnRequestListener(new NetWorkUtils.OnRequestListener() {

                    @Override
                    public void onRequestSuccess(Object datas, String requstCode) {
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                        L.e("登陆返回  ==" + datas.toString());
                        try {
                            JSONObject jo = new JSONObject((String) datas);
                            // "1000" is success, "505" means the third-party identity has no
                            // linked account yet, and any other code shows the server's "msg".
                            switch (jo.getString("resultCode")) {

                                case "1000":
                                    // Clearing the profile before initUserInfo ends bind mode, so
                                    // the next click on the button logs in normally.
                                    otherUserInfoBean = null;
                                    initUserInfo(jo.toString(),
                                            context);
                                    // The login type is saved only after initUserInfo has stored
                                    // the user and started the chat login.
                                    SharePreferenceUtils.setName(context, "loginType", loginType);
                                    L.e("login", jo.toString());
                                    break;
                                case "505":
                                    // 绑定
                                    if (otherUserInfoBean != null) {
                                        context.startActivity(new Intent(context,
                                                RegisterActivity.class)
                                                .putExtra(
                                                        "OtherUserInfo",
                                                        otherUserInfoBean)
                                                .putExtra("from", "login"));
                                    }
                                    break;
                                default:
                                    otherUserInfoBean = null;
                                    ToastUtils.show(context, jo.getString("msg"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFail(HttpException arg0, String arg1) {
                        arg0.printStackTrace();
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                        ToastUtils.show(context, "登录出错，请检查网络环境后重试="
                                + arg0.getExceptionCode());
                    }

                });
    }

    private static int getLoginType(String username) {
        // 判断登陆类型
        return isEmail(username) ? 1 : isMobile(username) ? 2 : 3;
    }

    /**
     * 邮箱
     */
    public static boolean isEmail(String str) {
        boolean isEmail = true;
        // Whitespace before and after the address is allowed; the part after @ needs at least one
        // dot followed by letters only, so "a@b" fails.
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(str);
        isEmail = m.matches();
        return isEmail;
    }

    /**
     * 手机号
     */
    public static boolean isMobile(String mobiles) {
        boolean isMobile = true;
        // matches() tests the whole string, so it needs exactly 11 digits starting with 1;
        // "12345678901" passes, while a prefix like "+86" or a 12th digit fails.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(mobiles);
        isMobile = matcher.matches();
        return isMobile;
    }

    private static void LoginToHX() {
        // The local chat database is closed before the current user name changes, so the next
        // user's data is not opened under the previous session.
        DemoDBManager.getInstance().closeDB();
        // 设置当前用户
        DemoHelper.getInstance().setCurrentUserName(userInfo.getUserUID());
        L.i("开始登录环信" + userInfo.getUserUID());
        // Signs into the chat client using the account's UID as the chat user name. Any failure is
        // only logged, and the app login saved by initUserInfo stays in place.
        EMClient.getInstance().login(userInfo.getUserUID(), "YOUR_HX_PASSWORD",
                new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        L.i("环信登录成功");
                        // Groups and conversations are loaded first so that getConversation below
                        // sees the stored system conversations and does not seed duplicates.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager()
                                .loadAllConversations();
                        EMChatManager emChatManager = EMClient.getInstance()
                                .chatManager();

                        // 点赞
                        if (emChatManager.getConversation("cmes_praise") == null) {
                            LoginActivity.initMessage("cmes_praise",
                                    "点击查看赞你的人哦");
                        }
                        // 关注
                        if (emChatManager.getConversation("cmes_fans") == null) {
                            LoginActivity.initMessage("cmes_fans",
                                    "点击查看关注你的人哦");
                        }
                        // 评论
                        if (emChatManager.getConversation("cmes_comment") == null) {
                            LoginActivity.initMessage("cmes_comment",
                                    "点击查看评论你的人哦");
                        }
                        // 附近
                        if (emChatManager.getConversation("cmes_nearby") == null) {
                            LoginActivity.initMessage("cmes_nearby",
                                    "点击查看附近的人哦");
                        }
                        // 焦点
                        if (emChatManager.getConversation("cmes_focus") == null) {
                            LoginActivity.initMessage("cmes_focus", "今日头条");
                        } else {
                            EMConversation conversation = emChatManager
                                    .getConversation("cmes_focus");
                            String lastMessage = EaseCommonUtils
                                    .getMessageDigest(
                                            conversation.getLastMessage(),
                                            MyApplication.getContext());
                            // An existing focus conversation is seeded again only when the digest
                            // of its last message equals "自媒体".
                            if (lastMessage.equals("自媒体")) {
                                LoginActivity.initMessage("cmes_focus", "今日头条");
                            }
                        }
                        // Tells chat-list screens to reload now that the conversations above may
                        // have changed.
                        EventBus.getDefault().post(new RefreshChatListEvent());
                        L.i("环信登录成功");

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        L.e("环信登录失败===" + s + "，错误码==" + i);
                        // A chat login error only closes the progress dialog; it shows no message
                        // to the user.
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restores the saved "UserInfo" JSON into the static field first, then starts a background
     * re-login with the saved credentials.
     */
    public static void initUserInfo(Context context) {
        userInfo = JsonUtil.jsonToBean(SharePreferenceUtils.getNameValue(
                context, "UserInfo"), UserInfo.class);
        bgToLogin(context);
    }

    public static UserInfo getUserInfo() {
        // Loads the saved profile from SharedPreferences the first time it is needed, using the
        // application context, and keeps it in the static field for later calls.
        if (userInfo == null) {
            userInfo = JsonUtil.jsonToBean(SharePreferenceUtils.getNameValue(
                    MyApplication.getContext(), "UserInfo"), UserInfo.class);
        }
        return userInfo;
    }

    public static UserInfo upDateUserInfo() {
        // Writes the current static userInfo as JSON under "UserInfo", the key that getUserInfo
        // and initUserInfo(Context) read back.
        SharePreferenceUtils.setName(MyApplication.getContext(), "UserInfo",
                JsonUtil.objectToJson(userInfo));
        return userInfo;
    }

    public static UserInfo upDateUserInfo(UserInfo userInfo) {
        // Replaces the shared profile before saving it, so later getUserInfo calls return this
        // object without reading preferences again.
        LoginActivity.userInfo = userInfo;
        SharePreferenceUtils.setName(MyApplication.getContext(), "UserInfo",
                JsonUtil.objectToJson(userInfo));
        return userInfo;
    }
}

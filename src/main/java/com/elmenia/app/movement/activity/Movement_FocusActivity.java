/*
 * Shows a post detail page in a WebView and connects it to native controls: a title bar, a bottom
 * comment bar and a share/options dialog. initView finds the views and calls init, which reads the
 * "turl" extra. initUrl rewrites the uid parameter of that URL and loads it. The page then calls
 * back through JsInterface: detailInfo fills the shared share/post fields, creates the
 * CustomDialog and calls setView, while other callbacks open screens or target the reply panel.
 * Native actions reach the page by loading "javascript:" URLs. When a page load ends, MyWebView
 * calls onFinish, which stops the refresh spinner and enables the share button. Praise changes
 * gather in friendEvent and are posted on pause.
 */
package com.elmenia.app.movement.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.UpDateUserSignActivity;
import com.elmenia.app.community.activity.PerPlateActivity;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.friend.activity.TopicActiveListActivity;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.activity.VideoPlayActivity;
import com.elmenia.app.movement.view.CustomDialog;
import com.elmenia.app.view.GoToPageDialog;
import com.elmenia.app.view.MyWebView;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.OpenActivityUtil;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;
import utils.Utils;

/**
 * MyWebView.OnLoadFinish supplies onFinish/onErr for page loads, OnClickListener serves the title
 * and bottom bar, and TextWatcher enables the send button as the reply text changes.
 */
public class Movement_FocusActivity extends BaseActivity implements MyWebView.OnLoadFinish, View.OnClickListener, TextWatcher {
    private View iv_title_left;
    private View iv_title_right;
    /**
     * Stays null until the page first calls JsInterface.detailInfo, so share() only shows a wait
     * toast and the discuss button does nothing before that.
     */
    private CustomDialog dialog;//分享弹出框
    private MyWebView wv_movement_focus;  //页面
    private LinearLayout ll_focus_discuss;
    private TextView tv_focus_discuss;
    private RelativeLayout rl_reply;
    private TextView tv_focus_replynum;
    private ImageView iv_focus_transmit;
    private RelativeLayout rl_focus_discuss;
    private EditText et_focus_discuss;
    private TextView tv_focus_transmit;
    private TextView tv_focus_commit;
    /**
     * Set first by initUrl (with uid forced to 0) and later replaced by a non-empty "shareUrl"
     * from detailInfo.
     */
    private String shareUrl = "";
    private String shareContent = "";
    private String shareTitle = "";
    private String shareImg = "";
    /**
     * Post id reported by the page; replies, collection, reports and FriendEvent all use it, and
     * the send button does nothing while it is empty.
     */
    private String tid = "";
    private String author = "";
    private String authorid = "";
    /**
     * Kept as text; setView shows the badge only when this is non-empty and not "0".
     */
    private String replynum = "0";
    /**
     * Post type from the page; "1" and "0" pick the share title wording, and the value is passed
     * along with every collection, comment, report and praise event.
     */
    private String detailType = "";
    private String currentPage = "";
    private String countPage = "";
    /**
     * Set from "ifCollection" in detailInfo and flipped only after the server accepts
     * changecollect.
     */
    private boolean iscollect = false;
    private InputMethodManager imm;
    /**
     * Reply target sent with postComment; commentClicked sets it per comment and closeConmmentView
     * resets it to "0".
     */
    private String toid = "0";
    private String toname = "楼主";
    /**
     * After initUrl this holds the URL with the current user's uid, and refresh() reloads exactly
     * this value.
     */
    private String turl;          // 页面链接
    /**
     * Pending praise change: favourClicked creates or updates it, and onPause posts it once and
     * clears it, so several toggles before leaving become one event carrying the last type.
     */
    private FriendEvent friendEvent;  //好友事件
    private Handler handler = new Handler();
    /**
     * Set on the first onPageFinished and not reset, so JS calls are gated only until one page,
     * even err.html, has finished.
     */
    private boolean isPageFinished = false;
    private Map<String, Object> fmap = new HashMap<>();
    /**
     * Set when a new URL replaces the page in place (new intent or login) and cleared in onFinish
     * after clearHistory, so back does not return to the old page.
     */
    private boolean needclearHistory = false;
    NestRefreshLayout nestRefreshLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.movement_focus_avtivity_layout);
        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_right = findViewById(R.id.iv_title_right);
        iv_title_right.setEnabled(false); //加载页面之前不可点击
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ll_focus_discuss = (LinearLayout) findViewById(R.id.ll_focus_discuss);
        tv_focus_discuss = (TextView) findViewById(R.id.tv_focus_discuss);
        rl_reply = (RelativeLayout) findViewById(R.id.rl_reply);
        tv_focus_replynum = (TextView) findViewById(R.id.tv_focus_replynum);
        iv_focus_transmit = (ImageView) findViewById(R.id.iv_focus_transmit);

        rl_focus_discuss = (RelativeLayout) findViewById(R.id.rl_focus_discuss);
        et_focus_discuss = (EditText) findViewById(R.id.et_focus_discuss);
        tv_focus_transmit = (TextView) findViewById(R.id.tv_focus_transmit);
        tv_focus_commit = (TextView) findViewById(R.id.tv_focus_commit);

        nestRefreshLayout = (NestRefreshLayout) findViewById(R.id.movement_focus_refreshlayout);
        // Pull-down reloads the WebView; pull-up asks the page's loadMore() for more, and the page
        // signals the end through JsInterface.loadMoreFinish. wv_movement_focus is assigned
        // further down, which works because these callbacks fire only on user pulls after initView
        // has returned.
        nestRefreshLayout.setOnLoadingListener(new OnPullListener() {
            @Override
            public void onRefresh(AbsRefreshLayout listLoader) {
                L.e("nestRefreshLayout==onRefresh");
                wv_movement_focus.reload();
            }

            @Override
            public void onLoading(AbsRefreshLayout listLoader) {
                L.e("nestRefreshLayout==onLoadMore");
                wv_movement_focus.loadUrl("javascript:loadMore()");
            }
        });

        wv_movement_focus = (MyWebView) findViewById(R.id.wv_movement_focus);
        // While the reply panel is open, a touch on the page closes the panel and returns true,
        // consuming the touch so the page does not react to it as well; otherwise it returns false
        // and the WebView handles the touch normally.
        wv_movement_focus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (rl_focus_discuss.getVisibility() == View.VISIBLE) {
                    closeConmmentView();
                    ret = true;
                }

                return ret;
            }
        });
        init(getIntent());
    }

    /**
     * Expects the intent to carry extras with a "turl" string; if that string is empty, nothing is
     * loaded and no JS bridge or WebViewClient is installed, and the URL is only logged.
     */
    private void init(Intent intent) {
        JsInterface jsInterface = new JsInterface();
        turl = intent.getExtras().getString("turl");
        if (!TextUtils.isEmpty(turl)) {
            initUrl();
            // Page scripts reach the JsInterface methods under the global name "jsInterface".
            wv_movement_focus.addJavascriptInterface(jsInterface, "jsInterface");
            wv_movement_focus.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error replaces the page with the bundled err.html asset; that page
                    // then counts as finished for isPageFinished.
                    wv_movement_focus.loadUrl("file:///android_asset/err.html");
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isPageFinished = true;
                }
            });
        }
        L.e(turl);
    }

    private void initUrl() {
        if (turl.contains("uid")) {
            shareUrl = turl.substring(0, turl.lastIndexOf("uid=") + 4) + "0";
            turl = turl.substring(0, turl.lastIndexOf("uid=") + 4) + (SharePreferenceUtils.getIsLogin(this) ? LoginActivity.getUserInfo().getUserUID() : 0);
        } else {
            shareUrl = turl;
        }
        wv_movement_focus.loadUrl(turl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The activity is reused with a new URL; loadUrl is asynchronous, so setting
        // needclearHistory right after init is still in time for the onFinish of the new page.
        init(intent);
        needclearHistory = true;
        super.onNewIntent(intent);
    }

    @Override
    protected void setView() {
        if (dialog != null) {
            dialog.setIsCollected(iscollect);
            dialog.setFrom(detailType);
        }
        if (tv_focus_replynum != null) {
            // Only makes the badge visible and sets its text; nothing here hides it again.
            if (!TextUtils.isEmpty(replynum) && !replynum.equals("0")) {
                tv_focus_replynum.setVisibility(View.VISIBLE);
                tv_focus_replynum.setText(replynum);
            }
        }
    }

    @Override
    protected void onPause() {
        if (friendEvent != null) {
            EventBus.getDefault().post(friendEvent);
            friendEvent = null;
        }
        super.onPause();
    }

    @Override
    protected void setListener() {
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        wv_movement_focus.setFinishListener(this);
        tv_focus_discuss.setOnClickListener(this);
        rl_reply.setOnClickListener(this);
        iv_focus_transmit.setOnClickListener(this);
        tv_focus_transmit.setOnClickListener(this);
        tv_focus_commit.setOnClickListener(this);
        et_focus_discuss.addTextChangedListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onFinish() {
        if (needclearHistory) {
            wv_movement_focus.clearHistory();
            needclearHistory = false;
        }
        nestRefreshLayout.onLoadFinished();
        iv_title_right.setEnabled(true);
    }

    @Override
    public void onErr() {

    }

    private View view;

    @Override
    public void onClick(View v) {
        view = v;
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                share();
                break;
            case R.id.tv_focus_discuss:
                // Opening the reply panel needs a logged-in user and a dialog, which exists only
                // once the page has sent its details.
                if (checkLogin(true)) {
                    if (dialog != null) {
                        showCommentView();
                    }
                }

                break;
            case R.id.rl_reply:
                // replyAnchor() is a page function, so it is called only after a page has finished
                // loading.
                if (isPageFinished) {
                    wv_movement_focus.loadUrl("javascript:replyAnchor()");
                }

                break;
            case R.id.iv_focus_transmit:
                share();
                break;
            case R.id.tv_focus_commit:
                // 发布评论
                String content = et_focus_discuss.getText().toString().trim();
                // Both the post id and the trimmed text must be non-empty; whitespace-only input
                // sends nothing.
                if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(content)) {
                    reply(et_focus_discuss.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Turns edited text back into a plain message: each ImageSpan whose source contains "[" is
     * replaced in place by the characters from convertUnicode, then all spans are dropped. Span
     * bounds are read inside the loop, after earlier replacements have moved them, so each
     * replacement lands on its own span.
     */
    public String convertToMsg(CharSequence cs) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
        ImageSpan[] spans = ssb.getSpans(0, cs.length(), ImageSpan.class);
        for (int i = 0; i < spans.length; i++) {
            ImageSpan is = spans[i];
            String resId = is.getSource();
            int start = ssb.getSpanStart(is);
            int end = ssb.getSpanEnd(is);
            if (resId.contains("[")) {
                // 将表情图片还原为对应的emoji字符
                String output = convertUnicode(resId);
                ssb.replace(start, end, output);
            }
        }
        ssb.clearSpans();
        return ssb.toString();
    }

    /**
     * Strips the first and last characters (the brackets) and reads the rest as hexadecimal code
     * points. Under 6 characters it is a single code point, e.g. "[1f600]" gives one supplementary
     * character stored as two chars. Otherwise it splits on "_" and joins only the first two code
     * points, e.g. "[1f1e8_1f1f3]" yields four chars. Input that is not hexadecimal throws
     * NumberFormatException.
     */
    private String convertUnicode(String emo) {
        String char0;
        String char1;
        String emoji;
        emoji = emo.substring(1, emo.length() - 1);
        //处理多个码点组成的emoji
        if (emoji.length() < 6) {
            // Character.toChars returns one char for BMP values and a surrogate pair above U+FFFF.
            char0 = new String(Character.toChars(Integer.parseInt(emoji, 16)));
        } else {
            String[] emos = emoji.split("_");
            char[] char00 = Character.toChars(Integer.parseInt(emos[0], 16));
            char[] char11 = Character.toChars(Integer.parseInt(emos[1], 16));
            char[] emoji1;
            // Copies both char arrays back to back so a two-code-point emoji becomes one string.
            emoji1 = new char[char00.length + char11.length];
            for (int j = 0; j < char00.length; j++) {
                emoji1[j] = char00[j];
            }
            for (int j = char00.length; j < emoji1.length; j++) {
                emoji1[j] = char11[j - char00.length];
            }
            char0 = new String(emoji1);
        }
        return char0;
    }

    /**
     * Does anything only while the panel is open: it restores the bottom bar, hides the keyboard
     * using the focused view's window token, and resets the reply target to toid "0". Of the two
     * toname assignments, the later one wins, so toname ends up as the post author.
     */
    private void closeConmmentView() {
        if (rl_focus_discuss.getVisibility() == View.VISIBLE) {
            ll_focus_discuss.setVisibility(View.VISIBLE);
            rl_focus_discuss.setVisibility(View.GONE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            //重置成回复楼主。。。
            toid = "0";
            toname = "回复楼主";
            et_focus_discuss.setHint("回复楼主");
            toname = author;
        }
    }

    private void showCommentView() {
        // Uses the current toname for the hint, so commentClicked sets toname before calling this.
        et_focus_discuss.setHint("回复" + toname);
        ll_focus_discuss.setVisibility(View.GONE);
        rl_focus_discuss.setVisibility(View.VISIBLE);
        // Toggles the soft keyboard open and then focuses the input so typing goes to the reply
        // box.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_focus_discuss.setFocusable(true);
        et_focus_discuss.setFocusableInTouchMode(true);
        et_focus_discuss.requestFocus();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && rl_focus_discuss.getVisibility() == View.VISIBLE) {
            closeConmmentView();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the share/options dialog anchored to the bottom with the mystyle animation, or a wait
     * toast if detailInfo has not created it yet.
     */
    private void share() {
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle);
            dialog.show();
        } else {
            ToastUtils.show(this, "正在准备数据，请稍后");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String s1 = s.toString();
        if (s1.trim().length() > 0) {
            tv_focus_commit.setEnabled(true);
            tv_focus_commit.setBackgroundResource(R.drawable.movement_focus_release_shape2);
        } else {
            tv_focus_commit.setEnabled(false);
            tv_focus_commit.setBackgroundResource(R.drawable.movement_focus_release_shape);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Requests the opposite of the current state: changeType 1 when not collected, 0 when
     * collected. The server message is always toasted, but iscollect and the dialog flip only when
     * the result code is "1000".
     */
    private void changecollect() {
        int changeType = 1;
        if (iscollect) {
            changeType = 0;
        }
        UserHandleUtil.operateCollection(tid, changeType, detailType, new MyNetWork.OnRequestListener() {
            @Override
            public void onRequestSuccess(Object datas) {
                MyNetWorkResult myNetWorkResult = new MyNetWorkResult(datas.toString());
                ToastUtils.show(Movement_FocusActivity.this, myNetWorkResult.getMsg());
                if (myNetWorkResult.getResultCode().equals("1000")) {
                    iscollect = !iscollect;
                    if (dialog != null)
                        dialog.setIsCollected(iscollect);
                }
            }

            @Override
            public void onRequestFail(HttpException exception, String errormsg) {
                exception.printStackTrace();
                ToastUtils.show(Movement_FocusActivity.this, "操作失败");
            }
        });
    }

    /**
     * Shows a progress dialog, posts the reply with the current target (toid/toname), and on
     * result "1000" asks the page to refreshComments() and closes the panel. The progress is
     * dismissed on both success and failure; a failure shows no message.
     */
    private void reply(String content) {
        showProcess(this, true, "发布评论中");
        UserHandleUtil.postComment(detailType, tid, authorid, toid, toname, content, new MyNetWork.OnRequestListener() {
            @Override
            public void onRequestSuccess(Object datas) {
                MyNetWorkResult myNetWorkResult = new MyNetWorkResult(datas.toString());
                if (myNetWorkResult.getResultCode().equals("1000")) {
                    L.e("评论成功 调用js刷新评论列表");
                    wv_movement_focus.loadUrl("javascript:refreshComments()");
                    closeConmmentView();
                }
                missProcess(Movement_FocusActivity.this);
            }

            @Override
            public void onRequestFail(HttpException exception, String errormsg) {
                missProcess(Movement_FocusActivity.this);
            }
        });
    }


    @Override
    public void onEventMainThread(LoginEvent event) {
        L.e("帖子详情收到登录事件  event==" + event.getLoginSuccess());
        needclearHistory = true;
        initUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so it can finish share flows returned
        // from other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by all five share buttons; each outcome only shows a toast, with the failure toast
     * using the Throwable's message.
     */
    Share.ShareListener onShareListener = new Share.ShareListener() {
        @Override
        public void successful(SHARE_MEDIA platform) {
            ToastUtils.show(mActivity, "分享成功");
        }

        @Override
        public void failed(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(mActivity, t.getMessage());
        }

        @Override
        public void cancle(SHARE_MEDIA platform) {
            ToastUtils.show(mActivity, "取消分享");
        }
    };

    /**
     * Handles every button in CustomDialog; many actions call page functions, so they depend on
     * the loaded page defining them.
     */
    class MyDialogListener implements CustomDialog.MyDialogListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_focus_dialog_moments:
                    // The five share cases differ only in the integer passed to Share; all use the
                    // share fields filled by initUrl and detailInfo.
                    Share share = new Share(mActivity, 0, shareTitle, shareContent, shareUrl, shareImg);
                    share.setOnShareListener(onShareListener);
                    share.moment();
                    break;
                case R.id.ll_focus_dialog_wechat:
                    Share share1 = new Share(mActivity, 1, shareTitle, shareContent, shareUrl, shareImg);
                    share1.setOnShareListener(onShareListener);
                    share1.moment();
                    break;
                case R.id.ll_focus_dialog_qq:
                    Share share2 = new Share(mActivity, 2, shareTitle, shareContent, shareUrl, shareImg);
                    share2.setOnShareListener(onShareListener);
                    share2.moment();
                    break;
                case R.id.ll_focus_dialog_zone:
                    Share share3 = new Share(mActivity, 3, shareTitle, shareContent, shareUrl, shareImg);
                    share3.setOnShareListener(onShareListener);
                    share3.moment();
                    break;
                case R.id.ll_focus_dialog_sina:
                    Share share4 = new Share(mActivity, 4, shareTitle, shareContent, shareUrl, shareImg);
                    share4.setOnShareListener(onShareListener);
                    share4.moment();
                    break;
                case R.id.ll_focus_dialog_browser:
                    // Opens whatever URL the WebView currently shows, which can be err.html after
                    // a load error.
                    if (wv_movement_focus.getUrl() != null) {
                        Uri uri = Uri.parse(wv_movement_focus.getUrl());
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(uri);
                        startActivity(it);
                    }
                    break;
                case R.id.font_smallsize:
                    if (isPageFinished) {
                        // Applies the size in the page and stores the choice ("1" to "4") under
                        // the "fontsize" preference, but only after a page has finished loading.
                        wv_movement_focus.loadUrl("javascript: fontsize('1')");
                        SharePreferenceUtils.setName(context, "fontsize", "1");
                    }

                    break;
                case R.id.font_middlesize:
                    if (isPageFinished) {
                        wv_movement_focus.loadUrl("javascript: fontsize('2')");
                        SharePreferenceUtils.setName(context, "fontsize", "2");
                    }

                    break;
                case R.id.font_bigsize:
                    if (isPageFinished) {
                        wv_movement_focus.loadUrl("javascript: fontsize('3')");
                        SharePreferenceUtils.setName(context, "fontsize", "3");
                    }

                    break;
                case R.id.font_xxsize:
                    if (isPageFinished) {
                        wv_movement_focus.loadUrl("javascript: fontsize('4')");
                        SharePreferenceUtils.setName(context, "fontsize", "4");
                    }

                    break;
                case R.id.ll_focus_dialog_report:
                    if (checkLogin(true))
                        startActivity(new Intent(Movement_FocusActivity.this, UpDateUserSignActivity.class).putExtra("m", detailType)
                                .putExtra("pid", tid).putExtra("From", "report"));
                    break;
                case R.id.ll_focus_dialog_collect:
                    if (checkLogin(true))
                        changecollect();
                    break;
                case R.id.ll_focus_dialog_author:
                    // The tag holds the resource id, as a string, of the icon the dialog currently
                    // shows; it is compared with the two icons to decide between showing all posts
                    // and the author only.
                    if (v.getTag() != null) {
                        if (v.getTag().toString().equals(String.valueOf(R.mipmap.icon_view_all))) {
                            ToastUtils.show(Movement_FocusActivity.this, "查看全部");
                            wv_movement_focus.loadUrl("javascript:lookAllClicked()");
                        }
                        if (v.getTag().toString().equals(String.valueOf(R.mipmap.icon_view_author))) {
                            ToastUtils.show(Movement_FocusActivity.this, "只看楼主");
                            wv_movement_focus.loadUrl("javascript:lookHostClicked()");
                        }
                    }

                    break;
                case R.id.ll_focus_dialog_topage:
                    // The title shows currentPage/countPage as last reported by detailInfo; an
                    // empty entry is ignored, and any other entry is inserted unquoted into
                    // gotoPageClicked(...).
                    GoToPageDialog goToPageDialog = new GoToPageDialog(Movement_FocusActivity.this, R.layout.gotopagelayout, "当前" + currentPage + "/" + countPage + "页", new GoToPageDialog.GoToPageDialogListener() {
                        @Override
                        public void goToPage(String page, GoToPageDialog goToPageDialog) {
                            if (!page.equals("")) {
                                goToPageDialog.dismiss();
                                wv_movement_focus.loadUrl("javascript:gotoPageClicked(" + page + ")");
                                ToastUtils.show(Movement_FocusActivity.this, "跳转=" + page);
                            }
                        }
                    });
                    goToPageDialog.show();
                    // Toggles the soft keyboard so the page-number field can be typed into right
                    // away.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.ll_focus_dialog_sort:
                    if (v.getTag() != null) {
                        // The descending icon sends lookOrderClicked(1) and the ascending icon
                        // sends lookOrderClicked(0).
                        if (v.getTag().toString().equals(String.valueOf(R.mipmap.icon_sort_desc))) {
                            wv_movement_focus.loadUrl("javascript:lookOrderClicked(1)");
                        }
                        if (v.getTag().toString().equals(String.valueOf(R.mipmap.icon_sort_asc))) {
                            wv_movement_focus.loadUrl("javascript:lookOrderClicked(0)");
                        }
                    }
                    break;
                case R.id.ll_focus_dialog_refresh:
                    wv_movement_focus.reload();
                    break;
                case R.id.ll_focus_dialog_link:
                    if (wv_movement_focus.getUrl() != null) {
                        ClipboardManager myClipboard;
                        String text;
                        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        text = wv_movement_focus.getUrl();
                        // Copies the WebView's current URL, not shareUrl, so it carries the real
                        // uid.
                        ClipData myClip = ClipData.newPlainText("label", text);
                        myClipboard.setPrimaryClip(myClip);
                        ToastUtils.show(Movement_FocusActivity.this, "复制成功");
                    }
                    break;
                case R.id.tv_focus_dialog_cancle:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Methods called by page JavaScript; WebView runs these off the UI thread, so those that touch
     * views or start screens mostly hop over with runOnUiThread or View.post.
     */
    public class JsInterface {
        @JavascriptInterface
        public void detailInfo(final String detailInfo) {
            Movement_FocusActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    L.e("detailInfo==" + detailInfo);
                    try {
                        // Created once on the first call and reused on later calls, so the
                        // listener is attached only once.
                        if (dialog == null) {
                            dialog = new CustomDialog(Movement_FocusActivity.this);
                            dialog.setListener(new MyDialogListener());
                        }
                        JSONObject jsonObject = new JSONObject(URLDecoder.decode(detailInfo, "UTF-8"));
                        L.e("jsonObject==" + jsonObject.toString());
                        L.e("jsonObject==" + jsonObject.optString("shareCount"));
                        if (!Utils.isEmpty(jsonObject.optString("shareUrl"))) {
                            shareUrl = jsonObject.optString("shareUrl");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("shareCount"))) {
                            shareContent = jsonObject.optString("shareCount");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("shareImage"))) {
                            shareImg = jsonObject.optString("shareImage");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("postId"))) {
                            tid = jsonObject.optString("postId");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("authorName"))) {
                            author = jsonObject.optString("authorName");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("authorId"))) {
                            authorid = jsonObject.optString("authorId");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("commentNum"))) {
                            replynum = jsonObject.optString("commentNum");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("postType"))) {
                            detailType = jsonObject.optString("postType");
                        }
                        // The title needs authorName from the same payload; e.g. postType "0" with
                        // authorName "A" gives "来自A的帖子", while other types keep the previous
                        // title.
                        if (detailType.equals("1")) {
                            shareTitle = "来自" + author + "的朋友圈";
                        }
                        if (detailType.equals("0")) {
                            shareTitle = "来自" + author + "的帖子";
                        }
                        if (!Utils.isEmpty(jsonObject.optString("countPage"))) {
                            countPage = jsonObject.optString("countPage");
                        }
                        if (!Utils.isEmpty(jsonObject.optString("currentPage"))) {
                            currentPage = jsonObject.optString("currentPage");
                        }
                        // Only "0" and "1" change the collected flag; any other non-empty value
                        // leaves it as it was.
                        if (!Utils.isEmpty(jsonObject.optString("ifCollection"))) {
                            if (jsonObject.optString("ifCollection").equals("0")) {
                                iscollect = false;
                            }
                            if (jsonObject.optString("ifCollection").equals("1")) {
                                iscollect = true;
                            }
                        }
                        // Applies the parsed values to the dialog and the reply badge on the UI
                        // thread.
                        setView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // 播放视频
        @JavascriptInterface
        public void playVideo(final String videoUrl) {
            L.e("playVideo ==" + videoUrl);
            Movement_FocusActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Movement_FocusActivity.this, VideoPlayActivity.class).putExtra("videopathkey", videoUrl));
                }
            });

        }

        // 跳转到板块
        @JavascriptInterface
        public void moduleClicked(String forumid, String name, String logo, String num, String attentionNum) {
            Intent intent = new Intent(Movement_FocusActivity.this, PerPlateActivity.class);
            intent.putExtra("forumid", forumid);
            intent.putExtra("attentionNum", attentionNum);
            intent.putExtra("name", name);
            intent.putExtra("logo", logo);
            intent.putExtra("num", num);
            startActivity(intent);
        }

        // 跳转到聊天
        @JavascriptInterface
        public void chatClicked(String id, String nickname, String headimage) {
            // The chat target is built before the login check; the chat opens only when
            // checkLogin(true) passes.
            ChatUsersBean chatUsersBean = new ChatUsersBean();
            chatUsersBean.setUserId("" + id);// 用户id
            chatUsersBean.setUserName(nickname);// 用户昵称
            chatUsersBean.setUserIcon(headimage);// 头像
            if (checkLogin(true))
                startActivity(new Intent(Movement_FocusActivity.this, ChatActivity.class).putExtra("chatUsersBean", chatUsersBean));
        }

        // 跳转到人才
        @JavascriptInterface
        public void headClicked(final String id) {
            Movement_FocusActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OpenActivityUtil(Movement_FocusActivity.this).openTalentDetailActivity(id);
                }
            });
        }

        // 点赞
        @JavascriptInterface
        public void favourClicked(final String type) {
            Movement_FocusActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "1" records ADD and any other value records DEL. The event is created once
                    // with the current detailType/tid and later calls only change its type, until
                    // onPause posts it.
                    if (checkLogin(true)) {
                        L.i("发送改变赞状态通知,type=" + type);
                        if (friendEvent == null) {
                            friendEvent = new FriendEvent(detailType, tid);
                        }
                        friendEvent.setPraiseType(type.equals("1") ? FriendEvent.ChangeType.ADD : FriendEvent.ChangeType.DEL);
                    }
                }
            });

        }

        // 评论点击
        @JavascriptInterface
        public void commentClicked(final String id, final String nickname) {
            L.i("收到评论请求 id==" + id + ",nickname=" + nickname);
            if (checkLogin(true)) {
                Movement_FocusActivity.this.runOnUiThread(new Runnable() {//回复楼主时toid为0，否则为被回复者的id
                    @Override
                    public void run() {
                        // Login is checked on the bridge thread before switching threads; the new
                        // target must be set before showCommentView so the hint names the right
                        // person.
                        toid = id.equals(authorid) ? "0" : id;
                        toname = nickname;
                        showCommentView();

                    }
                });
            }

        }

        // 举报
        @JavascriptInterface
        public void reportClicked(String id) {
            L.e("reportClicked  ==" + id);
            // Differs from the dialog's report action by also passing the reported reply id as
            // "reportReplyId".
            Intent intent = new Intent(Movement_FocusActivity.this, UpDateUserSignActivity.class);
            intent.putExtra("m", detailType);
            intent.putExtra("pid", "" + tid);
            intent.putExtra("reportReplyId", "" + id);
            intent.putExtra("From", "report");
            startActivity(intent);

        }

        // 刷新
        @JavascriptInterface
        public void refresh() {
            Movement_FocusActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reloads turl, which includes the uid chosen by the latest initUrl.
                    wv_movement_focus.loadUrl(turl);
                }
            });
        }

        // 显示加载效果
        @JavascriptInterface
        public void showProcess(String xx) {
            Movement_FocusActivity.this.showProcess(Movement_FocusActivity.this, false, null);
        }

        // 消除加载效果
        @JavascriptInterface
        public void missProcess(String xx) {
            Movement_FocusActivity.this.missProcess(Movement_FocusActivity.this);
        }

        // 跳转到话题
        @JavascriptInterface
        public void topicClicked(String topicid) {
            startActivity(new Intent(Movement_FocusActivity.this, TopicDetailActivity.class).putExtra("topicId", topicid));
        }

        // 跳转到赞列表
        @JavascriptInterface
        public void zanlist(final String topicid) {
            L.i("跳转到点赞列表 id=" + topicid);
            Movement_FocusActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Movement_FocusActivity.this, TopicActiveListActivity.class)
                            .putExtra("topicid", topicid)
                            .putExtra("to", "laikList"));
                }
            });
        }

        // 查看大图
        @JavascriptInterface
        public void showBigImages(String position, String images) {
            L.e("显示大图=position=" + position + ",images=" + images);
            List<String> imagelist = new ArrayList<>();
            // Images arrive as one string joined by "#", e.g. "a.jpg#b.jpg" with position "1"
            // opens the pager on b.jpg; a non-numeric position is caught and printed, and no pager
            // opens.
            String imgs[] = images.split("#");
            for (int i = 0; i < imgs.length; i++) {
                imagelist.add(imgs[i]);
            }
            try {
                MyImagePagerActivity.startImagePagerActivity(context, imagelist, Integer.valueOf(position));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void loadMoreFinish(final String loadmoreinfo) {
            L.e("JavascriptInterface loadmoreFinish==" + loadmoreinfo);
            // Ends the load-more animation on the UI thread and shows the text the page supplied
            // as a toast.
            nestRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    nestRefreshLayout.onLoadFinished();
                    ToastUtils.show(Movement_FocusActivity.this, loadmoreinfo);
                }
            });
        }

        /**
         * 网页请求跳转登录
         */
        @JavascriptInterface
        public void goToLogin(String xxx) {
            L.e("JavascriptInterface goToLogin==跳转登录");
            // Delegates to checkLogin(true), the same check used before login-only actions; a
            // completed login comes back through onEventMainThread(LoginEvent), which reloads the
            // page.
            checkLogin(true);
        }

    }
}

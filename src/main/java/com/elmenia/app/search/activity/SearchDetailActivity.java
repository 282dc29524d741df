/*
 * Shows a web page for a tapped search entry under a title bar with back and share buttons.
 * initView binds the views. setView then uses those fields: it reads the "url" and "title" extras,
 * loads the page, and installs a title callback. setListener wires both buttons to onClick. The
 * displayed title starts as the intent's title and is replaced by the page's own title once one
 * arrives.
 */
package com.elmenia.app.search.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvonex.saoma.activity.ShareAPP;
import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.view.MyWebView;

public class SearchDetailActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_title_left;
    private ImageView iv_title_right;
    private TextView tv_title_middle;
    private MyWebView wv_search;
    /**
     * Title passed in the intent, restored whenever the page reports an empty title.
     */
    private String titleName;
    private ShareAPP share = null;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String imgUrl;

    @Override
    protected void initView() {
        setContentView(R.layout.search_detail_activity_layout);
        iv_title_left = (ImageView) findViewById(R.id.iv_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_right);
        tv_title_middle = (TextView) findViewById(R.id.tv_title);
        wv_search = (MyWebView) findViewById(R.id.wv_search);
    }

    @Override
    protected void setView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        titleName = intent.getStringExtra("title");
        tv_title_middle.setText(titleName);
        wv_search.loadUrl(url);
        // shareUrl is assigned only here, so sharing uses the starting URL.
        shareUrl = url;

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    tv_title_middle.setText(title);
                } else {
                    if (TextUtils.isEmpty(title)) {
                        tv_title_middle.setText(titleName);
                    }
                }
                // shareTitle copies whichever title ended up displayed, page or intent.
                shareTitle = tv_title_middle.getText().toString();
            }
        };
        wv_search.setWebChromeClient(wvcc);
    }

    @Override
    protected void setListener() {
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // ShareAPP is created on the first share tap and reused for later taps.
                if (share == null) {
                    share = new ShareAPP();
                }
                share.share1(this, shareTitle, shareContent, shareUrl, imgUrl);
                break;
        }
    }
}

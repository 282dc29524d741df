package com.elmenia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on that keeps links inside itself and tells a listener when a page has
 * finished loading or failed.
 */
public class MyWebView extends WebView {

    public interface OnLoadFinish {
        void onFinish();

        void onErr();
    }

    private OnLoadFinish finishListener;

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (finishListener != null) {
                    finishListener.onErr();
                }
            }
        });
        // Progress comes through the chrome client, so the finish callback still arrives when a
        // screen puts in its own WebViewClient.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100 && finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
    }

    public void setFinishListener(OnLoadFinish finishListener) {
        this.finishListener = finishListener;
    }
}

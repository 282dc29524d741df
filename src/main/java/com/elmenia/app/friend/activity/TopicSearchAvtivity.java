/*
 * Runs a live topic search. Each edit whose trimmed text is not blank posts a page-1 search, and
 * blank text only hides the delete icon. When an answer comes back, it is ignored if the box no
 * longer holds the keyword it was sent for, so only the current keyword's results show. Results
 * are copied into topicSearchBeansList, the list the adapter was built on and the row click reads.
 * The adapter is attached only when a search returns at least one topic.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.friend.adapter.TopicSearchAdapter;
import com.elmenia.app.friend.bean.TopicSearchBean;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.Utils;

public class TopicSearchAvtivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout friend_topic_layout2;
    private EditText friend_search_et;
    private ImageView friend_search_delete;
    private TextView friend_search_cancle;
    private ListView friend_lv_topic_search;
    private TextView friend_tv_topic_search;
    private TextView friend_topic_layout1;
    private TopicSearchAdapter adapter;
    /**
     * The adapter holds this list, so it is changed in place with clear and addAll and never
     * reassigned.
     */
    private List<TopicSearchBean> topicSearchBeansList = new ArrayList<TopicSearchBean>();
    /**
     * Cleared at the start of each search so no key from an earlier request is sent.
     */
    private Map<String, Object> fmap = new HashMap<String, Object>();
    /**
     * Holds only the most recently parsed result.
     */
    private List<TopicSearchBean> topicSearchBeans = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.searchtopiclayout);
    }

    @Override
    protected void setView() {
        friend_topic_layout2 = (LinearLayout) findViewById(R.id.friend_topic_layout2);
        friend_search_et = (EditText) findViewById(R.id.friend_search_et);
        friend_search_delete = (ImageView) findViewById(R.id.friend_search_delete);
        friend_search_cancle = (TextView) findViewById(R.id.friend_search_cancle);
        friend_lv_topic_search = (ListView) findViewById(R.id.friend_lv_topic_search);
        friend_tv_topic_search = (TextView) findViewById(R.id.friend_tv_topic_search);
        friend_search_cancle.setOnClickListener(this);
        friend_search_delete.setOnClickListener(this);
        friend_search_et.addTextChangedListener(new MyTextWatcher());
        // The footer is added here, before setAdapter is first called in onSuccess. Older ListView
        // versions require that order. It is an empty spacer and takes no taps.
        friend_lv_topic_search.addFooterView(View.inflate(this, R.layout.friend_topic_search_footerview, null), null, false);
        friend_lv_topic_search.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 收键盘
                closeInputView();
                // 跳转到话题详情
                Intent intent = new Intent(TopicSearchAvtivity.this, TopicDetailActivity.class);
                // No header is added here, so position indexes topicSearchBeansList directly.
                intent.putExtra("topicId", topicSearchBeansList.get(position).getTopicId());
                startActivity(intent);
            }
        });
        // Built now but only attached in onSuccess, the first time a search returns rows.
        adapter = new TopicSearchAdapter(TopicSearchAvtivity.this, topicSearchBeansList, "search");
        // The keyboard opens as soon as the screen is set up.
        Utils.setInputMethod(this, friend_search_et, true);
    }
    private void closeInputView() {
        Utils.setInputMethod(this, friend_search_et, false);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean setIsCanSwipe() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friend_search_delete:
                // setText("") fires afterTextChanged with blank text, which takes the branch that
                // only hides the delete icon. A late answer for the old keyword no longer matches
                // the empty box and is dropped.
                friend_search_et.setText("");
                // Hides the list and shows friend_tv_topic_search instead.
                friend_lv_topic_search.setVisibility(View.GONE);
                friend_tv_topic_search.setVisibility(View.VISIBLE);
                friend_search_delete.setVisibility(View.GONE);
                break;
            case R.id.friend_search_cancle:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen.
        finish();
    }

    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed text decides the branch: "  abc " searches for "abc", while "   " only hides
            // the delete icon. Every keystroke with text sends a request.
            if (s.toString().trim().length() > 0) {
                friend_search_delete.setVisibility(View.VISIBLE);
                searchDatas("1", s.toString().trim());
            }else{
                friend_search_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * page is sent as a string; only "1" is passed from this file.
     */
    private void searchDatas(String page, final String keyWords) {
        BaseParams params = new BaseParams(this);
        fmap.clear();
        fmap.put("page", page);
        fmap.put("c", "circle");
        fmap.put("a", "topicSearch");
        try {
            // The keyword is URL-encoded before it goes into the JSON body, so "a b" is sent as
            // "a+b". If encoding fails, the keyword key is left out.
            fmap.put("keyword", URLEncoder.encode(keyWords, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        try {
            // The whole map is serialized as the JSON request body; if that fails, the request
            // goes out without a body.
            StringEntity se = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                L.e("请求失败", e.getMessage() + "/" + s);
                // An answer for a keyword no longer in the box is dropped.
                if (!keyWords.equals(friend_search_et.getText().toString().trim())) {
                    return;
                }
                // On failure the text view is shown, but the list and its rows are left as they
                // are.
                friend_tv_topic_search.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                TypeToken<List<TopicSearchBean>> typeToken = new TypeToken<List<TopicSearchBean>>() {
                };
                // Same check as in onFailure, so only the answer for the current keyword is
                // applied.
                if (!keyWords.equals(friend_search_et.getText().toString().trim())) {
                    return;
                }
                if (getResultCode(responseInfo)) {
                    // The topics are read from the "list" field of the inherited jsonObject, which
                    // is read only after getResultCode returns true.
                    topicSearchBeans = (List<TopicSearchBean>) JsonUtil.jsonToList(jsonObject.optString("list"), typeToken.getType());
                    // Replaced in place so the adapter, which holds this list, sees the new rows.
                    topicSearchBeansList.clear();
                    topicSearchBeansList.addAll(topicSearchBeans);
                    if (topicSearchBeansList.size() == 0) {
                        // For zero results the list is not hidden, but it holds no rows after
                        // notifyDataSetChanged below.
                        friend_tv_topic_search.setVisibility(View.VISIBLE);
                    } else {
                        friend_tv_topic_search.setVisibility(View.GONE);
                        friend_lv_topic_search.setVisibility(View.VISIBLE);
                        // Set again on each search with results; the adapter and its list stay the
                        // same objects.
                        friend_lv_topic_search.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed result code shows the text view and keeps the earlier rows.
                    friend_tv_topic_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}

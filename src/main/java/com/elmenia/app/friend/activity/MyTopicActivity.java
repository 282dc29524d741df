/*
 * Loads the user's own topics from the server page by page into one sticky-header list, using two
 * server actions, postedTopic and partakeTopic, chained from inside the HTTP callback. The fields
 * page, currentDataType and postedEnded are shared state. A refresh resets all three, a load-more
 * only raises page, and each reply decides which type to ask for next and whether to step page
 * back. Created topics stay ahead of joined ones because each new page of them is inserted before
 * the joined block. A reload also follows when topic creation returns with result 130.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.friend.adapter.MyTopicAdapter;
import com.elmenia.app.friend.bean.TopicSearchBean;
import com.elmenia.app.view.LoadMoreRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import utils.BaseParams;
import utils.EchengConstant;
import utils.JsonUtil;
import utils.L;
import utils.ToastUtils;

/**
 * 我的话题
 */
public class MyTopicActivity extends BaseActivity implements View.OnClickListener {

    private View iv_title_left;
    private View iv_title_right;
    private TextView tv_title_middle;
    private TextView iv_title_right_tv;//右上角的文字 发布话题

    private LoadMoreRecyclerView lv_newTopic;//显示话题的recyclerview
    private NestRefreshLayout RefreshLayout;//刷新加载控件
    private MyTopicAdapter adapter;
    private StickyRecyclerHeadersDecoration headersDecor;

    private List<TopicSearchBean> AllTopicList = new ArrayList<>();//话题的数据list
    /**
     * This request body is reused across calls; each getDatas overwrites its a and page keys
     * before sending, while c stays the same.
     */
    private Map<String, Object> fmap = new HashMap<>();
    private int page = 1;
    /**
     * The two lists load in sequence: type 1 first, then type 2 with the same page number. After
     * a page of both, it goes back to 1 unless the created topics have run out.
     */
    private int currentDataType = EchengConstant.MYTOPICTYPE;//当前获取的数据是1我发表的,2我参与的
    /**
     * Set once a page of created topics comes back empty; later pages ask only for joined ones.
     */
    private boolean postedEnded = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the create screen with result code 130 reloads; any other result
        // leaves the list as it is.
        if (requestCode == EchengConstant.CREATETOPIC && resultCode == 130) {
            //重新刷新页面
            RefreshData();
        }
    }

    /**
     * 重新加载数据
     */
    private void RefreshData() {
        // All three fields are reset before getDatas, which reads page and currentDataType to
        // build the request.
        page = 1;
        currentDataType = EchengConstant.MYTOPICTYPE;
        postedEnded = false;
        getDatas();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_topic);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
        iv_title_right = findViewById(R.id.iv_title_right_iv);
        lv_newTopic = (LoadMoreRecyclerView) findViewById(R.id.mytopiclayout_recyclerview);
        RefreshLayout = (NestRefreshLayout) findViewById(R.id.mytopiclayout_RefreshLayout);
        iv_title_right_tv = (TextView) findViewById(R.id.iv_title_right_tv);
        //刷新加载监听
        RefreshLayout.setOnLoadingListener(new OnPullListener() {
            @Override
            public void onRefresh(AbsRefreshLayout listLoader) {
                //刷新
                RefreshData();
            }

            @Override
            public void onLoading(AbsRefreshLayout listLoader) {
                //加载
                page++;
                // page is raised before the request is sent; the failure, refused and some
                // empty-reply paths step it back down.
                getDatas();
            }
        });
    }


    @Override
    protected void setView() {
        // The icon view is hidden and the text view shown, but taps are caught on the view with id
        // iv_title_right and handled in onClick.
        iv_title_right.setVisibility(View.GONE);
        iv_title_right_tv.setVisibility(View.VISIBLE);
        iv_title_right_tv.setText(R.string.createtopic);

        tv_title_middle.setText("\u6211\u7684\u8bdd\u9898");
        tv_title_middle.setTextSize(18);

        findViewById(R.id.iv_title_right).setOnClickListener(this);

        // The adapter and the sticky header decoration both wrap AllTopicList itself, so every
        // change to it below is followed by notifyDataSetChanged.
        adapter = new MyTopicAdapter(AllTopicList, this);
        LinearLayoutManager rv_topicLayoutManager = new LinearLayoutManager(this);
        rv_topicLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        lv_newTopic.addItemDecoration(headersDecor);
        lv_newTopic.setLayoutManager(rv_topicLayoutManager);
        lv_newTopic.setAdapter(adapter);
        // The first load starts here with the field defaults: page 1 and type 1.
        getDatas();
    }


    @Override
    protected void setListener() {
        iv_title_left.setOnClickListener(this);
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                // The reply comes back through onActivityResult under the same CREATETOPIC request
                // code.
                startActivityForResult(new Intent(this, CreateNewTopicActivity.class), EchengConstant.CREATETOPIC);
                break;
        }
    }

    /**
     * 按当前数据类型获取话题，我发表的获取完后再获取我参与的
     */
    private void getDatas() {
        // A new BaseParams is built for each call, and the JSON body is the only thing set on it
        // here.
        BaseParams params = new BaseParams(this);
        fmap.put("c", "circle");

        switch (currentDataType) {
            case EchengConstant.MYTOPICTYPE:
                //我创建的
                fmap.put("a", "postedTopic");
                break;
            case EchengConstant.PARTAKETPOICTYPE:
                //我参与的
                fmap.put("a", "partakeTopic");
                break;
        }
        fmap.put("page", page);

        // If encoding the body throws, the stack trace is printed and the request is still sent.
        HttpUtils httpUtils = new HttpUtils();
        try {
            StringEntity Entity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            params.setBodyEntity(Entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                L.e("\u8bf7\u6c42\u5931\u8d25", error.getMessage() + "/" + msg);
                ToastUtils.show(mActivity, "\u64cd\u4f5c\u5931\u8d25");
                RefreshLayout.onLoadFinished();
                // The failed request is sent again by the next load-more: same page, same type.
                page--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<TopicSearchBean> topics = new ArrayList<>();
                L.e("\u6211\u7684\u8bdd\u9898\u8bf7\u6c42\u8fd4\u56de" + responseInfo.result);
                Type typeExcellent = new TypeToken<List<TopicSearchBean>>() {
                }.getType();
                // jsonObject is read only after getResultCode accepts the reply; a refused reply
                // goes to the last branch.
                if (getResultCode(responseInfo)) {
                    topics = (List<TopicSearchBean>) JsonUtil.jsonToList(jsonObject.optString("list"), typeExcellent);
                    if (topics != null && topics.size() != 0) {
                        //有数据才清空原来的数据
                        if (currentDataType == EchengConstant.MYTOPICTYPE && page == 1) {
                            // The list is cleared only on a non-empty first page of type 1; an
                            // empty one is cleared below.
                            AllTopicList.clear();
                        }
                        // Tagging each item with the type it was fetched as lets the insertion
                        // loop below find where the joined block starts.
                        for (int i = 0; i < topics.size(); i++) {
                            topics.get(i).setTopicType(currentDataType);
                        }

                        // Created topics go before the joined ones already listed.
                        int at = AllTopicList.size();
                        // Example: the list holds C1, C2, J1, J2 and page 2 of type 1 brings C3;
                        // at starts at 4, steps past J2 and J1 to 2, and the list becomes C1, C2,
                        // C3, J1, J2. For type 2 the loop does not run, so joined topics go at the
                        // end.
                        while (currentDataType == EchengConstant.MYTOPICTYPE && at > 0 && AllTopicList.get(at - 1).getTopicType() == EchengConstant.PARTAKETPOICTYPE) {
                            at--;
                        }
                        AllTopicList.addAll(at, topics);
                        // Headers are invalidated before notifying, so the sticky headers are
                        // rebuilt for the shifted rows.
                        headersDecor.invalidateHeaders();
                        adapter.notifyDataSetChanged();
                        if (currentDataType == EchengConstant.MYTOPICTYPE) {
                            //如果第一次完成则去获取第二份的数据
                            currentDataType = EchengConstant.PARTAKETPOICTYPE;
                            // The second request reuses the same page number, and onLoadFinished
                            // is left to the type 2 reply, so the loading indicator stays up until
                            // both halves of the page are in.
                            getDatas();
                        } else {
                            // Example: with postedEnded false, page 2 of type 2 arrives and the
                            // type returns to 1, so the next load-more asks for page 3 of created
                            // topics first; once postedEnded is true, the type stays at 2.
                            currentDataType = postedEnded ? EchengConstant.PARTAKETPOICTYPE : EchengConstant.MYTOPICTYPE;
                            RefreshLayout.onLoadFinished();
                        }
                    } else if (currentDataType == EchengConstant.MYTOPICTYPE) {
                        // No more topics created: the joined topics of this page are asked next.
                        // On a first page the list starts with them.
                        postedEnded = true;
                        // On later pages the rows already shown are kept.
                        if (page == 1) {
                            AllTopicList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        currentDataType = EchengConstant.PARTAKETPOICTYPE;
                        // The chained call asks for type 2 with the same page number.
                        getDatas();
                    } else {
                        //没数据了
                        if (page > 1 && postedEnded) {
                            // No toast is shown for an empty joined page on the first page, or
                            // while created topics may still come.
                            ToastUtils.show(MyTopicActivity.this, "\u6ca1\u6709\u66f4\u591a\u4e86");
                        }
                        RefreshLayout.onLoadFinished();
                        if (postedEnded) {
                            // Nothing came on this page: undoes the increment from onLoading, so
                            // the next load-more asks for the same page again. Example: page 2
                            // becomes 3, the response is empty, page goes back to 2. On an empty
                            // refresh, page 1 becomes 0, and the next load-more asks for page 1.
                            page--;
                        } else {
                            // page is kept here: this reply follows a non-empty type 1 page, so
                            // the next load-more moves to the following page and again starts with
                            // type 1. Example: page 2 gave created topics but no joined ones; the
                            // type goes back to 1, and load-more asks for page 3.
                            currentDataType = EchengConstant.MYTOPICTYPE;
                        }
                    }
                } else {
                    // A refused request is sent again by the next load-more, as a failed one.
                    RefreshLayout.onLoadFinished();
                    page--;
                }
            }
        });
    }
}

/*
 * Shows a weekly topic ranking in a pull-to-refresh list. A header row above it links to creating
 * a topic and to the user's own topics, and a search entry sits in the main layout. getData asks
 * RequestData for the next page and appends the result, so the page counter is what decides
 * whether a reply replaces or extends the list. Refresh resets the counter so the next reply
 * replaces the list. Tapping a topic opens its detail screen with the topic's id. initDatas posts
 * its own JSON request through HttpUtils and parses the reply's "list" field.
 */
package com.elmenia.app.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.elmenia.app.R;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.friend.activity.MyTopicActivity;
import com.elmenia.app.friend.activity.NewTopicActivity;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.activity.TopicSearchAvtivity;
import com.elmenia.app.friend.adapter.TopicSearchAdapter;
import com.elmenia.app.friend.bean.TopicSearchBean;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.ToastUtils;

public class TopicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CustomListView friend_lv_topic;
    private View headView, view;
    private RelativeLayout friend_newTopic, friend_myTopic, friend_search;
    /**
     * Backs the adapter, and getData adds each loaded page to it. topicBeansList is filled only in
     * initDatas.
     */
    private List<TopicSearchBean> topicBeans = new ArrayList<>();
    private List<TopicSearchBean> topicBeansList = new ArrayList<>();
    private TopicSearchAdapter adapter;
    private Map<String, Object> fmap = new HashMap<>();
    /**
     * Holds the last page that loaded, and is 0 before any load. For example, after page 3 a
     * load-more asks for 4, and an empty reply sets it back to 3.
     */
    private int page = 0;//下拉加载的页数

    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.friend_topic_layout, null);
        friend_lv_topic = (CustomListView) view.findViewById(R.id.friend_lv_topic);
        headView = View.inflate(mContext, R.layout.friend_topic_headercontent, null);
        // The header is attached here, before onActivityCreated calls setAdapter.
        friend_lv_topic.addHeaderView(headView);
        onActivityCreated();
        return view;
    }

    public void onActivityCreated() {
        findView();
        adapter = new TopicSearchAdapter(mContext, topicBeans, "week");
        friend_lv_topic.setAdapter(adapter);
        // page is 0 at this point, so the first request asks for page 1.
        getData();
        friend_lv_topic.setCanLoadMore(true);
        friend_lv_topic.setCanRefresh(true);
        friend_lv_topic.setOnItemClickListener(this);
        friend_lv_topic.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        friend_lv_topic.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set to 0 so the pre-increment in getData asks for page 1, and a non-empty page 1
                // clears the list before adding.
                page = 0;
                getData();
            }
        });
    }

    private void getData() {
        RequestData requestData = new RequestData();
        // The page is incremented before the request. If the result is empty or the request
        // fails, it is rolled back again below.
        requestData.initDatas(mContext, "circle", "weeklyTopicRanking", "" + (++page), null);
        requestData.setOnRequsetListener(new RequestData.OnRequsetListener() {
            @Override
            public void onRequestFinish(List<TopicSearchBean> topicBeansList) {
                // Both indicators are ended, whichever gesture started the request.
                friend_lv_topic.onLoadMoreComplete();
                friend_lv_topic.onRefreshComplete();
                // An empty reply shows one toast when nothing is listed yet and another when items
                // are already shown.
                if (topicBeansList.size()==0){
                    if (topicBeans.size()==0){
                        ToastUtils.show(getActivity(),"暂无数据");
                    }else {
                        ToastUtils.show(getActivity(),"没有更多啦");
                    }
                    --page;
                }else {
                    // Page 1 comes from the first load or a refresh, so it replaces the list.
                    // Later pages append.
                    if (page == 1) {
                        topicBeans.clear();
                    }
                    topicBeans.addAll(topicBeansList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                friend_lv_topic.onLoadMoreComplete();
                friend_lv_topic.onRefreshComplete();
                // Rolled back as for an empty page, so the failed page is asked for again.
                --page;
            }
        });
    }

    private void initDatas() {
        BaseParams params = new BaseParams(mContext);
        fmap.clear();
        fmap.put("c", "topiclist");
        fmap.put("a", "weekhot");
        HttpUtils httpUtils = new HttpUtils();
        try {
            // The map is sent as a UTF-8 JSON body. If encoding fails, the error is only printed
            // and the request is still sent without setting the body.
            StringEntity stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                L.e("请求失败", error.getMessage() + "/" + msg);
                ToastUtils.show(mContext, "数据异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.i("--------------" + responseInfo.result);
                Type typeExcellent = new TypeToken<List<TopicSearchBean>>() {
                }.getType();
                // The "list" field, read from jsonObject, is parsed only when getResultCode
                // accepts the response.
                if (getResultCode(responseInfo)) {
                    topicBeans = (List<TopicSearchBean>) JsonUtil.jsonToList(jsonObject.optString("list"), typeExcellent);
                    topicBeansList.clear();
                    topicBeansList.addAll(topicBeans);
                    if (topicBeansList.size() == 0) {
                        ToastUtils.show(mContext, "没有更多信息");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void findView() {
        friend_search = (RelativeLayout) view.findViewById(R.id.friend_search);
        // The new-topic and my-topic entries are looked up in headView, while search is looked up
        // in the fragment's own layout.
        friend_newTopic = (RelativeLayout) headView.findViewById(R.id.friend_newTopic);
        friend_myTopic = (RelativeLayout) headView.findViewById(R.id.friend_myTopic);
        friend_newTopic.setOnClickListener(this);
        friend_myTopic.setOnClickListener(this);
        friend_search.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friend_newTopic:
                Intent intent = new Intent(getActivity(), NewTopicActivity.class);
                startActivity(intent);
                break;
            case R.id.friend_myTopic://我的话题
                // My topics opens only when checkLogin(true) returns true. New topic and search
                // open without this check.
                if (mContext.checkLogin(true)) {
                    intent = new Intent(getActivity(), MyTopicActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.friend_search://搜索
                startActivity(new Intent(getActivity(), TopicSearchAvtivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions 0 and 1 are rows above the data, one of them headView, so position 2 maps to
        // topicBeans index 0.
        if (position > 1) {
            Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
            intent.putExtra("topicId", topicBeans.get(position - 2).getTopicId());
            startActivity(intent);
        }
    }
}

/*
 * Shows the hot posts of one forum section in a pull-to-refresh list that pages on demand.
 * onActivityCreated wires the list, adapter and tab listener, then fires the first request.
 * getData posts the section id and page as JSON, and its success callback either replaces (page 1)
 * or extends hotPostList, which the adapter renders. onRefresh and onLoadMore move the page
 * counter, and every response path ends in onrefMore, which closes the spinner that matches
 * loadType. currentPage, set through onTabSelect, limits toasts to when tab 2 is selected.
 */
package com.elmenia.app.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmenia.app.R;
import com.elmenia.app.community.activity.PerPlateActivity;
import com.elmenia.app.community.adapter.CommunityAdapter;
import com.elmenia.app.community.bean.Community_bean;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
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

/**
 * 社区模块热门
 */
public class Plate_HotForums_Fragment extends BaseFragment implements
        CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener,
        AdapterView.OnItemClickListener, PerPlateActivity.OnTabSelectedListener {

    private CustomListView community_plate_lv;
    private View view;
    /**
     * Holds only the batch parsed from the latest response; the rows shown live in hotPostList.
     */
    private List<Community_bean> community_beans = new ArrayList<Community_bean>();
    private CommunityAdapter adapter;
    /**
     * The adapter keeps this same list, so it is cleared and appended in place and
     * notifyDataSetChanged then redraws it.
     */
    private List<Community_bean> hotPostList = new ArrayList<Community_bean>();
    /**
     * Reused for every request and cleared first, so no key from an earlier call is carried into
     * the next body.
     */
    public Map<String, Object> fmap = new HashMap<>();
    private int page = 1;//页码
    /**
     * Tab index reported by the host activity; this fragment shows toasts only when it equals 2.
     */
    private int currentPage = 0;//当前的页卡
    private String forumid;

    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.community_plate_fragment, null);
        L.e("onCreateView", getClass().getName());
        // Must run after view is inflated, because it looks up the list inside view.
        onActivityCreated();
        return view;
    }

    public void onActivityCreated() {
        community_plate_lv = (CustomListView) view.findViewById(R.id.community_plate_lv);
        // The fragment must be created with a "forumid" argument, since getArguments() is
        // dereferenced directly.
        forumid = getArguments().getString("forumid");
        community_plate_lv.setOnLoadListener(this);
        community_plate_lv.setOnRefreshListener(this);
        community_plate_lv.setOnItemClickListener(this);
        adapter = new CommunityAdapter(mContext, hotPostList);
        community_plate_lv.setAdapter(adapter);
        ((PerPlateActivity)getActivity()).setOnTabSelectedListener(this);
        // Initial load of page 1 with loadType 0, so its completion closes the refresh header.
        getData(1, 0, forumid);
    }

    /**
     * loadType is 0 for the first load, 1 for pull-to-refresh and 2 for load-more; it decides how
     * page is rolled back and which spinner onrefMore closes.
     */
    private void getData(final int page, final int loadType, String pid) {
        BaseParams params = new BaseParams(mContext);
        fmap.clear();
        fmap.put("c", "post");
        fmap.put("a", "sectionHot");
        fmap.put("sectionId", pid);
        fmap.put("page", page);
        HttpUtils httpUtils = new HttpUtils();
        try {
            // The UTF-8 charset is always supported on Java, so the catch is not reached in
            // practice; if it were, the request would go out without a body.
            StringEntity stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                L.e("请求失败", exception.getMessage() + "/" + s);
                // For example, after the user moves to tab 0 the failure is only logged, with no
                // toast.
                if (currentPage == 2) {//当前视图可见时才提示
                    ToastUtils.show(mContext, "操作失败");
                }
                // The page was not loaded, so the next load-more asks for it again.
                if (loadType == 2) Plate_HotForums_Fragment.this.page--;
                onrefMore(loadType);
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {//主线程
                L.i("--------------" + responseInfo.result);
                Type typeExcellent = new TypeToken<List<Community_bean>>() {
                }.getType();
                // On success the "list" field of the inherited jsonObject is parsed into
                // Community_bean items.
                if (getResultCode(responseInfo)) {
                    community_beans = (List<Community_bean>) JsonUtil.jsonToList(jsonObject.optString("list"), typeExcellent);
                    // This page is the final parameter, not the field, so it reflects the page
                    // that was requested.
                    if (page == 1) {
                        hotPostList.clear();
                    }
                    //加载更多时空提示
                    if ((loadType == 2) && hotPostList == null ||
                            (loadType == 2) && hotPostList.size() == 0) {
                        if (currentPage == 2) {//当前视图可见时才提示
                            ToastUtils.show(mContext, "没有更多数据");
                        }
                    }
                    if (community_beans != null) hotPostList.addAll(community_beans);
                    // For example, with 3 rows load-more is not turned on here, while 4 or more
                    // rows turn on both manual and automatic loading.
                    if (hotPostList.size() > 3) {
                        community_plate_lv.setCanLoadMore(true);
                        community_plate_lv.setAutoLoadMore(true);
                    }
                    if (hotPostList.size() == 0) {
                        if (currentPage == 2) {//当前视图可见时才提示
                            ToastUtils.show(mContext, "没有更多数据");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The spinner is closed 500 ms after the adapter update rather than at once.
                    community_plate_lv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onrefMore(loadType);
                        }
                    }, 500);
                } else {
                    // A rejected result code rolls the page back in the same way as a network
                    // failure.
                    if (loadType == 2) Plate_HotForums_Fragment.this.page--;
                    onrefMore(loadType);
                }
            }
        });
    }

    /**
     * 刷新或加载更多完成，重置状态
     *
     * @param loadType 0 初次加载，1 刷新，2 加载更多
     */
    private void onrefMore(final int loadType) {
        if ((loadType == 0) || (loadType == 1)) {
            community_plate_lv.onRefreshComplete();
        } else if (loadType == 2) {
            community_plate_lv.onLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // The field is advanced before the request, so for example page 2 becomes 3 and 3 is
        // fetched.
        page++;
        getData(page, 2, forumid);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success callback clear the list before adding the fresh first
        // page.
        page = 1;
        community_plate_lv.setCanRefresh(true);
        getData(page, 1, forumid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's first row is not a post, so position p maps to index p - 1; for example
        // position 1 opens the first post.
        if (position > 0) {
            Community_bean community_bean = hotPostList.get(position - 1);
            Intent intent = new Intent(mContext, Movement_FocusActivity.class);
            intent.putExtra("m", "0");
            intent.putExtra("where", 1);
            intent.putExtra("turl", community_bean.getPostUrl());
            intent.putExtra("tid", community_bean.getPostId());
            startActivity(intent);
        }
    }

    @Override
    public void onTabSelect(int tab) {
        // Called by the host activity when the selected tab changes.
        currentPage = tab;
    }
}

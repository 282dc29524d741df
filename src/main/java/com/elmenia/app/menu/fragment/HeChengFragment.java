/*
 * Lists the user's circle entries in pages with pull-to-refresh and load-more, using action
 * postedCircle and HeChengQuanBean items. The page counter postslistpage is shared by initView,
 * the bottom-scroll listener, onRefresh and both callbacks: it is incremented before each
 * load-more and stepped back on empty or failed pages. A header image above the list and the
 * create button both open the publish-circle screen. A MyDraftUpdateEvent with draft type "1" and
 * a successful upload triggers a refresh from page 1. It shows no progress dialog or empty-state
 * view, and it builds the adapter on the first reply even when that reply is empty.
 */
package com.elmenia.app.menu.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.elmenia.app.R;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.menu.adapter.HeChengListViewAdapter;
import com.elmenia.app.menu.bean.HeChengQuanBean;
import com.elmenia.app.menu.view.MyListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;
import utils.ToastUtils;

/**
 * 合成圈fragment
 *
 * @包名 com.elmenia.app.menu.fragment
 */
public class HeChengFragment extends BaseFragment implements View.OnClickListener, MyNetWorkUtils.OnRequestListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    @ViewInject(R.id.cerateposts_mypostslistview_lv)
    private MyListView postslistview;
    /**
     * Number of the last page requested; it starts at 0 so initView asks for page 1.
     */
    private int postslistpage = 0;
    private ArrayList<HeChengQuanBean> postslist = new ArrayList<HeChengQuanBean>();
    private HeChengListViewAdapter mHeChengListViewAdapter;
    @ViewInject(R.id.postslayout_sr)
    private SwipeRefreshLayout postslayout_sr;
    @ViewInject(R.id.loadmorelayout)
    private View loadmorelayout;

    public View initView() {

        mView = View.inflate(getActivity(), R.layout.createposts, null);
        ViewUtils.inject(this, mView);
        setListener();
        initlistview();
        getdata(++postslistpage, 1);
        return mView;
    }

    private void initlistview() {
        // 设置listview添加头布局（合成圈）
        View v = View.inflate(getContext(), R.layout.hechenglistivewheaderlayout, null);
        ImageView iv = (ImageView) v.findViewById(R.id.hechengheaderlayout_iv);

        iv.setOnClickListener(this);
        postslistview.addHeaderView(v);

        postslistview.setScrolltobottomlisstener(new MyListView.Scrolltobottomlisstener() {
            @Override
            public void isScrolltobottom() {
                getdata(++postslistpage, 1);
            }
        });
        postslistview.setLoadMoreLayout(loadmorelayout);
    }

    /**
     * @param page     the page number
     * @param loadType the load type; 1 means load more data, 2 means refresh data
     */
    private void getdata(int page, int loadType) {
        // 1.请求数据
        // map to fmap
        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.put("c", "user");
        fmap.put("a", "postedCircle");
        // page is sent as an Integer.
        fmap.put("page", page);
        // typeToken
        Type typeExcellent = new TypeToken<List<HeChengQuanBean>>() {
        }.getType();
        // request
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<>(getContext());
        // loadType goes with the request so the success callback can pick setData mode and stop
        // the matching indicator.
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", loadType);
        netWorkUtils.setOnRequestListener(this);
    }

    /**
     * 设置view listener
     */
    private void setListener() {
        mView.findViewById(R.id.todocreateposts_btn).setOnClickListener(this);
        postslayout_sr.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        postslayout_sr.setOnRefreshListener(this);
    }

    /**
     * on事件处理
     *
     * @param event
     */
    public void onEventMainThread(MyDraftUpdateEvent event) {
        // getDraftType must not return null here, or equals throws. Only type "1" with a
        // successful upload reloads the list.
        if (event.getDraftType().equals("1")) {
            // 发布成功刷新列表
            if (event.getUpLoadSuccess()) {
                onRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 跳转至发表圈界面
            case R.id.todocreateposts_btn:
            // Both ids fall through to the same call, so the button and the header image behave
            // alike.
            case R.id.hechengheaderlayout_iv:
                new OpenActivityUtil(getContext()).openPublicCricleActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        postslistpage = 1;
        getdata(postslistpage, 2);
    }

    @Override
    public void onRequestSuccess(List datas, String whoRequset, int loadType) {
        // The first reply, empty or not, seeds postslist and creates the adapter; later replies go
        // to setData, with false for load-more and true for refresh.
        if (mHeChengListViewAdapter == null) {
            postslist.addAll(datas);
            mHeChengListViewAdapter = new HeChengListViewAdapter(postslist, getContext());
            postslistview.setAdapter(mHeChengListViewAdapter);
        } else {
            if (loadType == 1) {
                mHeChengListViewAdapter.setData(datas, false);
            }
            if (loadType == 2) {
                mHeChengListViewAdapter.setData(datas, true);
            }
        }
        // Checked after the adapter update. Example: page 4 comes back empty, the toast shows and
        // the counter returns to 3, so the next bottom hit asks for page 4 again. An empty first
        // page drops it to 0.
        if (datas.size() == 0) {
            ToastUtils.show(getContext(), "没有更多啦。。。");
            postslistpage--;
        }
        // load more layout
        if (loadType == 1) {
            postslistview.setIsLoading(false);
        }
        // swiperefresh
        if (loadType == 2) {
            postslayout_sr.setRefreshing(false);
        }
    }

    @Override
    public void onRequestFail(HttpException exception, String message) {
        // As after an empty page, the counter steps back, unless a refresh failed while rows are
        // shown: it keeps them and its page 1.
        if (postslistpage > 1 || postslist.isEmpty()) {
            // Example: a failed load-more of page 2 returns the counter to 1, while a failed
            // refresh with rows shown leaves it at 1.
            postslistpage--;
        }
        // Both indicators are cleared, because this callback receives no loadType.
        postslistview.setIsLoading(false);
        postslayout_sr.setRefreshing(false);
    }
}

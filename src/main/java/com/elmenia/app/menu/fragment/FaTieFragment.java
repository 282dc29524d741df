/*
 * Shows the signed-in user's own posts in a paged list with pull-to-refresh, load-more at the
 * bottom, tap to open and long press to delete. initView injects the views, wires the listeners
 * and requests page 1. Scrolling to the bottom asks for the next page as load type 1, while a
 * swipe restarts at page 1 as type 2. Both paths go through getdata to MyNetWorkUtils, whose
 * callbacks build or update the adapter, toggle the empty-state view and stop the indicator that
 * matches the load type. Deletion runs its own NetWorkUtils request from a reused confirm dialog
 * and removes the row locally on success.
 */
package com.elmenia.app.menu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.activity.PublicCardActivity;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.menu.adapter.MyPostsListViewAdapter;
import com.elmenia.app.menu.bean.MyPostsbean;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.MyNetWorkUtils;
import utils.NetWorkUtils;
import utils.OpenActivityUtil;
import utils.ToastUtils;

/**
 * 我的发帖fragment
 */
public class FaTieFragment extends BaseFragment implements View.OnClickListener, MyNetWorkUtils.OnRequestListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view inflated in initView; setListener looks up the create button through it, so it
     * must be assigned before setListener runs.
     */
    private View mView;
    @ViewInject(R.id.cerateposts_mypostslistview_lv)
    private MyListView postslistview;
    /**
     * Number of the page last requested. It starts at 0 so the first pre-increment asks for page
     * 1. Example: pages 1 and 2 are shown, a scroll asks for page 3, it comes back empty, the
     * counter drops to 2, and the next scroll asks for page 3 again.
     */
    private int postslistpage = 0;                          // 帖子列表的page
    /**
     * The adapter is built around this same list object, and the delete callback removes rows from
     * it directly before notifying the adapter.
     */
    private ArrayList<MyPostsbean> postslist = new ArrayList<>();
    private MyPostsListViewAdapter myPostsListViewAdapter;  // 帖子列表的Adapter
    @ViewInject(R.id.postslayout_sr)
    private SwipeRefreshLayout postslayout_sr;
    @ViewInject(R.id.loadmorelayout)
    private View loadmorelayout;
    /**
     * Created on the first long press and reused for every later one.
     */
    private SweetAlertDialog sweetAlertDialog;              // 弹出框
    @ViewInject(R.id.nopostslayout_ll)
    private LinearLayout nopostslayout_ll;                  // 没有帖子的展示图


    @Override
    public View initView() {
        // The progress shown here is dismissed by missProcess in both request callbacks.
        showProcess(getContext(), false, null);
        mView = View.inflate(getActivity(), R.layout.menu_mycard_layout, null);
        // Fills the @ViewInject fields from mView; setListener and initlistview dereference
        // postslayout_sr and postslistview, so they must run after this.
        ViewUtils.inject(this, mView);
        setListener();
        initlistview();
        // The pre-increment moves the counter from 0 to 1, so the first request is page 1, sent as
        // a load-more.
        getdata(++postslistpage, 1);
        return mView;
    }

    /**
     * 初始化帖子列表
     */
    private void initlistview() {
        postslistview.setScrolltobottomlisstener(new MyListView.Scrolltobottomlisstener() {
            @Override
            public void isScrolltobottom() {
                getdata(++postslistpage, 1);
            }
        });
        // Gives the list its footer view for loading more; the callbacks end that state with
        // setIsLoading(false).
        postslistview.setLoadMoreLayout(loadmorelayout);
    }

    /**
     * @param page     the page number
     * @param loadType the load type; 1 means load more data, 2 means refresh data
     */
    private void getdata(int page, int loadType) {
        // 1.请求数据
        // map to fmap
        Map<String, Object> fmap = new HashMap<>();
        // c and a select the posted-post listing; page is sent as an Integer, while HuiTieFragment
        // sends it as text.
        fmap.put("c", "user");
        fmap.put("a", "postedPost");
        fmap.put("page", page);
        // typeToken
        Type typeExcellent = new TypeToken<List<MyPostsbean>>() {
        }.getType();
        // request
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<>(getContext());
        // The type token describes a List of MyPostsbean for parsing. loadType goes with the
        // request, and the success callback branches on 1 for load-more and 2 for refresh.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.todocreateposts_btn:
                // 跳转至发帖界面，判断是否登录
                if (((BaseActivity) getActivity()).checkLogin(true)) {
                    Intent intent = new Intent(getContext(), PublicCardActivity.class);
                    Bundle bundle = new Bundle();
                    // Tags the launch with its source under the key "from".
                    bundle.putString("from", "FaTieFragment");
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(List datas, String whoRequset, int loadType) {
        // Runs on every reply, whether it came from the first load, a load-more or a refresh.
        missProcess(getContext());
        // 加载更多数据
        if (datas.size() == 0) {
            ToastUtils.show(getContext(), "没有更多啦。。");
            postslistpage--;
        } else if (myPostsListViewAdapter == null) {
            // The first non-empty reply seeds postslist, builds the adapter around it and installs
            // the click handlers; every later reply goes through setData instead.
            postslist.addAll(datas);
            myPostsListViewAdapter = new MyPostsListViewAdapter(postslist, getContext());
            myPostsListViewAdapter.setPostsListViewOnClickListener(new MyPostsListViewAdapter.PostsListViewOnClickListener() {
                @Override
                public void onClick(int position) {
                    // 跳转至帖子详情列表
                    new OpenActivityUtil(getContext()).openMovementFocusActivity(myPostsListViewAdapter.getItem(position)
                            .getPostUrl());
                }

                @Override
                public void onLongClick(final int position) {
                    // 删除帖子，提醒
                    final MyPostsbean myPostsbean = myPostsListViewAdapter.getItem(position);
                    if (sweetAlertDialog == null) {
                        sweetAlertDialog = new SweetAlertDialog(getContext());
                    }
                    // Reset to the warning type on each long press, because an earlier confirm
                    // switched this same dialog to the progress type.
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("删除帖子")
                            .setContentText("确定删除这条帖子吗？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sweetAlertDialog) {

                                    // show process
                                    sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                    sweetAlertDialog.setTitleText("请求中...");
                                    sweetAlertDialog.setContentText("");
                                    // 发送删除帖子的请求
                                    Map<String, Object> fmap = new HashMap<>();
                                    fmap.put("c", "my");
                                    fmap.put("a", "DelectPost");
                                    // The post is identified by its postId, sent under the key
                                    // tid.
                                    fmap.put("tid", myPostsbean.getPostId());
                                    NetWorkUtils netWorkUtils = new NetWorkUtils<>(getContext());
                                    netWorkUtils.request(fmap, "DelectPost", "DelectPost");
                                    netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {
                                        @Override
                                        public void onRequestSuccess(Object datas, String whoRequset) {
                                            sweetAlertDialog.dismiss();
                                            try {
                                                JSONObject jo = new JSONObject((String) datas);
                                                // Only resultCode "1000" removes the row, using the
                                                // position captured at long press; the server's msg
                                                // is toasted either way.
                                                if (jo.getString("resultCode").equals("1000")) {
                                                    // success
                                                    // 删除成功，刷新列表
                                                    postslist.remove(position);
                                                    myPostsListViewAdapter.notifyDataSetChanged();
                                                }
                                                ToastUtils.show(getContext(), jo.getString("msg"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onRequestFail(HttpException exception, String message) {
                                            exception.printStackTrace();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .show();

                }
            });
            postslistview.setAdapter(myPostsListViewAdapter);
        } else {
            // Load-more passes false to setData and refresh passes true; any other load type
            // leaves the adapter untouched.
            if (loadType == 1) {
                myPostsListViewAdapter.setData(datas, false);
            }
            if (loadType == 2) {
                myPostsListViewAdapter.setData(datas, true);
            }
        }

        // The empty-state view follows the size of postslist after the update.
        if (postslist.size() == 0) {
            nopostslayout_ll.setVisibility(View.VISIBLE);
        } else {
            nopostslayout_ll.setVisibility(View.GONE);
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
        missProcess(getContext());
        L.i("我的帖子列表请求失败===" + exception);
        // As after an empty page, the counter steps back, unless a refresh failed while rows are
        // shown: it keeps them and its page 1.
        if (postslistpage > 1 || postslist.isEmpty()) {
            // Example: a load-more of page 3 fails, so the counter goes back to 2. A refresh that
            // fails while rows are shown leaves it at 1. A refresh that fails with nothing shown
            // drops it to 0, so the next bottom hit asks for page 1.
            postslistpage--;
        }
        // Both indicators are cleared, because this callback receives no loadType to tell which
        // kind of load failed.
        postslistview.setIsLoading(false);
        postslayout_sr.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 with load type 2, whatever page had been reached.
        postslistpage = 1;
        getdata(postslistpage, 2);
    }
}

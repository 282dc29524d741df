/*
 * Shows the user's replies in a paged list, requested with action replyPost, with load-more on
 * scroll, pull-to-refresh, tap to open the post and long press to delete the reply. initView wires
 * everything and asks for page 1, getdata sends each request, and the callbacks update the
 * adapter, the empty-state view and the indicators while moving the shared page counter. Deletion
 * sends action deletComments keyed by the reply's replyId and drops the row when resultCode is
 * "1000". List loads show no progress dialog.
 */
package com.elmenia.app.menu.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.app.R;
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

import utils.MyNetWorkUtils;
import utils.NetWorkUtils;
import utils.OpenActivityUtil;
import utils.ToastUtils;

public class HuiTieFragment extends BaseFragment implements View.OnClickListener, MyNetWorkUtils.OnRequestListener, SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    @ViewInject(R.id.cerateposts_mypostslistview_lv)
    private MyListView postslistview;
    /**
     * Starts at 0; it is incremented before each load-more and stepped back on an empty or failed
     * page.
     */
    private int postslistpage = 0;                          // 回复列表的page
    /**
     * The adapter wraps this same list, and deletion removes rows from it directly.
     */
    private ArrayList<MyPostsbean> postslist = new ArrayList<>();
    private MyPostsListViewAdapter myPostsListViewAdapter;  // 回复列表的Adapter
    @ViewInject(R.id.postslayout_sr)
    private SwipeRefreshLayout postslayout_sr;
    @ViewInject(R.id.loadmorelayout)
    private View loadmorelayout;
    /**
     * Built on the first long press and reused, switching between the warning and progress types.
     */
    private SweetAlertDialog sweetAlertDialog;

    @ViewInject(R.id.nopostslayout_ll)
    private LinearLayout nopostslayout_ll;                  // 没有回复的展示图


    @Override
    public View initView() {
        mView = View.inflate(getActivity(), R.layout.menu_mycard_layout, null);
        ViewUtils.inject(this, mView);
        setListener();
        initlistview();
        // The pre-increment turns 0 into 1, so the first request is page 1.
        getdata(++postslistpage, 1);
        return mView;
    }
    private void initlistview() {
        postslistview.setScrolltobottomlisstener(new MyListView.Scrolltobottomlisstener() {
            @Override
            public void isScrolltobottom() {
                getdata(++postslistpage, 1);
            }
        });
        // Hands the footer view to the list; the callbacks end its loading state with
        // setIsLoading(false).
        postslistview.setLoadMoreLayout(loadmorelayout);
    }

    /**
     *
     * @param page the page number
     * @param loadType the load type; 1 means load more data, 2 means refresh data
     */
    private void getdata(int page, int loadType) {
        // 1.请求数据
        // map to fmap
        Map<String, Object> fmap = new HashMap<>();
        fmap.put("c", "user");
        fmap.put("a", "replyPost");
        // The page is sent as text, so page 3 becomes "3"; the other list fragments send an
        // Integer.
        fmap.put("page", ""+page);
        // typeToken
        Type typeExcellent = new TypeToken<List<MyPostsbean>>() {
        }.getType();
        // request
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<>(getContext());
        // The type token describes a List of MyPostsbean for parsing. loadType goes with the
        // request so the success callback can tell load-more (1) from refresh (2).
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
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 with load type 2.
        postslistpage = 1;
        getdata(postslistpage, 2);
    }

    @Override
    public void onRequestSuccess(List datas, String whoRequset, int loadType) {
        // An empty page shows a toast and steps the counter back, so the next bottom hit retries
        // that page number. On the first load this leaves the adapter unset and shows the
        // empty-state view.
        if (datas.size() == 0) {
            ToastUtils.show(getContext(), "没有更多啦。。");
            postslistpage--;
        } else if (myPostsListViewAdapter == null) {
            // The first non-empty reply seeds postslist, builds the adapter around it and installs
            // the click handlers; later replies use setData.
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
                    // 删除回复，提醒
                    final MyPostsbean myPostsbean = myPostsListViewAdapter.getItem(position);
                    if (sweetAlertDialog == null) {
                        sweetAlertDialog = new SweetAlertDialog(getContext());
                    }
                    // Reset to the warning type on each long press, because an earlier confirm
                    // left this same dialog in the progress type.
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("删除回复")
                            .setContentText("确定删除这条回复吗？")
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

                                    // 发送删除回复的请求
                                    Map<String, Object> fmap = new HashMap<>();
                                    fmap.put("c", "post");
                                    fmap.put("a", "deletComments");
                                    // The reply is identified by its replyId, whereas post
                                    // deletion in FaTieFragment sends a postId.
                                    fmap.put("replyId", myPostsbean.getReplyId());
                                    NetWorkUtils netWorkUtils = new NetWorkUtils<>(getContext());
                                    netWorkUtils.request(fmap, "deletereply", "deletereply");
                                    netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {
                                        @Override
                                        public void onRequestSuccess(Object datas, String whoRequset) {
                                            sweetAlertDialog.dismiss();
                                            try {
                                                JSONObject jo = new JSONObject((String) datas);
                                                // Only resultCode "1000" removes the row, at the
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
            // Load-more passes false and refresh passes true; any other load type leaves the
            // adapter unchanged.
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
        // As after an empty page, the counter steps back, unless a refresh failed while rows are
        // shown: it keeps them and its page 1.
        if (postslistpage > 1 || postslist.isEmpty()) {
            // Example: a failed load-more of page 3 returns the counter to 2, while a failed
            // refresh with rows shown keeps it at 1.
            postslistpage--;
        }
        // Both indicators are cleared, because this callback receives no loadType.
        postslistview.setIsLoading(false);
        postslayout_sr.setRefreshing(false);
    }
}

/*
 * Shows two ranked lists of users in two tabs, each with its own list view, adapter, data list,
 * page counter and empty flag. Both lists are requested at start through MyNetWorkUtils, and each
 * reply comes back to onRequestSuccess, which uses the action name to pick the list it fills.
 * Pull-down refresh and load-more act on whichever list is visible, and a failed request ends the
 * visible list's indicator. Selecting a tab swaps which list is visible. Friend and login events
 * redraw both adapters.
 */
package com.elmenia.app.friend;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elmenia.app.R;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.friend.adapter.TalentAdapter;
import com.elmenia.app.friend.bean.TalentBean;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;
import utils.ToastUtils;

public class TalentFragment extends BaseFragment implements MyNetWorkUtils.OnRequestListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener, AdapterView.OnItemClickListener {
    private View view;
    private TabLayout tl_talent;
    private CustomListView lv_talent1, lv_talent2;
    private LinearLayout ll_empty;
    /**
     * Tab 0 pairs with lv_talent1 and the "deyLiveness" action, and tab 1 with lv_talent2 and
     * "allLiveness".
     */
    private String[] tabTitles = {"24H活跃度", "总活跃度"};
    private List<TalentBean> datas1 = new ArrayList<TalentBean>();
    private List<TalentBean> datas2 = new ArrayList<TalentBean>();
    private TalentAdapter talentAdapter1;
    private TalentAdapter talentAdapter2;
    /**
     * One map serves every request, and getData overwrites the same three keys on each call.
     */
    private Map<String, Object> fmap = new HashMap<String, Object>();
    /**
     * Tells the network helper to parse the reply's "list" field into TalentBean objects.
     */
    private Type typeExcellent = new TypeToken<List<TalentBean>>() {
    }.getType();
    /**
     * Each counter holds the page last asked for. Refresh resets it to 1, load-more raises it, and
     * a failed load-more lowers it again.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * True when the matching list holds no items. A tab switch reads it to decide whether the
     * empty view shows.
     */
    private boolean isPage1;
    private boolean isPage2;


    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.friend_talent_layout, null);
        // Called only after the layout is inflated, because every lookup in onActivityCreated
        // reads from view.
        onActivityCreated();
        return view;
    }


    public void onActivityCreated() {
        lv_talent1 = (CustomListView) view.findViewById(R.id.lv_talent1);
        lv_talent2 = (CustomListView) view.findViewById(R.id.lv_talent2);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        lv_talent1.setOnItemClickListener(this);
        lv_talent2.setOnItemClickListener(this);
        tl_talent = (TabLayout) view.findViewById(R.id.tl_talent);
        // Clears any existing tabs first, so there are exactly two, in the order the switch in
        // onTabSelected expects.
        tl_talent.removeAllTabs();
        tl_talent.addTab(tl_talent.newTab().setText(tabTitles[0]));
        tl_talent.addTab(tl_talent.newTab().setText(tabTitles[1]));
        tl_talent.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {
                    case 0:
                        L.e("tab", "0");
                        // The tab switch changes which list is visible, and onLoadMore, onRefresh
                        // and onRequestFail all use that visibility to choose a list.
                        showPage1(isPage1);
                        break;
                    case 1:
                        L.e("tab", "1");
                        showPage2(isPage2);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // One progress indicator covers both requests, and missProcess hides it when the first
        // reply or failure arrives.
        showProcess(mContext, false, "");
        getData("deyLiveness", page1, 0);
        getData("allLiveness", page2, 0);
        talentAdapter1 = new TalentAdapter(mContext, datas1);
        lv_talent1.setAdapter(talentAdapter1);
        setOnRefreshListener(lv_talent1);
        talentAdapter2 = new TalentAdapter(mContext, datas2);
        lv_talent2.setAdapter(talentAdapter2);
        setOnRefreshListener(lv_talent2);
    }


    private void setOnRefreshListener(CustomListView lv) {
        lv.setOnLoadListener(this);
        lv.setOnRefreshListener(this);
    }


    // refreshMode: 0 = first load, 1 = pull-down refresh, 2 = load more
    private void getData(String action, int page, int refreshMode) {
        fmap.put("c", "circle");
        fmap.put("a", action);
        fmap.put("page", page + "");
        L.e("达人榜参数==" + fmap.toString());
        // onRequestSuccess matches whoRequset against the same action names passed here, so the
        // action string decides which list a reply fills.
        MyNetWorkUtils<TalentBean> netWorkUtils = new MyNetWorkUtils<TalentBean>(mContext);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", action, refreshMode);
        netWorkUtils.setOnRequestListener(this);
    }


    @Override
    public void onRequestSuccess(List datas, String whoRequset, int refreshMode) {
        missProcess(mContext);
        // A reply without a list counts as an empty page.
        if (datas == null) {
            datas = new ArrayList();
        }
        if ("deyLiveness".equals(whoRequset)) {
            // Load-more is switched on only when a reply holds more than 3 items. A reply of 2
            // leaves the setting as it was, and nothing here switches it off.
            if (datas.size() > 3) {
                lv_talent1.setCanLoadMore(true);
            }
            // A first load or refresh replaces the list, and load-more appends to it. For example,
            // a load-more reply of 10 items added to 10 shown leaves 20.
            if (refreshMode == 1 || refreshMode == 0) {
                datas1.clear();
            }
            datas1.addAll(datas);
            // Once the reply is added, the flag reflects the whole list, not just this page.
            isPage1 = datas1.size() == 0 || datas1 == null;
            showPage1(isPage1);
            talentAdapter1.notifyDataSetChanged();
            stopRefresh(lv_talent1, refreshMode);
        } else if ("allLiveness".equals(whoRequset)) {
            if (datas.size() > 3) {
                lv_talent2.setCanLoadMore(true);
            }
            if (refreshMode == 1 || refreshMode == 0) {
                datas2.clear();
            }
            datas2.addAll(datas);
            isPage2 = datas2.size() == 0 || datas2 == null;
            showPage2(isPage2);
            talentAdapter2.notifyDataSetChanged();
            stopRefresh(lv_talent2, refreshMode);
        }
        // The selected tab's list is left showing, whichever reply arrives last.
        if (tl_talent.getSelectedTabPosition() == 1) {
            showPage2(isPage2);
        } else {
            showPage1(isPage1);
        }
    }

    @Override
    public void onRequestFail(HttpException error, String message) {
        missProcess(mContext);
        ToastUtils.show(mContext, "数据异常" + (L.isDebug ? error.getExceptionCode() : ""));
        // The failure callback does not say which request failed, so the visible list's is
        // ended. Only load-more asks for a page past the first: that one is ended as a load-more
        // and its page stepped back, so the next load-more asks for it again.
        if (lv_talent1.getVisibility() == View.VISIBLE) {
            stopRefresh(lv_talent1, page1 > 1 ? 2 : 0);
            if (page1 > 1) {
                page1--;
            }
        } else if (lv_talent2.getVisibility() == View.VISIBLE) {
            stopRefresh(lv_talent2, page2 > 1 ? 2 : 0);
            if (page2 > 1) {
                page2--;
            }
        }
    }

    void showPage1(boolean isDataEmpty) {
        if (isDataEmpty) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        lv_talent1.setVisibility(View.VISIBLE);
        lv_talent2.setVisibility(View.GONE);
    }

    void showPage2(boolean isDataEmpty) {
        if (isDataEmpty) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        lv_talent1.setVisibility(View.GONE);
        lv_talent2.setVisibility(View.VISIBLE);
    }


    /**
     * Waits 500 ms, then ends the refresh or load-more indicator that matches refreshMode.
     */
    private void stopRefresh(final ListView lv, final int refreshMode) {
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                onrefMore(refreshMode, lv);
            }
        }, 500);
    }


    /**
     * Modes 0 and 1 end the pull-down refresh, mode 2 ends load-more, and any other mode ends
     * nothing. lv must be a CustomListView for the cast to work.
     */
    private void onrefMore(int refreshMode, ListView lv) {
        if (refreshMode == 0 || refreshMode == 1) {
            ((CustomListView) lv).onRefreshComplete();
        } else if (refreshMode == 2) {
            ((CustomListView) lv).onLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. If the request fails, onRequestFail steps it back
        // so the same page is asked for again.
        if (lv_talent1.getVisibility() == View.VISIBLE) {
            page1++;
            getData("deyLiveness", page1, 2);
        } else if (lv_talent2.getVisibility() == View.VISIBLE) {
            page2++;
            getData("allLiveness", page2, 2);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1. Mode 1 makes onRequestSuccess clear the list before adding the reply.
        if (lv_talent1.getVisibility() == View.VISIBLE) {
            page1 = 1;
            getData("deyLiveness", page1, 1);
        } else if (lv_talent2.getVisibility() == View.VISIBLE) {
            page2 = 1;
            getData("allLiveness", page2, 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.lv_talent1:
                // Position 0 is not a data row in these lists, so position 1 maps to datas1 index
                // 0.
                new OpenActivityUtil(getContext()).openTalentDetailActivity(datas1.get(position - 1).getUserUid());
                break;
            case R.id.lv_talent2:
                new OpenActivityUtil(getContext()).openTalentDetailActivity(datas2.get(position - 1).getUserUid());
                break;
        }
    }


    public void onEventMainThread(FriendEvent event) {
        L.e("朋友圈达人收到事件");
        // Only events whose getM() is empty are passed on to both adapters, once they exist.
        if (event.getM().equals("") && talentAdapter1 != null) {
            talentAdapter2.upDateData(event);
            talentAdapter1.upDateData(event);
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {//登陆后刷新状态
        // The null checks cover a login event that arrives before onActivityCreated has built the
        // adapters.
        if (talentAdapter2 != null) {
            talentAdapter2.notifyDataSetChanged();
        }
        if (talentAdapter1 != null) {
            talentAdapter1.notifyDataSetChanged();
        }
    }
}

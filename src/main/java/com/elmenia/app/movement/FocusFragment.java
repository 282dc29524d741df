/*
 * Shows the followed feed from a local page cache. Each successful server answer with items is
 * stored in Focus_MoveMentDBHelper, reversed, as the next numbered page, and the list shows pages
 * from that cache rather than straight from the network. A pull-down fetches two more answers when
 * fewer than three unshown pages lie ahead, then puts cache page refreshPage on top and moves
 * refreshPage up. A pull-up appends page loadmorePage and moves it down. The counters page and
 * refreshPage are kept in preferences as DBPage and refreshPage, so a restart resumes where the
 * reading stopped. readPosition counts the newest items at the top, which the adapter and
 * onItemClick both use.
 */
package com.elmenia.app.movement;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenia.app.R;
import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.db.Focus_MoveMentDBHelper;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.movement.adapter.FocusAdapter;
import com.elmenia.app.movement.bean.FocusNewsBean;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.OpenActivityUtil;
import utils.SharePreferenceUtils;
import utils.TimeFormatUtils;
import utils.ToastUtils;
import utils.Utils;

/**
 * 关注
 */

public class FocusFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
    private CustomListView mListView;
    View view;
    private List<FocusNewsBean> focusBean;
    private FocusAdapter focusAdapter;
    /**
     * Request body fields, shared by every getFocusData call; each call overwrites c, a and
     * lastptime in place.
     */
    public Map<String, Object> fmap = new HashMap<String, Object>();
    /**
     * Items the adapter shows: pulls insert a page at index 0 and load-more appends at the end.
     */
    private List<FocusNewsBean> focusNewsList = new ArrayList<FocusNewsBean>();// 关注
    /**
     * Scratch copy of one server answer; it is cleared and refilled on each answer, then reversed
     * before it is written as a cache page.
     */
    private List<FocusNewsBean> dbFocusNewsList = new ArrayList<FocusNewsBean>();// 本地缓存

    private Focus_MoveMentDBHelper dbHelper;
    /**
     * Preference key under which each successful answer stores getTime().
     */
    private String LASTREFRESHTIME = "lastRefreshTime_focus";

    /**
     * Number of the newest cache page written. It is raised before each insert, so the first page
     * written is 1, and it is stored as DBPage.
     */
    private int page = 0;//当前缓存页
    /**
     * The cache page the next pull shows; the first load shows page 1, so it starts at 2. The page
     * last shown is persisted as "refreshPage".
     */
    private int refreshPage = 2;//客户端当前刷新的页
    /** Answers the current pull still waits for; its page is shown when both are in. */
    private int pullAnswers;
    /**
     * It counts down, so each pull-up shows an older page than the one before.
     */
    private int loadmorePage = 0;//客户端当前读取缓存的页
    private HttpHandler<String> httpHandler;
    /**
     * Count of items the last pull or first load put at the top of the list.
     */
    private int readPosition = 0;

    /**
     * refreshPage as stored when the fragment started; pullDownRefresh shows the update toast only
     * for a different page.
     */
    private int lastReadindPage;
    private String readTime;
    StringEntity stringEntity = null;
    /**
     * Registered with MainActivity in onCreate and removed in onDestroy. It feeds each gesture,
     * from down to up or cancel, into one VelocityTracker.
     */
    private MainActivity.MyTouchListener mTouchListener = new MainActivity.MyTouchListener() {
        public VelocityTracker vTracker;

        @Override
        public void onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("Focus ACTION_DOWN");
                    if (vTracker == null) {
                        vTracker = VelocityTracker.obtain();
                    } else {
                        vTracker.clear();
                    }
                    vTracker.addMovement(event);
                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println("Focus ACTION_UP");
                    // 抬起与取消同样回收
                case MotionEvent.ACTION_CANCEL:
                    // When an up or cancel arrives with no ACTION_DOWN before it, vTracker is
                    // still null, and the catch keeps that error inside this handler.
                    try {
                        vTracker.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("Focus ACTION_MOVE");
                    vTracker.addMovement(event);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is cast to MainActivity, so the fragment has to sit in that activity to
        // register its touch listener.
        super.onCreate(savedInstanceState);
        ((MainActivity) mContext).registerMyTouchListener(mTouchListener);
    }

    @Override
    public View initView() {
        view=View.inflate(mContext, R.layout.movement_focus_layout, null);
        findView(view);
        return view;
    }

    /**
     * Order matters: dbHelper and focusAdapter must exist before initDatas, because its first
     * pullDownRefresh reads the cache and notifies the adapter.
     */
    public void findView(View view) {
        mListView = (CustomListView) view.findViewById(R.id.lv_focus);
        dbHelper = new Focus_MoveMentDBHelper(mContext);
        setPullToRefresh();
        focusAdapter = new FocusAdapter(mContext, focusNewsList);
        initDatas();
        mListView.setAdapter(focusAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void setPullToRefresh() {
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        mListView.setAutoLoadMore(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
    }

    /**
     * Restores the counters and shows the first page. If cache page refreshPage has rows,
     * pullDownRefresh shows them. Otherwise an online device makes a type 0 load, and an offline
     * one calls pullDownRefresh, which on an empty page only closes the header.
     */
    private void initDatas() {
        String dbpage=SharePreferenceUtils.getNameValue(mContext,"DBPage");
        // An empty value leaves page at 0, the count before any page has been written.
        if("".equals(dbpage)){
            page=0;
        }else {
            page=Integer.parseInt(dbpage);
        }

        String lastRefreshPage=SharePreferenceUtils.getNameValue(mContext,"refreshPage");
        if(!"".equals(lastRefreshPage)){
            refreshPage=Integer.parseInt(lastRefreshPage);
            lastReadindPage=refreshPage;
        }
        if(!"".equals(lastRefreshPage)){
            // Load-more starts one page below the stored refresh point. For example, refreshPage 5
            // makes loadmorePage 4, and refreshPage 2 makes 1.
            loadmorePage=refreshPage-1;
        }
        if(dbHelper.getData(dbHelper,refreshPage).size()==0){
            if(Utils. hasNetwork(mContext)){
                try {
                    getFocusData(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else {
                pullDownRefresh();
            }
        }else {
            pullDownRefresh();
        }
    }

    /**
     * loadType decides what an answer drives. 0 is the first load, which also replaces the list. 1
     * is one of a pull's two fetches, which only caches and counts down pullAnswers. 2 closes the
     * load-more footer.
     */
    void getFocusData(final int loadType) throws InterruptedException {

        final BaseParams params = new BaseParams(mContext);
        fmap.put("c", "follow");
        fmap.put("a", "readlist");
        // lastptime is the current time in milliseconds, sent as text.
        String lastptime= Long.toString(System.currentTimeMillis());
        fmap.put("lastptime", lastptime);
        HttpUtils httpUtils = new HttpUtils();
        try {
            stringEntity =new StringEntity(JsonUtil.objectToJson(fmap),"UTF-8");
            params.setBodyEntity(stringEntity);
            L.e("stringEntity",params.getEntity().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("请求失败", e.getMessage() + "/" + s);
                ToastUtils.show(mContext, "数据异常");
                onrefMore(loadType);
                showPulled(loadType);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Type typeExcellent = new TypeToken<List<FocusNewsBean>>() {
                }.getType();
                if (getResultCode(responseInfo)) {
                    // The lock keeps one answer's increment, insert and DBPage write together, so
                    // the two answers of a pull get distinct page numbers.
                    synchronized (FocusFragment.this) {
                        focusBean = (List<FocusNewsBean>) JsonUtil.jsonToList(jsonObject.optString("list"), typeExcellent);
                        L.i("data" + focusBean.toString());
                        dbFocusNewsList.clear();
                        dbFocusNewsList.addAll(focusBean);
                        Collections.reverse(dbFocusNewsList);
                        if(dbFocusNewsList.size()>0){
                            page++;
                            dbHelper.insert(dbHelper,dbFocusNewsList,page);
                            dbHelper.delectData(dbHelper,dbFocusNewsList.size());
                            SharePreferenceUtils.setName(mContext, "DBPage", page + "");
                        }
                    }
                    // Only the first load puts the answer on screen. It sets refreshPage one past
                    // the page just written: with page 1, refreshPage becomes 2, so the next pull
                    // finds no such page yet and fetches.
                    if (loadType == 0) {
                        focusNewsList.clear();
                        focusNewsList.addAll(focusBean);
                        Collections.reverse(focusNewsList);
                        readPosition = focusNewsList.size();
                        focusAdapter.notifyDataSetChanged();
                        refreshPage = page + 1;
                    }
                    SharePreferenceUtils.setName(mContext, LASTREFRESHTIME,
                            getTime());
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onrefMore(loadType);
                        }
                    }, 500);
                } else {
                    onrefMore(loadType);
                }
                // This runs for every outcome, so a pull's counter also drops when an answer fails
                // its result code.
                showPulled(loadType);
            }

        });
    }

    /**
     * Maps loadType to the control that closes: 0 and 1 close the refresh header, 2 closes the
     * load-more footer, and any other value closes nothing.
     */
    private void onrefMore(int loadType) {
        if (loadType == 0 || loadType == 1) {
            mListView.onRefreshComplete();
        } else if (loadType == 2) {
            mListView.onLoadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) mContext).unRegisterMyTouchListener(mTouchListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position counts the header row, and the row right after the first readPosition items
        // starts a refresh. With readPosition 3: position 2 gives index 2 and opens item 1,
        // position 4 refreshes, and position 5 gives index 4 and opens item 3.
        int index=0;
        if(readPosition>position-1){ //header和已读过的进入
            index=position;
        }
        if(readPosition<position-1){//header,未读,已读
            index=position-1;
        }
        if(readPosition==position-1){
            refresh();
        }else {
            new OpenActivityUtil(getContext()).
                    openMovementFocusActivity(focusNewsList.get(index-1).getTurl());
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Stores refresh_time first, so the elapsed time shown after this pull counts from now. It
     * fetches only while fewer than three cached pages lie ahead of refreshPage. With page 6 and
     * refreshPage 5 the gap is 1, so two answers are requested and the pull waits for both. With
     * page 10 and refreshPage 6 the gap is 4, so the cached page shows at once.
     */
    private void refresh() {
        long lastTime= System.currentTimeMillis();
        SharePreferenceUtils.setName(mContext,"refresh_time",lastTime);
        try {
            if(Utils. hasNetwork(mContext) && page-refreshPage<3){
                // Set before either request goes out, so both answers count down from 2.
                pullAnswers = 2;
                getFocusData(1);//读取最新刷新数据
                Thread.sleep(500);
                getFocusData(1);
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Nothing to fetch: the pull shows the next page the cache already holds.
        pullDownRefresh();
    }

    /** A pull shows its page once both of its answers have been cached. */
    private void showPulled(int loadType) {
        // Failures call this too, so a pull still ends when one answer fails. Load types 0 and 2
        // leave the counter alone.
        if (loadType == 1 && --pullAnswers == 0) {
            pullDownRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        pullUpLoadMore();
    }

    /**
     * 下拉刷新
     */
    private void pullDownRefresh(){
        // Reads cache page refreshPage, puts it above everything already shown, and moves
        // refreshPage up by one. The readPosition and elapsed time it hands the adapter describe
        // this newest page.
        List<FocusNewsBean> list=dbHelper.getData(dbHelper,refreshPage);
        // With an empty page nothing changes, refreshPage stays put, and the refresh header is
        // closed at once.
        if(list.size()>0){
            SharePreferenceUtils.setName(mContext,"refreshPage",refreshPage+"");
            readPosition=  list.size() ;
            // At start-up, initDatas makes the two equal, so reopening the app does not repeat the
            // toast for the stored page. Each later page differs and shows the toast.
            if(lastReadindPage!=refreshPage){//只有从新打开改程序时才有最后一页和当前一的对比
                refreshNum(readPosition);
            }

            focusNewsList.addAll(0,list);
            long currentTime=System.currentTimeMillis();
            // The elapsed time counts from refresh_time, which refresh sets when a pull starts.
            long last_time=SharePreferenceUtils.getValue(mContext,"refresh_time");
            readTime=TimeFormatUtils.format2(currentTime-last_time);
            focusAdapter.setRefreshData(readPosition, readTime);
            focusAdapter.notifyDataSetChanged();
            mListView.setSelection(0);
            // Raised only after a non-empty page, so an empty cache page is read again on the next
            // pull.
            refreshPage++;
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onrefMore(1);
                }
            }, 500);
        }else {
            onrefMore(1);
        }
    }

    /**
     * 上拉加载更多
     */
    private void pullUpLoadMore(){
        // Appends cache page loadmorePage below the list and moves loadmorePage down. A page with
        // no rows, such as page 0, which is never written because page is raised before each
        // insert, shows a toast instead. The footer closes in both cases.
        List<FocusNewsBean> hadReadData=dbHelper.getData(dbHelper, loadmorePage);
        if(hadReadData.size()>0){
            loadmorePage--;
            focusNewsList.addAll(hadReadData);
            //加载完后刷新已读的删除时间
            setTimeChanged();
        }else {
            ToastUtils.show(mContext, "没有更多关注");
        }
        onrefMore(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The elapsed-time text is recomputed each time the fragment resumes.
        setTimeChanged();
    }

    /**
     * Recomputes the time since refresh_time and hands it, with readPosition, to the adapter. When
     * refresh_time reads 0, the adapter is left as it is.
     */
    private void setTimeChanged(){
        long currentTime=System.currentTimeMillis();
        long last_time=SharePreferenceUtils.getValue(mContext,"refresh_time");
        if(last_time!=0) {
            readTime=TimeFormatUtils.format2(currentTime-last_time);
            focusAdapter.setRefreshData(readPosition, readTime);
            focusAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows a short toast with a custom layout, stretched across the top 90 dp down, telling how
     * many items the pull brought.
     */
    private void refreshNum(int num) {
        View layout = View.inflate(mContext, R.layout.toast_layout, null);
        TextView title = (TextView) layout.findViewById(R.id.toast_tv);
        title.setText("搜索引擎有"+num+"条更新");

        Toast toast = new Toast(mContext);
        int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                mContext.getResources().getDisplayMetrics());
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}

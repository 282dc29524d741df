/*
 * Shows posts near a location, one page at a time, in a pull-to-refresh list. The location comes
 * from the launching intent or, if either coordinate is missing, from saved preferences. Requests
 * go through MyNetWorkUtils, whose onRequestSuccess callback receives a loadType of 1 to replace
 * the rows or 2 to append them. The page field rises with each load-more and steps back on
 * failure. The adapter is created on the first success and wraps the datas field, and event
 * handlers refresh the list after a successful type "1" draft upload and pass friend-circle events
 * to the adapter.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.friend.adapter.NewTopicAdapter;
import com.elmenia.app.friend.bean.NewThesisBean;
import com.elmenia.app.friend.bean.ReplyList;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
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
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

public class NearMovementActivity extends BaseActivity implements View.OnClickListener, MyNetWorkUtils.OnRequestListener, NewTopicAdapter.OnItemClickListener, OnPullListener {

    private RecyclerView nearmovement_lv;
    private Map<String, Object> fmap = new HashMap<>();
    /**
     * The parsed type for the list in each reply; it is built once and passed with every request.
     */
    private Type typeExcellent = new TypeToken<List<NewThesisBean>>() {}.getType();
    private RelativeLayout nearmovement_title;
    private View iv_title_left;
    private View iv_title_right;
    private String longitude;
    private String latitude;
    private String gpsLocal;

    private int position;
    private ReplyList mCommentConfig;
    private String thesisId;

    private NestRefreshLayout friendcircle_refreshlayout;
    private TextView tv_title_middle;
    /**
     * The page of the last request; refresh sets it to 1, and load-more raises it before asking.
     */
    private int page = 1;
    private List<NewThesisBean> datas = new ArrayList<>();
    NewTopicAdapter adapter;







    @Override
    protected void initView() {
        setContentView(R.layout.friend_nearmovement_activity_layout);
        nearmovement_title = (RelativeLayout) findViewById(R.id.nearmovement_title);
        nearmovement_lv = (RecyclerView) findViewById(R.id.nearmovement_lv);
        nearmovement_lv.setLayoutManager(Utils.getLinearLayoutManager());
        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_right = findViewById(R.id.iv_title_right);
        tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
        friendcircle_refreshlayout = (NestRefreshLayout) findViewById(R.id.friendcircle_refreshlayout);

        //获取位置信息
        longitude = getIntent().getStringExtra("Longitude");
        latitude = getIntent().getStringExtra("Latitude");
        gpsLocal = getIntent().getStringExtra("gpsLocal");
        L.e("\u9644\u8fd1\u52a8\u6001 bundle\u4e2d\u7684\u53c2\u6570 longitude=" + longitude + ",latitude=" + latitude + ",gpsLocal=" + gpsLocal);
        // The intent's values are used only when both coordinates are present; the title then
        // shows the gpsLocal extra, and otherwise a fixed title is used.
        if (longitude != null && latitude != null) {
            tv_title_middle.setText(gpsLocal);
        } else {
            //未传入位置时使用保存在preference里面的位置信息
            longitude = SharePreferenceUtils.getNameValue(NearMovementActivity.this, "Longitude");
            latitude = SharePreferenceUtils.getNameValue(NearMovementActivity.this, "Latitude");
            tv_title_middle.setText("\u9644\u8fd1\u52a8\u6001");
        }
        L.e("\u9644\u8fd1\u52a8\u6001\u5f97\u5230\u7684\u4f4d\u7f6e\u4fe1\u606flongitude=" + longitude + ",latitude=" + latitude + ",gpsLocal=" + gpsLocal);

    }

    @Override
    protected void setView() {
        nearmovement_title.setBackgroundColor(0xffeeeeee);
        ((ImageView) findViewById(R.id.iv_title_right_iv)).setImageResource(R.mipmap.ic_pai_photo);
        // The progress dialog opened here is closed by missProcess in both the success and the
        // failure callback.
        showProcess(this,false,"");
        // First page with loadType 1, so the reply replaces the rows.
        getNearbyData(1,1);
    }

    //得到当前经纬度的动态信息
    private void getNearbyData(int page,int loadType) {
        // A new MyNetWorkUtils is made for each request, while the fmap field is reused with its
        // keys overwritten each time.
        MyNetWorkUtils<NewThesisBean> netWork = new MyNetWorkUtils<>(this);
        fmap.put("c", "circle");
        fmap.put("a", "attachmentDynamics");
        // The page parameter shadows the page field and is sent as a string.
        fmap.put("page", "" + page);
        //请求参数中的位置信息
        fmap.put("Longitude", longitude);
        fmap.put("latitude", latitude);

        // The tag NearMovementActivity passed below comes back as whoRequset, and loadType travels
        // with the request so the reply knows whether to clear the rows.
        L.i("\u83b7\u53d6\u9644\u8fd1\u52a8\u6001\u6570\u636e  \u8bf7\u6c42\u53c2\u6570=" + fmap.toString());
        //请求返回信息中的list即是数据
        netWork.refreshPost(fmap, typeExcellent, "list", "NearMovementActivity",loadType);
        netWork.setOnRequestListener(this);
    }


    @Override
    public void onRefresh(AbsRefreshLayout listLoader) {
        // A refresh always restarts from page 1 with loadType 1, which clears the rows when the
        // reply arrives.
        page = 1;
        getNearbyData(page,1);
    }

    @Override
    public void onLoading(AbsRefreshLayout listLoader) {
        // loadType 2 appends the next page's rows to the current ones.
        page++;
        getNearbyData(page,2);
    }

    @Override
    protected void setListener() {
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        friendcircle_refreshlayout.setOnLoadingListener(this);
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
                new OpenActivityUtil(NearMovementActivity.this).openPublicCricleActivity();
                break;
        }
    }

    //发布动态时调用这里，更新界面
    public void onEventMainThread(MyDraftUpdateEvent event) {
        // Only a successful upload of a type "1" draft triggers a refresh, which goes back to page
        // 1.
        if (event.getDraftType().equals("1")&&event.getUpLoadSuccess()) {
            //圈子草稿上传后会回调到这里
            onRefresh(friendcircle_refreshlayout);
        }
    }



    @Override
    public void onRequestSuccess(List datas, String whoRequset,int loadType) {
        missProcess(this);
        L.e("res", String.valueOf(datas));
        // A reply tagged for another requester only dismisses the dialog and is otherwise ignored.
        if (whoRequset.equals("NearMovementActivity")) {
            //来自附近动态
            if (loadType == 1) this.datas.clear();
            // A null reply list adds nothing; on a refresh the rows were already cleared, so the
            // list is left empty.
            if (datas != null) {
                this.datas.addAll(datas);
            }
            // The adapter is built only once over this.datas; later replies change that list in
            // place and then notify.
            if (adapter == null) {
                adapter = new NewTopicAdapter(NearMovementActivity.this, this.datas, null,nearmovement_lv, false);
                adapter.setOnItemClickListener(this);
                nearmovement_lv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            // The refresh layout is told that loading finished half a second later, whether the
            // request was a refresh or a load-more.
            nearmovement_lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onrefMore(loadType);
                }
            }, 500);
        }
    }

    @Override
    public void onRequestFail(HttpException e, String msg) {
        ToastUtils.show(this, msg);
        missProcess(this);
        // This also ends the refresh or load-more animation on failure.
        onrefMore(0);
        // Only load-more asks for a page past the first: it is stepped back, so the next
        // load-more asks for the failed page again.
        if (page > 1) {
            page--;
        }
    }

    private void onrefMore(int loadType) {
        friendcircle_refreshlayout.onLoadFinished();
    }

    @Override
    public void onItemClick(int position) {
        // position indexes this.datas, the list the adapter shows, so the opened post matches the
        // tapped row; its circle url and id and its author's name and uid are passed on.
        Intent intent = new Intent(this, Movement_FocusActivity.class);
        intent.putExtra("m", "1");
        intent.putExtra("where", 1);
        intent.putExtra("turl", datas.get(position).getCircleUrl());
        intent.putExtra("tid", datas.get(position).getCircleId());
        intent.putExtra("author", datas.get(position).getUserName());
        intent.putExtra("authorid", datas.get(position).getUserUid());
        startActivity(intent);
    }

    //收到朋友圈事件，交给adapter处理
    public void onEventMainThread(FriendEvent friendEvent) {
        L.e("\u9644\u8fd1\u52a8\u6001\u6536\u5230\u670b\u53cb\u5708\u4e8b\u4ef6");
        // The adapter is made on the first successful reply; before that there is no row to update.
        if (adapter != null) {
            adapter.setFriendEvent(friendEvent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialog comes from the base class; it is dismissed here if still showing, so it does not
        // outlive the activity.
        if (dialog !=null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

/*
 * Shows nearby users as bubbles on a RandomTextView around the user's own icon. On start, it
 * checks the coarse location permission and closes the screen if it isn't granted. With the
 * permission, it asks the application for a location fix, and on success it posts a page-1 nearby
 * query with the stored coordinates and hands the results to the view. Tapping a bubble opens that
 * user's detail by position, the more button opens the paged NearbyMoreActivity, and location
 * updates are stopped in onDestroy.
 */
package com.elmenia.HXchat.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.elmenia.app.R;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.friend.bean.NoImgUserListBean;
import com.elmenia.app.view.radar.RandomTextView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.EchengConstant;
import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;
import utils.SharePreferenceUtils;

public class NearByActivity extends com.elmenia.app.activity.BaseActivity implements MyNetWorkUtils.OnRequestListener, View.OnClickListener {
    RandomTextView randomTextView;
    CircleImageView RoundImageView;
    private Button morenearbybtn;
    /**
     * The same list is given to the view, so the positions passed to the ripple click listener
     * index into it.
     */
    private ArrayList<NoImgUserListBean> nearbyBeans = new ArrayList<>();


    @Override
    protected void initView() {
        setContentView(R.layout.nearby_layout);
        randomTextView = (RandomTextView) findViewById(R.id.random_textview);
        randomTextView.setOnRippleViewClickListener(new RandomTextView.OnRippleViewClickListener() {
            @Override
            public void onRippleViewClicked(View view, int position) {
                new OpenActivityUtil(NearByActivity.this).openTalentDetailActivity(nearbyBeans.get(position).getUserUid());
            }
        });
        RoundImageView = (CircleImageView) findViewById(R.id.nearby_userhead_riv);
        mBitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_default_icon);
        mBitmapUtils.configDefaultLoadingImage(R.mipmap.ic_default_icon);
        // The default icon is configured before display so that it covers both loading and failure
        // of the user's own image.
        mBitmapUtils.display(RoundImageView, LoginActivity.getUserInfo().getUserIcon());
        morenearbybtn = (Button) findViewById(R.id.morenearby_btn);
        morenearbybtn.setOnClickListener(this);
        findViewById(R.id.nearby_cancle_btn).setOnClickListener(this);
        if (isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, EchengConstant.QUEST_CODE_LOCTION)) {
            MyApplication.getInstance().getLocation(new MyApplication.getLocationListener() {
                @Override
                public void getLocationSuccess() {
                    getData();
                }

                @Override
                public void getLocationFail() {
                    // A failed fix only runs the permission check again and doesn't request data,
                    // so the radar stays empty.
                    isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, EchengConstant.QUEST_CODE_LOCTION);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped only if the client is running.
        if (MyApplication.getInstance().mLocationClient.isStarted())
            MyApplication.getInstance().mLocationClient.stopLocation();
    }

    private void getData() {
        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.put("c", "chat");
        fmap.put("a", "annexPerson");
        // Only the first page is ever asked for here; further results come from
        // NearbyMoreActivity.
        fmap.put("page", "1");
        fmap.put("Longitude", SharePreferenceUtils.getNameValue(this, "Longitude"));
        fmap.put("latitude", SharePreferenceUtils.getNameValue(this, "Latitude"));
        Type typeExcellent = new TypeToken<List<NoImgUserListBean>>() {
        }.getType();
        MyNetWorkUtils<NoImgUserListBean> netWorkUtils = new MyNetWorkUtils<>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", 1);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    protected void setView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onRequestSuccess(List datas, String arg1, int i) {
        // Each success appends and then shows the whole list again.
        nearbyBeans.addAll(datas);
        randomTextView.setNearbyBeanList(nearbyBeans);
        randomTextView.show();

    }

    @Override
    public void onRequestFail(HttpException arg0, String arg1) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.morenearby_btn:
                startActivity(new Intent(this, NearbyMoreActivity.class));
                break;
            case R.id.nearby_cancle_btn:
                finish();
                break;
            default:
                break;
        }

    }

}

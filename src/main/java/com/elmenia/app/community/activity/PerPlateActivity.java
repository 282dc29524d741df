/*
 * Shows one forum board: a header with its logo, name and post count, a collect button, and three
 * tabs of posts paged by a ViewPager. setView() relies on the views that initView looks up, so
 * initView must run first. setView() then wires the tabs and calls setView(Intent), which builds
 * the fragments and fills the board data. That data comes from the intent extras, or from a
 * network request when any extra is missing; onNewIntent runs the same path again. The board is
 * held in hotPlate, which the header, the collect button and the publish button all read, so it is
 * null until loaded.
 */
package com.elmenia.app.community.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.Plate_HotForums_Fragment;
import com.elmenia.app.community.Plate_LastPublish_Fragment;
import com.elmenia.app.community.Plate_LastReply_Fragment;
import com.elmenia.app.community.adapter.TabFragmentAdapter;
import com.elmenia.app.community.bean.HotPlate;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.fragment.BaseFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import utils.JsonUtil;
import utils.L;
import utils.MyColectPlateUtils;
import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.ToastUtils;
import utils.UserHandleUtil;
import utils.Utils;

/**
 * 用途 : 单个板块的内容
 */
public class PerPlateActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Order matters: index 0 is latest replies, 1 latest posts and 2 hot posts, matching the
     * fragment order in setView(Intent). DEFAULTPOSITION 1 and the draft event both pick the
     * latest-posts tab.
     */
    private String[] titles = new String[]{"最新回复", "最新发布", "本版热帖"};
    private CircleImageView per_plate_iv;//板块的LOGO图片
    private TextView per_plateName_tv;//板块的名称
    private TextView per_plateNum_tv;//板块的发帖数量
    private ViewPager perPlate_viewpager;
    private TabLayout per_tab_layout;
    private TextView community_allplate_mid;
    private ImageView community_allplate_left;
    private ImageView community_allplate_right;
    private OnTabSelectedListener onTabSelectedListener;
    private RelativeLayout rl_community_plate;
    private ImageView per_plateCollect_tv;

    /**
     * Page shown at the end of setView(Intent). It is set from the DEFAULTPOSITION extra,
     * defaulting to 0, or to 1 by the draft event.
     */
    private int viewPagerSelectPosition = 0;
    /**
     * Null until creteHotPlate runs or the board request succeeds; setPlateInfo and the publish
     * button depend on it.
     */
    private HotPlate hotPlate;
    /**
     * Extras of the intent last passed to setView(Intent). The publish button adds from, name and
     * forumid to it and forwards the whole set to PublicCardActivity.
     */
    private Bundle bundle;
    /**
     * Changed only by setCollectData; it keeps its last value, or false, when forumid is empty or
     * the lookup throws.
     */
    private boolean isCollected;
    private  String forumid,attentionNum,name,logo,num;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_per_plate);
        rl_community_plate = (RelativeLayout) findViewById(R.id.rl_community_plate);
        community_allplate_left = (ImageView) findViewById(R.id.community_allplate_left);
        community_allplate_mid = (TextView) findViewById(R.id.community_allplate_mid);
        community_allplate_right = (ImageView) findViewById(R.id.community_allplate_right);

        per_plate_iv = (CircleImageView) findViewById(R.id.per_plate_iv);
        per_plateName_tv = (TextView) findViewById(R.id.per_plateName_tv);
        per_plateNum_tv = (TextView) findViewById(R.id.per_plateNum_tv);
        per_plateCollect_tv = (ImageView) findViewById(R.id.per_plateCollect_tv);
        per_tab_layout = (TabLayout) findViewById(R.id.per_tab_layout);
        perPlate_viewpager = (ViewPager) findViewById(R.id.perPlate_viewpager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the fragments, board data and collect state from the new intent instead of
        // starting a second screen.
        setView(intent);

    }

    /**
     * Builds a fresh set of three fragments on every call. Their arguments take forumid from the
     * intent given, the launching one or a new one.
     */
    private void setView(Intent intent) {
            forumid = intent.getStringExtra("forumid");
            // A new list, adapter and fragments on every call, so pages from an earlier intent are
            // replaced rather than reused.
            List<BaseFragment> fragmentList = new ArrayList<>();

            BaseFragment baseFragment = new Plate_LastReply_Fragment();
            Plate_LastPublish_Fragment plate_lastPublish_fragment = new Plate_LastPublish_Fragment();
            Plate_HotForums_Fragment plate_hotForums_fragment = new Plate_HotForums_Fragment();

            //为了给各个Fragment传进去“板块Id”
            Bundle args = new Bundle();
            args.putString("forumid", forumid);//板块Id
            baseFragment.setArguments(args);
            plate_lastPublish_fragment.setArguments(args);
            plate_hotForums_fragment.setArguments(args);

            fragmentList.clear();
            fragmentList.add(baseFragment);
            fragmentList.add(plate_lastPublish_fragment);
            fragmentList.add(plate_hotForums_fragment);
            TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, titles);
            // With three pages, a limit of 2 keeps every fragment alive whichever tab is shown.
            perPlate_viewpager.setOffscreenPageLimit(2);//保存几个fragment到后台不被销毁
            perPlate_viewpager.setAdapter(fragmentAdapter);//ViewPager与Fragment绑定,给ViewPager添加Adapter
             bundle = intent.getExtras();
            if (bundle != null) {
                forumid = bundle.getString("forumid");//这里是板块的ID
                attentionNum = bundle.getString("attentionNum");//这里是板块每天新发布的帖子数量
                name = bundle.getString("name");//这里是板块的名称
                logo = bundle.getString("logo");//这里是板块Logo的路径
                num = bundle.getString("num");//帖子总数
                viewPagerSelectPosition = bundle.getInt("DEFAULTPOSITION", 0);
                // The non-short-circuit | runs all four checks, and any empty value triggers a
                // fetch. For example, name and logo present but num "" means getPlateInfo(forumid)
                // is used and creteHotPlate is skipped.
                if (Utils.isEmpty(attentionNum) | Utils.isEmpty(name) | Utils.isEmpty(logo) | Utils.isEmpty(num)) {
                    getPlateInfo(forumid);
                } else {
                    creteHotPlate();
                    setPlateInfo();
                }
            }
            // Runs after forumid may have been reread from the extras, so the icon matches the
            // board now shown.
            setCollectData();
            perPlate_viewpager.setCurrentItem(viewPagerSelectPosition);//跳转到viewPager的某个页面
    }

    @Override
    protected void setView() {
        rl_community_plate.setBackgroundColor(Color.parseColor("#EEEEEE"));
        community_allplate_mid.setTextSize(18);
        Intent intent = getIntent();
        forumid = intent.getStringExtra("forumid");//板块的ID
        // Links tab taps and page swipes; the three tabs below are added before the adapter is set
        // in setView(Intent).
        per_tab_layout.setupWithViewPager(perPlate_viewpager);//TabLayout联动ViewPager
        per_tab_layout.addTab(per_tab_layout.newTab().setText(titles[0]));
        per_tab_layout.addTab(per_tab_layout.newTab().setText(titles[1]));
        per_tab_layout.addTab(per_tab_layout.newTab().setText(titles[2]));
        setView(getIntent());
    }

    /**
     * Draft type "0" switches to the latest-posts tab. The count check makes sure the three-page
     * adapter is in place before page 1 is selected.
     */
    public void onEventMainThread(MyDraftUpdateEvent event) {
        L.e("板块详情  草稿箱变更事件" + event.getDraftType());
        if (event.getDraftType().equals("0")) {
            viewPagerSelectPosition = 1;
            if (perPlate_viewpager != null && perPlate_viewpager.getAdapter().getCount() > 2) {
                perPlate_viewpager.setCurrentItem(viewPagerSelectPosition);
            }
        }
    }

    /**
     * Requires hotPlate to be non-null; it fills both the title bar and the header from it.
     */
    private void setPlateInfo() {
        community_allplate_mid.setText(hotPlate.getSectionTitle());
        per_plateName_tv.setText(hotPlate.getSectionTitle());
        per_plateNum_tv.setText("帖数:" + hotPlate.getAlwaysPost());//帖子总数
        // A new BitmapUtils on each call, with the same placeholder used while loading and on
        // failure.
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
        bitmapUtils.display(per_plate_iv, hotPlate.getSectionImage());//LogoURL
    }

    /**
     * A null forumid is only logged and no request is sent, so hotPlate stays as it was and the
     * publish button keeps showing its wait message.
     */
    private void getPlateInfo(String forumid) {
        if (forumid == null) {
            L.e("获取板块信息  forumid为null");
        } else {
            new MyNetWork(this)
                    .put("c", "post")
                    .put("a", "pditionDetails")
                    .put("sectionId", forumid)
                    .request(new MyNetWork.OnRequestListener() {
                        @Override
                        public void onRequestSuccess(Object datas) {
                            // The wrapper is checked first; on success the whole response string
                            // is parsed again as a HotPlate.
                            MyNetWorkResult myNetWorkResult = new MyNetWorkResult((String) datas);
                            if (myNetWorkResult.isSuccess()) {
                                hotPlate = JsonUtil.jsonToBean((String) datas, HotPlate.class);
                                setPlateInfo();
                            } else {
                                L.e("获取板块信息失败=" + myNetWorkResult.getResultCode());
                            }
                        }

                        @Override
                        public void onRequestFail(HttpException error, String msg) {
                            // Failure only logs; the header stays empty and hotPlate is not set.
                            error.printStackTrace();
                            L.e("获取板块信息失败==" + msg);
                        }
                    });
        }
    }

    /**
     * 用传进来的数据创建板块对象
     */
    private void creteHotPlate() {
        // Replaces any earlier hotPlate with one built only from the intent extras.
        hotPlate = new HotPlate();

        hotPlate.setAlwaysPost(num);//帖子总数
        hotPlate.setSectionImage(logo);//LogoURL
        hotPlate.setSectionTitle(name);//名称
        hotPlate.setSectionId(forumid);//板块ID
        hotPlate.setPostingToday(attentionNum);//每天的发帖数
    }

    /**
     * 读取收藏状态并更新收藏按钮
     */
    private void setCollectData() {
        // The lookup runs only for a non-empty forumid; an exception is logged and the icon then
        // follows the old isCollected.
        try {
            if (!TextUtils.isEmpty(forumid)) {
                isCollected = MyColectPlateUtils.isListHasData(this, forumid);
            }
        } catch (Exception e) {
            L.e("exception", e.getMessage());

        }
        if (isCollected) {
            per_plateCollect_tv.setBackgroundResource(R.mipmap.btn_plat_already_collect);
        } else {
            per_plateCollect_tv.setBackgroundResource(R.mipmap.btn_plat_collect_normal);
        }
    }

    @Override
    protected void setListener() {
        // Taps reach onTabSelected, which moves the pager itself and then informs the listener set
        // through setOnTabSelectedListener.
        per_tab_layout.setOnTabSelectedListener(this);
        community_allplate_left.setOnClickListener(this);
        community_allplate_right.setOnClickListener(this);
        per_plateCollect_tv.setOnClickListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        perPlate_viewpager.setCurrentItem(position);
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelect(position);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds a single listener; a later call replaces it, and null turns forwarding off.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelect(int position);
    }

    @Override
    public boolean setIsCanSwipe() {
        // Returns true, in contrast to PublicCardActivity, whose comment ties false to blocking
        // swipe-to-close.
        return true;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.per_plateCollect_tv://这里是添加到收藏的布局
            {
                // The locally stored collected boards are edited here and written back as a whole
                // with updateMyPlateData.
                List<HotPlate> list = MyColectPlateUtils.getMyCollectPlates(PerPlateActivity.this);
                if (list == null) {
                    list = new ArrayList<HotPlate>();
                }
                if (isCollected) {
                    //已经收藏了 改上传状态为0
                    UserHandleUtil.operateCollection(forumid, 0, "2");

                    //更新列表数据
                    for (int i = 0; i < list.size(); i++) {
                        if (forumid.equals(list.get(i).getSectionId())) {
                            list.remove(i);
                        }
                    }
                } else {
                    //收藏  改上传状态为1
                    UserHandleUtil.operateCollection(forumid, 1, "2");
                    // Without loaded board data, only the server call happens and nothing is added
                    // to the local list.
                    if (hotPlate != null) {
                        list.add(hotPlate);
                    }
                }
                MyColectPlateUtils.updateMyPlateData(context, list);
                // Rereads the state from storage instead of flipping isCollected, so the icon
                // follows what was actually saved.
                setCollectData();
            }
            break;
            case R.id.community_allplate_left://这里是左边返回的按钮
                finish();
                break;
            case R.id.community_allplate_right://发表帖子的按钮
                if (checkLogin(true)) {
                    // Publishing needs a board title and id. If the board request has not returned
                    // yet, a wait message is shown instead.
                    if (hotPlate == null || Utils.isEmpty(hotPlate.getSectionTitle()) || Utils.isEmpty(hotPlate.getSectionId())) {
                        ToastUtils.show(this, "正在获取板块信息,请稍等");
                    } else {
                        Intent intent = new Intent(this, PublicCardActivity.class);
                        // PublicCardActivity reads "from" as "PerPlateActivity" and then takes
                        // name and forumid from these extras as the board to post in.
                        bundle.putString("from", "PerPlateActivity");
                        bundle.putString("name", hotPlate.getSectionTitle());
                        bundle.putString("forumid", hotPlate.getSectionId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}

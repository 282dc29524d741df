/*
 * Edits a forum post made of a title and up to nine paragraphs of text and images, then publishes
 * it or saves it as a draft. setView starts from a draft passed as PublicCardBean, or from a new
 * bean whose board comes from the caller or from the last board kept in SharedPreferences. It
 * points publicCardItemBeans, the list the adapter is built on, at the bean's paragraphs. Board
 * choice and image picking or viewing come back through onActivityResult, keyed by the request
 * codes. Publishing hands the bean to ActiveAndroidUtlis and opens PerPlateActivity on its
 * latest-posts tab. Leaving with any content asks whether to save a draft.
 */
package com.elmenia.app.community.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.adapter.PublicCardAdapter;
import com.elmenia.app.community.bean.PublicCardBean;
import com.elmenia.app.community.bean.PublicCardItemBean;
import com.elmenia.app.community.bean.PublishCardImageBean;
import com.elmenia.app.db.ActiveAndroidUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

public class PublicCardActivity extends BaseActivity implements View.OnClickListener {
    //从圈子进入再次选择版块返回用
    public static final int SELECTPLATE_REQUESTCODE = 100;
    /**
     * Both image codes return an AttributeKey JSON whose parentPosition says which paragraph's
     * images to replace.
     */
    public static final int GETIMAGE_REQUESTCODE = 101;//取图片
    public static final int SHOWIMAGE_REQUESTCODE = 102;//看大图
    //视图
    private TextView tv_left;//左边的TextView
    private TextView tv_mid;//中间的TextView
    private TextView tv_right;//右边的TextView
    private RecyclerView publiccard_recyclerview;//显示全部数据的RecyclerView
    private EditText publish_card_title_et;//标题
    private TextView publiccard_adddata_tv;//点击添加一个数据
    private RelativeLayout rl_mid;
    private ScrollView scrollView;

    //数据
    private String forumName;//板块的名字，要么是之前选的，要么是传进来的
    private String forumId;//板块Id，要么是之前选的，要么是传进来的
    /**
     * Created in initView, so it is bound to the looper of the thread running it. insertOneData
     * posts its scroll through it.
     */
    private Handler handler;
    //适配器
    private PublicCardAdapter publicCardAdapter;//数据的适配器
    //数据集合
    private PublicCardBean publicCardBean;
    private ArrayList<PublicCardItemBean> publicCardItemBeans = new ArrayList<>();//每一条的数据
    //常量池
    private int maxItem = 9;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Board picked in AllPlateActivity: it updates the bean and title bar and is stored as the
        // last-used board, the same keys upDateSP writes.
        if (resultCode == RESULT_OK && requestCode == SELECTPLATE_REQUESTCODE) {
            if (data != null) {
                forumName = data.getStringExtra("forumName");
                forumId = data.getStringExtra("forumId");
                publicCardBean.setTypeString(forumName);
                publicCardBean.setTypeId(forumId);
                tv_mid.setText(forumName);
                L.e("name", forumName);
                SharePreferenceUtils.setName(this, "lastpubliccardname_key", forumName);
                SharePreferenceUtils.setName(this, "lastpubliccardid_key", forumId);
            }
        } else if (resultCode == RESULT_OK && requestCode == GETIMAGE_REQUESTCODE) {
            try {
                // For example, an AttributeKey of {"parentPosition":2} with three picked paths
                // replaces the third paragraph's images with those three.
                int parentposition = new JSONObject(data.getStringExtra("AttributeKey")).getInt("parentPosition");
                publicCardItemBeans.get(parentposition).getImgUrls().clear();
                ArrayList<String> imagelist = data.getStringArrayListExtra("select_result");
                for (int i = 0; i < imagelist.size(); i++) {
                    PublishCardImageBean publishCardImageBean = new PublishCardImageBean();
                    publishCardImageBean.setImageUrl(imagelist.get(i));
                    publicCardItemBeans.get(parentposition).getImgUrls().add(publishCardImageBean);
                }
                publicCardAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Checked by request code alone, so it also runs when the image viewer returns a result
        // code other than RESULT_OK. The returned "imgurls" then replace that paragraph's images.
        if (requestCode == SHOWIMAGE_REQUESTCODE) {
            try {
                int parentposition = new JSONObject(data.getStringExtra("AttributeKey")).getInt("parentPosition");
                publicCardItemBeans.get(parentposition).getImgUrls().clear();
                ArrayList<String> imagelist = data.getStringArrayListExtra("imgurls");
                for (int i = 0; i < imagelist.size(); i++) {
                    PublishCardImageBean publishCardImageBean = new PublishCardImageBean();
                    publishCardImageBean.setImageUrl(imagelist.get(i));
                    publicCardItemBeans.get(parentposition).getImgUrls().add(publishCardImageBean);
                }
                publicCardAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        // ADJUST_RESIZE shrinks the layout above the keyboard so the lower paragraphs can still be
        // scrolled into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_publish_card_beta);
        handler = new Handler();
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_mid = (TextView) findViewById(R.id.tv_mid);
        tv_right = (TextView) findViewById(R.id.tv_right);
        publiccard_adddata_tv = (TextView) findViewById(R.id.publiccard_adddata_tv);
        publish_card_title_et = (EditText) findViewById(R.id.publish_card_title_et);
        publiccard_recyclerview = (RecyclerView) findViewById(R.id.publiccard_recyclerview);
        rl_mid = (RelativeLayout) findViewById(R.id.rl_mid);
        scrollView = (ScrollView) findViewById(R.id.publiccard_ContentScrollView_sv);
    }

    /**
     * Appends one blank paragraph while fewer than maxItem exist, else does nothing. setView calls
     * it before the adapter exists, hence the null check on the adapter.
     */
    private void insertOneData() {
        if (publicCardBean.getPublicCardItems().size() < maxItem) {
            PublicCardItemBean publicCardItemBean = new PublicCardItemBean();
            publicCardBean.getPublicCardItems().add(publicCardItemBean);
            if (publicCardAdapter != null) {
                publicCardAdapter.notifyItemInserted(publicCardAdapter.getItemCount() + 1);
            }
            //post到消息队列中，等新条目加入后再让ScrollView滑到最下方
            if (handler != null && scrollView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    @Override
    protected void setView() {
        //根据传的数据设置不同的布局
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Draft path: paragraphs are reloaded from the database and set back into the bean. An
            // empty draft still gets one blank paragraph to type in.
            if (getIntent().hasExtra("PublicCardBean")) {//如果草稿箱传过来一个Bean过来，就获取Bean的数据
                publicCardBean = bundle.getParcelable("PublicCardBean");
                publicCardItemBeans = (ArrayList<PublicCardItemBean>) publicCardBean.getPublicCardItemsFromDB(true);
                publicCardBean.setPublicCardItems(publicCardItemBeans);
                if (publicCardItemBeans.size() < 1) {
                    insertOneData();
                }
                forumName = publicCardBean.getTypeString();
                forumId = publicCardBean.getTypeId();
                publish_card_title_et.setText(publicCardBean.getTextTilte());
            } else {//如果是新发帖的，那么需要根据点到了哪个按钮获取不同的数据
                String from = bundle.getString("from");
                // Board chosen by the caller is used and stored as the last-used board for later
                // posts.
                if ("PerPlateActivity".equals(from)) {//如果是从PerPlateActivity进入就选用bundle传过来的数据并更新SP
                    forumName = bundle.getString("name");//板块名称
                    forumId = bundle.getString("forumid");//板块Id
                    upDateSP();
                }
                if ("AllPlateActivity".equals(from)) {//如果是从AllPlateActivity进入就选用bundle传过来的数据并更新SP
                    forumName = bundle.getString("name");//板块名称
                    forumId = bundle.getString("forumid");//板块Id
                    upDateSP();
                }
                // These callers prefer the last-used board; if either stored value is "", both
                // name and id come from the extras. Any other "from" leaves forumName and forumId
                // null.
                if ("CommunityFragment".equals(from) || "FaTieFragment".equals(from)) {//如果是从CommunityFragment进入就选用之前的数据------如果没有则以传过来为准
                    String lastpubliccardname = SharePreferenceUtils.getNameValue(this, "lastpubliccardname_key");
                    String lastpubliccardid = SharePreferenceUtils.getNameValue(this, "lastpubliccardid_key");
                    if (lastpubliccardname.equals("") || lastpubliccardid.equals("")) {
                        forumName = bundle.getString("name");
                        forumId = bundle.getString("forumid");
                    } else {
                        forumName = lastpubliccardname;
                        forumId = lastpubliccardid;
                    }

                }
                //如果是新发帖自身的一些转变
                publicCardBean = new PublicCardBean();
                publicCardBean.setTypeId(forumId);
                publicCardBean.setTypeString(forumName);
                publicCardItemBeans = (ArrayList<PublicCardItemBean>) publicCardBean.getPublicCardItems();
                insertOneData();
            }
            //其他的一些公共操作
            tv_mid.setText(forumName);
            // Scrolling is turned off in the list so the outer ScrollView does all scrolling,
            // which is why insertOneData scrolls scrollView.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            publiccard_recyclerview.setLayoutManager(linearLayoutManager);
            publicCardAdapter = new PublicCardAdapter(publicCardItemBeans, this);
            publiccard_recyclerview.setAdapter(publicCardAdapter);
            // Asks for camera and storage read access through the inherited getPermission helper.
            getPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{3, 6});
        }
    }

    /**
     * Stores the current board under the keys that the CommunityFragment and FaTieFragment path
     * reads back.
     */
    private void upDateSP() {
        SharePreferenceUtils.setName(this, "lastpubliccardname_key", forumName);
        SharePreferenceUtils.setName(this, "lastpubliccardid_key", forumId);
    }

    @Override
    protected void setListener() {
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_mid.setOnClickListener(this);
        publiccard_adddata_tv.setOnClickListener(this);
        publish_card_title_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies every edit into the bean at once, so needSave, saving and publishing see
                // the current title.
                publicCardBean.setTextTilte(s.toString());
            }
        });
    }


    //此界面不可滑动关闭后退
    @Override
    public boolean setIsCanSwipe() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Goes through onBackPressed so the save prompt also applies to the title-bar back
                // button.
                onBackPressed();
                break;
            case R.id.rl_mid:
                Intent intent1 = new Intent(PublicCardActivity.this, AllPlateActivity.class);
                intent1.putExtra("from", "PublicCardActivity");
                // The chosen board comes back in onActivityResult under SELECTPLATE_REQUESTCODE.
                startActivityForResult(intent1, SELECTPLATE_REQUESTCODE);
                break;
            case R.id.tv_right:
                // Only the title is checked here; the paragraphs may still be empty.
                if (TextUtils.isEmpty(publish_card_title_et.getText().toString())) {
                    ToastUtils.show(this, "帖子内容和标题不能为空！");
                    return;
                }
                // Disabled before publishing so a second tap cannot submit the same post again
                // while the screen closes.
                tv_right.setEnabled(false);
                upLoadPic();
                break;
            case R.id.publiccard_adddata_tv:
                // The check here is repeated so the user gets a toast at the limit; insertOneData
                // alone would silently skip.
                if (publicCardBean.getPublicCardItems().size() < maxItem) {
                    insertOneData();
                } else {
                    ToastUtils.show(context, "最多只能添加" + maxItem + "个段落哦");
                }
                break;
        }
    }


    /**
     * 发布帖子
     */
    private void upLoadPic() {
        //保存数据库并通知上传
        startActivity(new Intent(PublicCardActivity.this, PerPlateActivity.class).putExtra("forumid", forumId).putExtra("DEFAULTPOSITION", 1));
        // Hands the bean to ActiveAndroidUtlis to be stored and sent, then closes the editor.
        ActiveAndroidUtlis.PubishCard(publicCardBean);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (needSave()) {
            new AlertDialog.Builder(this)
                    .setTitle("是否保存？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActiveAndroidUtlis.savePublicCardBean(publicCardBean);
                            L.e("保存操作");
                            dialog.dismiss();
                            // Calls super.onBackPressed rather than onBackPressed, which would run
                            // needSave and show this dialog again.
                            PublicCardActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Leaves without storing anything, so the edits are dropped.
                            PublicCardActivity.super.onBackPressed();
                        }
                    })
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }


    //判断是否需要保存本次数据  标题、内容或图片至少有一个不为空就保存
    public boolean needSave() {
        boolean needsave = false;
        if (!Utils.isEmpty(publicCardBean.getTextTilte())) {
            needsave = true;
        }
        // Stops at the first paragraph with text or images. For example, an empty title with
        // paragraph 0 empty and one image in paragraph 1 returns true.
        for (int i = 0; i < publicCardItemBeans.size(); i++) {
            if (!Utils.isEmpty(publicCardItemBeans.get(i).getTextContent())) {
                needsave = true;
                break;
            } else if (publicCardItemBeans.get(i).getImgUrls().size() > 0) {
                needsave = true;
                break;
            }
        }
        return needsave;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

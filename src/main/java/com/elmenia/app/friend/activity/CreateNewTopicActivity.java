/*
 * Builds a new topic from a name, a description, a required cover image and an optional icon, then
 * uploads them. Each image area opens a single-choice image selector. The chosen path is sent on
 * to CropperImgActivity, tagged with the original request code. When the crop result comes back,
 * that tag decides whether it becomes the cover or the icon. Posting validates the fields and
 * uploads on a worker thread. The reply is passed to a Handler, which returns result 130 with the
 * new topic's id and name on code "1000".
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.BaseTest;
import utils.BitmapUtil;
import utils.EchengConstant;
import utils.L;
import utils.ToastUtils;

public class CreateNewTopicActivity extends BaseActivity implements View.OnClickListener{
    /*
    * 话题ID
    * */
    private String topicId;
    private String topicname;

    /**
     * These views are filled by ViewUtils.inject in initView and are null before that call.
     */
    @ViewInject(R.id.createnewtopiclayout_topicname_ev)
    TextView createnewtopiclayout_topicname_ev;
    @ViewInject(R.id.createnewtopiclayout_topicmiaoshu_et)
    EditText createnewtopiclayout_topicmiaoshu_et;
    @ViewInject(R.id.createnewtopiclayout_img_iv)
    ImageView createnewtopiclayout_img_iv;
    @ViewInject(R.id.createnewtopiclayout_icon_iv)
    ImageView createnewtopiclayout_icon_iv;
    /**
     * Paths of cropped files. Posting needs img_url; icon_url is sent only when set.
     */
    private String icon_url;
    private String img_url;
    private ArrayList<String> resultList = new ArrayList<>();
    /*
    * 处理话题上传结果
    * */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jo = new JSONObject(msg.getData().getString("result"));
                // On "1000" the activity returns the new topic and finishes. The server's "msg"
                // toast is shown whether or not the code matched.
                if (jo.getString("resultCode").equals("1000")) {
                    topicId = jo.getString("topicId");
                    Intent intent = new Intent();
                    intent.putExtra("topicId", topicId);
                    intent.putExtra("topicName", topicname);
                    setResult(130, intent);
                    finish();

                    // Deletes the locally saved image files once the upload has succeeded.
                    BitmapUtil.DeleteImgFile();
                }
                missProcess(mActivity);
                ToastUtils.show(CreateNewTopicActivity.this, jo.optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                missProcess(mActivity);
                ToastUtils.show(CreateNewTopicActivity.this, "数据异常");
            }

        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("创建新话题 onActivityResult=="+requestCode+resultCode);
        // A cancelled selector or cropper is ignored.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == EchengConstant.REQUEST_IMAGE_ICON || requestCode == EchengConstant.REQUEST_IMAGE_IMG) {
                resultList = data.getStringArrayListExtra("select_result");
                if (resultList.size() != 0) {
                    L.e("创建新话题 选择图片返回路径==" + resultList.get(0));
                    // Forwards the first chosen path to the cropper. The picker's request code
                    // travels as CropperImageType, so the crop result can tell icon from cover.
                    startActivityForResult(new Intent(CreateNewTopicActivity.this, CropperImgActivity.class)
                            .putExtra("imgurl", resultList.get(0)).putExtra("CropperImageType", requestCode),EchengConstant.CROPPPER_IMG);
                }
            }
            if (requestCode == EchengConstant.CROPPPER_IMG) {
                String imgurl = data.getStringExtra("imgurl");
                if (imgurl != null) {
                    Bitmap bm = BitmapFactory.decodeFile(imgurl);
                    // A missing type defaults to 0. That matches neither case, so the decoded
                    // bitmap is not used.
                    switch (data.getIntExtra("CropperImageType", 0)) {
                        case EchengConstant.REQUEST_IMAGE_IMG:
                            img_url = imgurl;
                            createnewtopiclayout_img_iv.setImageBitmap(bm);
                            break;
                        case EchengConstant.REQUEST_IMAGE_ICON:
                            icon_url = imgurl;
                            createnewtopiclayout_icon_iv.setImageBitmap(bm);
                            break;

                    }
                }
            }
        }
    }
    /*
    * 拍照或者选取图片
     * */
    private void tackPic(int requestCode) {
        // Mode 0 with a maximum of one means a single image can be picked.
        int selectedMode = 0;
        int maxNum = 1;
        // 启动图片选择activity
        Intent intent = new Intent(CreateNewTopicActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 设置模式 (单选)
        intent.putExtra("select_count_mode", selectedMode);
        // 打开图片选择activity
        startActivityForResult(intent, requestCode);
    }
    /**
     * 设置页面内容布局
     */
    @Override
    protected void initView() {
        setContentView(R.layout.createnewtopiclayout);

        // Injection has to follow setContentView, otherwise the annotated views are not found.
        ViewUtils.inject(this);

        TextView tv_title_middle= (TextView) findViewById(R.id.tv_title_middle);
        tv_title_middle.setText("创建新话题");
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        findViewById(R.id.createnewtopiclayout_icon_ll).setOnClickListener(this);
        findViewById(R.id.createnewtopiclayout_img_ll).setOnClickListener(this);
        findViewById(R.id.createnewtopiclayout_post_btn).setOnClickListener(this);
        // Runs after injection, so the name view exists when the "topicName" extra is written into
        // it.
        setView(getIntent());
    }

    @Override
    protected void setView() {

    }
    private void setView(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("topicName")) {
                topicname = intent.getStringExtra("topicName");
                if (topicname != null && createnewtopiclayout_topicname_ev != null) {
                    createnewtopiclayout_topicname_ev.setText(topicname);
                }
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createnewtopiclayout_icon_ll:
                tackPic(EchengConstant.REQUEST_IMAGE_ICON);
                break;
            case R.id.createnewtopiclayout_img_ll:
                tackPic(EchengConstant.REQUEST_IMAGE_IMG);
                break;
            case R.id.createnewtopiclayout_post_btn:
                CreateNewTopic();
                break;
        }
    }
    private Map<String, Object> create_map = new HashMap<>();

    private void CreateNewTopic() {
        final String huatimiaoshu = createnewtopiclayout_topicmiaoshu_et.getText().toString().trim();
        topicname = createnewtopiclayout_topicname_ev.getText().toString().trim();
        // The cover image, the description and the name are required; the icon is not.
        // Whitespace-only text counts as empty.
        if (img_url == null || huatimiaoshu.isEmpty() || topicname.isEmpty()) {
            ToastUtils.show(this, "请填写未填项后再试");
            return;
        }

        showProcess(this, false, "");
        // The multipart upload is a blocking call, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> imgmap = new HashMap<String, String>();
                // The key is the current millis plus "topicImg", e.g. 12345 gives "12345topicImg",
                // so it differs per upload. A chosen icon goes with it as "<millis>topicIcon".
                imgmap.put(new Date().getTime() + "topicImg", img_url);
                if (icon_url != null) {
                    imgmap.put(new Date().getTime() + "topicIcon", icon_url);
                }
                Bundle bundle = new Bundle();
                BaseTest baseTest = new BaseTest();
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("topicTitle",topicname);
                    jsonObject.put("topicIntroduce",huatimiaoshu);
                    // Posts to the base URL plus "TopicUp" with topicTitle and topicIntroduce as
                    // JSON next to the images.
                    String result = baseTest.sendFileData(CreateNewTopicActivity.this, BaseParams.HAOCHEOKURL +"TopicUp", imgmap, jsonObject.toString());
                    bundle.putString("result", result);
                    Message message = new Message();
                    message.setData(bundle);
                    // The raw reply goes back to the main thread under the "result" key, which
                    // handleMessage reads.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}

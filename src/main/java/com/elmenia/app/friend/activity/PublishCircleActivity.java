/*
 * Builds and edits a circle post made of text with topic tags, up to nine images or one video, and
 * an optional location, all gathered into a PublishCircleBean. setView(Intent) seeds a topic from
 * the extras and can open the image picker or video recorder straight away if permissions are
 * granted. It then either restores a draft bean with its topic and image lists from the database
 * or creates a fresh bean, and calls initVideoView to choose between the image strip and the video
 * panel. Picker, recorder, location and topic screens report back through onActivityResult, which
 * updates the shared publishCircleImageBeans and publishCircleTopicBeans lists. Publishing hands
 * the bean to ActiveAndroidUtlis.PubishCircle and finishes; leaving with unsaved content offers to
 * store a draft.
 */
package com.elmenia.app.friend.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.adapter.RecyclerViewAdapterBeta;
import com.elmenia.app.community.bean.PublishCircleTopicBean;
import com.elmenia.app.community.emoji.FaceRelativeLayout;
import com.elmenia.app.db.ActiveAndroidUtlis;
import com.elmenia.app.friend.bean.PublishCircleBean;
import com.elmenia.app.friend.bean.PublishCircleImageBean;
import com.elmenia.app.view.SendTopicEditText;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import utils.DataClearManager;
import utils.EchengConstant;
import utils.FFmpeg;
import utils.FFmpegCallBack;
import utils.L;
import utils.SaveBitmapUtil;
import utils.ToastUtils;
import utils.Utils;

/**
 * 添加朋友圈
 */
public class PublishCircleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 添加话题请求码
     */
    public static final int ADDTOPIC = 130;
    private static final int REQUEST_IMAGE = 2;
    /**
     * 取消
     */
    private TextView tv_publish_cancle;
    /**
     * 发布
     */
    private TextView tv_publish;
    private LinearLayout ll_publish_showLocation;
    private LinearLayout ll_publish_addTopic;
    private LinearLayout ll_publish_emoji;
    /**
     * 删除位置按钮
     */
    private ImageView iv_delete;
    private ImageView publish_cirlce_addimg;
    private TextView tv_myAddress;
    // recyclerView
    private RecyclerView rv_takePhoto;
    private RecyclerViewAdapterBeta adapter;
    private SendTopicEditText publish_card_content_et;
    /**
     * Topics picked for this post; each carries an id, name and text index. setView(Intent) may
     * swap this reference for the list loaded from a draft, and the topic-delete listener,
     * hasTopic and sendCircle all read the field at call time.
     */
    private ArrayList<PublishCircleTopicBean> publishCircleTopicBeans = new ArrayList<PublishCircleTopicBean>();
    /**
     * Selected images; the adapter's callbacks read and remove entries here directly. A picker
     * result replaces the contents wholesale, and sendCircle attaches the list to the bean when
     * publishing.
     */
    private ArrayList<PublishCircleImageBean> publishCircleImageBeans = new ArrayList<PublishCircleImageBean>();
    private VideoView videoView;
    /**
     * The post being edited. It is assigned in setView(Intent) before initVideoView and before any
     * listener can use it; an empty video path means the image mode is active.
     */
    private PublishCircleBean publishCircleBean;
    private View videoViewlayout;
    private ProgressBar progressBar;
    private View publish_card_videodel_iv;
    private View publish_cirlce_img_rootview;
    /**
     * Upper bound on images, used both as the picker's max_select_count and as the guard in
     * tackPic.
     */
    private int maxImageNum = 9;

    @Override
    protected void initView() {
        // Only looks up view references; every id used here must exist in this layout or the casts
        // and later calls fail.
        setContentView(R.layout.friend_publishcircle_activity_layout);
        tv_publish_cancle = (TextView) findViewById(R.id.tv_publish_cancle);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        publish_card_content_et = (SendTopicEditText) findViewById(R.id.publish_card_content_et);
        rv_takePhoto = (RecyclerView) findViewById(R.id.rv_takePhoto);
        publish_cirlce_img_rootview = findViewById(R.id.publish_cirlce_img_rootview);
        ll_publish_showLocation = (LinearLayout) findViewById(R.id.ll_publish_showLocation);
        ll_publish_addTopic = (LinearLayout) findViewById(R.id.ll_publish_addTopic);
        ll_publish_emoji = (LinearLayout) findViewById(R.id.ll_publish_emoji);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        publish_cirlce_addimg = (ImageView) findViewById(R.id.publish_cirlce_addimg);
        tv_myAddress = (TextView) findViewById(R.id.tv_myAddress);
        videoView = (VideoView) findViewById(R.id.publish_card_videoview);
        videoViewlayout = findViewById(R.id.publish_card_videoview_layout);
        progressBar = (ProgressBar) findViewById(R.id.publish_card_videoview_ProgressBar);
        publish_card_videodel_iv = findViewById(R.id.publish_card_videodel_iv);

    }

    @Override
    protected void setView() {
        // Runs before the adapter is created; it may start the picker or recorder, whose results
        // only arrive later, after the adapter is set.
        setView(getIntent());

        // Adapter without its own data: image URL, count and deletion are routed through these
        // callbacks to publishCircleImageBeans, so the list and the strip stay in step once
        // notifyDataSetChanged is called.
        adapter = new RecyclerViewAdapterBeta(PublishCircleActivity.this, 0) {
            @Override
            protected String getImgUrl(int subPosition) {
                return publishCircleImageBeans.get(subPosition).getImageUrl();
            }

            @Override
            protected void delImgUrl(int subPosition) {
                publishCircleImageBeans.remove(subPosition);
            }

            @Override
            protected int getCount() {
                L.e("刷新图片 listvview 获取图片数==" + publishCircleImageBeans.size() + "个");
                return publishCircleImageBeans.size();
            }
        };

        // Horizontal thumbnail strip; vertical scrolling is turned off so only sideways scrolling
        // happens inside it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            public boolean canScrollVertically() {

                return false;

            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_takePhoto.setLayoutManager(linearLayoutManager);
        rv_takePhoto.setAdapter(adapter);
        // Requests camera, storage and audio access; the result is ignored here, while
        // setView(Intent) checks the same set before auto-launching capture.
        getPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, new int[]{EchengConstant.QUEST_CODE_CAMERA, EchengConstant.READ_EXTERNAL_STORAGE, EchengConstant.RECORD_AUDIO});

    }

    /**
     * 显示视频
     */
    private void initVideoView() {
        // No video: show the image area and hide the video panel. With a video, the panel shows a
        // progress bar until a playable file is ready.
        if (Utils.isEmpty(publishCircleBean.getVideoPath())) {
            publish_cirlce_img_rootview.setVisibility(View.VISIBLE);
            videoViewlayout.setVisibility(View.GONE);


        } else {
            publish_cirlce_img_rootview.setVisibility(View.GONE);
            videoViewlayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // A path containing "comp" counts as already compressed, for example a restored draft
            // at /x/a_comp.mp4, and plays at once without transcoding.
            if (publishCircleBean.getVideoPath().contains("comp")) {
                videoViewlayout.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                videoView.setVideoPath(publishCircleBean.getVideoPath());
                videoView.start();
            } else {

                // 先压缩视频，完成后再播放
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            // Derives the output name, e.g. /x/a.mp4 becomes /x/a_comp.mp4, which
                            // also makes the "comp" check above match next time.
                            final String compPath = publishCircleBean.getVideoPath().replace(".mp4", "_comp.mp4");
                            // Transcoding runs on this worker thread so the UI thread is not
                            // blocked; results are delivered through FFmpegCallBack.
                            FFmpeg ffmpeg = new FFmpeg(PublishCircleActivity.this);
                            ffmpeg.transcode(publishCircleBean.getVideoPath(), compPath, new FFmpegCallBack() {
                                public void onFinish(final int code) {
                                    L.e("-------FFmpeg  paramInt" + code);
                                    // View updates are posted to the VideoView's thread, because
                                    // onFinish is called from the transcoding side and not
                                    // necessarily on the UI thread.
                                    videoView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Code 0: the original file is deleted, the bean
                                            // switches to the compressed path, and playback
                                            // starts. One frame is then saved as a cover image
                                            // next to the video, e.g. /x/a_comp.mp4 gives
                                            // /x/a_comp.jpg.
                                            if (code == 0) {
                                                File file = new File(publishCircleBean.getVideoPath());
                                                file.delete();
                                                videoView.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                                publishCircleBean.setVideoPath(compPath);
                                                videoView.setVideoPath(compPath);
                                                videoView.start();
                                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                                media.setDataSource(compPath);
                                                Bitmap bitmap = media.getFrameAtTime();
                                                SaveBitmapUtil.compressBitmap(bitmap, compPath.replace("_comp.mp4", "_comp.jpg"));
                                                L.e("bitmap    ==width==" + bitmap.getWidth() + ",hight==" + bitmap.getHeight());


                                            } else if (code == 1) {
                                                // Code 1 falls back to the image area with a toast.
                                                // Any other code changes nothing, so the progress
                                                // bar stays visible.
                                                publish_cirlce_img_rootview.setVisibility(View.VISIBLE);
                                                videoViewlayout.setVisibility(View.GONE);
                                                ToastUtils.show(PublishCircleActivity.this, "录制视频失败");
                                            }


                                        }
                                    });

                                }


                                public void onProgress(final String msg) {
                                    L.e("-------FFmpeg  paramString" + msg);
                                }
                            });

                        } catch (Exception e) {
                            // A failure while starting the transcode is only logged; the panel
                            // stays in its loading state.
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }
    }

    /**
     * Prepares the screen from the launching intent: an optional preset topic, an optional
     * auto-launch of capture, then the bean itself.
     */
    private void setView(Intent intent) {
        // Both topicName and topicId must be present. The topic is recorded at index "0" and
        // inserted into the text, and publish is enabled because the text is no longer empty.
        if (intent.hasExtra("topicName") && intent.hasExtra("topicId")) {
            PublishCircleTopicBean publishCircleTopicBean = new PublishCircleTopicBean();
            publishCircleTopicBean.setTopicId(intent.getStringExtra("topicId"));
            publishCircleTopicBean.setTopicName(intent.getStringExtra("topicName"));
            publishCircleTopicBean.setTopicIndex("0");
            publishCircleTopicBeans.add(publishCircleTopicBean);
            publish_card_content_et.addTopicText(intent.getStringExtra("topicName"));
            tv_publish.setTextColor(getResources().getColor(R.color.appcolor));
            tv_publish.setEnabled(true);
        }

        // Auto-launch happens only when getPermission reports the permissions as granted;
        // otherwise the user starts capture by hand from the add-image button.
        if (getPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, new int[]{EchengConstant.QUEST_CODE_CAMERA, EchengConstant.READ_EXTERNAL_STORAGE, EchengConstant.RECORD_AUDIO})) {
            if (intent.hasExtra("pubclishcircle_contentswitch")) {

                // A missing extra reads as -1, which is logged; unknown values fall to default and
                // do nothing.
                switch (intent.getIntExtra("pubclishcircle_contentswitch", -1)) {
                    case -1:
                        L.e("PUBLISHCIRCLE_CONTENTSWITCH " + " not found");
                        break;

                    case EchengConstant.PUBLISHCIRCLE_IMAGE:
                        tackPic();

                        break;
                    case EchengConstant.PUBLISHCIRCLE_VIDEO:
                        Intent intent1 = new Intent(this, MovieRecorderViewActivity.class);
                        startActivityForResult(intent1, EchengConstant.OpenMovieRecorderViewActivityRequestCode);
                        break;
                    default:
                        break;
                }
            }
        }
        // Draft restore: content stored as HTML by Html.toHtml is turned back into styled text
        // with Html.fromHtml. The topic and image lists are replaced by the draft's database
        // copies, so a topic added from the extras above is no longer in the list.
        if (intent.hasExtra("PublishCircleBean")) {

            publishCircleBean = intent.getParcelableExtra("PublishCircleBean");
            if (!Utils.isEmpty(publishCircleBean.getContent())) {
                publish_card_content_et.setText(Html.fromHtml(publishCircleBean.getContent()));
                tv_publish.setTextColor(getResources().getColor(R.color.appcolor));
                tv_publish.setEnabled(true);
            }
            if (!Utils.isEmpty(publishCircleBean.getAddressName())) {
                tv_myAddress.setText(publishCircleBean.getAddressName());
                iv_delete.setVisibility(View.VISIBLE);
            }
            publishCircleTopicBeans = (ArrayList<PublishCircleTopicBean>) publishCircleBean
                    .getPublishCircleTopicBeansFromDB();
            publishCircleBean.setPublishCircleTopicBeans(publishCircleTopicBeans);
            publishCircleImageBeans = (ArrayList<PublishCircleImageBean>) publishCircleBean
                    .getPublishCircleImageBeansFromDB();
            publishCircleBean.setPublishCircleImageBeans(publishCircleImageBeans);
        } else {
            // New post: the bean is given the current lists, which already include any topic from
            // the extras.
            publishCircleBean = new PublishCircleBean();
            publishCircleBean.setPublishCircleTopicBeans(publishCircleTopicBeans);
            publishCircleBean.setPublishCircleImageBeans(publishCircleImageBeans);
        }
        // Runs on both paths so the correct media area is shown for the loaded or empty bean.
        initVideoView();
    }

    /**
     * Opens the multi-image picker while fewer than maxImageNum images are chosen. The current
     * URLs are passed as default_list so they come back preselected. For example, with 3 images
     * the picker opens with those 3 checked and a cap of 9; with 9 only a toast is shown.
     */
    public void tackPic() {
        if (publishCircleImageBeans.size() < maxImageNum) {
            int mode = 1;
            Intent intent = new Intent(context, MultiImageSelectorActivity.class);
            // 是否显示拍摄图片
            intent.putExtra("show_camera", true);
            // 最大可选择图片数量
            intent.putExtra("max_select_count", maxImageNum);
            // 选择模式
            intent.putExtra("select_count_mode", mode);
            // 默认选择
            if (publishCircleImageBeans.size() > 0) {
                ArrayList<String> select = new ArrayList<String>();
                for (int i = 0; i < publishCircleImageBeans.size(); i++) {

                    select.add(publishCircleImageBeans.get(i).getImageUrl());

                }

                intent.putExtra("default_list",
                        select);
            }
            // Request code 101; the handler in onActivityResult replaces the whole image list with
            // the picker's selection.
            startActivityForResult(intent, 101);
        } else {
            ToastUtils.show(context, "最多只能选" + maxImageNum + "张图片哦");
        }
    }

    @Override
    protected void setListener() {

        // On a playback error the video path is cleared and initVideoView redraws the image area.
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e("MediaPlayer onError");
                ToastUtils.show(PublishCircleActivity.this, "视频出错");
                publishCircleBean.setVideoPath("");
                initVideoView();
                return true;
            }
        });

        // Opens the full-screen player for the current video path.
        findViewById(R.id.publish_card_videoplay_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(PublishCircleActivity.this, VideoPlayActivity.class).putExtra("videopathkey", publishCircleBean.getVideoPath()));
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The inline preview plays muted.
                mp.setVolume(0, 0);
                mp.start();
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the first pass, playback restarts and looping is turned on, so the preview
                // keeps repeating.
                mp.start();
                mp.setLooping(true);
            }
        });
        tv_publish_cancle.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        ll_publish_showLocation.setOnClickListener(this);
        ll_publish_addTopic.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        publish_cirlce_addimg.setOnClickListener(this);
        publish_card_videodel_iv.setOnClickListener(this);
        // Publish is enabled only while the text is non-empty. Images or a video alone do not
        // enable it through this watcher.
        publish_card_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (sequence.length() > 0) {
                    tv_publish.setTextColor(getResources().getColor(R.color.appcolor));
                    tv_publish.setEnabled(true);
                } else {
                    tv_publish.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_publish.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When the edit text removes a topic tag, matching entries are dropped from the topic
        // list. Matching is by topic name, not id.
        publish_card_content_et.setDelTopicListener(new SendTopicEditText.DelTopicListener() {
            @Override
            public void delTopic(String topicInfo) {
                // 删除话题
                for (int i = 0; i < publishCircleTopicBeans.size(); i++) {
                    if (publishCircleTopicBeans.get(i).getTopicName().equals(topicInfo)) {
                        L.e("删除话题==" + publishCircleTopicBeans.get(i).getTopicName() + ",id==" + publishCircleTopicBeans.get(i).getTopicId());
                        publishCircleTopicBeans.remove(i);
                    }
                }

            }
        });

    }

    @Override
    public void onBackPressed() {

        // The dialog appears only when needSave finds text, images or a video; otherwise back
        // behaves normally.
        if (needSave()) {
            new AlertDialog.Builder(this).setTitle("是否保存？").setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saves the text as HTML so formatting survives a later draft restore. The
                    // screen then closes through super.onBackPressed, because calling this class's
                    // onBackPressed would open the dialog again.
                    publishCircleBean.setContent(Html.toHtml(publish_card_content_et.getText()));
                    ActiveAndroidUtlis.savePublishCircleBean(publishCircleBean);
                    L.e("保存操作");
                    dialog.dismiss();
                    PublishCircleActivity.super.onBackPressed();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding deletes the recorded video file only when the bean has no saved
                    // draft record (getMydraftBean() is null or has a null id), so a video that
                    // belongs to an existing draft is kept.
                    dialog.dismiss();
                    if (!Utils.isEmpty(publishCircleBean.getVideoPath())) {
                        if (publishCircleBean.getMydraftBean() == null || publishCircleBean.getMydraftBean().getId() == null) {
                            L.e("没有保存过草稿箱 删除视频");
                            DataClearManager.deleteVideo(publishCircleBean.getVideoPath());
                        }
                    }
                    PublishCircleActivity.super.onBackPressed();
                }
            }).create().show();
        } else {
            super.onBackPressed();
        }


    }

    /**
     * Returns true if the trimmed text is non-empty, any image is selected, or a video path is
     * set. Text made only of spaces does not count.
     */
    public boolean needSave() {
        boolean needsave = false;
        if (Utils.isEmpty(publish_card_content_et.getText().toString().trim())) {
        } else {
            needsave = true;
        }
        if (publishCircleImageBeans.size() > 0) {
            needsave = true;
        }
        if (!Utils.isEmpty(publishCircleBean.getVideoPath())) {
            needsave = true;
        }
        return needsave;
    }


    @Override
    public boolean setIsCanSwipe() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish_cancle:
                // 取消
                onBackPressed();
                break;
            case R.id.tv_publish:
                // 发布

                tv_publish.setEnabled(false);

                // Publish was disabled just above, so a second tap cannot run sendCircle again
                // before finish() takes effect.
                sendCircle();
                break;
            case R.id.publish_card_videodel_iv:
                // Removing the video only clears the path and switches the layout back; the file
                // on disk is not deleted here.
                publishCircleBean.setVideoPath("");
                initVideoView();
                break;
            case R.id.publish_cirlce_addimg:
                tackPic();
                break;

            case R.id.ll_publish_showLocation:
                // 显示位置

                Intent intent = new Intent(this, MyLocationActivity.class);
                // Request code 110 is handled in onActivityResult, which reads title, longitude
                // and latitude from the result.
                startActivityForResult(intent, 110);

                break;

            case R.id.iv_delete:
                // 地址重置
                delLocation();

                break;

            case R.id.ll_publish_addTopic:
                // 添加话题
                startActivityForResult(new Intent(this, AddTopicActivity.class), ADDTOPIC);
                break;


            default:
                break;
        }
    }

    /**
     * Resets the label to "显示位置", the same text that onActivityResult treats as "no location
     * chosen", and clears the stored coordinates and address.
     */
    private void delLocation() {
        tv_myAddress.setText("显示位置");
        iv_delete.setVisibility(View.GONE);
        publishCircleBean.setLatitude("");
        publishCircleBean.setLongitude("");
        publishCircleBean.setAddressName("");
    }

    /**
     * Attaches the current lists and the HTML-converted text to the bean, passes it to
     * ActiveAndroidUtlis.PubishCircle, and closes the screen without waiting for a result.
     */
    private void sendCircle() {


        publishCircleBean.setPublishCircleImageBeans(publishCircleImageBeans);
        publishCircleBean.setPublishCircleTopicBeans(publishCircleTopicBeans);
        publishCircleBean.setContent(Html.toHtml(publish_card_content_et.getText()));
        ActiveAndroidUtlis.PubishCircle(publishCircleBean);
        finish();


    }

    /**
     * 判断是否已添加该话题
     */
    private boolean hasTopic(String id) {
        // Compares by topic id, so two topics with the same name but different ids both count as
        // new. Each stored id must be non-null for equals to be called on it.
        boolean hastopic = false;
        for (int i = 0; i < publishCircleTopicBeans.size(); i++) {
            if (publishCircleTopicBeans.get(i).getTopicId().equals(id)) {
                hastopic = true;
                break;

            }
        }
        return hastopic;
    }

    /**
     * 处理从相册、拍照、拍视频、选择位置和话题返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every request code is handled in this one switch; each branch updates the bean or the
        // lists and refreshes the matching view.
        switch (requestCode) {
            case EchengConstant.OpenMovieRecorderViewActivityRequestCode: {


                // The recorder result is applied only when the video extra is present.
                // initVideoView runs in any case and redraws whatever path the bean holds.
                if (intent != null && intent.hasExtra("MovieRecorderViewActivityVideoKey")) {
                    L.e("返回的视频地址==" + intent.getStringExtra("MovieRecorderViewActivityVideoKey"));
                    publishCircleBean.setVideoPath(intent.getStringExtra("MovieRecorderViewActivityVideoKey"));
                }
                initVideoView();

            }
            break;
            case 101:
                // Only a confirmed selection counts. The list is rebuilt from select_result, so
                // images the user unchecked are dropped and the order follows the picker.
                if (resultCode == RESULT_OK) {
                    publishCircleImageBeans.clear();
                    ArrayList<String> imagelist = intent.getStringArrayListExtra("select_result");
                    for (int i = 0; i < imagelist.size(); i++) {
                        PublishCircleImageBean publishCircleImageBean = new PublishCircleImageBean();
                        publishCircleImageBean.setImageUrl(imagelist.get(i));
                        publishCircleImageBeans.add(publishCircleImageBean);
                    }
                    L.e("朋友圈添加图片后返回的 图片共" + publishCircleImageBeans.size() + "个");
                    adapter.notifyDataSetChanged();
                }
                break;

            case 102: {
                // Rebuilds the image list from the imgurls extra, replacing the previous contents;
                // this branch does not check the result code.
                publishCircleImageBeans.clear();
                ArrayList<String> imagelist = intent.getStringArrayListExtra("imgurls");
                for (int i = 0; i < imagelist.size(); i++) {
                    PublishCircleImageBean publishCircleImageBean = new PublishCircleImageBean();
                    publishCircleImageBean.setImageUrl(imagelist.get(i));
                    publishCircleImageBeans.add(publishCircleImageBean);
                }
                adapter.notifyDataSetChanged();
            }
            break;

            case 110:
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    String title = bundle.getString("title");
                    // The sentinel title means the user chose no location, so the stored location
                    // is cleared; any other title becomes the address, with its coordinates.
                    if ("显示位置".equals(title)) {
                        delLocation();
                    } else {
                        publishCircleBean.setAddressName(title);
                        publishCircleBean.setLongitude(bundle.getString("longitude"));
                        publishCircleBean.setLatitude(bundle.getString("latitude"));
                        iv_delete.setVisibility(View.VISIBLE);
                    }

                    tv_myAddress.setText(title);
                    L.e("location", title);

                }
                break;
            case ADDTOPIC: {

                if (intent != null) {
                    // 选择话题
                    if (resultCode == ADDTOPIC) {
                        if (!hasTopic(intent.getStringExtra("topicId"))) {
                            PublishCircleTopicBean publishCircleTopicBean = new PublishCircleTopicBean();
                            publishCircleTopicBean.setTopicId(intent.getStringExtra("topicId"));
                            publishCircleTopicBean.setTopicName(intent.getStringExtra("topicName"));
                            publishCircleTopicBean.setTopicIndex("" + publish_card_content_et.getSelectionStart());
                            publishCircleTopicBeans.add(publishCircleTopicBean);
                            publish_card_content_et.addTopicText(intent.getStringExtra("topicName"));
                        } else {
                            if (publish_card_content_et.getText().toString().contains("#" + intent.getStringExtra("topicName") + "#")) {
                                ToastUtils.show(this, "不能添加重复的话题");
                            } else {
                                publish_card_content_et.addTopicText(intent.getStringExtra("topicName"));
                            }

                        }
                    }

                    // 创建新话题
                    if (resultCode == EchengConstant.CREATETOPIC) {

                        // Creating a topic opens CreateNewTopicActivity with the same ADDTOPIC
                        // request code, so its answer comes back through this branch as a normal
                        // topic selection.
                        startActivityForResult(
                                new Intent(this, CreateNewTopicActivity.class)
                                        .putExtra("topicName", intent.getStringExtra("topicName")),
                                ADDTOPIC);

                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 对返回键进行监听，先收起表情面板
        if (keyCode == KeyEvent.KEYCODE_BACK
                && ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}

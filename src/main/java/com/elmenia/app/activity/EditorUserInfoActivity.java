/*
 * Shows the logged-in user's profile (avatar, name, phone, sex, birthday and signature) and lets
 * the user change everything except the name. setView copies the UserInfo held by LoginActivity
 * into the views, and it runs again on resume and after each successful change. An avatar change
 * goes from the image picker to the cropper to a background upload, whose reply comes back through
 * the handler. Phone and signature are edited in other activities and return through
 * onActivityResult, while sex and birthday are sent from dialogs with
 * UserHandleUtil.upDateUserInfo. On success each path changes the shared UserInfo object, calls
 * LoginActivity.upDateUserInfo and redraws the views.
 */
package com.elmenia.app.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.db.UserInfo;
import com.elmenia.app.friend.activity.CropperImgActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.hdodenhof.circleimageview.CircleImageView;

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
import utils.MyNetWork;
import utils.ToastUtils;
import utils.UserHandleUtil;

@SuppressWarnings("deprecation")
public class EditorUserInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_title_right)
    private View iv_title_right;

    @ViewInject(R.id.tv_title_middle)
    private TextView titletv;

    @ViewInject(R.id.editorlayout_usericon_riv)
    private CircleImageView editorlayout_usericon_riv;

    @ViewInject(R.id.editorlayout_username_tv)
    private TextView editorlayout_username_tv;

    @ViewInject(R.id.editorlayout_phone_tv)
    private TextView editorlayout_phone_tv;

    @ViewInject(R.id.editorlayout_sex_tv)
    private TextView editorlayout_sex_tv;

    @ViewInject(R.id.editorlayout_birthday_tv)
    private TextView editorlayout_birthday_tv;

    @ViewInject(R.id.editorlayout_autograph_tv)
    private TextView editorlayout_autograph_tv;
    BitmapUtils bitmapUtils;

    // 图片
    private static final int REQUEST_IMAGE = 2;
    /**
     * Request code for the signature editor; its result carries the edited text under
     * "newautograph".
     */
    private static final int REQUEST_AUTOGRAPH = 3;
    /**
     * Request code for the phone editor (RegisterActivity started with from=update); its result
     * carries the new number under "newmobile".
     */
    private static final int REQUEST_MOBILE = 4;
    /**
     * Paths returned by the image selector. The list is cleared before each result is read, and
     * only the first entry is passed to the cropper.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    public Map<String, Object> fmap = new HashMap<String, Object>();
    /**
     * The object returned by LoginActivity.getUserInfo(), captured in setView. The result handlers
     * change it in place, and the signature and phone handlers act only after setView has set it.
     */
    private UserInfo userInfo;
    /**
     * Current date, used as the birthday picker's start position when the stored birthday cannot
     * be used.
     */
    private Time today;
    /**
     * Start position of the birthday picker. monthOfYear is zero-based like DatePickerDialog's, so
     * a stored "1990-3-7" gives 1990, 2 and 7.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    /**
     * The handler is built as a field on the UI thread, so results posted from upLoadPic's worker
     * thread are handled there, where views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // what 2 is the upload result posted by upLoadPic, and "result" holds the raw
                // server reply.
                case 2:
                    try {
                        JSONObject jo = new JSONObject(msg.getData().getString("result"));
                        // Only resultCode "1000" counts as success. The icon URL from the reply is
                        // stored, LoginActivity is told to update, the avatar is redrawn and
                        // BitmapUtil.DeleteImgFile is called.
                        if (jo.getString("resultCode").equals("1000")) {
                            userInfo.setUserIcon(jo.getString("userIcon"));
                            LoginActivity.upDateUserInfo();
                            setView();
                            BitmapUtil.DeleteImgFile();
                        }
                        // The progress dialog is dismissed and the server's msg is shown whether
                        // the change succeeded or not.
                        missProcess(mActivity);
                        ToastUtils.show(EditorUserInfoActivity.this, jo.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        missProcess(mActivity);
                        ToastUtils.show(EditorUserInfoActivity.this, "修改失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.editoruserinfolayout);
        ViewUtils.inject(this);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_icon);// 默认背景图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_icon);
        titletv.setText("编辑资料");
        iv_title_right.setVisibility(View.GONE);
        // today must be set before initBirthday runs, because its fallback branch reads it.
        today = new Time();
        today.setToNow();
        initBirthday();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 初始化 生日
     */
    private void initBirthday() {
        try {
            // The stored birthday is split on "-" into year, month and day, and the month is
            // reduced by one for the zero-based picker.
            year = Integer.valueOf(LoginActivity.getUserInfo().getUserBirthday().split("-")[0]);
            monthOfYear = Integer.valueOf(LoginActivity.getUserInfo().getUserBirthday().split("-")[1]) - 1;
            dayOfMonth = Integer.valueOf(LoginActivity.getUserInfo().getUserBirthday().split("-")[2]);
        } catch (NumberFormatException | NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            year = today.year;
            monthOfYear = today.month;
            dayOfMonth = today.monthDay;
        }
        if (year == 0 && dayOfMonth == 0 && dayOfMonth == 0) {
            year = today.year;
            monthOfYear = today.month;
            dayOfMonth = today.monthDay;
        }
    }

    @Override
    protected void setView() {
        // The user is read again on every call, so userInfo always points at the object
        // LoginActivity holds at that moment.
        userInfo = LoginActivity.getUserInfo();
        if (userInfo != null) {
            bitmapUtils.display(editorlayout_usericon_riv, userInfo.getUserIcon());
            editorlayout_phone_tv.setText(userInfo.getUserPhone());
            editorlayout_username_tv.setText(userInfo.getUserName());
            // Sex code "1" is shown as male and any other value as female, which matches the index
            // order of the list in showSexDialog.
            editorlayout_sex_tv.setText(userInfo.getUserSex().equals("1") ? "男" : "女");
            editorlayout_birthday_tv.setText(userInfo.getUserBirthday());
            editorlayout_autograph_tv.setText(userInfo.getUserAutograh());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by request code one after another. The cropper's "imgurl" is the
        // file to upload, and a null path uploads nothing.
        if (requestCode == EchengConstant.REQUEST_CROPPIMAGE && resultCode != RESULT_CANCELED) {
            // 裁剪
            String imgurl = data.getStringExtra("imgurl");
            L.e("上传图片裁剪后得到的图片地址==" + imgurl);
            if (imgurl != null) {
                upLoadPic(imgurl);
            }
        }

        if (requestCode == REQUEST_IMAGE && resultCode != RESULT_CANCELED) {
            // 从相册或拍照选择图片后进入裁剪
            mSelectPath.clear();
            // This is the picker's result; the selection is capped at one in tackPic, and the
            // chosen path is passed to the cropper, whose result returns under REQUEST_CROPPIMAGE
            // above.
            mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
            if (mSelectPath.size() != 0) {
                startActivityForResult(
                        new Intent(this, CropperImgActivity.class).putExtra("imgurl", mSelectPath.get(0))
                                .putExtra("CropperImageType", 2), EchengConstant.REQUEST_CROPPIMAGE);
            }
        }

        if (requestCode == REQUEST_AUTOGRAPH && resultCode != RESULT_CANCELED) {
            // 来自修改签名
            String newautograph = data.getStringExtra("newautograph");
            // The signature and phone results change the shared object, notify LoginActivity and
            // redraw the views. If setView never found a user, the result is dropped.
            if (userInfo != null) {
                userInfo.setUserAutograh(newautograph);
                LoginActivity.upDateUserInfo();
                setView();
            }

        }
        if (requestCode == REQUEST_MOBILE && resultCode != RESULT_CANCELED) {
            // 来自修改手机号
            String newmobile = data.getStringExtra("newmobile");
            if (userInfo != null) {
                userInfo.setUserPhone(newmobile);
                LoginActivity.upDateUserInfo();
                setView();
            }

        }
    }

    @Override
    public void goback(View v) {
        finish();

    }

    private void upLoadPic(final String imgurl) {
        showProcess(this, true, "正在修改");
        // The upload goes to the UpUserIcon endpoint on a worker thread because sendFileData waits
        // on the network.
        final String url = BaseParams.HAOCHEOKURL + "UpUserIcon";
        Thread t = new Thread() {
            @Override
            public void run() {
                Map<String, String> imgmap = new HashMap<String, String>();
                // The file path is keyed by the current time in milliseconds, written as a string.
                imgmap.put(new Date().getTime() + "", imgurl);
                Bundle bundle = new Bundle();
                BaseTest baseTest = new BaseTest();
                String result = baseTest.sendFileData(EditorUserInfoActivity.this, url, imgmap, "");
                bundle.putString("result", result);
                Message message = new Message();
                message.setData(bundle);
                // what must be 2 so that the handler branch which parses the upload reply receives
                // it.
                message.what = 2;
                handler.sendMessage(message);
            }
        };
        t.start();
    }

    private String getFileName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    private void tackPic() {

        // The selector opens in single mode with the camera option, so at most one path comes back
        // under REQUEST_IMAGE.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);

        startActivityForResult(intent, REQUEST_IMAGE);

    }

    private void showDatePickerDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        showProcess(EditorUserInfoActivity.this, false, null);
                        // The date is sent as year-month-day with the month made one-based and no
                        // zero padding, so picker values 1990, 0 and 5 send "1990-1-5". The first
                        // argument is "1" here and "0" in the sex update.
                        UserHandleUtil.upDateUserInfo("1", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth,
                                new MyNetWork.OnRequestListener() {
                                    @Override
                                    public void onRequestSuccess(Object datas) {
                                        missProcess(EditorUserInfoActivity.this);
                                        try {
                                            JSONObject jo = new JSONObject((String) datas);
                                            if (jo.getString("resultCode").equals("1000")) {
                                                // On success the same string is stored locally, then
                                                // initBirthday parses it again so the next picker
                                                // opens at the new date.
                                                userInfo.setUserBirthday(year + "-" + (monthOfYear + 1) + "-"
                                                        + dayOfMonth);
                                                LoginActivity.upDateUserInfo();
                                                initBirthday();
                                                setView();
                                            }
                                            // The server's msg is shown for success and rejection
                                            // alike, and a reply that is not JSON is only logged.
                                            ToastUtils.show(EditorUserInfoActivity.this, jo.getString("msg"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onRequestFail(HttpException exception, String errormsg) {
                                        exception.printStackTrace();
                                        missProcess(EditorUserInfoActivity.this);
                                    }
                                });
                    }
                }, year, monthOfYear, dayOfMonth);
        datePickerDialog.show();
    }

    /**
     * Sex code to send. It is seeded from the stored user when the dialog opens, so confirming
     * without touching the list sends the current value again.
     */
    private String sexCode = "0";

    private void showSexDialog() {
        sexCode = LoginActivity.getUserInfo().getUserSex();
        int sex = 0;
        try {
            // The code is used directly as the checked index into items, and a value that is not a
            // number checks index 0.
            sex = Integer.valueOf(LoginActivity.getUserInfo().getUserSex());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            sex = 0;
        }
        // The order matters: index 0 is female and index 1 is male, so the chosen index becomes
        // the code that is sent.
        final String items[] = { "女", "男" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setSingleChoiceItems(items, sex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sexCode = "" + which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showProcess(EditorUserInfoActivity.this, false, null);
                // The chosen code is written to the user object only after the server returns
                // "1000", so a rejected change leaves the display as it was.
                UserHandleUtil.upDateUserInfo("0", sexCode, new MyNetWork.OnRequestListener() {
                    @Override
                    public void onRequestSuccess(Object datas) {
                        missProcess(EditorUserInfoActivity.this);
                        try {
                            JSONObject jo = new JSONObject((String) datas);
                            if (jo.getString("resultCode").equals("1000")) {
                                LoginActivity.getUserInfo().setUserSex(sexCode);
                                LoginActivity.upDateUserInfo();
                                setView();
                            }
                            ToastUtils.show(EditorUserInfoActivity.this, jo.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFail(HttpException exception, String errormsg) {
                        exception.printStackTrace();
                        missProcess(EditorUserInfoActivity.this);
                    }
                });
                // The dialog closes right after the request starts, not when the server answers.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.editorlayout_usericon_ll).setOnClickListener(this);
        findViewById(R.id.editorlayout_phone_ll).setOnClickListener(this);
        findViewById(R.id.editorlayout_sex_ll).setOnClickListener(this);
        findViewById(R.id.editorlayout_birthday_ll).setOnClickListener(this);
        findViewById(R.id.editorlayout_autograph_ll).setOnClickListener(this);

    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is refreshed each time the screen returns to the front, for example after
        // the phone or signature editor closes.
        setView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editorlayout_usericon_ll:
                // 修改头像
                if (isPermissionGranted(Manifest.permission.CAMERA, EchengConstant.QUEST_CODE_CAMERA)) {
                    if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, EchengConstant.READ_EXTERNAL_STORAGE)) {
                        tackPic();
                    }

                }
                break;
            case R.id.editorlayout_phone_ll:
                // 修改手机号
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("from", "update");
                startActivityForResult(intent, REQUEST_MOBILE);
                break;
            case R.id.editorlayout_sex_ll:
                // 修改性别
                showSexDialog();
                break;
            case R.id.editorlayout_birthday_ll:
                // 修改生日
                showDatePickerDialog();
                break;
            case R.id.editorlayout_autograph_ll:
                // 修改签名
                startActivityForResult(
                        new Intent(this, UpDateUserSignActivity.class).putExtra("From", "UpDateUserSign")
                                .putExtra("hinttext", LoginActivity.getUserInfo().getUserAutograh()),
                        REQUEST_AUTOGRAPH);
                break;

            default:
                break;
        }

    }

}

/*
 * Runs the second registration step: it collects a username, password, gender and agreement
 * consent, then switches the same layout into an avatar step by showing
 * registernext_disanbulayout. Register posts the form through NetWorkUtils, and on resultCode
 * "1000" it stores the returned ids. It then either binds the third-party account passed in as
 * OtherUserInfoBean, uploads the cropped avatar on a worker thread that reports back through
 * handler, or goes straight to onLoginActivity. The avatar path moves from the image selector to
 * the cropper and back through onActivityResult into imgurl. Fields such as userid, userSId,
 * userIcon and sex carry state between the asynchronous steps until onLoginActivity turns them
 * into a login-style JSON for LoginActivity.initUserInfo.
 */
package com.elmenia.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.app.R;
import com.elmenia.app.community.activity.CommunityDetailActivity;
import com.elmenia.app.friend.activity.CropperImgActivity;
import com.elmenia.app.menu.bean.OtherUserInfoBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.BaseTest;
import utils.EchengConstant;
import utils.L;
import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.NetWorkUtils;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

public class RegisterNextActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.registernext_usericon) private CircleImageView registernext_usericon;
    @ViewInject(R.id.registernext_username_et) private EditText registernext_username_et;
    @ViewInject(R.id.registernext_RadioGroup) private RadioGroup registernext_RadioGroup;
    @ViewInject(R.id.registernext_pwd_et) private EditText registernext_pwd_et;
    @ViewInject(R.id.register_agreement_cb) private CheckBox register_agreement_cb;
    @ViewInject(R.id.register_agreement_tv) private TextView register_agreement_tv;
    @ViewInject(R.id.registernext_tv_title_middle) private TextView titletv;
    @ViewInject(R.id.registernext_iv_title_right) private TextView iv_title_right;

    /**
     * Local file path of the chosen avatar: first the selector's path, then the cropped path, and
     * null after a cancelled crop; null means no upload is attempted.
     */
    private String imgurl;
    /**
     * Taken from the launching intent in initView and sent as "phone"; it stays "" only if the
     * screen is created another way.
     */
    private String phonenum="";
    private String username = "";
    private String password = "";
    private String sex = "";
    /**
     * Filled from the register response ("userUid"/"userSid") and read by onLoginActivity; they
     * remain "" if that method runs first.
     */
    private String userid = "";
    private String userSId = "";
    /**
     * Set only by a successful avatar upload response, otherwise onLoginActivity sends "".
     */
    private String userIcon="";
    private BitmapUtils bitmapUtils;
    /**
     * Non-null when the user arrived through a third-party login; it drives the prefill in
     * initView, lets the avatar button proceed without a picked image, and adds the bindAccounts
     * step after registering.
     */
    private OtherUserInfoBean otherUserInfoBean;

    /**
     * Request code for the image selector, kept separate from EchengConstant.REQUEST_CROPPIMAGE so
     * onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        setContentView(R.layout.registernextlayout);
        ViewUtils.inject(this);
        titletv.setText("填写用户名密码");
        iv_title_right.setVisibility(View.GONE);
        register_agreement_tv.setText(getString(R.string.app_name)+"网络服务条款");
        phonenum = getIntent().getStringExtra("phonenum");
        otherUserInfoBean = (OtherUserInfoBean) getIntent().getSerializableExtra("OtherUserInfo");

        bitmapUtils=new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_icon);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_icon);

        // Prefills from the third-party profile; getSex() must not be null because equals is
        // called on it, and any value other than "女" selects the man button.
        if(otherUserInfoBean!=null){
            bitmapUtils.display(registernext_usericon,otherUserInfoBean.getHeadImgUrl());
            registernext_RadioGroup.check(otherUserInfoBean.getSex().equals("女")?R.id.registernext_RadioButtonwoman:R.id.registernext_RadioButtonman);
            registernext_username_et.setText(otherUserInfoBean.getUserName());
        }
    }

    @Override
    public void goback(View v) {
        // While the avatar step is visible, back returns to the credentials step and restores the
        // title instead of finishing; dispatchKeyEvent applies the same rule to the hardware key.
        if(findViewById(R.id.registernext_disanbulayout).getVisibility()==View.VISIBLE){
            findViewById(R.id.registernext_disanbulayout).setVisibility(View.GONE);
            findViewById(R.id.registernext_iv_title_right).setVisibility(View.GONE);
            titletv.setText("填写用户名密码");

        }else{
            finish();
        }
    }

    @Override
    protected void setView() {

    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread and can show toasts for
     * the result of the upload thread; what 2 is the value upDateHeadImg sends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 上传
                    try {
                        Bundle bundle = msg.getData();
                        JSONObject jo = new JSONObject(bundle.getString("result"));
                        // The account already exists when an upload runs, so both outcomes
                        // continue to onLoginActivity; only success stores the server's userIcon,
                        // while failure shows the server "msg" first.
                        if (jo.getString("resultCode").equals("1000")  ) {
                            userIcon = jo.getString("userIcon");
                            onLoginActivity();
                            ToastUtils.show(RegisterNextActivity.this, "注册成功");

                        }else{
                            missProcess(RegisterNextActivity.this);
                            ToastUtils.show(RegisterNextActivity.this,jo.optString("msg"));
                            onLoginActivity();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        missProcess(RegisterNextActivity.this);
                        onLoginActivity();
                    }

                    break;

            }
        }

    };

    /**
     * 上传头像图片
     */
    private void upDateHeadImg(final String userid) {
        L.i("上传图片="+imgurl);

        // sendFileData returns its result directly rather than through a callback, so it runs on a
        // worker thread and hands the string to handler in the "result" bundle key.
        new Thread() {
            public void run() {
                String url = BaseParams.HAOCHEOKURL + "UpUserIcon";

                Map<String, String> imgmap = new HashMap<String, String>();
                // The map holds a single entry whose key is the current millisecond count as text,
                // such as "1234", and whose value is the local image path.
                imgmap.put(new Date().getTime() + "", imgurl);
                Bundle bundle = new Bundle();
                BaseTest baseTest = new BaseTest();
                String result = baseTest.sendFileData(RegisterNextActivity.this, url,  imgmap, null);
                bundle.putString("result", result);
                Message message = new Message();
                message.setData(bundle);
                message.what = 2;
                handler.sendMessage(message);
            }
        }.start();

    }

    /**
     * 绑定用户账号
     */
    private void bindAccounts(String username,String pwd,final String userid) {
        L.i("绑定第三方账号");
        // Lengths must be above 1, so a one-character name or password is rejected, matching the
        // limits in checkInput.
        if(username.length()>1){
            if(pwd.length()>1){
                utils.UserHandleUtil.bindAccounts(username,pwd,otherUserInfoBean,new MyNetWork.OnRequestListener() {
                    @Override
                    public void onRequestSuccess(Object datas) {
                        MyNetWorkResult myNetWorkResult=new MyNetWorkResult((String) datas);
                        if(myNetWorkResult.getResultCode().equals("1000")){
                            L.i("绑定第三方信息成功");
                            // After a successful bind the flow matches a plain registration:
                            // upload the avatar if one was picked, otherwise log in directly.
                            if(imgurl!=null){
                                upDateHeadImg(userid);
                            }else{
                                onLoginActivity();
                            }
                        }else{
                            missProcess(RegisterNextActivity.this);
                            ToastUtils.show(RegisterNextActivity.this,myNetWorkResult.getMsg());
                            onLoginActivity();
                        }
                    }

                    @Override
                    public void onRequestFail(HttpException exception, String message) {
                        exception.printStackTrace();
                        ToastUtils.show(context,"绑定账号失败="+exception.getExceptionCode());
                        finish();
                    }
                });
            }else{
                ToastUtils.show(context,"请填写密码");
            }
        }else{
            ToastUtils.show(context,"请填写用户名");
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.registernext_iconregister_btn).setOnClickListener(RegisterNextActivity.this);
        findViewById(R.id.registernext_nextbtn).setOnClickListener(RegisterNextActivity.this);
        findViewById(R.id.registernext_iv_title_right).setOnClickListener(RegisterNextActivity.this);
        register_agreement_tv.setOnClickListener(RegisterNextActivity.this);
        registernext_usericon.setOnClickListener(RegisterNextActivity.this);
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event other than ACTION_UP is checked; returning true consumes it, so the
        // activity is not closed while the avatar step is showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {

            if(findViewById(R.id.registernext_disanbulayout).getVisibility()==View.VISIBLE){
                findViewById(R.id.registernext_disanbulayout).setVisibility(View.GONE);
                findViewById(R.id.registernext_iv_title_right).setVisibility(View.GONE);
                titletv.setText("填写用户名密码");
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only validates and reveals the avatar step; no request is sent until one of the
            // Register buttons is pressed.
            case R.id.registernext_nextbtn:
                if(checkInput()){
                    titletv.setText("上传头像");
                    findViewById(R.id.registernext_iv_title_right).setVisibility(View.VISIBLE);
                    findViewById(R.id.registernext_disanbulayout).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.register_agreement_tv:
                Intent intent=new Intent(this, CommunityDetailActivity.class);
                intent.putExtra("turl", BaseParams.AGREEMENT);
                startActivity(intent);
                break;
            case R.id.registernext_usericon:
                // 有权申请
                if ( isPermissionGranted(Manifest.permission.CAMERA,EchengConstant.QUEST_CODE_CAMERA)&& isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE,EchengConstant.READ_EXTERNAL_STORAGE) ) {
                    // 自由配置选项
                    int selectedMode = 1;
                    int maxNum = 1;
                    Intent imageIntent = new Intent(RegisterNextActivity.this, MultiImageSelectorActivity.class);
                    // 拍照后是否显示图片
                    imageIntent.putExtra("show_camera", true);
                    // 最大可选择图片数量
                    imageIntent.putExtra("max_select_count", maxNum);
                    // 选择模式
                    imageIntent.putExtra("select_count_mode", selectedMode);
                    startActivityForResult(imageIntent, REQUEST_IMAGE);
                }
                break;
            case R.id.registernext_iconregister_btn:
                // Third-party users may continue without picking an image because their remote
                // avatar is already displayed; everyone else must choose one first.
                if (imgurl == null && otherUserInfoBean==null) {
                    ToastUtils.show(RegisterNextActivity.this, "请选择头像");
                } else {
                    Register();
                }
                break;
            case R.id.registernext_iv_title_right:
                // This path skips the avatar check, so imgurl may be null and Register then goes
                // straight to login without an upload.
                Register();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_IMAGE) {
            // Only the first selected path is used; max_select_count was 1, so the list is
            // expected to hold one entry.
            List<String> path = data.getStringArrayListExtra("select_result");
            imgurl = path.get(0);
            if(imgurl!=null){
                startActivityForResult(new Intent(RegisterNextActivity.this, CropperImgActivity.class)
                                .putExtra("imgurl", imgurl)
                                .putExtra("CropperImageType", 2),EchengConstant.REQUEST_CROPPIMAGE);
            }

        }
        // Checked separately from the block above because the crop result arrives as a second
        // callback; any result other than RESULT_CANCELED reads the cropped path and shows it
        // decoded from disk.
        if(requestCode==EchengConstant.REQUEST_CROPPIMAGE){
            if (resultCode != RESULT_CANCELED) {
                imgurl = data.getStringExtra("imgurl");
                L.e("图片裁剪后得到的图片地址==" + imgurl);
                if (imgurl != null) {
                    Bitmap bm = BitmapFactory.decodeFile(imgurl);
                    registernext_usericon.setImageBitmap(bm);
                }
            } else {
                L.i("取消图片裁剪 清空imgurl");
                // Clearing the path after a cancelled crop means the avatar button will again ask
                // for an image and no upload happens.
                imgurl = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取随机文件名
     */
    private String getFileName() {
        // Builds a name from the current time, e.g. "IMG_1234.jpg" for millisecond value 1234.
        StringBuffer filename = new StringBuffer();
        filename.append("IMG_");
        filename.append(System.currentTimeMillis());
        filename.append(".jpg");
        return filename.toString();
    }

    /**
     * 验证填写的信息
     */
    private boolean checkInput() {
        // Checks run in order (username, password, agreement, gender), and only the first failure
        // is toasted because the later checks are nested inside the earlier ones.
        boolean valid = true;
        if(registernext_username_et.getText().length()>1){
            if(registernext_pwd_et.getText().length()>1 ){

                if(register_agreement_cb.isChecked()){
                    // The empty branch leaves valid true; every other branch sets it to false.
                    if(registernext_RadioGroup.getCheckedRadioButtonId()!=View.NO_ID){
                    }else{
                        ToastUtils.show(this, "请选择性别");
                        valid = false;
                    }
                }else{
                    ToastUtils.show(this, "请勾选服务条款");
                    valid = false;
                }

            }else{
                ToastUtils.show(this, "请正确填写密码");
                valid = false;
            }
        }else{
            ToastUtils.show(this, "请正确填写用户名");
            valid = false;
        }

        return valid;
    }

    private void Register() {
        // Validation runs again because the title-right button calls Register without passing
        // through the next button.
        if (checkInput()) {
            // The progress dialog opened here is dismissed on every failure branch below; the
            // success branches move on to binding, uploading or logging in.
            showProcess(this,false,"");

            Map<String, String> fmap = new HashMap<String, String>();
            NetWorkUtils netWorkUtils = new NetWorkUtils(this);
            BaseParams params = new BaseParams(this);
            // Stored in fields, not locals, because the asynchronous callbacks and onLoginActivity
            // read them later.
            username = registernext_username_et.getText().toString().trim();
            password = registernext_pwd_et.getText().toString().trim();

            fmap.put("c", "Login");
            fmap.put("a", "register");
            fmap.put("phone", phonenum);
            fmap.put("username", username);
            fmap.put("password", password);
            // The man button sends "1" and saves "男"; any other checked id sends "0" and saves
            // "女". checkInput has already ensured a button is checked.
            if (registernext_RadioGroup.getCheckedRadioButtonId() == R.id.registernext_RadioButtonman) {// 性别
                SharePreferenceUtils.setUserInfo(this, "sex", "男");
                fmap.put("sex", "1");
                sex = "1";
            } else {
                fmap.put("sex", "0");
                sex = "0";
                SharePreferenceUtils.setUserInfo(this, "sex", "女");
            }
            netWorkUtils.request(fmap, null,"Register", params);
            netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {

                @Override
                public void onRequestSuccess(Object datas, String whoRequset) {
                    try {
                        JSONObject jo=new JSONObject((String) datas);
                        if (null!=jo) {
                            L.i("register result==" + datas.toString());
                            if (jo.getString("resultCode").equals("1000")) {

                                // optString returns "" when the key is missing, so a success
                                // response without ids continues with empty ids.
                                userid = jo.optString("userUid");
                                userSId = jo.optString("userSid");

                                L.i("提交基本信息成功 userid=" + userid);
                                // Three routes follow success: bind the third-party account (which
                                // may upload next), upload the avatar, or log in directly.
                                if (otherUserInfoBean != null) {//绑定第三方账号
                                    bindAccounts(username, password, userid);
                                } else {
                                    if (imgurl != null) {
                                        upDateHeadImg(userid);
                                    } else {
                                        onLoginActivity();
                                    }
                                }

                            } else {

                                missProcess(mActivity);

                                String msg = jo.optString("msg");
                                if (msg != null) {
                                    ToastUtils.show(RegisterNextActivity.this, msg);
                                }

                            }
                        } else {

                            missProcess(mActivity);

                            ToastUtils.show(RegisterNextActivity.this, "注册失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(RegisterNextActivity.this, "注册失败");

                        missProcess(mActivity);
                        return;
                    }


                }

                @Override
                public void onRequestFail(HttpException exception,String whoRequest) {
                    exception.printStackTrace();

                    missProcess(mActivity);

                    ToastUtils.show(RegisterNextActivity.this, "注册失败");
                }
            });

        }

    }

    /**
     * 注册成功后 调用登录后返回的json
     */
    private void onLoginActivity() {
        // Builds a response shaped like a login reply from the collected fields, with resultCode
        // as the number 1000 and the password passed through Utils.encrypt; unset fields such as
        // userIcon go out as "".
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("success",true)
                    .put("resultCode",1000)
                    .put("msg","用户登陆成功")
                    .put("userUid",userid)
                    .put("userSid",userSId)
                    .put("userName",username)
                    .put("userIcon",userIcon)
                    .put("userAutograh","")
                    .put("userPhone",phonenum)
                    .put("userSex",sex)
                    .put("userBirthday","")
                    .put("userPassword", Utils.encrypt(password));

            // The login type is saved before initUserInfo consumes the JSON built above.
            SharePreferenceUtils.setName(context,"loginType","0");
            LoginActivity.initUserInfo(jsonObject.toString(),this);
            // Runs only if every put succeeded; a JSONException leaves the screen open.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册到环信
     */
    private void registToHX(final String username, final String pwd){

        // createAccount runs on a worker thread, and the current user name is set back on the UI
        // thread only when it returns without a HyphenateException.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMClient.getInstance().createAccount(username, pwd);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DemoHelper.getInstance().setCurrentUserName(username);
                        }
                    });
                } catch (HyphenateException e) {
                }
            }
        }).start();
    }
}

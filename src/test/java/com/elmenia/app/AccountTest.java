/*
 * Robolectric end-to-end tests of account flows: registration, password and SMS-code login,
 * third-party binding, profile edits and the settings screens. Helpers drive views by id, follow
 * each started intent into a newly built activity, feed image-picker and cropper results back, and
 * read rows from the backend's store. The tests rely on shared static state: LoginActivity's
 * cached user info, the login flag in SharePreferenceUtils, and the BaseParams URL fields that the
 * server switch rewrites. Network answers arrive asynchronously, so each outcome that depends on
 * the server is polled with waitFor rather than asserted at once.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.app.activity.BlackListActivity;
import com.elmenia.app.activity.BrowsingHistoryActivity;
import com.elmenia.app.activity.EditorUserInfoActivity;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.activity.PushSettingActivity;
import com.elmenia.app.activity.RegisterActivity;
import com.elmenia.app.activity.RegisterNextActivity;
import com.elmenia.app.activity.SettingActivity;
import com.elmenia.app.activity.UpDateUserSignActivity;
import com.elmenia.app.community.activity.CommunityDetailActivity;
import com.elmenia.app.friend.activity.CropperImgActivity;
import com.elmenia.app.menu.bean.OtherUserInfoBean;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.app.receiver.SmsReceiver;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.Backend;
import utils.SharePreferenceUtils;
import utils.Utils;

public class AccountTest extends AppTestCase {

    /**
     * performClick runs the view's listener right away on the test thread, so any check that needs
     * no server can follow directly.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * setText changes the field without key events, but any TextWatcher on it still runs.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the activity that from started, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // start, and a test that checks a start twice must start it twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the same intent hands its extras to the new activity, and setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only the most recently shown dialog is reached, so this must run right after the click that
     * opens the confirmation.
     */
    private static void confirmSweetDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /**
     * The password is stored as the 32-digit MD5 hex from Utils.encrypt, the uid is a fresh id
     * from the store, and icon, sex, birthday and signature start empty.
     */
    private JsonObject addUser(String name, String password, String phone) throws Exception {
        return row("users", "userUid", backend.store.newId(), "userSid", "sid", "userName", name,
                "userPassword", Utils.encrypt(password), "userPhone", phone,
                "userIcon", "", "userSex", "", "userBirthday", "", "userAutograh", "");
    }

    /**
     * Returns as soon as the button is clicked; the login request finishes later, so callers wait
     * for its toast or the login flag.
     */
    private LoginActivity logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_et, name);
        type(login, R.id.login_userpwd_et, password);
        click(login, R.id.login_loginbtn);
        return login;
    }

    private static String sentCode(AppTestCase test, String phone) {
        // The store row shows the code was issued, and the toast shows the app took the answer;
        // only after both does the test read the code.
        waitFor(() -> test.backend.store.find("codes", "phone", phone) != null);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Static with the test passed in so it can run inside lambdas; it returns the code the
        // backend wrote for that phone.
        return test.backend.store.find("codes", "phone", phone).get("code").getAsString();
    }

    /** A picture on the device, handed back by the image picker, then cropped. */
    private String pickAndCrop(Activity activity) throws Exception {
        // A real 300 by 300 JPEG is written so that decoding and cropping work on an actual image.
        File picture = File.createTempFile("picked", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The activity must have started the multi-image picker before anything is handed back.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture.getAbsolutePath());
        // Hands the picker's answer back as if one picture had been chosen, under the picker's own
        // result key.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        // On the picker's result the activity starts the cropper, which is built from that same
        // intent.
        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        CropperImgActivity cropper = Robolectric.buildActivity(CropperImgActivity.class, cropIntent).setup().get();
        click(cropper, R.id.cropperimglayout_cropp_btn);
        // The cropper's result is delivered to the calling activity as the answer to the crop
        // intent.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The "imgurl" extra is the path of the cropped image that the caller goes on to upload.
        return shadowOf(cropper).getResultIntent().getStringExtra("imgurl");
    }

    @Test
    public void newUserRegistersWithCodeAndAvatarLogsOutAndLogsInAgain() throws Exception {
        // Camera and storage permissions are granted first, so the avatar flow isn't stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the head icon while logged out must lead to the login screen, and next checks
        // that.
        click(main, R.id.main_menu_head);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.login_toregister_tv);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_phonenum_et, "13800000001");
        click(register, R.id.register_verificationcode_btn);
        // The code is read from the backend store rather than from a real SMS.
        type(register, R.id.register_verificationcode_et, sentCode(this, "13800000001"));
        click(register, R.id.register_nextbtn);
        RegisterNextActivity step2 = next(register, RegisterNextActivity.class);
        type(step2, R.id.registernext_username_et, "小明");
        type(step2, R.id.registernext_pwd_et, "secret");
        // The woman option is stored as userSex "0", as the row check below shows; the profile
        // test maps the man option to "1".
        click(step2, R.id.registernext_RadioButtonwoman);
        click(step2, R.id.register_agreement_cb);
        click(step2, R.id.registernext_nextbtn);
        // After the first step the same activity switches to its avatar page, so the title is
        // checked instead of a new activity.
        assertEquals("上传头像", text(step2, R.id.registernext_tv_title_middle));
        click(step2, R.id.registernext_usericon);
        pickAndCrop(step2);
        click(step2, R.id.registernext_iconregister_btn);
        // The login flag saved in preferences is the sign that registration and the automatic
        // login after it are both done.
        waitFor(() -> SharePreferenceUtils.getIsLogin(step2));
        JsonObject user = backend.store.find("users", "userName", "小明");
        assertEquals("0", user.get("userSex").getAsString());
        // The avatar must have been uploaded, so its stored address points into the backend's
        // "/files/" area.
        assertTrue(user.get("userIcon").getAsString().contains("/files/"));
        assertEquals(user.get("userUid").getAsString(), LoginActivity.getUserInfo().getUserUID());
        assertEquals(user.get("userIcon").getAsString(), LoginActivity.getUserInfo().getUserIcon());
        assertTrue(step2.isFinishing());

        // The stored digest logs the user in again in the background.
        user.addProperty("userAutograh", "从服务器来");
        // Editing the row object changes what the backend answers, so the signature can only
        // appear through a fresh background login.
        MyApplication.getInstance().initUserInfo();
        waitFor(() -> "从服务器来".equals(LoginActivity.getUserInfo().getUserAutograh()));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The button's label reflects login state, so it reads as logout here and as login after
        // the confirmed logout.
        assertEquals("退出当前账号", text(setting, R.id.setting_loginandexit_btn));
        click(setting, R.id.setting_loginandexit_btn);
        confirmSweetDialog();
        assertFalse(SharePreferenceUtils.getIsLogin(setting));
        assertEquals("登录", text(setting, R.id.setting_loginandexit_btn));

        // A phone number works in the username field too; preferences are shared app-wide, so any
        // context can read the flag.
        logIn("13800000001", "secret");
        waitFor(() -> SharePreferenceUtils.getIsLogin(setting));
        assertEquals("小明", LoginActivity.getUserInfo().getUserName());
    }

    @Test
    public void registrationChecksCodeAndInput() throws Exception {
        // The "from" extra of "login" opens registration as if reached from the login screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("from", "login")).setup().get();
        // Pressing next before any code was sent gives the send-code-first toast, with no server
        // call.
        click(register, R.id.register_nextbtn);
        assertEquals("请先发送验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_phonenum_et, "13800000002");
        click(register, R.id.register_verificationcode_btn);
        String code = sentCode(this, "13800000002");
        // Picks a code sure to differ from the sent one: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(register, R.id.register_verificationcode_et, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.register_nextbtn);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // The code's SMS fills the field and goes on by itself.
        new SmsReceiver().onReceive(register, sms("1069102109356", "【" + code + "】注册验证码"));
        // The SMS alone moves registration on to the second step, with no click.
        assertEquals(RegisterNextActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // Step two is built directly with its phone extra, skipping step one.
        RegisterNextActivity step2 = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent().putExtra("phonenum", "13800000002")).setup().get();
        type(step2, R.id.registernext_username_et, "小红");
        // With a name but no password, the password toast shows.
        click(step2, R.id.registernext_nextbtn);
        assertEquals("请正确填写密码", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.registernext_pwd_et, "secret");
        click(step2, R.id.registernext_nextbtn);
        // Once a password is set, the unchecked terms box is the next rule to fail.
        assertEquals("请勾选服务条款", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginShowsTheAppsMessages() throws Exception {
        addUser("老王", "right", "13800000003");
        // Empty-field checks run locally, so their toasts are asserted at once; the wrong password
        // needs the server and is waited for.
        logIn("", "right");
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
        logIn("老王", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        logIn("老王", "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharePreferenceUtils.getIsLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void smsLoginTakesTheCodeFromTheArrivingSms() throws Exception {
        JsonObject user = addUser("老李", "pw", "13800000004");
        // Page 1 of the login pager is the code login, which reuses the registration screen's ids
        // for its phone and code fields.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.loginlayout_viewpager)).setCurrentItem(1);
        click(login, R.id.login_loginbtn);
        assertEquals("请先发送验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_phonenum_et, "13800000004");
        click(login, R.id.register_verificationcode_btn);
        String code = sentCode(this, "13800000004");
        // Unlike registration, the login SMS only fills the code field; logging in still needs a
        // click.
        new SmsReceiver().onReceive(login, sms("106900000000", "【" + code + "】您的登录验证码，5分钟内有效"));
        assertEquals(code, text(login, R.id.register_verificationcode_et));
        click(login, R.id.login_loginbtn);
        waitFor(() -> SharePreferenceUtils.getIsLogin(login));
        assertEquals(user.get("userUid").getAsString(), LoginActivity.getUserInfo().getUserUID());
    }

    /** An SMS_RECEIVED broadcast carrying one GSM SMS-DELIVER PDU with UCS-2 text. */
    private static Intent sms(String from, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The header includes the sender's digit count as one byte, for example 11 for
        // "13800000001".
        pdu.write(new byte[]{0x00, 0x04, (byte) from.length(), (byte) 0x81});
        // Digits are packed two to a byte, so an odd count is padded with "F": "13800000001"
        // becomes "13800000001F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is swapped before it is parsed as hex: "13" becomes "31", which is byte
            // 0x31, and the final "1F" becomes 0xF1.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(new byte[]{0x00, 0x08, 0x62, 0x21, 0x71, 0x20, 0x00, 0x00, 0x00});
        // The body is UTF-16BE, two bytes per character: a six-digit code in brackets followed by
        // five characters is 13 characters, or 26 bytes.
        byte[] text = body.getBytes("UTF-16BE");
        // The length byte counts bytes, not characters.
        pdu.write(text.length);
        pdu.write(text);
        // The "format" extra of "3gpp" tells the SMS parser to read the PDU as GSM.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void thirdPartyAccountIsBoundToAnExistingOne() throws Exception {
        JsonObject user = addUser("老张", "pw", "13800000005");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party start comes after an asynchronous callback, so the test waits for it
        // with a peek, which leaves the intent for next to consume.
        click(login, R.id.login_qqlogin_btn);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The bind link opens a LoginActivity in bind mode, whose main button shows the bind
        // label.
        click(register, R.id.register_bind);
        LoginActivity bind = next(register, LoginActivity.class);
        assertEquals("绑定", text(bind, R.id.login_loginbtn));
        type(bind, R.id.login_username_et, "老张");
        type(bind, R.id.login_userpwd_et, "pw");
        click(bind, R.id.login_loginbtn);
        waitFor(() -> SharePreferenceUtils.getIsLogin(bind));
        assertEquals(user.get("userUid").getAsString(), LoginActivity.getUserInfo().getUserUID());
        // The bind must leave a row in the "bindings" table under the existing user's uid, and its
        // type key is checked.
        assertEquals("standin_qq", backend.store.find("bindings", "userUid", user.get("userUid").getAsString()).get("typeKey").getAsString());
    }

    @Test
    public void forgotPasswordAndAboutOpenTheServersPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Forgot-password opens CommunityDetailActivity with the page's address in "turl".
        click(login, R.id.login_resetpwd_tv);
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), forgot.getComponent().getClassName());
        // Replacing BASEURL with "/" maps the address to a path in the backend's file store:
        // BASEURL + "wap/about.html" becomes "/wap/about.html", which must exist as a file.
        assertTrue(backend.store.file(forgot.getStringExtra("turl").replace(utils.BaseParams.BASEURL, "/")).isFile());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_AboutUssetting_ll);
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertTrue(backend.store.file(about.getStringExtra("turl").replace(utils.BaseParams.BASEURL, "/")).isFile());
    }

    @Test
    public void profileEditsReachTheServerAndComeBackOnLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject user = addUser("阿花", "pw", "13800000006");
        logIn("阿花", "pw");
        waitFor(() -> SharePreferenceUtils.getIsLogin(RuntimeEnvironment.getApplication()));
        EditorUserInfoActivity editor = Robolectric.buildActivity(EditorUserInfoActivity.class).setup().get();

        // Choosing list item 1 and confirming shows the man label, and the sex comes back from the
        // server as "1".
        click(editor, R.id.editorlayout_sex_ll);
        AlertDialog sexDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        sexDialog.getListView().performItemClick(null, 1, 1);
        sexDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "男".equals(text(editor, R.id.editorlayout_sex_tv)));

        click(editor, R.id.editorlayout_birthday_ll);
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 4 is shown as 5, and the label has no zero
        // padding.
        dateDialog.updateDate(1990, 4, 20);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-5-20".equals(text(editor, R.id.editorlayout_birthday_tv)));

        click(editor, R.id.editorlayout_autograph_ll);
        Intent signIntent = shadowOf(editor).getNextStartedActivity();
        UpDateUserSignActivity sign = Robolectric.buildActivity(UpDateUserSignActivity.class, signIntent).setup().get();
        // The ampersand must survive the trip to the server and back, as the check after the
        // second login shows.
        type(sign, R.id.updateSign_et, "爱生活 & 爱自由");
        click(sign, R.id.updateSign_btn_title_right);
        waitFor(sign::isFinishing);
        // The editor sees the signature screen's result only when it is handed over with
        // receiveResult.
        shadowOf(editor).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        assertEquals("爱生活 & 爱自由", text(editor, R.id.editorlayout_autograph_tv));

        click(editor, R.id.editorlayout_usericon_ll);
        pickAndCrop(editor);
        // The avatar upload is asynchronous, so the test waits for the row to change.
        waitFor(() -> user.get("userIcon").getAsString().contains("/files/"));

        // Logging in again brings back what the server now holds.
        LoginActivity.upDateUserInfo((com.elmenia.app.db.UserInfo) null);
        // With the cached user info cleared just before, the values checked next can only come
        // from this login's answer.
        logIn("阿花", "pw");
        waitFor(() -> LoginActivity.getUserInfo() != null);
        assertEquals("1", LoginActivity.getUserInfo().getUserSex());
        assertEquals("1990-5-20", LoginActivity.getUserInfo().getUserBirthday());
        assertEquals("爱生活 & 爱自由", LoginActivity.getUserInfo().getUserAutograh());
        assertEquals(user.get("userIcon").getAsString(), LoginActivity.getUserInfo().getUserIcon());
    }

    @Test
    public void editorOpensWithAPartBirthdayAndReportsABrokenAvatarAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The login helper's user gets a birthday with only year and month, and the editor must
        // still open.
        login("2008", "无生日").setUserBirthday("1990-5");
        EditorUserInfoActivity editor = Robolectric.buildActivity(EditorUserInfoActivity.class).setup().get();
        // An empty map as the upload answer must end in the failure toast, with the progress
        // dialog closed.
        backend.onUpload("UpUserIcon", r -> new HashMap<String, Object>());
        click(editor, R.id.editorlayout_usericon_ll);
        pickAndCrop(editor);
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Registers name with phone, an avatar picked unless third-party data comes along, and waits for the screen to close. */
    private void register(String name, String phone, OtherUserInfoBean other) throws Exception {
        // Third-party data arrives in the "OtherUserInfo" extra, and the phone in "phonenum".
        RegisterNextActivity step2 = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent().putExtra("phonenum", phone).putExtra("OtherUserInfo", other)).setup().get();
        type(step2, R.id.registernext_username_et, name);
        type(step2, R.id.registernext_pwd_et, "secret");
        click(step2, R.id.registernext_RadioButtonman);
        click(step2, R.id.register_agreement_cb);
        // Without third-party data an avatar is picked; with it, the third party's own picture
        // data is used instead.
        if (other == null) {
            click(step2, R.id.registernext_usericon);
            pickAndCrop(step2);
        }
        click(step2, R.id.registernext_iconregister_btn);
        waitFor(step2::isFinishing);
        // Whatever went wrong on the way, the new account must be the logged-in user.
        assertEquals(backend.store.find("users", "userName", name).get("userUid").getAsString(), LoginActivity.getUserInfo().getUserUID());
    }

    @Test
    public void aRefusedAvatarOrBindStillLogsTheNewAccountIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The avatar upload fails with an error code, yet the account must still log in.
        backend.onUpload("UpUserIcon", r -> Backend.fail("1007", "上传失败"));
        register("新人甲", "13800000011", null);
        // The avatar upload returns an empty answer, with the same expected outcome.
        backend.onUpload("UpUserIcon", r -> new HashMap<String, Object>());
        register("新人乙", "13800000012", null);
        // Binding the third-party account fails, and registration must still log in.
        backend.on("Login", "ThreeRelation", r -> Backend.fail("1001", "绑定失败"));
        OtherUserInfoBean qq = new OtherUserInfoBean();
        qq.setUserid("qq-3");
        qq.setSex("男");
        // An empty head image address keeps the avatar out of this flow.
        qq.setHeadImgUrl("");
        qq.setShare_media(SHARE_MEDIA.QQ);
        register("新人丙", "13800000013", qq);
    }

    @Test
    public void boundPhoneIsChangedWithACode() throws Exception {
        JsonObject user = addUser("阿强", "pw", "13800000007");
        logIn("阿强", "pw");
        waitFor(() -> SharePreferenceUtils.getIsLogin(RuntimeEnvironment.getApplication()));
        EditorUserInfoActivity editor = Robolectric.buildActivity(EditorUserInfoActivity.class).setup().get();
        click(editor, R.id.editorlayout_phone_ll);
        RegisterActivity update = next(editor, RegisterActivity.class);
        // Opened from the editor, the registration screen becomes a phone-binding screen with the
        // bind label.
        assertEquals("绑定", text(update, R.id.register_nextbtn));
        type(update, R.id.register_phonenum_et, "13900000007");
        click(update, R.id.register_verificationcode_btn);
        type(update, R.id.register_verificationcode_et, sentCode(this, "13900000007"));
        click(update, R.id.register_nextbtn);
        waitFor(update::isFinishing);
        assertEquals("13900000007", user.get("userPhone").getAsString());
        // After the change the cached user info shows the new phone once an editor is built again.
        Robolectric.buildActivity(EditorUserInfoActivity.class).setup();
        assertEquals("13900000007", LoginActivity.getUserInfo().getUserPhone());
    }

    @Test
    public void feedbackIsSentFromSettings() {
        login("2001", "反馈者");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_feedbacksetting_ll);
        UpDateUserSignActivity feedback = next(setting, UpDateUserSignActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.updateSign_tv_title_middle));
        // The send button stays disabled until some text is entered.
        assertFalse(feedback.findViewById(R.id.updateSign_btn_title_right).isEnabled());
        type(feedback, R.id.updateSign_et, "希望增加夜间模式");
        click(feedback, R.id.updateSign_btn_title_right);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The feedback row carries the uid set by the login helper and the typed opinion.
        JsonObject row = backend.store.table("feedback").get(0);
        assertEquals("2001", row.get("userUid").getAsString());
        assertEquals("希望增加夜间模式", row.get("opinion").getAsString());
    }

    @Test
    public void reportReachesTheServer() {
        login("2002", "举报者");
        // The extras give the report's type ("m") and post id ("pid"); with no reply id given, the
        // reply id is stored as "0".
        UpDateUserSignActivity report = Robolectric.buildActivity(UpDateUserSignActivity.class, new Intent()
                .putExtra("From", "report").putExtra("m", "1").putExtra("pid", "77")).setup().get();
        type(report, R.id.updateSign_et, "广告");
        click(report, R.id.updateSign_btn_title_right);
        waitFor(report::isFinishing);
        JsonObject row = backend.store.table("reports").get(0);
        assertEquals("1", row.get("reportType").getAsString());
        assertEquals("77", row.get("reportPostId").getAsString());
        assertEquals("0", row.get("reportReplyId").getAsString());
        assertEquals("广告", row.get("reportContent").getAsString());
    }

    @Test
    public void togglesKeepVideoAutoplayAndMessageAlerts() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // One click reads false, so video autoplay must start out on.
        click(setting, R.id.settting_videoautopiay_tb);
        assertFalse(SharePreferenceUtils.getSettingBoolean(setting, "videoautoplay"));
        click(setting, R.id.setting_pushsetting_ll);
        PushSettingActivity push = next(setting, PushSettingActivity.class);
        // Turning off message sound leaves vibration on.
        click(push, R.id.pushsettinglayout_soundToggleButton);
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgSound());
        assertTrue(DemoHelper.getInstance().getModel().getSettingMsgVibrate());
    }

    @Test
    public void clearCacheEmptiesTheVideoCache() throws Exception {
        // 2048 bytes is at least 1024 and under 1024 * 1024, so it shows as 2048 / 1024.0,
        // formatted "2.00KB".
        FileOutputStream video = new FileOutputStream(new File(Utils.getVideoCachePath(), "a.mp4"));
        video.write(new byte[2048]);
        video.close();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00KB", text(setting, R.id.settinglayout_cachesise_tv));
        click(setting, R.id.settting_clearcache_ll);
        confirmSweetDialog();
        // The cache folder stays in place but is left empty, and the size label turns blank.
        assertEquals(0, new File(Utils.getVideoCachePath()).list().length);
        assertEquals("", text(setting, R.id.settinglayout_cachesise_tv));
    }

    @Test
    public void clearChatHistoryDeletesEveryConversation() {
        login("2003", "聊天者");
        // The test waits for a conversation to exist so that there is something to clear.
        waitFor(() -> EMClient.getInstance().chatManager().getConversation("cmes_fans") != null);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_clearchatlogsetting_ll);
        confirmSweetDialog();
        assertEquals(0, EMClient.getInstance().chatManager().getAllConversations().size());
        // A second clear, with nothing left, shows a dialog whose title says there is no chat
        // history.
        click(setting, R.id.setting_clearchatlogsetting_ll);
        confirmSweetDialog();
        assertEquals("还没有聊天记录!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void checkForUpdatesComparesWithTheServersVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_versionsupdatesetting_ll);
        // With no newer version on the server, the up-to-date toast shows.
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A newer version row makes a dialog titled with that version; confirming opens the
        // download address as the started intent's data.
        row("versions", "versionNumber", "1.1", "UpdateContent", "修复问题", "UpUrl", "http://127.0.0.1/app.apk");
        click(setting, R.id.setting_versionsupdatesetting_ll);
        waitFor(() -> "发现新版本:1.1".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()));
        confirmSweetDialog();
        assertEquals("http://127.0.0.1/app.apk", shadowOf(setting).getNextStartedActivity().getDataString());
        // Parts are numbers: 1.10 comes after 1.9.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "1.9";
        // With the installed name set to 1.9, a plain text comparison would put "1.10" first;
        // comparing part by part, 10 beats 9.
        row("versions", "versionNumber", "1.10", "UpdateContent", "修复问题", "UpUrl", "http://127.0.0.1/app.apk");
        // A fresh SettingActivity is built so the check reads the changed installed version.
        SettingActivity later = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(later, R.id.setting_versionsupdatesetting_ll);
        waitFor(() -> "发现新版本:1.10".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()));
    }

    @Test
    public void blacklistShowsBlockedUsersAndRemovesThem() throws Exception {
        JsonObject blocked = addUser("讨厌鬼", "pw", "13800000008");
        login("2004", "我");
        row("blacklist", "userUid", "2004", "targetUid", blocked.get("userUid").getAsString());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.settting_blacklist_ll);
        BlackListActivity list = next(setting, BlackListActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.infobase_Lv);
        // The list loads asynchronously, so the test waits for exactly one row.
        waitFor(() -> listView.getAdapter().getCount() == 1);
        // populateItems lays out the rows so their child views can be found by id.
        shadowOf(listView).populateItems();
        assertEquals("讨厌鬼", text(list, R.id.blacklistlayout_username_tv));
        // A refresh whose answer lacks the list is a failure: the shown rows stay.
        backend.on("user", "blacklist", r -> Backend.ok());
        // The empty answer replaces the backend's usual blacklist reply for this refresh.
        list.onRefresh();
        waitFor(() -> "网络出错".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper runs the posted UI work before the row count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listView.getAdapter().getCount());
        click(list, R.id.blacklistlayout_remove_tv);
        waitFor(() -> listView.getAdapter().getCount() == 0);
        // Removing the only row deletes it on the server too, and the empty-list text shows.
        assertTrue(backend.store.table("blacklist").isEmpty());
        assertEquals("黑名单是空的哦", text(list, R.id.nodata_tv));
    }

    @Test
    public void switchingTheServerTwiceKeepsTheListsLoadingAndThePagesOpening() throws Exception {
        login("2006", "测试");
        row("blacklist", "userUid", "2006", "targetUid", "7001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The base is captured before any switch, so each expected address is one path segment
        // added to it, for example base + "apibbs_qqhr/" + "Api/v2/".
        String base = utils.BaseParams.BASEURL;
        String[][] taps = {{"apibbs_qqhr/", "内网"}, {"appapi/", "外网"}};
        // Each tap moves to the next server, and after each the blacklist must still load and the
        // forgot-password page must answer HTTP 200.
        for (String[] tap : taps) {
            click(setting, R.id.settting_netType_ll);
            assertEquals(base + tap[0] + "Api/v2/", utils.BaseParams.HAOCHEOKURL);
            assertEquals(tap[1], text(setting, R.id.settting_netType_tv));
            click(setting, R.id.settting_blacklist_ll);
            ListView listView = (ListView) next(setting, BlackListActivity.class).findViewById(R.id.infobase_Lv);
            waitFor(() -> listView.getAdapter().getCount() == 1);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login, R.id.login_resetpwd_tv);
            String forgot = shadowOf(login).getNextStartedActivity().getStringExtra("turl");
            // A real connection to the page's address proves it resolves under the switched base.
            assertEquals(200, ((HttpURLConnection) new URL(forgot).openConnection()).getResponseCode());
        }
    }

    @Test
    public void browsingHistoryListsOpensAndClears() throws Exception {
        login("2005", "读者");
        // A page request for item 9001 as user 2005, after which the history holds exactly one
        // entry.
        HomeTest.page("?type=1&id=9001&uid=2005");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_browsesetting_ll);
        BrowsingHistoryActivity list = next(setting, BrowsingHistoryActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.infobase_Lv);
        // One row is expected; its title and its favour count of "2" are checked after the items
        // are laid out.
        waitFor(() -> listView.getAdapter().getCount() == 1);
        shadowOf(listView).populateItems();
        assertEquals("今晚的外滩灯光真美", text(list, R.id.browsinghistorylayout_username_tv));
        assertEquals("2", text(list, R.id.browsinghistorylayout_favournum_tv));
        // Opening the entry starts Movement_FocusActivity with the item's id in "tid".
        shadowOf(listView).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Movement_FocusActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9001", open.getStringExtra("tid"));
        // The title's right button clears the history after confirmation, emptying both the list
        // and the "browsing" table.
        click(list, R.id.iv_title_right);
        confirmSweetDialog();
        waitFor(() -> listView.getAdapter().getCount() == 0);
        assertTrue(backend.store.table("browsing").isEmpty());
    }
}

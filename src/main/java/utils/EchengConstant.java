/*
 * Holds app-wide keys, type codes, request codes and a permission list. Other classes use them to
 * pass values through intents and preferences, to tag login, verification and publish modes, and
 * to match activity and permission results. Almost all members are constants. The two boolean
 * flags are mutable statics that any class can set to ask a screen to reload. The upload folder
 * path is computed once, when the class loads.
 */
package utils;

import android.Manifest;
import android.os.Environment;

public class EchengConstant {
    // 环信登录密码
    public static final String HXPWD = "YOUR_HX_PASSWORD";

    /**
     * Key under which one of the login codes below is passed.
     */
    public static final String LOGINTYPE = "loginType";

    // 0    手机或用户名登录
    public static final String NAMEORPHONELOGIN = "0";

    //1    短信登录
    public static final String SMSLOGIN = "1";

    //2    第三方登陆
    public static final String OTHERLOGIN = "2";

    //3    自动登录
    public static final String AUTOLOGIN = "3";

    //4    其他方式跳转
    public static final String OTHER = "4";
    // 选择社区
    public static final String COMMUNITY = "0";
    //选择发现(社区)
    public static final String FRIEND = "1";

    //选择板块
    public static final String PLATE = "2";

    /**
     * The community, discovery, board and topic selectors use "0" to "3", the same strings as the
     * login codes, so a value only has meaning together with the key it was stored under.
     */
    public static final String TOPIC = "3";

    public static final String UNSEND = "Unsend";
    public static final String SENDING = "Sending";


    //信息 评论 点赞 粉丝
    public static final String CMES_COMMENT= "cmes_comment";
    public static final String CMES_PRAISE = "cmes_praise";
    public static final String CMES_FANS = "cmes_fans";


    //    分社区和帖子 的更新
    public static boolean CommunityRefresh = false;
    /**
     * Plain static flags with no synchronization; they are not saved anywhere, so they last only
     * as long as the process.
     */
    public static boolean RecommendRefresh = false;

    //插入默认位置的key;
    public static final String DEFAULTPOSITION = "DEFAULTPOSITION";

    // 父类position
    public static final String PARENTPOSITION = "parentPosition";

    /**
     * The constant's name and its stored value differ; other code must use the constant, not the
     * literal string.
     */
    public static final String MenuItemNotFirstOpen = "MenuItemFirstOpen";

    // 管家公告
    public static final String PUBLICCARDBEAN = "PublicCardBean";

    // 上一次选公告的id与名字
    public static final String LAST_PUBLIC_CARD_ID = "lastpubliccardid_key";
    public static final String LAST_PUBLIC_CARD_NAME = "lastpubliccardname_key";


    // 获取短信验证类型
    public static final String getVerificationCodeRegisterType = "0"; // 注册
    public static final String getVerificationCodeUpdatePhoneNumberType = "1";// 修改手机号
    public static final String getVerificationCodeMagLoginType = "2";// 短信登录
    public static final String getVerificationCodeResetPwdType = "3";//重置密码


    public static final int MYTOPICTYPE = 0x01;

    public static final int PARTAKETPOICTYPE = 0x02;

    //详情
    public static final String OTHERUSERINFO = "OtherUserInfo";

    //动态详情视频播放跳转到全屏播放
    public static final String VIDEOPATHKEY = "videopathkey";
    public static final String VIDEOAUTOPLAY = "videoautoplay";

    //选择相册/视频返回结果码
    public static final int REQUEST_IMAGE_IMG = 0x01;
    public static final int REQUEST_IMAGE_ICON = 0x02;
    public static final int REQUEST_CROPPIMAGE = 0x08;
    public static final int CREATETOPIC = 0x04;

    public static final String CropperImageType = "CropperImageType";

    //0文字  1 仅图片 2 视频
    public static final String PUBLISHCIRCLE_CONTENTSWITCH = "pubclishcircle_contentswitch";
    public static final int PUBLISHCIRCLE_TEXT = 0;
    public static final int PUBLISHCIRCLE_IMAGE=1;
    public static final int PUBLISHCIRCLE_VIDEO=2;

    public static final String PUBLISHCIRCLEBEAN = "PublishCircleBean";


    public static final int CROPPPER_IMG = 0x03;

    public static final String ADDBLACKLIST = "addBlacklist";

    public static final String DELBLACKLIST = "removeBlacklist";


    public static final String DELATTENTION = "CancelAttention";
    public static final String ADDATTENTION = "Follow";

    // 绑定第三方账号
    public static final String BINDACCOUNTS = "bindAccounts";

    //云领视频
    public static final String MOVIERECORDERVIEWACTIVITY_VIDEOKEY = "MovieRecorderViewActivityVideoKey";

    public static final int OpenMovieRecorderViewActivityRequestCode = 0x03;

    public static final int MovieRecorderViewActivity_SuccessResultCode = 0x01;

    /**
     * Its value, -1, is the same as Activity.RESULT_OK.
     */
    public static final int MovieRecorderViewActivity_ErrResultCode = -0x01;

    public static final String DataERR = "数据异常";

    public static final String NetWorkERR = "操作失败";
    //上传图片目录
    public static final String UPLOADIMAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EChengImg";


    /*******申请权限******/
    public static final int QUEST_CODE_LOCTION = 0x01;

    /**
     * The permission request codes are 1, 2, 3, 5, 6, 7 and 8, with QUEST_CODE_ALL taking 4. They
     * are matched in permission results, which are separate from activity results even where the
     * numbers coincide with the codes above.
     */
    public static final int QUEST_CODE_SEND_SMS = 0x02;

    public static final int QUEST_CODE_CAMERA = 0x03;

    public static final int QUEST_CODE_CALL_PHONE = 0x05;

    public static final int READ_EXTERNAL_STORAGE = 0x06;

    public static final int READ_PHONE_STATE = 0x07;

    public static final int RECORD_AUDIO = 0x08;

    public static final int QUEST_CODE_ALL = 0x04;

    public static final String SmsNumber = "10690000000000";

    /**
     * Six runtime permissions in the same order as the single-permission codes above; phone state
     * has a code but no entry here.
     */
    public static final String[] permArray = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
}

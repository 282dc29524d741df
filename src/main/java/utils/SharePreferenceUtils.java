/*
 * Static helpers that read and write user, login, setting and filter values in one private
 * SharedPreferences file named by SHAREPREFERENCE. Every setter writes with commit(), which blocks
 * until the value is on disk and whose success flag is ignored. Every getter returns a fixed
 * default when the key is absent. Because all helpers share that file, the generic key-taking
 * methods touch the same entries as the dedicated ones; for example, setUserInfo(ctx,
 * "userconfig_userid", v) changes what getUserId returns.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("ALL")
public class SharePreferenceUtils {

    /**
     * Name of the preference file that every method here opens; none of the constants below is
     * opened as a file by any method here.
     */
    public final static String SHAREPREFERENCE = "shareference_info";// 公用更细信息
    public final static String SHAREPREFERENCE_YAOYIYAO = "shareperference_yaoyiyao";
    public final static String SHAREPREFERENCE_LOGONAME = "shareperference_logoname";

    public final static String SHAREPREFERENCE_Latitude = "shareperference_Latitude";
    public final static String SHAREPREFERENCE_Longitude = "shareperference_Longitude";
    public final static String SHAREPREFERENCE_TOKEN = "shareperference_token";
    // 首次开启软件引导页
    public final static String SHAREPREFERENCE_GUIDE = "shareperference_guide_01";
    // 是否推送
    public final static String SHAREPREFERENCE_PUSH = "shareperference_push";

    /**
     * The key is "filter_md5_" followed by the type, so type "city" is stored as
     * "filter_md5_city"; an empty string comes back until setFilterMD5 stores one.
     */
    public static String getFilterMD5(Context context, String inFilterType){
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE, Context.MODE_PRIVATE);
        return sp.getString("filter_md5_" + inFilterType, "");
    }

    public static void setFilterMD5(Context context, String inFilterType, String inMD5){
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE, Context.MODE_PRIVATE);
        sp.edit().putString("filter_md5_" + inFilterType, inMD5).commit();
    }

    /**
     * Shares the key userconfig_userid with setUserId.
     */
    public static String getUserId(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(SHAREPREFERENCE,
                        Context.MODE_PRIVATE);
        return preferences.getString("userconfig_userid", "");

    }


    public static void setUserInfo(Context context, String key,
                                   String value) {
        SharedPreferences preferences = context
                .getSharedPreferences(SHAREPREFERENCE,
                        Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }

    public static String getUserInfo(Context context, String key) {
        SharedPreferences preferences = context
                .getSharedPreferences(SHAREPREFERENCE,
                        Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }


    public static void setSettingBoolean(Context context, String key,
                                         Boolean value) {
        SharedPreferences preferences = context
                .getSharedPreferences(SHAREPREFERENCE,
                        Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key reads as true here, as in isYaoSwitch, while isSwitch reads a missing key as
     * false.
     */
    public static Boolean getSettingBoolean(Context context, String key) {
        SharedPreferences preferences = context
                .getSharedPreferences(SHAREPREFERENCE,
                        Context.MODE_PRIVATE);
        return preferences.getBoolean(key, true);
    }

    /**
     * Despite its name, defvalue is the value stored, not a default.
     */
    public static void setint(Context context, String key, int defvalue) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        sp.edit().putInt(key, defvalue).commit();
    }

    /**
     * Returns 0 when the key is absent. Reading a key stored with a different type throws
     * ClassCastException, and that holds for every getter here.
     */
    public static int getint(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static String getPassword(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(SHAREPREFERENCE,
                        Context.MODE_PRIVATE);
        return preferences.getString("PASSWORD", "");
    }


    public static void setUserId(Context context, String value) {
        SharedPreferences preferences = context
                .getSharedPreferences(SHAREPREFERENCE,
                        Context.MODE_PRIVATE);
        preferences.edit().putString("userconfig_userid", value).commit();
    }

    /**
     * The String and long overloads share one key space: read the String form with getNameValue
     * and the long form with getValue, never the other way round.
     */
    public static void setName(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getNameValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setName(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    public static long getValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * Behaves exactly like setName(String) and setUserInfo; only the key decides which entry is
     * written.
     */
    public static void setCityName(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getCityNameValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }


    public static void setSwitch(final Context context,final String key,final boolean b) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, b).commit();
    }

    public static boolean isSwitch(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static boolean isYaoSwitch(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }


    /**
     * IsLogin reads false until setIsLogin writes true.
     */
    public static boolean getIsLogin(Context mContext) {
        return mContext.getSharedPreferences(SHAREPREFERENCE,
                Context.MODE_PRIVATE).getBoolean("IsLogin", false);
    }

    public static void setIsLogin(Context mContext, boolean IsLogin) {
        mContext.getSharedPreferences(SHAREPREFERENCE, Context.MODE_PRIVATE).edit().putBoolean("IsLogin", IsLogin).commit();
    }


}

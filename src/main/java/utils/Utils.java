/*
 * Static helpers for empty-string checks, the soft keyboard, network state, the device id, MD5 hex
 * digests, dp-to-pixel conversion and Base64 serialization of string lists. Helpers that take no
 * Context use MyApplication's context, so the application must already be created when they run.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elmenia.app.activity.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class Utils {

    /**
     * TextUtils.isEmpty is true for both null and zero-length text.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Shows the soft keyboard for view when show is true, otherwise hides it.
     */
    public static void setInputMethod(Context context, View view, boolean show) {
        // When context is null the view's own context supplies the input method service, so view
        // must never be null.
        InputMethodManager imm = (InputMethodManager) (context == null ? view.getContext() : context).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // showSoftInput works on the focused view, so focus is requested before the keyboard
            // is asked for.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes through the view's window token, so it works whichever view in that
            // window holds focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True only when there is an active network and it reports itself connected; a network that is
     * still connecting counts as none.
     */
    public static boolean hasNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", or "" when there is no connection.
     */
    public static String getCurrentNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Every connected type other than Wi-Fi is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * Returns null both when the service is unavailable and when no network is active, and both
     * callers treat null as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Uses the application context, so the manager holds no activity.
     */
    public static LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(MyApplication.getContext());
    }

    /**
     * The "video" folder under the external cache dir is created on each call, and the boolean
     * from mkdirs is ignored.
     */
    public static String getVideoCachePath() {
        File dir = new File(MyApplication.getContext().getExternalCacheDir(), "video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The phone's device id, or null when it can't be read (no READ_PHONE_STATE).
     */
    public static String getDeviceId(Context context) {
        // Only a SecurityException is turned into null; any other failure propagates to the
        // caller.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * MD5 of text as 32 lower-case hex digits.
     */
    public static String encrypt(String text) {
        try {
            // The input is hashed as UTF-8, and the MD5 digest is always 16 bytes long, which
            // gives 32 hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x on a byte gives its unsigned value with zero padding, so byte -1 becomes
                // "ff" and byte 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every failure, including a NullPointerException from null text, is rethrown
            // unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Serializes a list of strings into one Base64 string, read back by String2SceneList.
     */
    public static String SceneList2String(ArrayList<String> list) throws IOException {
        // Standard Java serialization of the whole ArrayList, so only String2SceneList, with its
        // ObjectInputStream, can read the result back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(list);
        out.close();
        // Base64.DEFAULT adds line breaks; decoding also uses DEFAULT, so the round trip still
        // matches.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<String> String2SceneList(String text) throws IOException, ClassNotFoundException {
        // The Base64 flags must match those of SceneList2String; the cast is unchecked, and the
        // finally block closes the stream even when readObject throws.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
        try {
            return (ArrayList<String>) in.readObject();
        } finally {
            in.close();
        }
    }
}

/*
 * Sends error, info and debug messages to Android's Log, using the "elmenia" tag when no tag is
 * given; every method checks isDebug first, so clearing it silences them all.
 */
package utils;

import android.util.Log;

/**
 * Log helper; nothing is logged unless isDebug is set.
 */
public class L {
    public static boolean isDebug = true;
    private static final String TAG = "elmenia";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into the text "null", so Log is never handed a null
            // message.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}

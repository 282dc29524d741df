// Stand-in for the HuanXin chat SDK: activity helpers.
package com.hyphenate.util;

import android.app.Activity;

public class EasyUtils {
    /** True when no other activity of the task lies below this one. */
    public static boolean isSingleActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}

/*
 * Edit text that hands the back key straight to its hosting Activity's onKeyDown before any input
 * method sees it, and consumes that event; other keys go to the normal dispatch.
 */
package com.elmenia.app.movement.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextPre extends EditText {
    public EditTextPre(Context context) {
        super(context);
    }

    public EditTextPre(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPre(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // 返回键在输入法处理前直接交给所在的Activity
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Requires the view's context to be an Activity; otherwise this cast throws
            // ClassCastException.
            Activity activity = (Activity) getContext();
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

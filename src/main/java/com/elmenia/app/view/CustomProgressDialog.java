package com.elmenia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog with a spinner and a line of text.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * isChangeText shows text under the spinner; otherwise the default "加载中..." is shown.
     */
    public static CustomProgressDialog createDialog(Context context, boolean isChangeText, String text) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(isChangeText ? text : "加载中...");
        layout.addView(message);
        dialog.setContentView(layout);
        return dialog;
    }
}

// Stand-in for the EaseUI kit: title bar with a back area on the left and an action area on the right.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final TextView leftLayout;
    private final TextView titleView;
    private final TextView rightLayout;

    public EaseTitleBar(Context context) {
        super(context);
        setBackgroundColor(0xFF3F51B5);
        setGravity(Gravity.CENTER_VERTICAL);
        leftLayout = item(context, "< 返回");
        titleView = item(context, "");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightLayout = item(context, "");
        rightLayout.setVisibility(View.GONE);
        addView(leftLayout);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightLayout);
    }

    private static TextView item(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void setRightText(String text) {
        rightLayout.setText(text);
    }
}

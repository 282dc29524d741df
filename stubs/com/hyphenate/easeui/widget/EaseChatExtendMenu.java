// Stand-in for the EaseUI kit: grid of extra actions (picture, location, calls...) under the chat input.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * Each registered item becomes a TextView added straight into this GridLayout, while EaseUI's
 * extend menu is a GridView fed by an adapter.
 */
public class EaseChatExtendMenu extends GridLayout {
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public EaseChatExtendMenu(Context context) {
        super(context);
        setColumnCount(4);
    }

    public void registerMenuItem(String name, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(itemId, v);
                }
            }
        });
        addView(item);
    }
}

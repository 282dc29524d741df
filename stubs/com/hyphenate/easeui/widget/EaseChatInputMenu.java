// Stand-in for the EaseUI kit: text box, send button and the "+" that opens the extend menu.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    private final EditText editText;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    /**
     * This stub offers only a text box, a send button and the extend menu, while EaseUI's input
     * menu also has a hold-to-talk voice button and an emoji panel, and its listener has callbacks
     * for them.
     */
    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        LinearLayout row = new LinearLayout(context);
        editText = new EditText(context);
        editText.setHint("输入消息");
        Button moreButton = new Button(context);
        moreButton.setText("+");
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(moreButton);
        row.addView(sendButton);
        extendMenu = new EaseChatExtendMenu(context);
        extendMenu.setVisibility(View.GONE);
        addView(row);
        addView(extendMenu);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content.trim().length() > 0 && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        registerExtendMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(View.GONE);
    }
}

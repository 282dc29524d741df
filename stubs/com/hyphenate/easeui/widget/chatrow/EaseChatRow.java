// Stand-in for the EaseUI kit: one message row, sent ones on the right and received ones on the left.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {
    protected final Context context;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    /** Sender and time; tapping it counts as tapping the sender's avatar. */
    protected final TextView userNameView;
    /** The bubble that shows the content. */
    protected final TextView contentView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        userNameView = new TextView(context);
        userNameView.setTextColor(Color.GRAY);
        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        contentView.setPadding(padding, padding, padding, padding);
        addView(userNameView);
        addView(contentView);
        setUpView(message, position);
    }

    /** Binds this row to a message; rows are reused for other messages of the same type. */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
        contentView.setBackgroundColor(sent ? 0xFFC8E6C9 : Color.WHITE);
        userNameView.setText(message.getFrom() + "  "
                + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getMsgTime())));
        onSetUpView();
    }

    public void setUserClickListener(OnClickListener listener) {
        userNameView.setOnClickListener(listener);
    }

    /** Fills contentView for the current message. */
    protected abstract void onSetUpView();
}

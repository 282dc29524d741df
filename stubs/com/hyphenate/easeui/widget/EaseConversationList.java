// Stand-in for the EaseUI kit: list of conversations with the last message, its time and the unread count.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EaseConversationList extends ListView {
    /** Gives the name shown for a conversation; without one the conversation id is shown. */
    public interface EaseConversationTitleProvider {
        String getTitle(EMConversation conversation);
    }

    private final List<EMConversation> conversations = new ArrayList<EMConversation>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private EaseConversationTitleProvider titleProvider;

    public EaseConversationList(Context context) {
        super(context);
    }

    public void init(List<EMConversation> conversationList) {
        conversations.clear();
        conversations.addAll(conversationList);
        setAdapter(adapter);
    }

    public void refresh(List<EMConversation> conversationList) {
        conversations.clear();
        conversations.addAll(conversationList);
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    public void setTitleProvider(EaseConversationTitleProvider titleProvider) {
        this.titleProvider = titleProvider;
        adapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                TextView title = new TextView(getContext());
                title.setTextColor(Color.BLACK);
                title.setTextSize(16);
                TextView digest = new TextView(getContext());
                digest.setTextColor(Color.DKGRAY);
                TextView unread = new TextView(getContext());
                unread.setTextColor(Color.WHITE);
                unread.setBackgroundColor(0xFFE53935);
                unread.setPadding(padding / 2, 0, padding / 2, 0);
                LinearLayout top = new LinearLayout(getContext());
                top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                top.addView(unread);
                row.addView(top);
                row.addView(digest);
                row.setTag(new TextView[]{title, digest, unread});
            }
            TextView[] views = (TextView[]) row.getTag();
            EMConversation conversation = conversations.get(position);
            String title = titleProvider == null ? null : titleProvider.getTitle(conversation);
            views[0].setText(title == null ? conversation.conversationId() : title);
            EMMessage last = conversation.getLastMessage();
            // The time is always shown as a fixed month-day hour:minute pattern, unlike EaseUI,
            // which picks a relative form based on how long ago the message was sent.
            views[1].setText(last == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(last.getMsgTime())) + "  " + EaseCommonUtils.getMessageDigest(last, getContext()));
            int unreadCount = conversation.getUnreadMsgCount();
            views[2].setText(String.valueOf(unreadCount));
            views[2].setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}

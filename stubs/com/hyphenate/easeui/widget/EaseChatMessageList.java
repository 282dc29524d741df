// Stand-in for the EaseUI kit: the messages of one conversation, with the app's custom rows where it asks for them.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub is itself the ListView, while EaseUI's EaseChatMessageList is a RelativeLayout that
 * wraps a ListView in a SwipeRefreshLayout, so pulling down to load older messages does nothing
 * here.
 */
public class EaseChatMessageList extends ListView {
    public interface MessageListItemClickListener {
        void onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private MessageListItemClickListener itemClickListener;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private final MessageAdapter adapter = new MessageAdapter();

    public EaseChatMessageList(Context context) {
        super(context);
        setBackgroundColor(0xFFEEEEEE);
        setDivider(null);
    }

    /**
     * Here the caller hands over the conversation and the click listener in one call, while
     * EaseUI's init takes the peer's user name, the chat type and the row provider, and the click
     * listener is set through a separate method.
     */
    public void init(EMConversation conversation, EaseCustomChatRowProvider rowProvider, MessageListItemClickListener listener) {
        this.conversation = conversation;
        this.rowProvider = rowProvider;
        this.itemClickListener = listener;
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onBubbleClick(messages.get(position));
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onBubbleLongClick(messages.get(position));
                return true;
            }
        });
    }

    /** Reloads the messages from the conversation. */
    public void refresh() {
        if (conversation != null) {
            messages = conversation.getAllMessages();
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        setSelection(messages.size() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return rowProvider == null ? 1 : rowProvider.getCustomChatRowTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return rowProvider == null ? 0 : rowProvider.getCustomChatRowType(messages.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = messages.get(position);
            EaseChatRow row;
            if (convertView != null) {
                row = (EaseChatRow) convertView;
                row.setUpView(message, position);
            } else if (getItemViewType(position) != 0) {
                row = rowProvider.getCustomChatRow(message, position, this);
            } else {
                row = new DefaultChatRow(getContext(), message, position, this);
            }
            row.setUserClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            });
            return row;
        }
    }

    /** Text, location and file rows show the digest; pictures and videos also show their image. */
    private static class DefaultChatRow extends EaseChatRow {
        DefaultChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onSetUpView() {
            contentView.setText(EaseCommonUtils.getMessageDigest(message, context));
            String imagePath = null;
            if (message.getBody() instanceof EMImageMessageBody) {
                imagePath = ((EMImageMessageBody) message.getBody()).getLocalUrl();
            } else if (message.getBody() instanceof EMVideoMessageBody) {
                imagePath = ((EMVideoMessageBody) message.getBody()).getThumbnailUrl();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath, options);
            contentView.setCompoundDrawablesWithIntrinsicBounds(null,
                    bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), null, null);
        }
    }
}

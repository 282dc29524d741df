/*
 * Builds one TextView per reply by appending the sender name, an optional " 回复 " plus the
 * addressee name, then ": " and the content into a SpannableStringBuilder. appendName colours each
 * name as it is appended. setDatas replaces the backing list, and getCount reports 0 for a null
 * list so the ListView asks for no rows.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmenia.app.friend.bean.ReplyList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a post's comments: "name: text", or "name 回复 other: text" for a reply to another
 * user, with the names coloured.
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Colour of every name span.
     */
    private static final int NAME_COLOR = Color.rgb(0x3b, 0x7d, 0xd8);
    private final Context context;
    private List<ReplyList> datas = new ArrayList<ReplyList>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify the ListView, so the
     * caller triggers the redraw.
     */
    public void setDatas(List<ReplyList> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView, and resets padding and colour on every
        // call so a recycled row looks the same as a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 2dp converted to pixels: at density 3.0 this is 6 px above and below.
        int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        ReplyList reply = datas.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, reply.getReplyFromName());
        String toId = reply.getReplyToId();
        // The addressee part is added only when the name is non-empty and the id is neither empty
        // nor "0", so a reply with toId "0" renders as "Tom: hi".
        if (!TextUtils.isEmpty(reply.getReplyToName()) && !TextUtils.isEmpty(toId) && !"0".equals(toId)) {
            text.append(" 回复 ");
            appendName(text, reply.getReplyToName());
        }
        text.append(": ");
        // With null content the row still ends in "name: ".
        if (reply.getReplyContent() != null) {
            text.append(reply.getReplyContent());
        }
        textView.setText(text);
        return textView;
    }

    /**
     * The span starts at the old length and ends at the new one, so it covers exactly the appended
     * name. EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as " 回复 " or ": ",
     * uncoloured.
     */
    private static void appendName(SpannableStringBuilder text, String name) {
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

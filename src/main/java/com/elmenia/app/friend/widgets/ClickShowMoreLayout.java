/*
 * Shows a post's text with a "#title#" link for each of its topics and, once layout shows more
 * than MAX_LINES lines, a toggle underneath that folds or unfolds it. setText builds the links
 * from the topics and current topic id already set, so setTopicList and setCurrenttopicId must
 * come before it. The fold state is read after layout from a static id set shared by every
 * instance, so the post id has to be set before that check runs. A tap on a link sets linkClicked,
 * which the text's own click listener reads and clears, so one tap fires only one of the two.
 */
package com.elmenia.app.friend.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.bean.TopicList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Post text folded to MAX_LINES lines with a "全文"/"收起" switch when it is longer. "#title#" of
 * each of the post's topics is a link to that topic, except the topic whose page is already open.
 * The unfolded state is kept per post id (setCircleId), so recycled rows show it right.
 */
public class ClickShowMoreLayout extends LinearLayout {
    /**
     * Folded height. The check is "more than", so text of exactly six lines gets no toggle.
     */
    private static final int MAX_LINES = 6;
    private static final int LINK_COLOR = Color.rgb(0x3b, 0x7d, 0xd8);
    /**
     * Static, so it is shared by every instance and lasts as long as the process. An id enters
     * only when its post is unfolded and leaves only when it is folded again.
     */
    private static final Set<String> expandedIds = new HashSet<String>();

    private final TextView contentText;
    private final TextView moreText;
    private String circleId;
    private String currenttopicId;
    private List<TopicList> topics;
    private OnClickListener contentClick;
    /**
     * Relies on the span's onClick running before the text view's click listener for the same tap.
     */
    private boolean linkClicked;

    public ClickShowMoreLayout(Context context) {
        this(context, null);
    }

    public ClickShowMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // Without LinkMovementMethod the ClickableSpans would not react to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a topic link is not also a tap on the text.
                if (!linkClicked && contentClick != null) {
                    contentClick.onClick(v);
                }
                // Cleared on every tap, so the next plain tap reaches contentClick again.
                linkClicked = false;
            }
        });
        addView(contentText);
        moreText = new TextView(context);
        moreText.setTextColor(LINK_COLOR);
        moreText.setVisibility(GONE);
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of what the set holds for this id. Nothing is
                // stored when there is no id.
                boolean expand = !isExpanded();
                if (circleId != null) {
                    if (expand) {
                        expandedIds.add(circleId);
                    } else {
                        expandedIds.remove(circleId);
                    }
                }
                applyFolding(expand);
            }
        });
        addView(moreText);
    }

    public void setContnetClick(OnClickListener contentClick) {
        this.contentClick = contentClick;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCurrenttopicId(String currenttopicId) {
        this.currenttopicId = currenttopicId;
    }

    public void setTopicList(List<TopicList> topics) {
        this.topics = topics;
    }

    public void setText(String text) {
        // Null text is shown as empty text.
        SpannableString content = new SpannableString(text == null ? "" : text);
        if (topics != null) {
            for (final TopicList topic : topics) {
                // Topics without a title or id get no link, and neither does the topic whose page
                // is open.
                if (topic.getTopicTitle() == null || topic.getTopicId() == null
                        || topic.getTopicId().equals(currenttopicId)) {
                    continue;
                }
                String mark = "#" + topic.getTopicTitle() + "#";
                int start = content.toString().indexOf(mark);
                // Links every occurrence. The next search starts after the match, so for "#a# x
                // #a#" and title "a" the spans cover 0–3 and 6–9.
                while (start >= 0) {
                    content.setSpan(new TopicSpan(topic.getTopicId()), start, start + mark.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = content.toString().indexOf(mark, start + mark.length());
                }
            }
        }
        // Clears any earlier fold limit so the line count after layout is the full text's. The
        // toggle stays hidden unless that count calls for it.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(content);
        moreText.setVisibility(GONE);
        // getLineCount is only valid after layout, so the check is posted to run later.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                if (contentText.getLineCount() > MAX_LINES) {
                    moreText.setVisibility(VISIBLE);
                    // Restores the state stored for this post id, so a recycled row keeps its
                    // expanded or folded look.
                    applyFolding(isExpanded());
                }
            }
        });
    }

    private boolean isExpanded() {
        return circleId != null && expandedIds.contains(circleId);
    }

    private void applyFolding(boolean expanded) {
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        // "收起" is shown while unfolded, "全文" while folded.
        moreText.setText(expanded ? "收起" : "全文");
    }

    /**
     * Opens the topic's page.
     */
    private class TopicSpan extends ClickableSpan {
        private final String id;

        TopicSpan(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View widget) {
            // Tells the text's click listener to skip this tap.
            linkClicked = true;
            getContext().startActivity(new Intent(getContext(), TopicDetailActivity.class).putExtra("topicId", id));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Topic links use the toggle's colour and have no underline.
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}

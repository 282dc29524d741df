/*
 * Keeps each topic inserted by addTopicText as one unit marked by a TopicSpan. The TextWatcher
 * collects the spans an edit touches before it happens, then reports any span whose text vanished,
 * and for any span whose text no longer reads exactly "#name#" it deletes the rest of that text
 * and reports it too. The removing flag makes the watcher ignore the edits this class makes
 * itself.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that inserts topics as coloured "#name#" blocks. Deleting any part of a block removes
 * the whole block and tells the DelTopicListener the topic's name.
 */
public class SendTopicEditText extends EditText {

    public interface DelTopicListener {
        void delTopic(String topicInfo);
    }

    /**
     * Marks one inserted topic and remembers its name.
     */
    private static class TopicSpan extends ForegroundColorSpan {
        final String name;

        TopicSpan(String name) {
            super(Color.rgb(0x3b, 0x7d, 0xd8));
            this.name = name;
        }
    }

    private DelTopicListener delTopicListener;
    private boolean removing;

    public SendTopicEditText(Context context) {
        super(context);
        init();
    }

    public SendTopicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            private TopicSpan[] touched = new TopicSpan[0];

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remembered here because a block deleted whole loses its span with its text.
                touched = removing || !(s instanceof Spanned) ? new TopicSpan[0]
                        : ((Spanned) s).getSpans(start, start + count, TopicSpan.class);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (removing) {
                    return;
                }
                for (TopicSpan span : touched) {
                    // A start of -1 means the span left the text along with its characters, such
                    // as when a selection covering the whole block is deleted.
                    if (s.getSpanStart(span) < 0) {
                        notifyDeleted(span);
                    }
                }
                for (TopicSpan span : s.getSpans(0, s.length(), TopicSpan.class)) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    // Typing inside "#ab#" to give "#axb#", or deleting one "#", leaves the span
                    // on text that fails this match.
                    if (!s.subSequence(start, end).toString().equals("#" + span.name + "#")) {
                        // The nested watcher calls for this delete are skipped, and the span is
                        // removed before the delete so it is reported once.
                        removing = true;
                        s.removeSpan(span);
                        s.delete(start, end);
                        removing = false;
                        notifyDeleted(span);
                    }
                }
            }
        });
    }

    private void notifyDeleted(TopicSpan span) {
        if (delTopicListener != null) {
            delTopicListener.delTopic(span.name);
        }
    }

    /**
     * Inserts "#topicName#" at the cursor and puts the cursor after it.
     */
    public void addTopicText(String topicName) {
        String topic = "#" + topicName + "#";
        Editable text = getText();
        // With no cursor getSelectionStart() is -1, so the topic goes at the start.
        int start = Math.max(getSelectionStart(), 0);
        // This keeps the watcher from checking the new text before its span exists.
        removing = true;
        text.insert(start, topic);
        // EXCLUSIVE_EXCLUSIVE keeps text typed just before or after the block out of the span, so
        // the span still matches "#name#".
        text.setSpan(new TopicSpan(topicName), start, start + topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        removing = false;
        setSelection(start + topic.length());
    }

    public void setDelTopicListener(DelTopicListener delTopicListener) {
        this.delTopicListener = delTopicListener;
    }
}

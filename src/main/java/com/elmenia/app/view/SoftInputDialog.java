/*
 * A reply dialog with a text field and a send button. onCreate inflates the layout at screen
 * width, binds the views and applies the hint, and setReplyName can later change the hint and show
 * the keyboard again. Pressing send passes the trimmed text to the listener, clears the field,
 * hides the keyboard and dismisses. The listener lives in a static field, so it is shared by every
 * instance, and the last call to the setter wins for all dialogs.
 */
package com.elmenia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.R;

import utils.Utils;

public class SoftInputDialog extends Dialog implements View.OnClickListener {

    /** 内容输入框 */
    private EditText mEditText;
    private LinearLayout mEditTextBody;
    private static OnSendReplyListener onSendReplyListener;
    private TextView sendTv, tv;
    /** 输入框提示中的回复对象 */
    private String replyName;
    private Context context;
    private int screenWidth;

    public void setReplyName(String replyName) {
        this.replyName = replyName;
        updateview();
    }

    public SoftInputDialog(Context context) {
        super(context);
        this.context = context;
        // Display width in pixels; onCreate uses it as the content width.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public SoftInputDialog(Context context, int theme, String replyName) {
        super(context, theme);
        this.context = context;
        this.replyName = replyName;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // screenWidth is the content width that onCreate uses.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = View.inflate(context, R.layout.activity_softinput_layout, null);
/*宽为屏幕宽度，高度自适应*/
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(layout, params);
        setView(layout);

        setListener();
    }

    protected void setView(View view) {
        mEditTextBody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        mEditText = (EditText) view.findViewById(R.id.publish_card_content_et);
        sendTv = (TextView) view.findViewById(R.id.sendTv);
        this.tv = (TextView) view.findViewById(R.id.tv);
        updateview();
    }

    /**更新*/
    private void updateview() {
        // mEditText is null until onCreate, so setReplyName before showing only stores the name;
        // setView calls this method again after binding.
        if (mEditText != null) {
            mEditText.requestFocus();
            // A null or empty name picks the fixed default hint instead of one naming the reply
            // target.
            if (replyName != null && !replyName.isEmpty()) {
                mEditText.setHint("回复" + replyName);
            } else {
                mEditText.setHint("回复楼主");
            }
            Utils.setInputMethod(getOwnerActivity(), mEditText, true);
        }
    }

    private void setListener() {
        sendTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendTv:
            /** 发送消息 */
                String content = mEditText.getText().toString().trim();
                // The text is cleared only when a listener received it; the trimmed text is passed
                // even when empty, and the dialog dismisses either way.
                if (onSendReplyListener != null) {
                    onSendReplyListener.onSendReply(content);
                    mEditText.setText("");
                }
                Utils.setInputMethod(getOwnerActivity(), mEditText, false);
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnSendReplyListener(OnSendReplyListener onSendReplyListener) {
        SoftInputDialog.onSendReplyListener = onSendReplyListener;
    }

    public interface OnSendReplyListener {
        /**
         * 当回复一个动态时
         */
        void onSendReply(String content);
    }

}

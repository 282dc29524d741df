/*
 * Shows a title-less input screen whose keyboard is opened or closed according to the "visibility"
 * extra, and hands the typed text to a registered listener when send is tapped. onCreate reads the
 * extras first, because setView uses them to choose the hint and the keyboard state; setListener
 * then wires the views. The listener lives in a static field, so it is shared by every instance
 * and must be set before send is tapped, or the tap does nothing.
 */
package com.elmenia.app.friend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.R;

import utils.L;
import utils.Utils;

public class SoftInputActivity extends Activity implements View.OnTouchListener ,View.OnClickListener{
    private LinearLayout mEditTextBody;
    private EditText mEditText;
    private TextView sendTv;
    private TextView tv;
    private String replyName=null;
    private int visibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_softinput_layout);
        // The intent must carry extras: getExtras() returns null otherwise and this line throws.
        replyName= getIntent().getExtras().getString("replayName");
        // getInt returns 0 for a missing key, and 0 equals View.VISIBLE, so without this extra the
        // box gets focus and the keyboard opens.
        visibility= getIntent().getExtras().getInt("visibility");
        setView();
        setListener();
    }

    protected void setView() {
        mEditTextBody=(LinearLayout) findViewById(R.id.editTextBodyLl);
        mEditText=(EditText)findViewById(R.id.publish_card_content_et);
        sendTv=(TextView)findViewById(R.id.sendTv);
        tv= (TextView) findViewById(R.id.tv);

        // Only VISIBLE and GONE are handled; INVISIBLE leaves the keyboard as it is.
        if(visibility==View.VISIBLE){
            mEditText.requestFocus();
            if (replyName==null){
                mEditText.setHint("回复楼主");
            }else{
                mEditText.setHint("回复"+replyName);
            }
            Utils.setInputMethod(SoftInputActivity.this,mEditText,true );
        }else if(View.GONE==visibility){
            Utils.setInputMethod(SoftInputActivity.this,mEditText,false);
        }
    }

    protected void setListener() {
        tv.setOnTouchListener(this);
        sendTv.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on tv closes the screen and hides the keyboard; returning false leaves the
        // event unconsumed.
        finish();
        Utils.setInputMethod(SoftInputActivity.this,mEditText,false);

        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendTv:
                // Trimmed, so text of only spaces arrives as an empty string; the listener also
                // gets the EditText itself.
                String content = mEditText.getText().toString().trim();

                if (onSendReplyListener != null) {
                    L.e("AA","AAAAA");
                    onSendReplyListener.onSendReply(content,mEditText);

                }
                break;
        }
    }



    public interface OnSendReplyListener {
        void onSendReply(String content,EditText mEditText);
    }
    /**
     * An instance method that writes the static field, so the last caller wins for all instances.
     */
    public void setOnSendReplyListener(OnSendReplyListener onSendReplyListener) {
        SoftInputActivity.onSendReplyListener=onSendReplyListener;
    }
    private static OnSendReplyListener onSendReplyListener;
}

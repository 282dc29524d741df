/*
 * A small white label whose background and text depend on a sex code and a value. A value that
 * parses as an integer is shown with an "LV" prefix, and any other value is shown unchanged. Codes
 * "0" and "1" each pick one background for numbers and another for the rest; "2" uses userbg5
 * either way.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elmenia.app.R;

import utils.Utils;

public class UserLVTextView extends TextView {
    public UserLVTextView(Context context) {
        super(context);
        init();
    }

    public UserLVTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserLVTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setText(String userSex, String text) {
        // Empty inputs keep the previous text and background; codes other than "0", "1" or "2" set
        // the text but leave the background. ("1", "5") gives userbg3 and "LV5"; ("1", "abc")
        // gives userbg4 and "abc".
        if (Utils.isEmpty(userSex) || Utils.isEmpty(text)) {
            return;
        }
        switch (userSex) {
            case "0":
                try {
                    Integer.valueOf(text);
                    setBackgroundResource(R.drawable.userbg1);
                    text = "LV" + text;
                } catch (Exception e) {
                    setBackgroundResource(R.drawable.userbg2);
                }
                break;
            case "1":
                try {
                    Integer.valueOf(text);
                    setBackgroundResource(R.drawable.userbg3);
                    text = "LV" + text;
                } catch (Exception e) {
                    setBackgroundResource(R.drawable.userbg4);
                }
                break;
            case "2":
                try {
                    Integer.valueOf(text);
                    text = "LV" + text;
                    setBackgroundResource(R.drawable.userbg5);
                } catch (Exception e) {
                    setBackgroundResource(R.drawable.userbg5);
                }
                break;
        }
        // Goes to the TextView setText(CharSequence) overload, not to this two-argument method.
        setText(text);
    }

    private void init() {
        // The single-argument setTextSize uses scaled pixels.
        setTextSize(10);
        setTextColor(getResources().getColor(R.color.colorWhite));

    }
}

/*
 * Shows a comment-detail screen with a title bar, back and share buttons, and a pull-to-refresh
 * list. No data is requested in this class; the back button finishes the screen.
 */
package com.elmenia.app.friend.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.pulltorefresh.CustomListView;

import utils.ToastUtils;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView left;
    private RelativeLayout iv_title_right;
    private TextView tv_title;
    private CustomListView commentDetail_lv;

    @Override
    protected void initView() {
        setContentView(R.layout.friend_commentdetail_activity_layout);
        left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_right = (RelativeLayout) findViewById(R.id.iv_title_right);
        tv_title = (TextView) findViewById(R.id.tv_title_middle);
        commentDetail_lv = (CustomListView) findViewById(R.id.commentDetail_lv);
    }

    @Override
    protected void setView() {

        // Only sets the title's text size to 20, in sp, the default unit of TextView.setTextSize.
        // The title text itself is not set here.
        tv_title.setTextSize(20);

    }

    @Override
    protected void setListener() {
        left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
    }

    @Override
    public boolean setIsCanSwipe() {
        // Returning true lets BaseActivity allow swipe gestures on this screen.
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                // The share button only shows a toast with the text "share".
                ToastUtils.show(this, "share");
                break;
        }
    }
}

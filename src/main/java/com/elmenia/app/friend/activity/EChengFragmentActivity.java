package com.elmenia.app.friend.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;

/**
 * Screen that shows one fragment under a title bar. Subclasses give the fragment and the title.
 */
public abstract class EChengFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    protected abstract String getTilte();

    @Override
    protected void initView() {
        setContentView(R.layout.vw_echeng_fragment_activity);
        ((TextView) findViewById(R.id.tv_title_middle)).setText(getTilte());
    }

    @Override
    protected void setView() {
        // After a restart the fragment manager has already put the old fragment back.
        if (getSupportFragmentManager().findFragmentById(R.id.vw_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.vw_fragment_container, createFragment())
                    .commit();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }
}

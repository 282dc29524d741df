/*
 * Hosts a TopicFragment in EChengFragmentActivity and supplies a fixed title string for it.
 */
package com.elmenia.app.friend.activity;

import android.support.v4.app.Fragment;

import com.elmenia.app.friend.TopicFragment;

public class TopicActivity extends EChengFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new TopicFragment();
    }

    @Override
    protected String getTilte() {
        return "话题";
    }
}

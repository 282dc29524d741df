/*
 * Hosts a TalentFragment in EChengFragmentActivity and supplies a fixed title string for it.
 */
package com.elmenia.app.friend.activity;

import android.support.v4.app.Fragment;

import com.elmenia.app.friend.TalentFragment;

public class TalentActivity extends EChengFragmentActivity{
    @Override
    protected Fragment createFragment() {
        return new TalentFragment();
    }

    @Override
    protected String getTilte() {
        return "达人";
    }
}

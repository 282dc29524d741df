/*
 * A two-tab screen on MenuBaseActivity. The page title and the first tab share one string
 * resource, the second tab lists the user's replies, and each tab shows the fragment at its own
 * index.
 */
package com.elmenia.app.menu.activity;

import com.elmenia.app.R;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.menu.fragment.HeChengFragment;
import com.elmenia.app.menu.fragment.MyReplyFragment;

import java.util.List;

public class HeChengQuanActivity extends MenuBaseActivity {
    @Override
    protected void setPageTitles() {
        tv_title.setText(getString(R.string.tab3text));
    }

    @Override
    protected String[] getTitles() {
        return new String[]{getString(R.string.tab3text),"我回复的"};
    }

    @Override
    public void initFragent(List<BaseFragment> fragmentList) {
        // Added in title order: index 0 pairs with the first title and index 1 with the second.
        fragmentList.add(new HeChengFragment());
        fragmentList.add(new MyReplyFragment());
    }
}

/*
 * The user's posts screen: a two-tab MenuBaseActivity with a literal title, a tab for posts made
 * (FaTieFragment) and a tab for replies (HuiTieFragment).
 */
package com.elmenia.app.menu.activity;

import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.menu.fragment.FaTieFragment;
import com.elmenia.app.menu.fragment.HuiTieFragment;

import java.util.List;

/**
 * 我的帖子
 */

public class MyCardActivity extends MenuBaseActivity {
    @Override
    protected void setPageTitles() {
        tv_title.setText("我的帖子");
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"发贴","回帖"};
    }


    @Override
    public void initFragent(List<BaseFragment> fragmentList) {
        // Added in the same order as the titles in getTitles, so each tab label matches its page.
        fragmentList.add(new FaTieFragment());
        fragmentList.add(new HuiTieFragment());
    }
}

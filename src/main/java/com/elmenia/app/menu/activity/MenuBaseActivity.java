/*
 * Base for screens made of a title bar, a fixed-mode tab strip and a swipeable pager. Subclasses
 * supply the page title, the tab titles and the fragments. setView builds the tabs and fills a
 * fresh fragment list, then hands the list and the titles to a TabFragmentAdapter that drives the
 * pager. initView must run before setView and setListener, because both use the views it looks up;
 * only the left title button reacts, and it closes the screen.
 */
package com.elmenia.app.menu.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.adapter.TabFragmentAdapter;
import com.elmenia.app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Protected so that subclasses can set its text in setPageTitles.
     */
    protected TextView tv_title;
    private TabLayout tl_hecheng;
    private View iv_left, iv_right;
    private ViewPager vp_hecheng;

    @Override
    protected void initView() {
        setContentView(R.layout.menu_hecheng_layout);
        iv_left = findViewById(R.id.iv_title_left);
        iv_right = findViewById(R.id.iv_title_right);
        tv_title = (TextView) findViewById(R.id.tv_title_middle);
        tl_hecheng = (TabLayout) findViewById(R.id.tl_hecheng);
        vp_hecheng = (ViewPager) findViewById(R.id.vp_hecheng);
    }

    @Override
    protected void setView() {
        iv_right.setVisibility(View.GONE);
        setPageTitles();

        tl_hecheng.setTabMode(TabLayout.MODE_FIXED);

        // Only the first two titles are read, so getTitles must return at least two entries or an
        // ArrayIndexOutOfBoundsException follows.
        tl_hecheng.addTab(tl_hecheng.newTab().setText(getTitles()[0]));
        tl_hecheng.addTab(tl_hecheng.newTab().setText(getTitles()[1]));
        List<BaseFragment> fragmentList=new ArrayList<>();
        // The subclass fills the list in place. Its order must match getTitles, since the adapter
        // takes pages and titles by the same position.
        initFragent(fragmentList);
        TabFragmentAdapter fragmentAdapter=new TabFragmentAdapter(getSupportFragmentManager(),fragmentList,getTitles());
        vp_hecheng.setAdapter(fragmentAdapter);
        // Linking the strip to the pager makes a swipe move the selected tab and a tab tap move
        // the page; the library rebuilds the tab strip from the adapter here.
        tl_hecheng.setupWithViewPager(vp_hecheng);
        tl_hecheng.setTabsFromPagerAdapter(fragmentAdapter);
    }

    public abstract void initFragent(List<BaseFragment> fragmentList);

    protected abstract void setPageTitles();
    protected abstract String[] getTitles();
    @Override
    protected void setListener() {
        iv_left.setOnClickListener(this);
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the left title button gets this listener, so its id is the only case handled.
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}

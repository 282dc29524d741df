/*
 * Base for list screens with a title bar and a pull-to-refresh list. It looks up the views, hides
 * the right title button and lets the subclass set the title. It then registers itself as the
 * list's refresh and load-more listener before the subclass configures the list. The two callbacks
 * only forward to onListViewRefresh and onListViewLoadMore, so the subclass owns the paging and
 * the data.
 */
package com.elmenia.app.menu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.pulltorefresh.CustomListView;

/**
 * 我的页面的基础Activity
 */
public abstract class MenuBaseOtherActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
    private ImageView iv_left, iv_right;
    protected TextView tv_title;

    /**
     * Protected so that subclasses can set an adapter on it in setListView.
     */
    protected CustomListView menu_base_lv;

    @Override
    protected void initView() {
        setContentView(R.layout.menu_myfans_layout);
        iv_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_right = (ImageView) findViewById(R.id.iv_title_right);
        tv_title = (TextView) findViewById(R.id.tv_title_middle);
        menu_base_lv = (CustomListView) findViewById(R.id.menu_base_lv);
    }

    @Override
    protected void setView() {
        iv_right.setVisibility(View.GONE);
        setPageTilte();
        // Both listeners are registered before setListView runs, so they are already in place for
        // whatever that method starts.
        menu_base_lv.setOnRefreshListener(this);
        menu_base_lv.setOnLoadListener(this);
        setListView();
    }

    protected abstract void setListView();

    protected abstract void setPageTilte();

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
        // Only the left title button is wired up in setListener, so this is the only id handled;
        // it closes the screen.
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh() {
        onListViewRefresh();
    }

    @Override
    public void onLoadMore() {
        onListViewLoadMore();
    }

    protected abstract void onListViewLoadMore();

    protected abstract void onListViewRefresh();
}

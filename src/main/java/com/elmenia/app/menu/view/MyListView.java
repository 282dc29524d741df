/*
 * A ListView that listens to its own scrolling. When scrolling stops with the last row fully in
 * view, it calls the registered Scrolltobottomlisstener and shows the load-more layout. Callers
 * hide that layout again with setIsLoading(false) when their load ends.
 */
package com.elmenia.app.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import utils.L;

/**
 * 自定义ListView用来加载下一页
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    private Context context;
    private TextView      footerev;
    private Scrolltobottomlisstener mScrolltobottomlisstener;
    private View loadmorelayout;

    public MyListView(Context context) {
	super(context);
	this.context = context;
	// Both constructors register the view as its own scroll listener; replacing that listener with
	// setOnScrollListener would stop the bottom detection.
	setOnScrollListener(this);
    }

    public MyListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	setOnScrollListener(this);

    }

    /**
     * 加载下一页的回调
     * @param mScrolltobottomlisstener
     */
    public void setScrolltobottomlisstener(Scrolltobottomlisstener mScrolltobottomlisstener) {
	this.mScrolltobottomlisstener = mScrolltobottomlisstener;

    }

    public void setLoadMoreLayout(View loadmorelayout) {
	// A null argument is ignored, so any layout set earlier is kept.
	if (loadmorelayout != null) {
	    this.loadmorelayout = loadmorelayout;
	}
    }

    /**
     * Only toggles visibility and does nothing when no layout is set; it does not stop the bottom
     * callback from firing again.
     */
    public void setIsLoading(boolean isloading) {
	if (loadmorelayout != null) {
	    if (isloading) {
		loadmorelayout.setVisibility(View.VISIBLE);
	    } else {
		loadmorelayout.setVisibility(View.GONE);
	    }
	}
    }

    public void addFooterView() {
	// The footer is an empty TextView; as a list row it counts in getCount, so the bottom check
	// needs the footer to be in view.
	footerev = new TextView(context);
	addFooterView(footerev);

    }

    /**
     * 加载下一页的回调接口
     */
    public interface Scrolltobottomlisstener {
	public void isScrolltobottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	L.i("onScrollStateChanged==="+scrollState);
	// 当不滚动时
	if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
	    // 判断滚动到底部
	    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
		// 正在加载
		View v = view.getChildAt(view.getChildCount() - 1);
		// The last child must also end at or above the list's bottom, so a partly visible last row
		// does not start a load.
		if (v.getBottom() <= view.getBottom()) {
		    if (mScrolltobottomlisstener != null) {
			mScrolltobottomlisstener.isScrolltobottom();
		    }
		    if (loadmorelayout != null) {
			loadmorelayout.setVisibility(View.VISIBLE);
		    }
		}
	    }
	}

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}

/*
 * Adds pull-to-refresh and load-more to a ListView. The header sits hidden behind a negative top
 * padding equal to its height, and onTouchEvent shrinks that padding as the user drags down at the
 * top; releasing past full height enters STATE_REFRESHING and calls the refresh listener. The
 * footer is attached only while load-more is on, and a tap on it, or a scroll settling on it with
 * auto-load on, starts a load. The caller must call onRefreshComplete() and onLoadMoreComplete(),
 * because neither state ends on its own.
 */
package com.elmenia.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a "load more" footer. The refresh header is always
 * the first header row, so item positions handed to listeners count it.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * DONE means the header is hidden, PULL that it is dragged short of full height, RELEASE that
     * a release now refreshes, and REFRESHING that it waits for onRefreshComplete().
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;
    private int refreshState = STATE_DONE;
    /**
     * This is the touch Y where the pull started; -1 means no pull is being tracked.
     */
    private float downY = -1;

    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Keeps the footer from being added twice or removed when it is absent.
     */
    private boolean footerAdded;
    private boolean loadingMore;

    private boolean canRefresh;
    private boolean canLoadMore;
    private boolean autoLoadMore;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerText.setPadding(padding, padding, padding, padding);
        headerView.addView(headerProgress);
        headerView.addView(headerText);
        // The header is measured up front so its height is known before any layout.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setHeaderTop(-headerHeight);
        // The header takes position 0, so adapter item i is list position i + 1.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setPadding(padding, padding, padding, padding);
        footerView.addView(footerProgress);
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore();
            }
        });
        showFooterIdle();
        setOnScrollListener(this);
    }

    private void setHeaderTop(int top) {
        headerView.setPadding(0, top, 0, 0);
    }

    private void showHeaderState(int state) {
        refreshState = state;
        headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_PULL) {
            headerText.setText("下拉刷新");
        } else if (state == STATE_RELEASE) {
            headerText.setText("松开立即刷新");
        } else if (state == STATE_REFRESHING) {
            headerText.setText("正在刷新...");
        }
    }

    private void showFooterIdle() {
        footerProgress.setVisibility(View.GONE);
        footerText.setText("加载更多");
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * Shows or removes the load-more footer. Calling it again with the same value changes nothing.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (canLoadMore && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        } else if (!canLoadMore && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /**
     * Starts a load-more: shows the footer as loading and calls the listener, unless one is
     * already running.
     */
    public void onLoadMore() {
        // loadingMore blocks repeat starts from taps and scrolls until onLoadMoreComplete() clears
        // it; with no listener the footer stays idle.
        if (loadingMore || onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("正在加载...");
        onLoadMoreListener.onLoadMore();
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        showFooterIdle();
    }

    public void onRefreshComplete() {
        refreshState = STATE_DONE;
        headerProgress.setVisibility(View.GONE);
        setHeaderTop(-headerHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull tracking is skipped during a refresh, so the header stays pinned and touches only
        // scroll the list.
        if (canRefresh && refreshState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull may begin only while the header row is on screen.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower down becomes a pull once the list reaches the top,
                    // measured from that point.
                    if (downY < 0 && getFirstVisiblePosition() == 0) {
                        downY = ev.getY();
                    }
                    if (downY >= 0) {
                        // The header follows half of the finger's travel.
                        int pulled = (int) ((ev.getY() - downY) / 2);
                        if (pulled > 0) {
                            // With a 48 px header, a 60 px drag pulls 30 px, giving padding -18
                            // and state PULL; at 96 px of drag the padding reaches 0 and the state
                            // becomes RELEASE.
                            setHeaderTop(pulled - headerHeight);
                            showHeaderState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
                            // The list is held at the top and the move is consumed, so the list
                            // does not scroll while the header stretches.
                            setSelection(0);
                            return true;
                        }
                        // Dragging back above the start point hides the header again.
                        if (refreshState != STATE_DONE) {
                            onRefreshComplete();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    // Only a real lift in RELEASE starts a refresh; a cancel, or a lift short of
                    // full height, hides the header.
                    if (refreshState == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                        // Padding 0 shows the whole header while the refresh runs.
                        setHeaderTop(0);
                        showHeaderState(STATE_REFRESHING);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else if (refreshState != STATE_DONE) {
                        onRefreshComplete();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when a scroll comes to rest with the footer in view.
        if (scrollState == SCROLL_STATE_IDLE && canLoadMore && autoLoadMore && footerAdded
                && getLastVisiblePosition() == getCount() - 1) {
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

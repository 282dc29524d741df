// Stand-in for nestrefresh's AbsRefreshLayout: a layout whose content, at its top, is pulled down to refresh or, at its end, pulled up to load more.
package cn.appsdream.nestrefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class AbsRefreshLayout extends FrameLayout {
    private final int touchSlop;
    /** How far the content must be pulled, and is held while loading. */
    private final int threshold;
    private OnPullListener listener;
    private boolean pullLoadEnable = true;
    private boolean loading;
    private boolean dragging;
    private float downY;

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnLoadingListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Ends a refresh or a load and puts the content back in place. */
    public void onLoadFinished() {
        loading = false;
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            track(ev);
            return true;
        }
        float offset = (ev.getY() - downY) / 2;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo(0, (int) -offset);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= threshold) {
                loading = true;
                scrollTo(0, offset > 0 ? -threshold : threshold);
                if (offset > 0) {
                    listener.onRefresh(this);
                } else {
                    listener.onLoading(this);
                }
            } else {
                scrollTo(0, 0);
            }
        }
        return true;
    }

    /** A drag starts once the content can scroll no further in the direction pulled. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !loading && listener != null && getChildCount() > 0) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            dragging = (dy > touchSlop && !content.canScrollVertically(-1))
                    || (dy < -touchSlop && pullLoadEnable && !content.canScrollVertically(1));
        }
    }
}

/*
 * A horizontally scrolling container that places a menu panel and a full-screen content panel side
 * by side inside one LinearLayout child, and shows the menu or the content by scroll position:
 * scrollX 0 shows the whole menu, and scrollX equal to the menu width shows only the content. The
 * first measure sizes both panels, and the first layout scrolls to the closed position. After
 * that, touches pass through onInterceptTouchEvent, onTouchEvent and the gesture detector
 * callbacks, which call openMenu or closeMenu, and every scroll change rescales and fades both
 * panels. ViewEvent posts from the event bus supply a ViewPager and a list of views whose drags
 * are left to the children.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elmenia.app.R;
import com.elmenia.app.event.ViewEvent;
import com.nineoldandroids.view.ViewHelper;
import com.ypy.eventbus.EventBus;

import java.util.List;

import utils.L;
import utils.ScreenUtils;

public class SlidingMenu extends HorizontalScrollView implements GestureDetector.OnGestureListener {

    private ViewGroup mContent;
    private ViewGroup mMenu;
    private int mScreenWidth;
    private int mMenuRightPadding;
    /**
     * Screen width minus the right padding; it is both the menu's width and the scrollX of the
     * closed state. For example, a 1080 px screen with a 150 px padding gives 930.
     */
    private int mMenuWidth;
    /**
     * Release threshold used in onTouchEvent; it is 465 in the 930 px example.
     */
    private int mHalfMenuWidth;
    private boolean isOpen = false;
    /**
     * True until the first layout; it gates the one-time sizing in onMeasure and the initial
     * scroll in onLayout.
     */
    private boolean once = true;
    private SlidingMenuToggleListener slidingMenuToggleListener;
    private GestureDetectorCompat detector;
    /**
     * Position of the last ACTION_DOWN seen in onInterceptTouchEvent, reused by the move, tap and
     * hit tests that follow it.
     */
    private float downx = 0, downy = 0;

    public boolean isOpen() {
        return isOpen;
    }

    public interface SlidingMenuToggleListener {
        /**
         * 当菜单打开时回调.
         */
        void onOpen();

        /**
         * 当菜单关闭时回调.
         */
        void onClose();
    }

    public void setSlidingMenuToggleListener(
            SlidingMenuToggleListener slidingMenuToggleListener) {
        this.slidingMenuToggleListener = slidingMenuToggleListener;
    }

    /**
     * 未使用自定义属性时，调用.
     *
     * @param context
     * @param attrs
     */
    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 使用代码 new 时调用.
     *
     * @param context
     */
    public SlidingMenu(Context context) {
        this(context, null);
    }

    /**
     * 当使用了自定义属性时，会调用此这个构造方法，
     * 如果指定了style属性，第三个参数就是指定style的id
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registration lets onEventMainThread receive ViewEvent posts until onDetachedFromWindow
        // unregisters.
        EventBus.getDefault().register(this);
        detector = new GestureDetectorCompat(context, this);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        // 获取我们定义的属性。
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);

        // Only attributes actually set are iterated, so when rightPadding is absent the case below
        // never runs, mMenuRightPadding stays 0 and the menu takes the full screen width.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                /**
                 * 获取菜单右边的间距,默认50dp。
                 */
                case R.styleable.SlidingMenu_rightPadding:
                    mMenuRightPadding = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources()
                            .getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }


    private FragmentTabHost frg_tabHost;
    private ViewPager viewPager;
    private List<View> list;

    /**
     * An event is kept when the tab host has not been found yet or when its tab matches the
     * current tab, so the pager and views of the visible tab win; each accepted event replaces the
     * previous pair.
     */
    public void onEventMainThread(ViewEvent event) {
        if (frg_tabHost == null || frg_tabHost.getCurrentTab() == event.getTabPosition()) {
            viewPager = event.getViewPager();
            list = event.getView();
        }
    }

    /**
     * 设置子View的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (once) {
            // Expects the single child to be a LinearLayout whose first child is the menu and
            // second the content; if the content has no R.id.tabhost, frg_tabHost stays null and
            // every ViewEvent is accepted.
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            mMenu = (ViewGroup) wrapper.getChildAt(0);
            mContent = (ViewGroup) wrapper.getChildAt(1);
            frg_tabHost = (FragmentTabHost) mContent.findViewById(R.id.tabhost);
            mMenuWidth = mScreenWidth - mMenuRightPadding;
            mHalfMenuWidth = mMenuWidth / 2;
            mMenu.getLayoutParams().width = mMenuWidth;
            // Content is exactly one screen wide, so the scroll range equals mMenuWidth and the
            // closed position fills the viewport with content.
            mContent.getLayoutParams().width = mScreenWidth;
        }
        // Called after the widths are set so the scroll view measures its children with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Leaves the bus that the constructor joined, so the closed screen's view can be freed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置容器内子View的摆放，通过滚动隐藏掉左边即可。
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (once) {
            // Runs after super.onLayout so the scroll applies to laid-out children; flipping once
            // also ends the sizing block in onMeasure.
            this.scrollTo(mMenuWidth, 0);
            once = !once;
        }
    }

    /**
     * 处理自己的触摸监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b;
        // The action is not masked, so pointer actions carrying index bits fall to the default
        // branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (detector.onTouchEvent(ev)) {
                    b = detector.onTouchEvent(ev);
                } else {
                    // When the detector did not act on the release, the menu snaps by position
                    // without calling the listener: with a threshold of 465, scrollX 500 closes
                    // and 300 opens.
                    int currentOffset = getScrollX();
                    // 滚动超过菜单一半宽度时关闭菜单，否则打开
                    if (currentOffset > mHalfMenuWidth) {
                        closeMenu(false);
                    } else {
                        openMenu(false);
                    }
                    b = true;
                }
                break;
            default:
                // onDown returns true, so the detector keeps the whole gesture and its onScroll
                // drags the panels.
                b = detector.onTouchEvent(ev);
        }
        return b;
    }

    /**
     * 打开菜单，滚动到x=0,y=0
     */
    public void openMenu(Boolean CallListener) {
        // isOpen changes at once, before the animated scroll ends; the listener fires only when
        // CallListener is true, which toggle, onKeyDown, taps and flings pass, while release
        // snapping passes false.
        this.smoothScrollTo(0, 0);
        if (slidingMenuToggleListener != null && CallListener) {
            slidingMenuToggleListener.onOpen();
        }
        isOpen = true;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu(Boolean CallListener) {
        this.smoothScrollTo(mMenuWidth, 0);
        if (slidingMenuToggleListener != null && CallListener) {
            slidingMenuToggleListener.onClose();
        }
        isOpen = false;
    }

    /**
     * 切换菜单状态
     */
    public void toggle() {
        if (isOpen) {
            closeMenu(true);
        } else {
            openMenu(true);
        }
    }


    /**
     * 滚动发生时
     *
     * @param l    滚动后的
     * @param t
     * @param oldl 上一次的值
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scale runs from 0 (open) to 1 (closed); at scrollX 465 of 930 it is 0.5, giving content
        // scale 0.9, menu scale 0.85, menu alpha 0.8 and a menu shift of 325.5 px.
        float scale = l * 1.0f / mMenuWidth; // 率0~1
        // 内容区缩放 0.8~1.0
        float rightScale = 0.8f + 0.2f * scale;

        // 菜单缩放 1.0~0.7
        float leftScale = 1.0f - 0.3f * scale;
        // Shifting the menu by 70% of the scrolled distance makes it move slower than the content,
        // so it seems to slide out from behind.
        ViewHelper.setScaleX(mMenu, leftScale);
        ViewHelper.setScaleY(mMenu, leftScale);
        // 透明度.6-1
        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));

        // 调整TranslationX
        ViewHelper.setTranslationX(mMenu, mMenuWidth * scale * 0.7f);
        // 调整mContent的缩放中心

        ViewHelper.setPivotX(mContent, 0);
        // Pivot at the left edge and vertical middle makes the content shrink toward the menu side
        // while staying vertically centred.
        ViewHelper.setPivotY(mContent, mContent.getHeight() / 2);
        ViewHelper.setScaleX(mContent, rightScale);
        ViewHelper.setScaleY(mContent, rightScale);
    }

    /**
     * 菜单打开时按键关闭菜单
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // While the menu is open, any key closes it and is consumed; otherwise the key goes to the
        // scroll view.
        if (isOpen()) {
            closeMenu(true);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    private Rect rect;

    /**
     * Compares the recorded down point with each listed view's global visible rectangle; a null or
     * empty list yields false, and ev is not read.
     */
    private boolean touchContainsView(MotionEvent ev) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Rect rect = new Rect();
                list.get(i).getGlobalVisibleRect(rect);
                if (rect.contains((int) downx, (int) downy)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    Rect viewpagerRect = new Rect();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b;
        switch (ev.getAction()) {
            // Records the content and pager rectangles with the down point; when the menu is open
            // and the press lands on the content, the gesture is taken at once so a tap can close
            // the menu instead of reaching content children.
            case MotionEvent.ACTION_DOWN:
                if (rect == null) {
                    rect = new Rect();
                }
                mContent.getGlobalVisibleRect(rect);
                if (viewPager != null)
                    viewPager.getGlobalVisibleRect(viewpagerRect);
                downx = ev.getX();
                downy = ev.getY();
                if (isOpen && rect.contains((int) downx, (int) downy)) {
                    b = true;
                } else {
                    b = super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a rightward drag whose x gain exceeds the vertical drift counts: dx 30 with
                // dy 10 qualifies, while any leftward drag never does, because its x gain is
                // negative.
                if (Math.abs(ev.getY() - downy) < (ev.getX() - downx)) {
                    // Order of priority: listed views keep the drag, a pager keeps it unless it is
                    // on page 0, and drags outside the pager or with no pager open the menu.
                    if (touchContainsView(ev)) {
                        L.e( "SlidingMenu  onInterceptTouchEvent ACTION_MOVE touchContainsView true ");
                        b = false;
                    } else if (viewPager != null) {
                        if (viewpagerRect.contains((int) ev.getX(), (int) ev.getY())) {
                            if (viewPager.getCurrentItem() == 0) {
                                L.e( "SlidingMenu  onInterceptTouchEvent ACTION_MOVE viewPager当前页是第一页 且触摸范围在viwpager中");
                                b = true;
                            } else {
                                L.e( "SlidingMenu  onInterceptTouchEvent ACTION_MOVE 触摸范围在viwpager中 但是viewPager不在第一页 ");
                                b = false;
                            }
                        } else {
                            b = true;
                            L.e( "SlidingMenu  onInterceptTouchEvent ACTION_MOVE 触摸范围不再在viwpager中");
                        }
                    } else {
                        b = true;
                        L.e( "SlidingMenu  onInterceptTouchEvent ACTION_MOVE viewPager是null ");
                    }
                } else {
                    b = false;
                }
                break;
            default:
                b = super.onInterceptTouchEvent(ev);
        }
        return b;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true is what makes the detector go on to report scrolls and flings for this
        // gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        boolean b = false;
        //隐藏菜单
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
            if (isOpen && downx - ev.getX() < 10) {
                closeMenu(true);
                b = true;
            }else if(isOpen && Math.abs(ev.getY() - downy)< 10){
                closeMenu(true);
                b = true;
            }
        }

        return b;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Moves the scroll by 1.5 times the finger step, so a 20 px step scrolls 30 px; steps of
        // 100 px or more are dropped. A positive distanceX means a leftward finger move, toward
        // closed.
        if (Math.abs(distanceX) < 100) {
            this.scrollBy((int) (distanceX + distanceX / 2), (int) distanceY);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Needs more than 600 px/s: rightward opens a closed menu, leftward closes an open one;
        // returning true makes onTouchEvent skip position snapping on that release.
        boolean b = false;
        if (isOpen) {
            if (velocityX < -600) {
                closeMenu(true);
                b = true;
            }
        } else {
            if (velocityX > 600) {
                openMenu(true);
                b = true;
            }
        }
        return b;
    }

}

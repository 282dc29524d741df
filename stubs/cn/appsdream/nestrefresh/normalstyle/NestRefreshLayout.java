// Stand-in for nestrefresh's NestRefreshLayout: the pull-to-refresh/load-more layout the app's layouts name.
package cn.appsdream.nestrefresh.normalstyle;

import android.content.Context;
import android.util.AttributeSet;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;

public class NestRefreshLayout extends AbsRefreshLayout {
    public NestRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

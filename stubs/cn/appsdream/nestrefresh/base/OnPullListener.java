// Stand-in for nestrefresh's OnPullListener: told when the layout is pulled down to refresh or up to load more.
package cn.appsdream.nestrefresh.base;

public interface OnPullListener {
    void onRefresh(AbsRefreshLayout listLoader);

    void onLoading(AbsRefreshLayout listLoader);
}

/*
 * Callbacks a page indicator forwards to its navigator: three pager scroll events, a data refresh,
 * and attach and detach notices.
 */
package com.elmenia.app.view;

public interface IPagerNavigator {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void notifyDataSetChanged();

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}

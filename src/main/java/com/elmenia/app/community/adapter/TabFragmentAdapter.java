/*
 * Pages a list of fragments with a parallel array of titles. The page count comes from the list
 * alone, so the titles array must be at least as long as the list, or getPageTitle throws
 * ArrayIndexOutOfBoundsException for the last pages.
 */
package com.elmenia.app.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, titled by the title at the same index.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final String[] titles;

    public TabFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

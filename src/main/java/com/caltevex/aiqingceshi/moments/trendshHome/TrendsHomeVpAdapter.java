/*
 * Supplies a fragment pager with pages from an array passed to the constructor or to setDatas.
 * Each page's title is taken from a fixed list at the same position.
 */
package com.caltevex.aiqingceshi.moments.trendshHome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TrendsHomeVpAdapter extends FragmentPagerAdapter {

    /**
     * getPageTitle indexes this array by page position, so it needs at least as many entries as
     * there are fragments; here five titles cover the two fragments the presenter builds.
     */
    private String[] titles = {"最新", "热门", "关注", "待回答", "我回答的"};

    private Fragment[] mFragments;

    public static final int dataSize = 2;

    public TrendsHomeVpAdapter(FragmentManager fm) {
        super(fm);
    }

    public TrendsHomeVpAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    public void setDatas(Fragment[] fragments) {
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.length > 0 ? mFragments[position] : null;
    }

    @Override
    public int getCount() {
        // A null or empty array gives zero pages, so the pager asks for no items or titles.
        return mFragments != null && mFragments.length > 0 ? mFragments.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.length > 0 ? titles[position] : super.getPageTitle(position);
    }
}

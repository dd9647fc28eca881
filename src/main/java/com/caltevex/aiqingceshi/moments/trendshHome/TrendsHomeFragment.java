/*
 * Posts home screen whose tab pages come from a presenter. The view is inflated, a presenter
 * fetches the page fragments, and the result becomes the pager's adapter.
 */
package com.caltevex.aiqingceshi.moments.trendshHome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.base.BaseFragment;

/**
 * 动态首页：ViewPager 显示 TrendsHomePresenter 给出的动态列表
 */
public class TrendsHomeFragment extends BaseFragment implements ITrendHomeView {

    private ViewPager vpTrends;

    public static TrendsHomeFragment newInstance() {
        return new TrendsHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trends_home, container, false);
        vpTrends = view.findViewById(R.id.vpTrends);
        TrendsHomePresenter presenter = new TrendsHomePresenter();
        // The callback must be set before fetching so the result has somewhere to go; a new
        // presenter is made each time the view is created.
        presenter.callBack = this;
        presenter.fetchDats(getActivity());
        return view;
    }

    @Override
    public void onFetchedDatas(Fragment[] fragments) {
        // Uses the child fragment manager because the pages are fragments nested in this one.
        vpTrends.setAdapter(new TrendsHomeVpAdapter(getChildFragmentManager(), fragments));
    }

    /**
     * On failure the pager keeps no adapter and stays empty.
     */
    @Override
    public void onFetchedDataFailed() {
    }
}

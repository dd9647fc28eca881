/*
 * The view receives the home page fragments from TrendsHomePresenter through this callback.
 */
package com.caltevex.aiqingceshi.moments.trendshHome;

import android.support.v4.app.Fragment;

public interface ITrendHomeView {
    void onFetchedDatas(Fragment[] fragments);

    void onFetchedDataFailed();
}

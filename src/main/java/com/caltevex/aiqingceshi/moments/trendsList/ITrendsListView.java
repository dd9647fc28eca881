/*
 * Callbacks a trends-list screen implements to receive results: the fetched trend list or its
 * failure, the outcome of a like request with the affected list, and recommended topics.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.view.View;

import com.caltevex.aiqingceshi.common.base.BaseBean;

import java.util.List;

public interface ITrendsListView {
    void onTrendsListFetched(TrendsListBean trendsListData);
    void onTrendsListFetchFailed(Throwable e);
    void onLikeActionFetchedResult(View v,int position,BaseBean<ZanResult> zanResult, List<TrendsListBean.Trend>trends);
    void onRecommendTopicFetched(BaseBean<TopicListData> recommendTopicList);
    void onRecommendTopicFetchFailed(Throwable t);
}

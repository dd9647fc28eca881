/*
 * Callbacks through which the trend-detail presenter hands results back to its screen: the post
 * detail, its comments and a like toggle, with failure callbacks for the first two.
 */
package com.caltevex.aiqingceshi.moments.trendsDetail;

import com.caltevex.aiqingceshi.common.base.BaseBean;
import com.caltevex.aiqingceshi.moments.trendsList.ZanResult;

import java.util.List;

public interface ITrendsDetailView {
    void onTrendsDetailFetched(BaseBean<TrendsDetailInfoBean> t);
    void onTrendsDetailFetchFailed(Throwable e);

    void onCommentsListFetched(BaseBean<List<CommentBean>> t);//评论列表
    void onCommentsListFetchedFailed(Throwable e);

    void onDoLikeActionFetchedResult(BaseBean<ZanResult> t);//点赞
}

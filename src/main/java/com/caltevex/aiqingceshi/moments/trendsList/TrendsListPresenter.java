/*
 * Runs the trend list, topic list and like requests through RetrofitUtils on an IO thread and
 * delivers each result on the Android main thread to an ITrendsListView callback. Each
 * subscription's Disposable goes to the inherited addDisposable, so the base presenter holds every
 * in-flight call. The callback is optional: a response arriving while it is null is only logged.
 * setCallBack must run before a fetch for that fetch's result to reach the view.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import android.view.View;

import com.caltevex.aiqingceshi.common.base.BaseBean;
import com.caltevex.aiqingceshi.common.base.BasePresenter;
import com.caltevex.aiqingceshi.common.net.CallRequest;
import com.caltevex.aiqingceshi.common.net.RetrofitUtils;
import com.caltevex.aiqingceshi.common.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TrendsListPresenter extends BasePresenter {

    /**
     * Null until setCallBack is called; every handler checks it before use, so clearing it stops
     * delivery without cancelling requests.
     */
    private ITrendsListView callBack;

    public void setCallBack(ITrendsListView callBack) {
        this.callBack = callBack;
    }

    /**
     * Packs the four arguments into one request object; a response is logged and forwarded whole,
     * and an error is logged and forwarded as the Throwable.
     */
    public void fetchTrendsInfo(int tab, int page, int topicId, int lastId) {
        CallRequest.FetchTrendsList fetchTrendsList = new CallRequest.FetchTrendsList(tab, page, topicId, lastId);
        RetrofitUtils.INSTANCE.fetchTrendList(fetchTrendsList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TrendsListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Handing the Disposable over here lets the base presenter reach this
                        // request after the call returns.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull TrendsListBean trendsListBean) {
                        LogUtil.INSTANCE.i("get Response: " + trendsListBean.toString());
                        // The view may be detached by the time the main-thread emission arrives,
                        // hence the null check.
                        if (callBack != null) {
                            callBack.onTrendsListFetched(trendsListBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LogUtil.INSTANCE.i("error: " + e.toString());
                        if (callBack != null) {
                            callBack.onTrendsListFetchFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Follows the same path as fetchTrendsInfo, but the wrapped BaseBean goes to
     * onRecommendTopicFetched and errors go to onRecommendTopicFetchFailed.
     */
    public void fetchTopicListInfo(int cat, int my) {
        CallRequest.FetchtopicList fetchtopicList = new CallRequest.FetchtopicList(cat, my);
        RetrofitUtils.INSTANCE.fetchTopicList(fetchtopicList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<TopicListData>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<TopicListData> topicListDataBaseBean) {
                        LogUtil.INSTANCE.i("get Response: " + topicListDataBaseBean.toString());
                        if (callBack != null) {
                            callBack.onRecommendTopicFetched(topicListDataBaseBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LogUtil.INSTANCE.i("error: " + e.toString());
                        if (callBack != null) {
                            callBack.onRecommendTopicFetchFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The view, position and list are captured as finals and returned unchanged with the result,
     * so the callback can update the item that was tapped.
     */
    public void doLikeAction(final View view, final int position, int trendId, final List<TrendsListBean.Trend> mDatas) {
        CallRequest.LikeAction likeAction = new CallRequest.LikeAction(2, trendId);
        RetrofitUtils.INSTANCE.doLikeAction(likeAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ZanResult>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<ZanResult> zanResultBaseBean) {
                        if (callBack != null) {
                            callBack.onLikeActionFetchedResult(view, position, zanResultBaseBean, mDatas);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}

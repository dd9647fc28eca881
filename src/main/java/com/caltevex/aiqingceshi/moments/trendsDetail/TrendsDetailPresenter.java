/*
 * Requests a trend's detail, a page of its comments, or a like on it through the shared Retrofit
 * client. Each call runs on the io scheduler and delivers its result on the Android main thread.
 * Each subscription is passed to the base presenter's addDisposable, and results go to the
 * ITrendsDetailView set by setCallBack. Every callback checks for a null view, so a result that
 * arrives while no view is set is dropped. The like request reports only successful responses to
 * the view.
 */
package com.caltevex.aiqingceshi.moments.trendsDetail;

import com.caltevex.aiqingceshi.common.base.BaseBean;
import com.caltevex.aiqingceshi.common.base.BasePresenter;
import com.caltevex.aiqingceshi.common.net.CallRequest;
import com.caltevex.aiqingceshi.common.net.RetrofitUtils;
import com.caltevex.aiqingceshi.common.util.LogUtil;
import com.caltevex.aiqingceshi.moments.trendsList.ZanResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TrendsDetailPresenter extends BasePresenter {
    /**
     * Target for results; may be null, and each observer here checks it on the main thread before
     * calling it.
     */
    private ITrendsDetailView callBack;

    /**
     * Passing null stops results reaching a view; results of requests still in flight are then
     * dropped by the null checks.
     */
    public void setCallBack(ITrendsDetailView callBack) {
        this.callBack = callBack;
    }

    public void fetchTrendsDetails(int id) {
        CallRequest.FetchTrendsDetails req = new CallRequest.FetchTrendsDetails(id);
        // subscribeOn moves the network work off the main thread and observeOn brings onNext and
        // onError back to it, so the view may touch widgets directly.
        RetrofitUtils.INSTANCE.fetchTrendsDetail(req).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<TrendsDetailInfoBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Gives the base presenter a handle on this request's subscription.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull BaseBean<TrendsDetailInfoBean> trendsDetailInfoBeanBaseBean) {
                if (callBack != null) {
                    // The whole BaseBean is passed on, so the view gets the wrapper as well as the
                    // trend payload.
                    callBack.onTrendsDetailFetched(trendsDetailInfoBeanBaseBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callBack != null) {
                    callBack.onTrendsDetailFetchFailed(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * page, pre and next go unchanged into the FetchComments request; this method does no checking
     * of them.
     */
    public void fetchCommentsDatas(int trendsId, int page, int pre, int next) {
        CallRequest.FetchComments req = new CallRequest.FetchComments(trendsId, page, pre, next);
        RetrofitUtils.INSTANCE.fetchComments(req).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<List<CommentBean>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull BaseBean<List<CommentBean>> listBaseBean) {
                // The response is logged before the view sees it, so the data stays in the log
                // even if the view's handler throws.
                LogUtil.INSTANCE.d("get resp: " + listBaseBean.toString());
                if (callBack != null) {
                    callBack.onCommentsListFetched(listBaseBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LogUtil.INSTANCE.d("fetch comments error: " + e.toString());
                if (callBack != null) {
                    callBack.onCommentsListFetchedFailed(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 点赞
     *
     * @param trendId 资讯id
     */
    public void doLikeAction(int trendId) {
        // A fixed 2 goes to LikeAction together with the trend id; callers supply only the id.
        CallRequest.LikeAction cmd = new CallRequest.LikeAction(2, trendId);
        RetrofitUtils.INSTANCE.doLikeAction(cmd).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<ZanResult>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull BaseBean<ZanResult> zanResultBaseBean) {
                if (callBack != null) {
                    // The view receives the ZanResult wrapper and must update its like state from
                    // it; no count is changed here.
                    callBack.onDoLikeActionFetchedResult(zanResultBaseBean);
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

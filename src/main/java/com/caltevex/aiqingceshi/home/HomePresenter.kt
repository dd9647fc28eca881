/*
 * Loads the test list off the main thread and reports the outcome on the main thread to the
 * attached IHomeView.
 */
package com.caltevex.aiqingceshi.home

import android.content.Context

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseBean
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomePresenter(val context: Context): BasePresenter() {

    var callback: IHomeView? = null

    fun fetchTestList() {
        val call = CallRequest.FetchTestList(0, 1)
        val disposable: Disposable = RetrofitUtils.fetchTestList(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resp: BaseBean<List<TestBean>> ->
                    if (resp.code == 0) {
                        callback?.onTestListFetched(resp.data ?: arrayListOf())
                    } else {
                        callback?.onFetchTestListFailed(resp.msg)
                    }
                }, {t: Throwable ->
                    callback?.onFetchTestListFailed(context.getString(R.string.network_error))
                })
        // Kept so the owner can cancel the request through dispose.
        addDisposable(disposable)
    }

}

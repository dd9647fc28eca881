/*
 * Loads one page of doctors off the main thread and delivers it on the main thread to the
 * callback, echoing the page number so the view can tell a refresh from an append. Failures show a
 * toast instead.
 */
package com.caltevex.aiqingceshi.consult

import android.content.Context

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.base.BaseBean
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConsultPresenter(val context: Context) : BasePresenter() {

    /**
     * While this is null, results are dropped.
     */
    var callback: IConsultView? = null

    fun fetchDoctorList(page: Int) {
        RetrofitUtils.fetchDoctorList(CallRequest.FetchDoctorList(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Code 0 means success, and null data becomes an empty list. Other codes toast
                    // the server's msg.
                    if (it.code == 0) {
                        callback?.onDoctorListFetched(it.data ?: ArrayList(), page)
                    } else {
                        toast(context, it.msg)
                    }
                }, {
                    toast(context, context.getString(R.string.network_error))
                })
                .let { addDisposable(it) }
    }

}

/*
 * Loads the country list over the network on the io scheduler and hands it to the callback on the
 * main thread.
 */
package com.caltevex.aiqingceshi.user.country

import android.content.Context

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.base.BaseBean
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.user.country.model.CountryListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectCountryPresenter(private val context: Context) : BasePresenter() {

    var callback: ISelectCountryView? = null

    fun fetchCountryList() {
        addDisposable(RetrofitUtils.fetchCountryList(CallRequest.FetchCountryList()).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { resp: BaseBean<CountryListBean?> ->
                if (resp.code == 0) {
                    // A code of 0 means success. If data is null, or its list is null, an empty
                    // list is passed instead, so the view always gets a non-null value.
                    callback?.onCountryListFetched(resp.data?.countryList ?: arrayListOf())
                } else {
                    // Errors are shown as a toast here rather than sent to the callback, so the
                    // view is never told that the fetch failed.
                    context.toast(resp.msg)
                }
            },
            {
                context.toast(context.getString(R.string.network_error))
            }
        ))
    }
}

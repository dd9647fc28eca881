/*
 * Drives the splash screen's network work: it requests global info and performs one of two login
 * kinds, each as an RxJava call run on the io scheduler and delivered on the main thread. Results
 * go to the optional callback view. A response code of 0 counts as success, and any other code
 * forwards the server's msg as the error. A transport failure sends the localized network_error
 * string instead. The caller must set callback before calling, because a null callback silently
 * drops the result.
 */
package com.caltevex.aiqingceshi.splash

import android.content.Context

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseBean
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.user.login.model.LoginBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashPresenter(val context: Context) : BasePresenter() {

    /**
     * Nullable view target. Every result path calls it with ?., so an unset callback just discards
     * the outcome.
     */
    var callback: ISplashView? = null

    fun fetchGlobalInfo() {
        addDisposable(RetrofitUtils.fetchGlobalInfo(CallRequest.FetchGlobalInfo())
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { resp: BaseBean<GlobalInfo?> ->
                    if (resp.code == 0) {
                        // resp.data may be null even when the code is 0, and it is passed on
                        // unchanged for the view to handle.
                        callback?.onGlobalInfoFetched(resp.data)
                    } else {
                        callback?.onFetchGlobalInfoError(resp.msg)
                    }
                },
                {
                    // Throwable branch: the actual exception is dropped and replaced by the
                    // generic network_error resource string.
                    callback?.onFetchGlobalInfoError(
                        context.getString(
                            R.string.network_error
                        )
                    )
                }
            ))
    }

    fun login(login: CallRequest.BaseRequest) {
        // Dispatches by concrete request type. Any other BaseRequest subtype matches neither
        // branch, so no request is sent and no callback fires.
        if (login is CallRequest.Login) {
            addDisposable(
                RetrofitUtils.login(login)
                    .subscribeOn(
                        Schedulers.io()
                    ).observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribe(
                        { resp: BaseBean<LoginBean?> ->
                            if (resp.code == 0) {
                                // userInfo becomes null when data is null, so onLoginSuccess can
                                // receive null despite a code of 0.
                                callback?.onLoginSuccess(resp.data?.userInfo)
                            } else {
                                callback?.onLoginFailed(resp.msg)
                            }
                        },
                        {
                            callback?.onLoginFailed(
                                context.getString(
                                    R.string.network_error
                                )
                            )
                        }
                    )

            )
        } else if (login is CallRequest.OtherLogin) {
            // Same response handling as the Login branch, but sent through otherLogin.
            addDisposable(
                RetrofitUtils.otherLogin(login)
                    .subscribeOn(
                        Schedulers.io()
                    ).observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribe(
                        { resp: BaseBean<LoginBean?> ->
                            if (resp.code == 0) {
                                callback?.onLoginSuccess(resp.data?.userInfo)
                            } else {
                                callback?.onLoginFailed(resp.msg)
                            }
                        },
                        {
                            callback?.onLoginFailed(
                                context.getString(
                                    R.string.network_error
                                )
                            )
                        }
                    )

            )
        }
    }
}

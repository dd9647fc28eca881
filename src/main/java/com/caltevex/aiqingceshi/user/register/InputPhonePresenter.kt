/*
 * Runs the phone-entry step of registration. Each method sends one request through RetrofitUtils
 * on the IO scheduler and handles the reply on the main thread, reporting results to the optional
 * callback. A response code of 0 counts as success. Any other code shows the server's message as a
 * toast, and a request error shows the network-error string. Every subscription is passed to
 * addDisposable.
 */
package com.caltevex.aiqingceshi.user.register

import android.content.Context

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputPhonePresenter(val context: Context) : BasePresenter() {
    /**
     * Nullable: while it is unset, toasts still appear but no view method is called.
     */
    var callback: IInputPhoneView? = null

    /**
     * 判断手机号是否注册
     */
    fun checkPhoneIsExist(countryCode: String, phoneNum: String) {
        val disposable = RetrofitUtils.checkPhoneIsExist(
            CallRequest.CheckPhoneIsExist(countryCode, phoneNum)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 0) {
                    // Reports true only when isExist equals 1; any other value, or missing data,
                    // gives false. The phone number is passed back alongside the result.
                    callback?.onPhoneIsExist(it.data?.isExist == 1, phoneNum)
                } else {
                    context.toast(it.msg)
                }
            }, {
                context.toast(context.getString(R.string.network_error))
            })
        addDisposable(disposable)
    }

    /**
     * 发送验证码
     */
    fun sendCode(countryCode: String, phoneNum: String, smsAction: String) {
        val disposable = RetrofitUtils.sendCode(
            CallRequest.SendCode(countryCode, phoneNum, smsAction)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 0) {
                    callback?.onCodeSent(phoneNum)
                } else {
                    context.toast(it.msg)
                    // Unlike the existence check, sending failures also notify the view, both for
                    // a non-zero code and for a request error.
                    callback?.onSendCodeFailed()
                }
            }, {
                context.toast(context.getString(R.string.network_error))
                callback?.onSendCodeFailed()
            })
        addDisposable(disposable)
    }
}

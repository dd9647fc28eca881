/*
 * Drives the verification-code step: it sends SMS codes, checks the typed code and password, then
 * either registers or resets a password; it can also log in and run a once-per-second tick. Each
 * request runs on the io scheduler and reports back on the main thread through callback. A server
 * error (non-zero code) shows resp.msg and a network failure shows a generic toast. Each request
 * is handed to addDisposable so the base class can cancel it on dispose. Login saves the
 * credentials to app settings before calling the server, while a successful reset clears them.
 */
package com.caltevex.aiqingceshi.user.register

import android.content.Context
import android.text.TextUtils

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.util.StringUtil
import com.caltevex.aiqingceshi.user.login.model.UserInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * context is used only for toasts and string lookups.
 */
class CheckCodePresenter(val context: Context) : BasePresenter() {
    /**
     * Results are dropped without notice while this is null.
     */
    var callback: ICheckCodeView? = null
    /**
     * The ticker is kept apart from addDisposable so stopTimer can cancel it alone, without
     * touching pending requests.
     */
    private var timer: Disposable? = null

    /**发送短信验证码*/
    fun sendCode(countryCode: String?, phone: String?, smsAction: String?) {
        // Each !! throws NullPointerException before any request is built if that argument is
        // null.
        val call = CallRequest.SendCode(countryCode!!, phone!!, smsAction!!)
        val disposable = RetrofitUtils.sendCode(call).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { resp ->
                    if (resp.code == 0) {
                        callback?.onCodeSent()
                    } else {
                        toast(context, resp.msg)
                    }
                }, Consumer {
                    toast(context, context.getString(R.string.network_error))
                })
        addDisposable(disposable)
    }

    fun submit(countryCode: String?, phone: String?, code: String, password: String,
               smsAction: String?) {
        // Checks run in order, code first. The password must be 6 to 16 characters inclusive, so a
        // 5- or 17-character password shows the hint.
        if (TextUtils.isEmpty(code)) {
            toast(context, context.getString(R.string.please_input_code))
        } else if (TextUtils.isEmpty(password) || password.length < 6 || password.length > 16) {
            toast(context, context.getString(R.string.password_hint))
        } else {
            // Any smsAction other than ACTION_REGISTER, including null, takes the password-reset
            // path.
            if (smsAction == InputPhoneActivity.ACTION_REGISTER) register(countryCode, phone, code, password)
            else forget(countryCode, phone, code, password)
        }
    }

    private fun forget(countryCode: String?, phone: String?, code: String, password: String) {
        // The password goes out as an md5 hash, never as typed.
        val call = CallRequest.Forget(countryCode!!, phone!!, StringUtil.md5(password), code)
        val disposable: Disposable = RetrofitUtils.forget(call).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { resp ->
                    if (resp.code == 0) {
                        callback?.onPasswordReset()
                        //重新保存登录信息
                        val setting = AppSettingSP.instance().appSettings
                        // After a reset, the saved phone login is cleared and the user info is
                        // replaced with an empty UserInfo, so the old password is no longer
                        // stored.
                        setting.phoneLogin = null
                        AppSettingSP.instance().appSettings = setting
                        LoginHelper.instance.userInfo = UserInfo()
                    } else {
                        toast(context, resp.msg)
                    }
                }, Consumer {
                    toast(context, context.getString(R.string.network_error))
                })
        addDisposable(disposable)
    }

    private fun register(countryCode: String?, phone: String?, code: String, password: String) {
        val call = CallRequest.Register(countryCode!!, phone!!, StringUtil.md5(password), code)
        val disposable = RetrofitUtils.register(call).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { resp ->
                    if (resp.code == 0) {
                        // The view gets the plain password, and login hashes it itself.
                        callback?.onRegistered(countryCode, phone, password)
                    } else {
                        toast(context, resp.msg)
                    }
                }, Consumer {
                    toast(context, context.getString(R.string.network_error))
                })
        addDisposable(disposable)
    }

    fun login(countryCode: String?, phone: String, pwd: String) {
        // Login takes phone before countryCode, unlike the other requests.
        val call = CallRequest.Login(phone, countryCode, StringUtil.md5(pwd))
        //保存登录信息
        val setting = AppSettingSP.instance().appSettings
        // The credentials are saved before the request finishes, so they stay stored even if login
        // then fails.
        setting.phoneLogin = call
        AppSettingSP.instance().appSettings = setting
        val disposable = RetrofitUtils.login(call).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { resp ->
                    if (resp.code == 0) {
                        // A response without data falls back to an empty UserInfo.
                        LoginHelper.instance.userInfo = resp.data?.userInfo ?: UserInfo()
                        callback?.onLoginSuccess()
                    } else {
                        toast(context, resp.msg)
                    }
                }, Consumer {
                    toast(context, context.getString(R.string.network_error))
                })
        addDisposable(disposable)
    }

    /**开始计时*/
    fun startTimer() {
        // interval emits 0, 1, 2 and so on, the first after one second; onTimeUp gets this count,
        // not the seconds remaining.
        timer = Observable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { callback?.onTimeUp(it) }
    }

    fun stopTimer() {
        // timer keeps its reference after dispose; the next startTimer replaces it.
        timer?.dispose()
    }

    override fun dispose() {
        // super cancels only what went through addDisposable, so the ticker must be disposed here
        // as well.
        super.dispose()
        timer?.dispose()
    }
}

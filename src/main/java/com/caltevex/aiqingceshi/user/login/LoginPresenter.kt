/*
 * Turns login input into CallRequest commands, saves each command in AppSettingSP, then sends it
 * and reports through ILoginView. Both login methods run the request on the io scheduler, deliver
 * on the main thread and register the subscription with addDisposable. Code 0 passes the reply's
 * userInfo, possibly null, to onLoginSuccess. Other codes pass the server message, and stream
 * errors pass the network_error string.
 */
package com.caltevex.aiqingceshi.user.login

import android.content.Context

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseBean
import com.caltevex.aiqingceshi.common.base.BasePresenter
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.util.StringUtil
import com.caltevex.aiqingceshi.user.login.model.LoginBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LoginPresenter(val context: Context) : BasePresenter() {

    var callback: ILoginView? = null

    fun login(phone: String, pwd: String, countryCode: String) {
        // An empty phone or password fails at once, with no request sent and nothing saved.
        if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(pwd)) {
            callback?.onLoginFailed(context.getString(R.string.phone_or_password_cannot_be_empty))
            return
        }
        // The request carries StringUtil.md5(pwd), not the raw password.
        val loginCMD = CallRequest.Login(phone, countryCode, StringUtil.md5(pwd))
        // The settings object is changed and then assigned back through the setter. This happens
        // before the request, so the command is kept even if the login then fails.
        AppSettingSP.instance().appSettings = AppSettingSP.instance().appSettings.also {
            it.phoneLogin = loginCMD
        }
        addDisposable(
            RetrofitUtils.login(loginCMD)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<LoginBean>> {
                    if (it.code == 0) {
                        callback?.onLoginSuccess(it.data?.userInfo)
                    } else {
                        callback?.onLoginFailed(it.msg)
                    }
                }, Consumer {
                    callback?.onLoginFailed(context.getString(R.string.network_error))
                })
        )
    }

    fun otherLogin(
        loginType: String,
        openId: String?,
        name: String?,
        header: String?,
        gender: String,
        city: String?
    ) {
        val cmd = CallRequest.OtherLogin(
            loginType,
            openId,
            null,
            name,
            header,
            gender,
            city
        )
        // Saved the same way as in login, but under otherLogin instead of phoneLogin.
        AppSettingSP.instance().appSettings = AppSettingSP.instance().appSettings.also {
            it.otherLogin = cmd
        }
        addDisposable(
            RetrofitUtils.otherLogin(cmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<LoginBean>> {
                    if (it.code == 0) {
                        callback?.onLoginSuccess(it.data?.userInfo)
                    } else {
                        callback?.onLoginFailed(it.msg)
                    }
                }, Consumer {
                    callback?.onLoginFailed(context.getString(R.string.network_error))
                })
        )
    }
}

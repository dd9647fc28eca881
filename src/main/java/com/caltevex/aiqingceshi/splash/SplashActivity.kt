/*
 * Splash screen that fetches global info, stores it in MyApplication on success, then either logs
 * in automatically or goes straight to MainActivity. Control runs from onCreate to
 * fetchGlobalInfo, then onGlobalInfoFetched or onFetchGlobalInfoError, then checkIfLogin, then
 * autoLogin, and ends in onLoginSuccess or onLoginFailed. Every path ends by starting MainActivity
 * and finishing.
 */
package com.caltevex.aiqingceshi.splash

import android.os.Bundle

import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.base.MyApplication
import com.caltevex.aiqingceshi.common.delegates.DelegatesExt
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.util.LogUtil
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.user.login.model.UserInfo

class SplashActivity : BaseActivity(), ISplashView{

    private lateinit var presenter: SplashPresenter

    /**
     * Both values come from DelegatesExt delegates; a non-null value in either one triggers
     * auto-login, and autoLogin tries the phone request first.
     */
    private var phoneLogin: CallRequest.Login? by DelegatesExt.phoneLoginRequestDelegates()
    private var otherLogin: CallRequest.OtherLogin? by DelegatesExt.otherLoginRequestDelegates()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SplashPresenter(this)
        presenter.callback = this
        presenter.fetchGlobalInfo()
    }

    private fun checkIfLogin() {
        if (needAutoLogin()) {
            autoLogin()
        } else {
            MainActivity.start(this)
            finish()
        }
    }

    override fun onGlobalInfoFetched(data: GlobalInfo?) {
        MyApplication.instance.globalInfo = data
        LogUtil.d("get global info success: ${data?.info?.downloadUrl}${data?.info?.aboutUs}")
        checkIfLogin()
    }

    /**
     * A failed fetch does not stop the flow: the login check still runs, but no global info is
     * stored.
     */
    override fun onFetchGlobalInfoError(msg: String?) {
        checkIfLogin()
    }

    private fun autoLogin() {
        if (phoneLogin != null)
            presenter.login(phoneLogin!!)
        else if (otherLogin != null)
            presenter.login(otherLogin!!)
    }

    private fun needAutoLogin(): Boolean {
        return phoneLogin != null || otherLogin != null
    }

    override fun onLoginSuccess(userInfo: UserInfo?) {
        // A null userInfo is replaced with an empty UserInfo, so LoginHelper never receives null
        // after a successful login.
        LoginHelper.instance.userInfo =  userInfo ?: UserInfo()
        MainActivity.start(this)
        finish()
    }
    /**
     * A failed auto-login only shows the message and still opens MainActivity, without setting
     * userInfo here.
     */
    override fun onLoginFailed(msg: String?) {
        toast(msg)
        MainActivity.start(this)
        finish()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }
}

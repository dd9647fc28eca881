/*
 * Callbacks for a splash presenter: one success/error pair for the global info fetch and one for
 * login.
 */
package com.caltevex.aiqingceshi.splash

import com.caltevex.aiqingceshi.user.login.model.UserInfo

interface ISplashView {
    fun onGlobalInfoFetched(data: GlobalInfo?)
    fun onFetchGlobalInfoError(msg: String?)
    fun onLoginSuccess(userInfo: UserInfo?)
    fun onLoginFailed(msg: String?)
}

/*
 * Callbacks through which LoginPresenter reports login success or failure.
 */
package com.caltevex.aiqingceshi.user.login

import com.caltevex.aiqingceshi.user.login.model.UserInfo

interface ILoginView {
    fun onLoginSuccess(userInfo: UserInfo?)
    fun onLoginFailed(msg: String?)
}

/*
 * Callbacks through which the activity receives results of profile edits.
 */
package com.caltevex.aiqingceshi.user.info

/**
 * desc : 用户信息接口
 */
interface IUserInfoView {

    fun onNameChanged(newName : String)

    fun onHeadChanged(newHead : String)

    fun onFailed(msg : String)

}

package com.caltevex.aiqingceshi.common.sharedpref.model

/** 用户配置
 * @param uid 用户ID
 * @param userHeadUrl 用户头像链接
 *
 */
data class UserSettingBean(
    var uid: Int = 0,
    var userHeadUrl: String = ""
)

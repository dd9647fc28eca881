package com.caltevex.aiqingceshi.common.sharedpref.model

import com.caltevex.aiqingceshi.common.net.CallRequest

/** 应用设置类
 * @param lastVersionCode 最后一次安装的app版本号
 * @param phoneLogin 手机号登录的内容
 * @param otherLogin 其它登录的内容
 *
 */
data class AppSettingBean(
    var lastVersionCode: Int = 0,
    var phoneLogin: CallRequest.Login? = null,
    var otherLogin: CallRequest.OtherLogin? = null,
    var consultTabClicked: Boolean = false,
    var discoveryTabClicked: Boolean = false
)

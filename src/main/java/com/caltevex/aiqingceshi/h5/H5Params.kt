package com.caltevex.aiqingceshi.h5

import java.io.Serializable

/**
 * @Description: H5 参数类，用于传递 H5 页面相关的参数信息。
 *
 * @property url H5 页面的 URL。
 * @property title 页面的标题，默认为空。
 * @property isSplash 是否显示启动页面，默认为 false。
 * @property shareData 用于分享的 [ShareData] 对象，默认为 null.
 * @property isShowMenu 是否显示菜单,默认为false.
 * @property phone 打开H5时候的拨打电话,默认为null.
 * @property showUrlTitle 是否显示url的title,默认为true.
 */
class H5Params(
    var url: String?,
    var title: String? = null,
) : Serializable {

    var isSplash: Boolean = false // 是否显示启动页面
    var shareData: ShareData? = null // 分享数据
    var isShowMenu: Boolean = false // 是否显示菜单
    var phone: String? = null // 拨打电话
    var showUrlTitle: Boolean = true // 是否显示url标题

}

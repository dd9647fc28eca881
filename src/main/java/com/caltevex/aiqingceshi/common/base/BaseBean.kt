package com.caltevex.aiqingceshi.common.base

/** 接口返回数据：code 为 0 表示成功，否则 msg 为错误信息 */
class BaseBean<out T> {
    val code: Int = 0
    val msg: String? = null
    val data: T? = null
}

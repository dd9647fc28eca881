/*
 * App-wide constants. API_BASE is read once when the object first loads, and the three page URLs
 * are built from it at that moment, so later property changes don't affect them.
 */
package com.caltevex.aiqingceshi.common.data

object Constant {
    /** 接口地址，由系统属性 api.base 设置，默认指向本机 */
    val API_BASE: String = System.getProperty("api.base") ?: "http://127.0.0.1:8080/"

    val IS_FROM_APP = "1"
    val FFROM = "aiqingceshi"
    /** 签名用的密钥 */
    val SESSION_KEY = "aiqingceshi_session_key"

    val APP_DOWNLOAD_URL = "${API_BASE}h5/download"
    val MY_TEST_URL = "${API_BASE}h5/my_test"
    val USER_AGREEMENT_URL = "${API_BASE}h5/agreement"

    val SERVICE_PHONE = "400-000-0000"
    val WORK_TIME = "9:00-21:00"
}

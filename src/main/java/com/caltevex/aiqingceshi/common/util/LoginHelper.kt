/*
 * Holds the signed-in user as a lazily created singleton and builds signed request URLs from it.
 * getSuffix parses a URL's query into a map, and getSuffixNoButOther merges it with user, version
 * and client fields, orders keys descending and appends an MD5 sign.
 */
package com.caltevex.aiqingceshi.common.util

import android.text.TextUtils
import com.caltevex.aiqingceshi.common.base.MyApplication
import com.caltevex.aiqingceshi.common.data.Constant
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.user.login.model.UserInfo
import java.util.TreeMap

class LoginHelper private constructor() {

    /**
     * Any non-empty uid counts as logged in, so assigning a UserInfo with a null or empty uid logs
     * the user out.
     */
    fun isLogin(): Boolean = !TextUtils.isEmpty(userInfo.uid)

    /**
     * 设置用户信息
     * @param userInfo
     */
    var userInfo = UserInfo()

    val uid: String?
        get() = userInfo.uid

    val accessToken: String?
        get() = userInfo.accessToken

    val isFirstStart: Boolean
        get() {
            // Reading this has a side effect: the first read after the version code changes stores
            // the new code and returns true, and later reads return false.
            if (AppSettingSP.instance().appSettings.lastVersionCode != appVersionCode) {
                val setting = AppSettingSP.instance().appSettings
                setting.lastVersionCode = appVersionCode
                AppSettingSP.instance().appSettings = setting
                return true
            }

            return false
        }

    // 获取当前版本号
    private val appVersionCode: Int
        get() {
            var versionCode = 0
            try {
                // 获取packagemanager的实例
                val packageManager = MyApplication.instance.packageManager
                // 当前应用的包名，flags 为 0
                val packInfo = packageManager.getPackageInfo(MyApplication.instance.packageName, 0)
                versionCode = packInfo.versionCode
            } catch (e: Exception) {
                LogUtil.d(e.message)
            }

            return versionCode
        }

    /**
     * 拼接成fetch接口 的getsuffix -- md5加密
     *
     * @param url
     * @return
     */
    fun getSuffix(url: String): String {
        var myUrl = url
        val map = fixUrlPrams(url)
        val keys = map.keys.toTypedArray()
        val values = map.values.toTypedArray()
        // The old query is cut off because getSuffixNoButOther rebuilds it: "a/b?x=1&y=2" becomes
        // "a/b?y=2&x=1&v=…" ending in sign.
        if (myUrl.contains("?")) {
            myUrl = myUrl.substring(0, myUrl.indexOf("?"))
        }
        return myUrl + getSuffixNoButOther(keys, values)
    }

    /**
     * 把地址上的参数加到map里面去
     *
     * @param url
     * @return
     */
    private fun fixUrlPrams(url: String): Map<String, String> {
        val map = HashMap<String, String>()
        try {
            if (url.trim() != "" && url.contains("?") && !url.endsWith("?")) {
                val urlQian = url.substring(url.lastIndexOf("?") + 1, url.length)
                val list = urlQian.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Only text after the last '?' is parsed; a repeated key keeps its last value, a
                // value may be empty or hold '=', and a pair without '=' throws, so the catch keeps
                // only pairs read before it.
                for (item in list) {
                    val str = item.split("=".toRegex(), 2).toTypedArray()
                    map.put(str[0], str[1])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }

    /**
     * 接口地址 的附带参数
     *
     * @param keys
     * @param values
     * @return
     */
    private fun getSuffixNoButOther(keys: Array<String>, values: Array<String>): String {

        val time = "" + System.currentTimeMillis()// 时间戳
        // 把参数放到一个TreeMap中
        val mTree = TreeMap<String, String>()
        for (i in keys.indices) {
            mTree[keys[i]] = values[i]
        }
        // 把sign 去掉
        mTree.remove("sign")
        mTree["uid"] = userInfo.uid ?: ""
        // 版本号
        mTree["v"] = UpdateUtil.instance.getAppVersionName(MyApplication.instance)
        // isFromApp
        mTree["isFromApp"] = Constant.IS_FROM_APP
        // ffrom
        mTree["ffrom"] = Constant.FFROM
        // 用户的 ak
        mTree["accessToken"] = userInfo.accessToken ?: ""
        mTree["ts"] = time

        // 倒叙迭代TreeMap
        val itKeyDescend = mTree.descendingKeySet()
        val subject = StringBuffer()
        val toSignature = StringBuffer()
        for (key in itKeyDescend) {
            subject.append(key).append("=").append(mTree[key]).append("&")
            toSignature.append(key).append("=").append(mTree[key]).append("&")
        }
        // The signed text drops the trailing '&' and gets the session key appended, while the sent
        // query keeps it so sign follows directly.
        toSignature.deleteCharAt(toSignature.length - 1)
        toSignature.append(Constant.SESSION_KEY)
        subject.append("sign=").append(StringUtil.md5(toSignature.toString()))
        return "?" + subject.toString()
    }

    companion object {
        val instance: LoginHelper by lazy { LoginHelper() }
    }
}

/*
 * Property delegates that map a Kotlin property onto one field of the stored app settings, so the
 * saved phone or third-party login request reads and writes like a plain variable.
 */
package com.caltevex.aiqingceshi.common.delegates

import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.sharedpref.model.AppSettingBean
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** 读写 AppSettingSP 中保存的登录信息 */
object DelegatesExt {

    fun phoneLoginRequestDelegates(): ReadWriteProperty<Any?, CallRequest.Login?> =
            AppSettingDelegate({ it.phoneLogin }, { setting, value -> setting.phoneLogin = value })

    fun otherLoginRequestDelegates(): ReadWriteProperty<Any?, CallRequest.OtherLogin?> =
            AppSettingDelegate({ it.otherLogin }, { setting, value -> setting.otherLogin = value })

    /**
     * read and write pick the field, so the same class serves both login kinds.
     */
    private class AppSettingDelegate<T>(
            private val read: (AppSettingBean) -> T,
            private val write: (AppSettingBean, T) -> Unit
    ) : ReadWriteProperty<Any?, T> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                read(AppSettingSP.instance().appSettings)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // Read-modify-write: the whole settings object is fetched, one field is changed
            // through write, and the object is assigned back to appSettings.
            val setting = AppSettingSP.instance().appSettings
            write(setting, value)
            AppSettingSP.instance().appSettings = setting
        }
    }
}

/*
 * Saves one AppSettingBean as Gson JSON under a fixed key in the "app_settings" file through
 * SharedPreferencesEditor, and reads it back. The getter never returns null: an empty stored
 * string, a null parse result or a parse exception all yield a default AppSettingBean.
 */
package com.caltevex.aiqingceshi.common.sharedpref

import com.caltevex.aiqingceshi.common.sharedpref.model.AppSettingBean
import com.google.gson.Gson

class AppSettingSP {
    /**
     * Kotlin creates Holder's instance once, the first time instance() touches Holder, so every
     * caller shares the same AppSettingSP.
     */
    private object Holder {
        val instance = AppSettingSP()
    }

    private val app_sharedPreference_name = "app_settings"
    private val app_setting_key = "app_set_key"

    var appSettings: AppSettingBean
        set(appSettingBean) {
        try {
            val gson = Gson()
            val json: String = gson.toJson(appSettingBean)
            SharedPreferencesEditor.putFileString(app_sharedPreference_name, app_setting_key, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

        get() {
        val json = SharedPreferencesEditor.getFileString(app_sharedPreference_name, app_setting_key)
        if (json == "") {
            return AppSettingBean()
        } else {
            try {
                // fromJson returns null for input such as the JSON literal null, and the elvis
                // turns that into a default bean; malformed JSON throws and is caught below.
                return Gson().fromJson(json, AppSettingBean::class.java) ?: AppSettingBean()
            } catch (e: Exception) {
                e.printStackTrace()
                return AppSettingBean()
            }
        }
    }

    companion object {
        fun instance(): AppSettingSP = Holder.instance
    }
}

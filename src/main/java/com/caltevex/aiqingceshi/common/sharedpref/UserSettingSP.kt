/*
 * Stores one UserSettingBean per user id in the "user_settings" file, with the id's decimal string
 * as key and Gson JSON as value. Reads follow AppSettingSP's pattern, returning a default bean
 * when the stored string is empty, parses to null or fails to parse.
 */
package com.caltevex.aiqingceshi.common.sharedpref

import com.caltevex.aiqingceshi.common.sharedpref.model.UserSettingBean
import com.google.gson.Gson

class UserSettingSP {
    private object Holder {
        val instance = UserSettingSP()
    }

    private val user_sharedPreference_name = "user_settings"

    fun setUserSettings(userSetting: UserSettingBean, uid: Int) {
        try {
            val gson = Gson()
            val json: String = gson.toJson(userSetting)
            // Each uid has its own key, so uid 42 is stored under "42", and saving for one user
            // leaves other users' entries alone.
            SharedPreferencesEditor.putFileString(user_sharedPreference_name, uid.toString(), json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun getUserSettings(uid: Int): UserSettingBean {
        val json = SharedPreferencesEditor.getFileString(user_sharedPreference_name, uid.toString())
        if (json == "") {
            return UserSettingBean()
        } else {
            try {
                return Gson().fromJson(json, UserSettingBean::class.java) ?: UserSettingBean()
            } catch (e: Exception) {
                // This catch returns the default without printing the stack trace.
                return UserSettingBean()
            }
        }
    }

    companion object {
        fun instance(): UserSettingSP = Holder.instance
    }
}

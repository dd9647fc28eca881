/*
 * Single-string access to named private preference files through the Application. Writes use
 * apply, so they take effect in memory at once and reach disk later, and missing keys read as an
 * empty string.
 */
package com.caltevex.aiqingceshi.common.sharedpref

import android.content.Context
import com.caltevex.aiqingceshi.common.base.MyApplication

/** 按文件名读写应用的 SharedPreferences */
object SharedPreferencesEditor {

    fun putFileString(file: String, key: String, value: String) {
        MyApplication.instance.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getFileString(file: String, key: String): String =
            MyApplication.instance.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "") ?: ""
}

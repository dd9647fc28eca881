/*
 * Reads the installed app's version name from PackageManager and compares it with a given version
 * string; a lazy singleton gives shared access.
 */
package com.caltevex.aiqingceshi.common.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

class UpdateUtil {

    /**
     * Compares the dot-separated parts as numbers, so it returns true only when version is newer
     * than the current name, e.g. "1.10" against "1.9" gives true.
     */
    fun needUpdate(context: Context, version: String): Boolean {
        val current_version = getAppVersionName(context).split(".").map { it.toIntOrNull() ?: 0 }
        val new_version = version.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(new_version.size, current_version.size)) {
            val diff = new_version.getOrElse(i) { 0 } - current_version.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }


    fun getAppVersionName(context: Context): String {
        var version: String? = ""
        var pi: PackageInfo? = getPackageInfo(context)
        if (pi != null) {
            version = pi.versionName
            if (version == null || version.length <= 0) {
                return ""
            }
        }
        return version ?: ""
    }

    /**
     * Returns null when the package is not found, which getAppVersionName turns into an empty
     * name.
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null

        try {
            var pm = context.packageManager
            pi = pm.getPackageInfo(context.packageName, 0)
            return pi
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.d(e.message)
        }

        return pi
    }

    companion object {
        val instance: UpdateUtil by lazy { UpdateUtil() }
    }

}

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
     * Uses String.compareTo, so it returns true only when version sorts after the current name,
     * e.g. "2.0" against "1.5" gives true.
     */
    fun needUpdate(context: Context, version: String): Boolean {
        var current_version = getAppVersionName(context)
        return version.compareTo(current_version) > 0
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

/*
 * Converts between dp and pixels using the context's density, and reports screen size from
 * DisplayMetrics read once from the default display and cached for the process.
 */
package com.caltevex.aiqingceshi.common.util

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

object SizeUtil {

    private var displayMetrics: DisplayMetrics? = null

    fun getScreenWidth(context: Context): Int {
        // Later calls reuse the first cached metrics and ignore the context passed in, so a
        // changed screen size is not picked up.
        if (displayMetrics == null) {
            displayMetrics = getLocalDisplayMetrics(context)
        }
        return displayMetrics!!.widthPixels
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getScreenHeight(context: Context): Int {
        if (displayMetrics == null) {
            displayMetrics = getLocalDisplayMetrics(context)
        }
        return displayMetrics!!.heightPixels
    }

    fun getLocalDisplayMetrics(context: Context): DisplayMetrics {
        if (displayMetrics == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            displayMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(displayMetrics)
        }
        return displayMetrics!!
    }

    fun dp2px(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // so 28.
        return (dp * scale + 0.5f).toInt()
    }


    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

}

/*
 * Toast and share shortcuts; a null message shows as empty text.
 */
package com.caltevex.aiqingceshi.common

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.caltevex.aiqingceshi.common.util.UmengShareUtil
import com.caltevex.aiqingceshi.h5.ShareData

fun toast(context: Context, msg: String?) {
    Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT).show()
}

/**
 * Renamed on the JVM because this extension would otherwise compile to toast(Context, String),
 * clashing with the function above.
 */
@JvmName("toastIn")
fun Context.toast(msg: String?) = toast(this, msg)

/** 打开分享面板 */
fun Activity.share(share: ShareData) = UmengShareUtil.share(this, share)

/*
 * String helpers: md5 hashes the UTF-8 bytes and prints each of the 16 digest bytes as two hex
 * digits; there is also a null-or-empty check and a clipboard copy.
 */
package com.caltevex.aiqingceshi.common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.security.MessageDigest

object StringUtil {

    /** 32 位小写 md5 */
    fun md5(s: String): String =
            MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * True for both null and the empty string.
     */
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

    /** 复制到剪贴板 */
    fun copy(text: String?, context: Context) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held with a plain-text clip labelled text.
        cm.primaryClip = ClipData.newPlainText("text", text)
    }
}

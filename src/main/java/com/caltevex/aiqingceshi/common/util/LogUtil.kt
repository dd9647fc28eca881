/*
 * Wraps android.util.Log with info, error and debug calls that default to the shared TAG and
 * replace a null message with a placeholder.
 */
package com.caltevex.aiqingceshi.common.util

import android.util.Log

/**
 * Logger
 *
 */
object LogUtil {
    var TAG = "AiQingCeshi"

    @JvmOverloads
    fun i(msg: String?) {
        i(TAG, nullString(msg))
    }

    @JvmOverloads
    fun i(tag: String, msg: String?) {
        if (debug) {
            Log.i(tag, nullString(msg))
        }
    }

    @JvmOverloads
    fun e(msg: String?) {
        e(TAG, nullString(msg))
    }

    @JvmOverloads
    fun e(tag: String, msg: String?) {
        if (debug) {
            Log.e(tag, nullString(msg))
        }
    }

    @JvmOverloads
    fun d(msg: String?) {
        d(TAG, nullString(msg))
    }

    @JvmOverloads
    fun d(tag: String, msg: String?) {
        if (debug) {
            Log.d(tag, nullString(msg))
        }
    }

    fun nullString(msg: String?): String {
        return msg ?: "error msg is null"
    }

    /**
     * Off by default, so every log call is dropped until something sets this to true.
     */
    var debug: Boolean = false

}

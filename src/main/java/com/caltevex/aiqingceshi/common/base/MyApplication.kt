/*
 * Exposes the running Application as a static instance and holds shared global data.
 */
package com.caltevex.aiqingceshi.common.base

import android.app.Application
import com.caltevex.aiqingceshi.splash.GlobalInfo

class MyApplication : Application() {

    /** 启动时从服务器获取的全局数据，获取失败时为 null */
    var globalInfo: GlobalInfo? = null

    override fun onCreate() {
        super.onCreate()
        // Set before any activity starts; reading instance earlier throws.
        instance = this
    }

    companion object {
        lateinit var instance: MyApplication
            private set
    }
}

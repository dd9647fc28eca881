/*
 * Subclasses Glide's AppGlideModule without overriding anything, keeping Glide's defaults; its
 * @GlideModule annotation makes Glide's annotation processor generate GlideApp.
 */
package com.caltevex.aiqingceshi.common.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    //不做任何事
}

/*
 * Subclasses Glide's AppGlideModule without overriding anything, keeping Glide's defaults.
 */
package com.caltevex.aiqingceshi.common.util

import com.bumptech.glide.module.AppGlideModule

class MyAppGlideModule : AppGlideModule() {
    //不做任何事
}

/*
 * Loads album images through Glide, showing a default picture while loading and center-cropping
 * into the target view, with the request tied to that view's context.
 */
package com.caltevex.aiqingceshi.common.config

import android.widget.ImageView
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.util.GlideApp
import com.yanzhenjie.album.AlbumLoader

/** 相册使用 Glide 加载图片 */
class GlideAlbumLoader : AlbumLoader {

    override fun load(imageView: ImageView, url: String) {
        GlideApp.with(imageView.context).load(url).placeholder(R.mipmap.pic_default_img).centerCrop().into(imageView)
    }
}

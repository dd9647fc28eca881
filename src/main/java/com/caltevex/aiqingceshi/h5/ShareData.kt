package com.caltevex.aiqingceshi.h5

import java.io.Serializable

/**
 * @Description: 分享数据类，用于传递分享的标题、链接、封面和描述信息。
 *
 * @property title 分享的标题。
 * @property share_url 被分享的URL链接。
 * @property desc 分享的描述信息。
 * @property cover 分享的封面图片。
 */
class ShareData() : Serializable {
    var url: String? = null // URL
    var title: String? = null // 分享的标题
    var share_url: String? = null // 被分享的URL链接
    var desc: String? = null // 分享的描述信息
    var cover: String? = null // 分享的封面图片

    /**
     * 次构造函数
     *
     * @param share_url 被分享的URL链接
     * @param title 分享的标题
     * @param cover 分享的封面图片
     * @param desc 分享的描述信息
     */
    constructor (share_url: String, title: String, cover: String, desc: String) : this() {
        this.title = title
        this.share_url = share_url
        this.desc = desc
        this.cover = cover
    }
}

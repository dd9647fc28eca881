/*
 * Builds a web link from ShareData and opens the Umeng share board with QQ, QZone and two custom
 * buttons. The board's click callback picks the action. Tapping a platform starts a second
 * ShareAction with the same UMWeb. The custom buttons arrive with no platform and are told apart
 * by their keyword. A missing title or URL stops before any board is shown.
 */
package com.caltevex.aiqingceshi.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.h5.ShareData
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

object UmengShareUtil {

    /**
     * A null title or share_url shows a toast and returns. A null desc becomes empty, and a null
     * or empty cover falls back to a fixed image, so the UMWeb is always fully filled.
     */
    fun share(activity: Activity, share: ShareData) {
        var desc: String? = share.desc
        var cover = share.cover

        if (share.title == null || share.share_url == null) {
            toast( activity, activity.getString(R.string.lack_of_args))
            return
        }
        if (desc == null){
            desc = ""
        }
        if (cover == null || cover == ""){
            cover = "http://static.appcdn.example/mobile/images/share_logo.png"
        }
        val web = UMWeb(share.share_url)
        web.title = share.title
        web.setThumb(UMImage(activity, cover))
        web.description = desc

        //配置面板
        val shareBoardConfig = ShareBoardConfig()
        // Turns off the board's indicator.
        shareBoardConfig.isIndicatorVisibility = false
        ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .addButton("umeng_sharebutton_open_in_browser", "umeng_sharebutton_open_in_browser", "umeng_socialize_browser", "umeng_socialize_browser")
                .setShareboardclickCallback { snsPlatform, share_media ->
                    if (share_media == null) {
                        // Custom buttons carry no SHARE_MEDIA, so a null platform means one of the
                        // two added buttons; its mKeyword equals the first argument given to
                        // addButton.
                        if (snsPlatform.mKeyword == "umeng_sharebutton_copyurl") {
                            //复制链接
                            StringUtil.copy(share.share_url, activity)
                            toast(activity, activity.getString(R.string.url_copied))
                        } else if (snsPlatform.mKeyword == "umeng_sharebutton_open_in_browser") {
                            //浏览器打开
                            // ACTION_VIEW with the parsed URL lets the system choose an app to
                            // open the link.
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(share.share_url)))
                        }
                    } else {
                        // The board only reports the choice, so sharing needs a new ShareAction
                        // bound to the chosen platform, reusing the same web media.
                        ShareAction(activity).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(object : UMShareListener {
                                    // The listener only logs start, result, error and cancel;
                                    // nothing is shown to the user.
                                    override fun onResult(share_media: SHARE_MEDIA) {
                                        com.umeng.socialize.utils.Log.e("ydl", "分享结束------")
                                    }

                                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                                        com.umeng.socialize.utils.Log.e("ydl", "分享出错------" + throwable.message)
                                    }

                                    override fun onCancel(share_media: SHARE_MEDIA) {
                                        com.umeng.socialize.utils.Log.e("ydl", "分享取消------")
                                    }

                                    override fun onStart(share_media: SHARE_MEDIA) {
                                        com.umeng.socialize.utils.Log.e("ydl", "开始分享------")
                                    }
                                }).share()
                    }
                }
                .open(shareBoardConfig)
    }

}

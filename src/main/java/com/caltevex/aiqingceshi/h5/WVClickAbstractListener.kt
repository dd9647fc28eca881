/*
 * Adapter that turns commands coming from H5 pages into native actions, using the bound Activity
 * as context for every intent, toast and system service. Most handlers are left empty, so a
 * subclass overrides only the commands its screen supports. The page-navigation commands all
 * forward to OpenH5, which copies the command's url, share data and menu flag into H5Params and
 * opens H5Activity. The remaining commands share content, start login, copy a WeChat ID to the
 * clipboard, launch WeChat or open the dialer.
 */
package com.caltevex.aiqingceshi.h5

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.caltevex.aiqingceshi.common.share
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.user.login.LoginActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * @description: 适配器-WebViewClientClickListener
 */
open class WVClickAbstractListener(var mContext: Activity) : WebViewClientClickListener {

    override fun OpenH5(params: H5JsBean.H5JsCmd.Params) {
        // Title is left null and every other H5Params field keeps its default, so only url,
        // shareData and isShowMenu come from the page.
        val h5Params =
            H5Params(
                params.url,
                null,
            )
        h5Params.shareData = params.share
        // The page's dot_flag decides whether the opened page shows its menu.
        h5Params.isShowMenu = params.dot_flag
        H5Activity.start(mContext, h5Params)
    }

    /**
     * Empty handlers in this class are deliberate defaults: the command is accepted and ignored
     * unless a subclass overrides it.
     */
    override fun course_list() {
    }

    override fun active_detail(id: String) {
    }

    override fun contactYi() {
    }

    override fun OpenTopicDetail(topic_id: String) {
    }

    override fun OpenMember(id: String) {

    }

    override fun SendTrend() {

    }

    override fun SendResultTrend(share: ShareData?) {
        // A null share is dropped without any feedback to the page.
        if(share!=null) {
            mContext.share(share)
        }
    }

    override fun SendInfo(params: H5JsBean.H5JsCmd.Params) {

    }

    override fun SearchList(params: H5JsBean.H5JsCmd.Params) {

    }

    /**
     * Forwarding the whole params lets these commands open their target through the same
     * H5Activity path as OpenH5.
     */
    override fun OpenExpertsHome(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)
    }

    override fun OpenTest(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)
    }

    override fun chat(
        id: Int,
        toUid: Int,
        canTalk: Int,
        accessToken: String
    ) {

    }

    override fun chatTeam(tid: Int, doctorId: Int) {

    }

    override fun jumpLogin() {
        // Login starts with no extras, so it does not know which page asked for it.
        mContext.startActivity(Intent(mContext, LoginActivity::class.java))

    }

    override fun OpenFmDetail(id: Int) {

    }

    override fun OpenArticle() {

    }

    override fun OpenFmList() {

    }

    override fun sendSubSriptTimeMessage(to_uid: String) {

    }

    override fun pay(jsData: H5JsBean.H5JsCmd.Params) {

    }

    override fun pay_receipt(jsData: H5JsBean.H5JsCmd.Params) {

    }

    override fun pay_course(jsData: H5JsBean.H5JsCmd.Params) {
    }

    override fun ydlNative(jsData: H5JsBean.H5JsCmd) {
    }

    override fun OpenOrderDetail(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)

    }

    override fun ExpertProduct(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)//h5处理
    }
    override fun Order(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)//h5处理
    }

    override fun ToOrderCt(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)//h5处理
    }

    override fun ShowDocList(params: H5JsBean.H5JsCmd.Params) {

    }

    override fun GoodExpert() {
    }

    override fun CopyWechat(params: H5JsBean.H5JsCmd.Params) {
        val weixin_id = params.weixin

        //得到剪贴板管理器
        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Label" is only the clip's description; the text that is pasted is weixin_id.
        val mClipData = ClipData.newPlainText("Label", weixin_id)
        cm.setPrimaryClip(mClipData)
    }

    override fun GoweChat() {
        //跳转微信
        try {
            // getLaunchIntentForPackage returns null when WeChat is missing or has no launch
            // activity. That null is turned into ActivityNotFoundException, so both cases reach
            // the same toast.
            val intent = mContext.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            mContext.startActivity(intent ?: throw ActivityNotFoundException())
        } catch (e: ActivityNotFoundException) {
            mContext.toast("您的手机尚未安装微信或者微信版本太低!")
        }
    }

    override fun ListenOrderDetail(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)

    }

    override fun DetailSub(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)
    }

    override fun OpenAgreement(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)
    }

    override fun ModifyEval(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)
    }

    override fun VistEval(params: H5JsBean.H5JsCmd.Params) {
        OpenH5(params)
    }

    override fun playCourse(params: H5JsBean.H5JsCmd.Params) {

    }

    override fun tryCourse(params: H5JsBean.H5JsCmd.Params) {

    }

    override fun courseComment(params: H5JsBean.H5JsCmd.Params) {

    }

    override fun listen_tel(jsData: H5JsBean.H5JsCmd.Params) {
    }

    override fun voice_broadcast(params: H5JsBean.H5JsCmd.Params) {

    }

    override fun tel(params: H5JsBean.H5JsCmd.Params) {
        val tel = params.phoneNumber
        val rxPermissions = RxPermissions(mContext)
        // The permission result arrives asynchronously, and the dial intent is built only after
        // CALL_PHONE is granted.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe({
            if (it) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. For example, phoneNumber "123" becomes the URI tel:123.
                val phoneIntent =
                    Intent(
                        Intent.ACTION_DIAL, Uri.fromParts("tel", tel!!, null)
                    )
                mContext.startActivity(phoneIntent)
            } else {
                mContext.toast("未授予拨打电话权限，无法拨打电话")
            }
        })
    }
}

/*
 * Bridge from page script to native code. A JSON message is parsed and its command is handed to
 * the main thread. There it is matched by action name to one listener method, which gets the
 * params whole or as single fields.
 */
package com.caltevex.aiqingceshi.h5

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.google.gson.Gson

/**
 * 以 "javascriptHandler" 注入网页：网页调用 postMessage 传入 H5JsBean 的 json，
 * 在主线程调用 listener 中与 cmd.action_name 同名的方法
 */
class JavascriptHandler(private val listener: WebViewClientClickListener) {

    /**
     * Tied to the main looper because script calls arrive on a WebView background thread, not on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(json: String) {
        // Null input, or a message without cmd, is dropped silently; text that is not valid JSON
        // makes Gson throw here.
        val cmd = Gson().fromJson(json, H5JsBean::class.java)?.cmd ?: return
        mainHandler.post { dispatch(cmd) }
    }

    private fun dispatch(cmd: H5JsBean.H5JsCmd) {
        // A command without params gets an empty Params, so the field reads below need no null
        // check on p itself.
        val p = cmd.params ?: H5JsBean.H5JsCmd.Params()
        // Names match exactly and case-sensitively, and an unknown name hits no branch and is
        // ignored. chat also passes a fixed 1 and the current access token, or an empty string
        // when there is none.
        when (cmd.action_name) {
            "OpenH5" -> listener.OpenH5(p)
            "course_list" -> listener.course_list()
            "active_detail" -> listener.active_detail(p.id.toString())
            "contactYi" -> listener.contactYi()
            "OpenTopicDetail" -> listener.OpenTopicDetail(p.id.toString())
            "OpenMember" -> listener.OpenMember(p.id.toString())
            "SendTrend" -> listener.SendTrend()
            "SendResultTrend" -> listener.SendResultTrend(p.share)
            "SendInfo" -> listener.SendInfo(p)
            "SearchList" -> listener.SearchList(p)
            "OpenExpertsHome" -> listener.OpenExpertsHome(p)
            "OpenTest" -> listener.OpenTest(p)
            "chat" -> listener.chat(p.id, p.toUid, 1, LoginHelper.instance.accessToken ?: "")
            "chatTeam" -> listener.chatTeam(p.tid, p.doctorId)
            "jumpLogin" -> listener.jumpLogin()
            "OpenFmDetail" -> listener.OpenFmDetail(p.id)
            "OpenArticle" -> listener.OpenArticle()
            "OpenFmList" -> listener.OpenFmList()
            "sendSubSriptTimeMessage" -> listener.sendSubSriptTimeMessage(p.toUid.toString())
            "pay" -> listener.pay(p)
            "pay_receipt" -> listener.pay_receipt(p)
            "pay_course" -> listener.pay_course(p)
            "ydlNative" -> listener.ydlNative(cmd)
            "OpenOrderDetail" -> listener.OpenOrderDetail(p)
            "ExpertProduct" -> listener.ExpertProduct(p)
            "Order" -> listener.Order(p)
            "ToOrderCt" -> listener.ToOrderCt(p)
            "ShowDocList" -> listener.ShowDocList(p)
            "GoodExpert" -> listener.GoodExpert()
            "CopyWechat" -> listener.CopyWechat(p)
            "GoweChat" -> listener.GoweChat()
            "ListenOrderDetail" -> listener.ListenOrderDetail(p)
            "DetailSub" -> listener.DetailSub(p)
            "OpenAgreement" -> listener.OpenAgreement(p)
            "ModifyEval" -> listener.ModifyEval(p)
            "VistEval" -> listener.VistEval(p)
            "playCourse" -> listener.playCourse(p)
            "tryCourse" -> listener.tryCourse(p)
            "courseComment" -> listener.courseComment(p)
            "listen_tel" -> listener.listen_tel(p)
            "voice_broadcast" -> listener.voice_broadcast(p)
            "tel" -> listener.tel(p)
        }
    }
}

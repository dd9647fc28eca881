/*
 * Models the app-wide configuration that Gson fills from a JSON object holding an "info" object
 * and a "version" string. Each property is tied to its JSON key through @SerializedName, so Kotlin
 * names such as downloadUrl or hideConsultTab can differ from the keys. Almost every property is
 * nullable and starts as null, so a key missing from the JSON leaves its property null.
 * SplashActivity stores a fetched instance in MyApplication before it decides whether to log in.
 */
package com.caltevex.aiqingceshi.splash

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * @description 全局数据
 */
class GlobalInfo {

    /**
     * Null when the JSON has no "info" key; readers such as SplashActivity's log line reach its
     * fields through safe calls.
     */
    @SerializedName("info")
    @Expose
    var info: Info? = null

    @SerializedName("version")
    @Expose
    var version: String? = null

    /**
     * Declared inner, so each Info holds a reference to its enclosing GlobalInfo, and Kotlin code
     * can only create one from an existing instance, as in globalInfo.Info().
     */
    inner class Info {
        @SerializedName("tel")
        @Expose
        var tel: String? = null

        @SerializedName("tk_download_url")
        @Expose
        var downloadUrl: String? = null

        @SerializedName("aboutUs")
        @Expose
        var aboutUs: String? = null

        @SerializedName("contactUs")
        @Expose
        var contactUs: String? = null

        @SerializedName("feedBack")
        @Expose
        var feedBack: String? = null

        @SerializedName("helpCenter")
        @Expose
        var helpCenter: String? = null

        /**
         * A MutableList, so callers can change the decoded list in place; it is null when the key
         * is missing and empty when the JSON array is empty.
         */
        @SerializedName("instantReply")
        @Expose
        var instantReply: MutableList<String>? = null

        @SerializedName("logo")
        @Expose
        var logo: String? = null

        @SerializedName("listen_fee")
        @Expose
        var listenFee: String? = null

        @SerializedName("listen_time")
        @Expose
        var listenTime: String? = null

        @SerializedName("work_time")
        @Expose
        var workTime: String? = null

        @SerializedName("wechatAccount")
        @Expose
        var wechatAccount: String? = null

        @SerializedName("listenHelp")
        @Expose
        var listenHelp: String? = null

        @SerializedName("listen_url")
        @Expose
        var listenUrl: String? = null

        @SerializedName("ask_url")
        @Expose
        var askUrl: String? = null

        /**
         * Flags like this are Int?, so a check such as bonusFlag == 1 is false both when the key
         * is absent and when any other number arrives.
         */
        @SerializedName("bonus_flag")
        @Expose
        var bonusFlag: Int? = null

        @SerializedName("alirsakey")
        @Expose
        var alirsakey: String? = null

        @SerializedName("alipayNotifyUrl")
        @Expose
        var alipayNotifyUrl: String? = null

        @SerializedName("wxappid")
        @Expose
        var wxappid: String? = null

        @SerializedName("wxmerchantkey")
        @Expose
        var wxmerchantkey: String? = null

        @SerializedName("wxmerchantid")
        @Expose
        var wxmerchantid: String? = null

        @SerializedName("wxappsecret")
        @Expose
        var wxappsecret: String? = null

        @SerializedName("alipaySellerEmail")
        @Expose
        var alipaySellerEmail: String? = null

        @SerializedName("alipayPartner")
        @Expose
        var alipayPartner: String? = null

        @SerializedName("alipayKey")
        @Expose
        var alipayKey: String? = null

        @SerializedName("chat_flag")
        @Expose
        var chatFlag: String? = null

        @SerializedName("isNormalData")
        @Expose
        var isNormalData: Int? = null

        /**
         * The element type is Any, so Gson decodes each element by its JSON shape: strings become
         * String, numbers Double, objects maps and arrays lists.
         */
        @SerializedName("keywords_data")
        @Expose
        var keywordsData: List<Any>? = null

        @SerializedName("active_hide_award")
        @Expose
        var activeHideAward: Int? = null

        @SerializedName("tk_ask_tag")
        @Expose
        var tkAskTag: Int? = null

        @SerializedName("tk_listen_tag")
        @Expose
        var tkListenTag: Int? = null

        @SerializedName("tk_article_tag")
        @Expose
        var tkArticleTag: Int? = null

        @SerializedName("listen_hide_bonus")
        @Expose
        var listenHideBonus: Int? = null

        @SerializedName("join_doctor_url")
        @Expose
        var joinDoctorUrl: String? = null

        @SerializedName("user_home_bgs")
        @Expose
        var userHomeBgs: MutableList<String>? = null

        // 0隐藏问一问, 1展示问一问
        @SerializedName("show_tabbar_ask")
        @Expose
        var showTabbarAsk: Int? = null

        @SerializedName("vip_assistant_flag")
        @Expose
        var vipAssistantFlag: Int? = null

        /**
         * Declared val, so Kotlin code can read this property but never assign it; only reflective
         * field writes, such as Gson's, can give it a value.
         */
        @SerializedName("tk_find_url")
        @Expose
        val discoveryUrl: String? = null

        @SerializedName("home_cate_sale_flag")
        @Expose
        var homeCateSaleFlag: Int? = null

        // 1 隐藏微信登录
        @SerializedName("login_hide_wx")
        @Expose
        var loginHideWx: Int? = null

        /**
         * The only non-nullable property here, with 1 as its initial value when built from Kotlin,
         * so readers get a plain Int without null checks.
         */
        @SerializedName("hide_aqcs_tab")
        @Expose
        var hideConsultTab: Int = 1

    }
}

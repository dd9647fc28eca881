/*
 * Holds the profile nested as userInfo inside LoginBean, filled by Gson. The @SerializedName
 * strings are the server's key names and must stay as they are even if a Kotlin property is
 * renamed. Every field is nullable, so a key absent from the JSON leaves its field null.
 * accessToken, firstLogin and uid repeat fields that LoginBean also carries at its top level.
 */
package com.caltevex.aiqingceshi.user.login.model

import com.google.gson.annotations.SerializedName

class UserInfo {

    @SerializedName("accessToken")
    var accessToken: String? = null
    @SerializedName("address")
    var address: String? = null
    @SerializedName("auto_reply_content")
    var autoReplyContent: String? = null
    /**
     * Kept as text rather than a number, so it must be parsed before any arithmetic.
     */
    @SerializedName("available_money")
    var availableMoney: String? = null
    /**
     * A non-numeric value for this or any other Int? field makes Gson throw while parsing the
     * whole response.
     */
    @SerializedName("bind_phone")
    var bindPhone: Int? = null
    @SerializedName("bind_qq")
    var bindQq: Int? = null
    @SerializedName("bind_weixin")
    var bindWeixin: Int? = null
    @SerializedName("birthday")
    var birthday: String? = null
    @SerializedName("country_code")
    var countryCode: String? = null
    @SerializedName("default_first_reply")
    var defaultFirstReply: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("doctor_id")
    var doctorId: Int? = null
    @SerializedName("doctor_status")
    var doctorStatus: String? = null
    @SerializedName("firstLogin")
    var firstLogin: Int? = null
    @SerializedName("gender")
    var gender: Int? = null
    @SerializedName("hasCoupon")
    var hasCoupon: Int? = null
    @SerializedName("head")
    var head: String? = null
    @SerializedName("home_bg")
    var homeBg: String? = null
    @SerializedName("is_online")
    var isOnline: Int? = null
    @SerializedName("listen_cards")
    var listenCards: Int? = null
    @SerializedName("marriage")
    var marriage: Int? = null
    @SerializedName("nick_name")
    var nickName: String? = null
    @SerializedName("open_id_qqweb")
    var openIdQqweb: String? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("profession")
    var profession: Int? = null
    /**
     * Typed Any?, so Gson keeps whatever JSON shape arrives: a String, a Double for numbers, a map
     * for objects or a list for arrays.
     */
    @SerializedName("real_name")
    var realName: Any? = null
    @SerializedName("uid")
    var uid: String? = null
    @SerializedName("union_id")
    var unionId: String? = null
    @SerializedName("user_name")
    var userName: String? = null
    @SerializedName("user_type")
    var userType: Int? = null

}

/*
 * Gson fills these nullable fields from the login response by their @SerializedName keys; any key
 * missing from the JSON leaves its field null.
 */
package com.caltevex.aiqingceshi.user.login.model

import com.google.gson.annotations.SerializedName

class LoginBean {

    @SerializedName("accessToken")
    var accessToken: String? = null
    @SerializedName("firstLogin")
    var firstLogin: Int? = null
    @SerializedName("hxpwd")
    var hxpwd: String? = null
    @SerializedName("uid")
    var uid: String? = null
    @SerializedName("userInfo")
    var userInfo: UserInfo? = null

}

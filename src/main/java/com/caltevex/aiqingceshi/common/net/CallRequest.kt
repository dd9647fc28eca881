/*
 * Defines the parameter holders that the network layer's calls are built from, each a nested class
 * extending BaseRequest. Because of this, every request carries the two fields from Constant
 * alongside its own parameters. FetchGlobalInfo and FetchCountryList add nothing, so they carry
 * only those inherited fields.
 */
package com.caltevex.aiqingceshi.common.net

import com.caltevex.aiqingceshi.common.data.Constant

/**
 * CallRequest holds no state of its own and only groups the nested types.
 */
class CallRequest {

    /**
     * The fields are open to change and are set from Constant for each new instance, so changing
     * them on one request leaves the others untouched.
     */
    open class BaseRequest {
        var isFromApp: String = Constant.IS_FROM_APP
        var ffrom: String = Constant.FFROM
    }

    //regist

    //输入手机号码获取验证码
    data class SendCode(var country_code: String, var userName: String, var smsAction: String) : BaseRequest()

    //校验手机号码是否已存在
    data class CheckPhoneIsExist(var country_code: String, var userName: String) : BaseRequest()
    //提交注册
    data class Register(var country_code: String, var userName: String, var passwd: String?, var vcode: String) : BaseRequest()
    // 忘记密码
    data class Forget(var country_code: String, var userName: String, var passwd: String?, var vcode: String) : BaseRequest()

    /**
     * Unlike Register, all three Login fields accept null.
     */
    data class Login(var userName: String?, var country_code: String?, var passwd: String?) : BaseRequest()

    data class OtherLogin(var login_type: String, var openid: String?, var unionid: String?, var nickname: String?, var headimageurl: String?, var sex: String?, var city: String?) : BaseRequest()

    //first
    class FetchGlobalInfo : BaseRequest()

    data class FetchTestList(var cat_id: Int, var page: Int) : BaseRequest()

    data class FetchDoctorList(var page: Int) : BaseRequest()

    //personal


    data class SetUserInfo(var type: String, var value: String) : BaseRequest()

    /**
     * The default lets callers write ChangeHead() with no arguments.
     */
    data class ChangeHead(val type: String = "head") : BaseRequest()

    class FetchCountryList() : BaseRequest()

    //circle
    data class FetchTrendsList(var tab: Int, var page: Int, var topic_id: Int, var id: Int) : BaseRequest()

    data class FetchTrendsDetails(var id: Int) : BaseRequest()

    data class FetchtopicList(var cate: Int, var my: Int) : BaseRequest()

    data class FetchComments(var id: Int, var page: Int, var lastId: Int, var direction: Int) : BaseRequest()

    data class LikeAction(var type: Int, var id: Int) : BaseRequest()

    /**
     * None of the seven parameters has a default, so every one must be supplied when building a
     * PublishTrend.
     */
    data class PublishTrend(var anonymous: Int, var topic_id: Int, var content: String, var title: String,
                            var ext_title: String, var ext_cover: String, var ext_url: String) : BaseRequest()

}

package com.caltevex.aiqingceshi.user.info

/**
 * desc : 修改头像返回数据实体类
 */
data class ChangeHeadBean (
        var url : String

)

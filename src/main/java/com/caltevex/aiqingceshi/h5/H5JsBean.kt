/*
 * Holds one command in three nested levels: a top-level url, a cmd with an action_name, and a flat
 * Params object. Which Params fields are set depends on the command. A field that is never set
 * reads as its default: 0, false, null, or an empty string for search_name.
 */
package com.caltevex.aiqingceshi.h5

data class H5JsBean(var cmd: H5JsCmd?, var url: String?) {

    data class H5JsCmd(var params: Params?, var action_name: String?) {

        /**
         * All fields are mutable and have defaults, so an instance can be created with no
         * arguments and filled in afterwards.
         */
        class Params {
            var dot_flag: Boolean = false

            var open_long: Int = 0
            /**
             * This action_name is separate from the one on H5JsCmd, so the two can hold different
             * values.
             */
            var action_name: String? = null
            var url: String? = null
            var orderid: String? = null
            var weixin: String? = null
            /**
             * orderid and orderId are distinct properties, and a value set on one is not seen
             * through the other.
             */
            var orderId: String? = null
            var type: String? = null
            var orderContent: String? = null
            var phoneNumber: String? = null
            var orderStatus: Int = 0
            var orderStatusDesc: String? = null
            var replay_url: String? = null
            var uid: Int = 0
            var doctorId: Int = 0
            var succ: String? = null
            var roomid: String? = null
            var toUid: Int = 0
            var listenerId: Int = 0
            var money: String? = null
            var live_cid: String? = null
            var toName: String? = null
            var id: Int = 0
            /**
             * This is the only String field that starts non-null.
             */
            var search_name = ""
            var host_name: String? = null
            var live_status: Int = 0
            var host_uid: Int = 0
            var roomname: String? = null
            var course_id: Int = 0
            var host_head: String? = null
            var doctor_id: Int = 0
            var start_time: String? = null
            var tid: Int = 0
            var hlsPushUrl: String? = null
            var httpPullUrl: String? = null
            var share: ShareData? = null

            var docHead: String?= null
            var payId: String? = null
            var login: String? = null
        }
    }
}

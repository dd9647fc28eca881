/*
 * Holds one doctor entry as Gson maps it from JSON, and each SerializedName gives the JSON key for
 * its field. Every field is nullable and starts unset, so missing keys stay null. Counts, rates
 * and prices are kept as strings, and the list adapter shows them as given.
 */
package com.caltevex.aiqingceshi.consult

import com.caltevex.aiqingceshi.h5.ShareData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DoctorBean {
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("uid")
    var uid: String? = null
    @Expose
    @SerializedName("rec_app")
    var recApp: String? = null
    @Expose
    @SerializedName("address")
    var address: String? = null
    @Expose
    @SerializedName("work_years")
    var workYears: String? = null
    @Expose
    @SerializedName("profes_back")
    var profesBack: String? = null
    @Expose
    @SerializedName("zixun_count")
    var zixunCount: String? = null
    @Expose
    @SerializedName("feedback_rate")
    var feedbackRate: String? = null
    @Expose
    @SerializedName("help_num")
    var helpNum: String? = null
    @Expose
    @SerializedName("good_at")
    var goodAt: String? = null
    @Expose
    @SerializedName("tag_1")
    var tag1: String? = null
    @Expose
    @SerializedName("min_price")
    var minPrice: String? = null
    @Expose
    @SerializedName("consult_order_num")
    var consultOrderNum: String? = null
    @Expose
    @SerializedName("listen_order_num")
    var listenOrderNum: String? = null
    @Expose
    @SerializedName("head")
    var head: String? = null
    @Expose
    @SerializedName("title")
    var title: String? = null
    @Expose
    @SerializedName("id")
    var id: String ? = null
    /**
     * A nested object, parsed into ShareData from the shareData key.
     */
    @Expose
    @SerializedName("shareData")
    var shareData: ShareData? = null
}

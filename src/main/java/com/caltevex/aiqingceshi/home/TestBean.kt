/*
 * Gson model of one test entry. Every field is nullable and stays null when its key is missing
 * from the JSON.
 */
package com.caltevex.aiqingceshi.home

import com.caltevex.aiqingceshi.h5.ShareData
import com.google.gson.annotations.SerializedName

class TestBean {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("desc")
    var desc: String? = null
    @SerializedName("name")
    var name: String? = null
    /**
     * The cover image is read from the share_image key.
     */
    @SerializedName("share_image")
    var cover: String? = null
    @SerializedName("test_times")
    var testTimes: String? = null
    @SerializedName("question_counter")
    var testNum: String? = null
    @SerializedName("hits")
    var hits: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("share")
    var share: ShareData? = null
}

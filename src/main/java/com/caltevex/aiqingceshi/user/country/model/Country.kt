/*
 * Parcelable country entry, so it can travel in intents and bundles.
 */
package com.caltevex.aiqingceshi.user.country.model

import android.os.Parcel
import android.os.Parcelable

/** 国家或地区：名称与电话区号 */
class Country(var name: String?, var code: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(code)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR, so the companion compiles to the static field Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<Country> {
        /**
         * Reads in the order written, name then code; changing only one side swaps the values.
         */
        override fun createFromParcel(source: Parcel) = Country(source.readString(), source.readString())
        override fun newArray(size: Int) = arrayOfNulls<Country>(size)
    }
}

/*
 * Holds a list of Country entries, which stays null until something assigns it.
 */
package com.caltevex.aiqingceshi.user.country.model

class CountryListBean {
    var countryList: List<Country>? = null
}

/*
 * View contract that receives the country list once the presenter loads it.
 */
package com.caltevex.aiqingceshi.user.country

import com.caltevex.aiqingceshi.user.country.model.Country

interface ISelectCountryView {

    fun onCountryListFetched(countryList: List<Country>)
}

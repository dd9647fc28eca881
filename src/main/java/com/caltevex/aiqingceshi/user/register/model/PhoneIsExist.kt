/*
 * Response payload of the phone-existence check; isExist defaults to 0, which the presenter reads
 * as unregistered.
 */
package com.caltevex.aiqingceshi.user.register.model

class PhoneIsExist {
    var isExist: Int = 0
}

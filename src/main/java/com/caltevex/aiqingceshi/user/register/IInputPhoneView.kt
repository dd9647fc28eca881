/*
 * Callbacks telling the phone screen whether a number is registered and how code sending ended.
 */
package com.caltevex.aiqingceshi.user.register

interface IInputPhoneView {
    fun onPhoneIsExist(isExist: Boolean, phone: String)
    fun onCodeSent(phone: String)
    fun onSendCodeFailed()
}

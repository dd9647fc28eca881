/*
 * Callbacks the code presenter fires for sent codes, ticks, registration, login and resets.
 */
package com.caltevex.aiqingceshi.user.register

interface ICheckCodeView {
    fun onCodeSent()
    fun onTimeUp(time: Long)
    fun onRegistered(countryCode: String, phone: String, password: String)
    fun onLoginSuccess()
    fun onPasswordReset()
}

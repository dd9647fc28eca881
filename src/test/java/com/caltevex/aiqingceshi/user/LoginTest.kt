/*
 * Robolectric tests of the login screen against the test server. typeLogin fills in the phone and
 * the password and presses the login button, and RegisterTest reuses it. loginScreen starts the
 * server before creating LoginActivity. The tests cover empty and wrong input, and a good login
 * that saves the phone login and opens main. They also cover choosing a country code through
 * SelectCountryActivity's result, the forgot-password and walk-around links, and QQ login.
 */
package com.caltevex.aiqingceshi.user

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.TestSupport.click
import com.caltevex.aiqingceshi.TestSupport.follow
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.user.country.SelectCountryActivity
import com.caltevex.aiqingceshi.user.country.model.Country
import com.caltevex.aiqingceshi.user.login.LoginActivity
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Typed into a login screen (LoginActivity or a fresh one after a reset) and sent with the login button. */
fun typeLogin(a: Activity, phone: String, password: String) {
    a.findViewById<EditText>(R.id.etPhone).setText(phone)
    a.findViewById<EditText>(R.id.etPassword).setText(password)
    click(a.window.decorView, R.id.btnLogin)
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private fun loginScreen(): LoginActivity {
        // The server must be up before the activity is created.
        TestSupport.server()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @Test
    fun logsInWithPhoneAndPassword() {
        val login = loginScreen()
        // An empty phone is refused on the spot with a toast, while a wrong password needs the
        // server's reply and is therefore waited for.
        typeLogin(login, "", "123456")
        assertTrue(ShadowToast.showedToast(login.getString(R.string.phone_or_password_cannot_be_empty)))
        typeLogin(login, "13800138000", "654321")
        TestSupport.waitForToast("手机号或密码错误")
        assertFalse(LoginHelper.instance.isLogin())

        typeLogin(login, "13800138000", "123456")
        follow(MainActivity::class.java)
        // A good login opens main, finishes the login screen and saves the phone login in the app
        // settings.
        assertTrue(login.isFinishing)
        assertEquals("10001", LoginHelper.instance.uid)
        assertEquals("13800138000", AppSettingSP.instance().appSettings.phoneLogin!!.userName)
    }

    @Test
    fun picksTheCountryFromTheServerListAndUsesItsCode() {
        val login = loginScreen()
        click(login.window.decorView, R.id.tvChangeArea)
        // The area link starts SelectCountryActivity for a result, and its intent is reused to
        // build that activity.
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(SelectCountryActivity.REQUEST_SELECT_COUNTRY, request.requestCode)
        val select = Robolectric.buildActivity(SelectCountryActivity::class.java, request.intent).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rvCountryList)
        // The country list loads asynchronously, and the fixture gives five rows.
        TestSupport.waitFor { list.childCount == 5 }
        assertEquals("+00852", TestSupport.text(list.getChildAt(1), R.id.tvCode))
        // Clicking a row finishes the picker with RESULT_OK and the chosen country.
        list.getChildAt(1).performClick()
        assertTrue(select.isFinishing)
        val result = shadowOf(select).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)

        // The result is handed back by hand, after which the area label shows the name and the
        // code.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals("中国香港    +00852", TestSupport.text(login.window.decorView, R.id.tvChangeArea))
        typeLogin(login, "13800138000", "123456")
        TestSupport.waitForToast("手机号或密码错误")
        // Even after the server rejects the login, the saved phone login carries the chosen code
        // without its plus sign.
        assertEquals("00852", AppSettingSP.instance().appSettings.phoneLogin!!.country_code)
    }

    @Test
    fun walksAroundOrOpensForgotPassword() {
        val login = loginScreen()
        click(login.window.decorView, R.id.tvForgot)
        val forgot = follow(InputPhoneActivity::class.java)
        // Forgot password opens InputPhoneActivity in forgot mode with the find-password title.
        assertEquals(InputPhoneActivity.ACTION_FORGOT, forgot.intent.getStringExtra(InputPhoneActivity.EXTRA_ACTION))
        assertEquals(forgot.getString(R.string.find_password), TestSupport.text(forgot.window.decorView, R.id.tvToolbarTitle))
        // Walk around opens main without logging in.
        click(login.window.decorView, R.id.btnWalkAround)
        follow(MainActivity::class.java)
        assertTrue(login.isFinishing)
        assertFalse(LoginHelper.instance.isLogin())
    }

    @Test
    fun logsInWithTheQqProfile() {
        val login = loginScreen()
        // QQ login saves an other-login request of type qq whose nickname starts with the QQ user
        // prefix, and the user is logged in under that nickname.
        click(login.window.decorView, R.id.btnQQLogin)
        follow(MainActivity::class.java)
        val sent = AppSettingSP.instance().appSettings.otherLogin!!
        assertEquals("qq", sent.login_type)
        assertTrue(sent.nickname!!.startsWith("QQ用户"))
        assertTrue(LoginHelper.instance.isLogin())
        assertEquals(sent.nickname, LoginHelper.instance.userInfo.nickName)
    }
}

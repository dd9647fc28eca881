/*
 * Robolectric tests of registration and of password reset. A server is started for each test
 * through a field initializer, and its code lookup returns the verification code it issued, so
 * tests can submit the right code. next and submit fill in the phone screen and the code screen
 * and press their buttons. Each test destroys its CheckCodeActivity controller at the end so that
 * the resend countdown stops.
 */
package com.caltevex.aiqingceshi.user

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.TestSupport.click
import com.caltevex.aiqingceshi.TestSupport.follow
import com.caltevex.aiqingceshi.TestSupport.waitForToast
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.sharedpref.model.AppSettingBean
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.util.StringUtil
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.user.login.LoginActivity
import com.caltevex.aiqingceshi.user.register.CheckCodeActivity
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    /**
     * JUnit creates a fresh instance for each test, so the server is started here before any
     * activity.
     */
    private val server = TestSupport.server()

    private fun next(a: Activity, phone: String) {
        a.findViewById<EditText>(R.id.etPhone).setText(phone)
        click(a.window.decorView, R.id.btnNext)
    }

    private fun submit(a: Activity, code: String, password: String) {
        a.findViewById<EditText>(R.id.etCode).setText(code)
        a.findViewById<EditText>(R.id.etPassword).setText(password)
        click(a.window.decorView, R.id.btnSubmit)
    }

    @Test
    fun registersANewPhoneAndLogsIn() {
        val phone = "13900000301"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login.window.decorView, R.id.btnRegister)
        val input = follow(InputPhoneActivity::class.java)
        // An empty phone gives a local toast; an already registered phone is refused by the
        // server, and no register code is issued for it.
        next(input, "")
        assertTrue(ShadowToast.showedToast(input.getString(R.string.please_input_phone_num)))
        next(input, "13800138000")
        waitForToast(input.getString(R.string.phone_registered))
        assertNull(server.code("0086", "13800138000", "register"))

        next(input, phone)
        // followController is used rather than follow so that the controller can destroy this
        // screen at the end.
        val checkScreen = TestSupport.followController(CheckCodeActivity::class.java)
        val check = checkScreen.get()
        assertTrue(input.isFinishing)
        assertEquals(phone, TestSupport.text(check.window.decorView, R.id.tvPhone))
        val resend = check.findViewById<Button>(R.id.btnResend)
        // The resend button shows a countdown and stays disabled while it runs.
        TestSupport.waitFor { resend.text.startsWith("重发(") }
        assertFalse(resend.isEnabled)

        val code = server.code("0086", phone, "register")!!
        // Submits six digits that differ from the real code, so the server must report a wrong
        // code.
        submit(check, if (code == "000000") "111111" else "000000", "abc123")
        waitForToast("验证码错误")
        // A five-character password is refused locally before the server is asked.
        submit(check, code, "abc12")
        assertTrue(ShadowToast.showedToast(check.getString(R.string.password_hint)))
        // The right code and a valid password register the phone, log in and save the phone login.
        submit(check, code, "abc123")
        follow(MainActivity::class.java)
        assertTrue(check.isFinishing)
        assertEquals(phone, LoginHelper.instance.userInfo.phone)
        assertEquals(phone, AppSettingSP.instance().appSettings.phoneLogin!!.userName)

        // the code can't be sent: the sending dialog closes
        InputPhoneActivity.start(check)
        val again = follow(InputPhoneActivity::class.java)
        TestSupport.serverDown()
        // Calls the phone-exists callback directly with false, skipping the lookup, so the code
        // request goes to the down server.
        again.onPhoneIsExist(false, "13900000303")
        waitForToast(again.getString(R.string.network_error))
        // The sending dialog must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // the finished code screen is destroyed as the system would: its resend timer stops and ticks into no later test
        checkScreen.pause().stop().destroy()
    }

    @Test
    fun resetsThePasswordAndLogsInWithTheNewOne() {
        val phone = "13900000302"
        // Registers the phone with the old password directly through the API and saves that login,
        // so that the account exists before the screens run.
        RetrofitUtils.sendCode(CallRequest.SendCode("0086", phone, "register")).blockingFirst()
        RetrofitUtils.register(CallRequest.Register("0086", phone, StringUtil.md5("oldpass1"), server.code("0086", phone, "register")!!)).blockingFirst()
        AppSettingSP.instance().appSettings = AppSettingBean(phoneLogin = CallRequest.Login(phone, "0086", StringUtil.md5("oldpass1")))

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login.window.decorView, R.id.tvForgot)
        val input = follow(InputPhoneActivity::class.java)
        // In forgot mode an unknown phone is refused.
        next(input, "13900000399")
        waitForToast(input.getString(R.string.phone_not_registered))
        next(input, phone)
        val checkScreen = TestSupport.followController(CheckCodeActivity::class.java)
        val check = checkScreen.get()
        // The forget-type code is submitted with a new password; the screen returns to login and
        // the saved phone login is cleared.
        submit(check, server.code("0086", phone, "forget")!!, "newpass1")
        val again = follow(LoginActivity::class.java)
        assertTrue(check.isFinishing)
        assertNull(AppSettingSP.instance().appSettings.phoneLogin)

        // The old password is refused, and the new one logs in.
        typeLogin(again, phone, "oldpass1")
        waitForToast("手机号或密码错误")
        typeLogin(again, phone, "newpass1")
        follow(MainActivity::class.java)
        assertEquals(phone, LoginHelper.instance.userInfo.phone)
        checkScreen.pause().stop().destroy()
    }
}

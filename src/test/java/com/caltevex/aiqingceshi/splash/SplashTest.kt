/*
 * Robolectric tests of the splash screen. start runs SplashActivity, follows it into MainActivity
 * and checks that the splash finished, and tabs reads each bottom-navigation label. The tests
 * check three things. Global info from the server is stored and its hide flag removes tabs. A
 * saved phone or QQ login is replayed before main opens. A failed replay shows the server's
 * message but still opens main.
 */
package com.caltevex.aiqingceshi.splash

import android.view.ViewGroup
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.common.base.MyApplication
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.sharedpref.model.AppSettingBean
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.util.StringUtil
import com.caltevex.aiqingceshi.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private fun start(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = TestSupport.follow(MainActivity::class.java)
        assertTrue(splash.isFinishing)
        return main
    }

    /**
     * Each navigation child is a ViewGroup whose second child is read as the label TextView.
     */
    private fun tabs(main: MainActivity) = main.findViewById<AHBottomNavigation>(R.id.bottomNavigation).let { nav ->
        (0 until nav.childCount).map { ((nav.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString() }
    }

    @Test
    fun storesGlobalInfoAndHidesTabsByItsFlag() {
        val info = TestSupport.server().globalInfo().getAsJsonObject("info")
        val main = start()
        assertEquals(info.get("tk_download_url").asString, MyApplication.instance.globalInfo!!.info!!.downloadUrl)
        // The default global info shows four tabs and leaves the user logged out.
        assertEquals(4, tabs(main).size)
        assertFalse(LoginHelper.instance.isLogin())
        // With hide_aqcs_tab set to 1, a fresh start shows only the home and mine tabs; the flag
        // is reset in finally because the JSON is shared server state.
        info.addProperty("hide_aqcs_tab", 1)
        try {
            assertEquals(listOf(main.getString(R.string.home_page), main.getString(R.string.mine)), tabs(start()))
        } finally {
            info.addProperty("hide_aqcs_tab", 0)
        }
    }

    @Test
    fun logsInWithTheSavedLoginBeforeMain() {
        TestSupport.server()
        // Splash replays the saved phone login, and the server's account for it has uid 10001.
        AppSettingSP.instance().appSettings = AppSettingBean(phoneLogin = CallRequest.Login("13800138000", "0086", StringUtil.md5("123456")))
        start()
        assertEquals("10001", LoginHelper.instance.uid)

        TestSupport.server()
        // The settings now hold only a QQ login, and after the replay its nickname becomes the
        // user's.
        AppSettingSP.instance().appSettings = AppSettingBean(otherLogin = CallRequest.OtherLogin("qq", "splash-openid", null, "小Q", "", "1", ""))
        start()
        assertEquals("小Q", LoginHelper.instance.userInfo.nickName)
    }

    @Test
    fun failedAutoLoginShowsTheMessageAndStillOpensMain() {
        TestSupport.server()
        // A wrong password: the toast carries the server's message and the user stays logged out.
        AppSettingSP.instance().appSettings = AppSettingBean(phoneLogin = CallRequest.Login("13800138000", "0086", StringUtil.md5("wrong")))
        start()
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(LoginHelper.instance.isLogin())
    }
}

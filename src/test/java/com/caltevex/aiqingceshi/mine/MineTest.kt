/*
 * Robolectric tests of the mine tab. The app is driven from the splash screen into MainActivity,
 * and then the bottom-navigation child at index 3 is selected. startApp yields the main activity,
 * mine switches to the tab and waits for a resumed MineFragment, and h5Url consumes the next
 * started intent and reads the URL from its H5Params extra. One test runs with the server down and
 * checks where each entry leads for a logged-out user. The other logs in through the login screen,
 * checks each entry, then logs out through the confirm dialog, restoring the edited global-info
 * JSON in a finally block.
 */
package com.caltevex.aiqingceshi.mine

import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.TestSupport.click
import com.caltevex.aiqingceshi.TestSupport.follow
import com.caltevex.aiqingceshi.TestSupport.nextStarted
import com.caltevex.aiqingceshi.TestSupport.text
import com.caltevex.aiqingceshi.common.data.Constant
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.h5.H5Params
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.splash.SplashActivity
import com.caltevex.aiqingceshi.user.info.UserInfoActivity
import com.caltevex.aiqingceshi.user.login.LoginActivity
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /** The mine tab (index 3) of [main], resumed. */
    private fun mine(main: MainActivity): View {
        // The fragment appears only after the tab switch is processed, so the next step polls for
        // it instead of reading it at once.
        main.findViewById<AHBottomNavigation>(R.id.bottomNavigation).getChildAt(3).performClick()
        var fragment: MineFragment? = null
        // Stores the first MineFragment that is resumed through also, and ends only when one is
        // found; an attached fragment that is not yet resumed is skipped so its view is ready.
        TestSupport.waitFor { main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().firstOrNull { it.isResumed }.also { fragment = it } != null }
        // Both non-null assertions hold here because waitFor returns only after a resumed fragment
        // was stored.
        return fragment!!.view!!
    }

    private fun startApp(): MainActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // follow returns the MainActivity that the splash screen went on to.
        return follow(MainActivity::class.java)
    }

    /**
     * Each call consumes one started intent, so h5Url calls must match clicks one to one; it also
     * asserts the intent targets H5Activity before reading the url from extra_h5_params.
     */
    private fun h5Url() = nextStarted().let {
        assertEquals(H5Activity::class.java.name, it.component!!.className)
        (it.getSerializableExtra("extra_h5_params") as H5Params).url
    }

    @Test
    fun loggedOutMineLeadsToLoginAndRegister() {
        // With the server unreachable, no user is logged in and no global info is loaded, which
        // the tvMoreTest check at the end relies on.
        TestSupport.serverDown()
        val main = startApp()
        val mine = mine(main)
        assertEquals(main.getString(R.string.login_or_register), text(mine, R.id.tvName))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.llLogout).visibility)
        // The head image and the name both send a logged-out user to LoginActivity.
        for (id in intArrayOf(R.id.ivHead, R.id.tvName)) {
            click(mine, id)
            assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        }
        // The test log and change password both open InputPhoneActivity in register mode while
        // nobody is logged in.
        for (id in intArrayOf(R.id.tvTestLog, R.id.tvChangePwd)) {
            click(mine, id)
            val intent = nextStarted()
            assertEquals(InputPhoneActivity::class.java.name, intent.component!!.className)
            assertEquals(InputPhoneActivity.ACTION_REGISTER, intent.getStringExtra(InputPhoneActivity.EXTRA_ACTION))
        }
        // no global info from the server: the app's own download page
        click(mine, R.id.tvMoreTest)
        assertEquals(Constant.APP_DOWNLOAD_URL, h5Url())
    }

    @Test
    fun loggedInMineOpensProfilePasswordAndTestsThenLogsOut() {
        val server = TestSupport.server()
        // info is the JSON object the test server serves, so editing it changes what the app
        // receives; the old element is kept in download for the finally block.
        val info = server.globalInfo().getAsJsonObject("info")
        val download = info.get("tk_download_url")
        // Points the download URL at a server path so that the more-tests link can be told apart
        // from Constant.APP_DOWNLOAD_URL.
        info.addProperty("tk_download_url", server.baseUrl() + "h5/more_tests")
        try {
            // The app starts logged out, so clicking the head opens the login screen.
            click(mine(startApp()), R.id.ivHead)
            val login = follow(LoginActivity::class.java)
            login.findViewById<EditText>(R.id.etPhone).setText("13800138000")
            login.findViewById<EditText>(R.id.etPassword).setText("123456")
            click(login.window.decorView, R.id.btnLogin)
            // A successful login goes on to MainActivity, whose mine tab is opened again to read
            // the logged-in state.
            val main = follow(MainActivity::class.java)
            val mine = mine(main)

            assertEquals("13800138000", LoginHelper.instance.userInfo.userName)
            assertEquals(LoginHelper.instance.userInfo.nickName, text(mine, R.id.tvName))
            assertTrue(text(mine, R.id.tvName).isNotEmpty())
            assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.llLogout).visibility)

            click(mine, R.id.ivHead)
            assertEquals(UserInfoActivity::class.java.name, nextStarted().component!!.className)
            // Logged in, change password opens InputPhoneActivity with the phone prefilled and the
            // change-password title.
            click(mine, R.id.tvChangePwd)
            val input = follow(InputPhoneActivity::class.java)
            assertEquals("13800138000", input.findViewById<EditText>(R.id.etPhone).text.toString())
            assertEquals(main.getString(R.string.change_pwd), text(input.window.decorView, R.id.tvToolbarTitle))
            // Logged in, the test log opens the fixed MY_TEST_URL page, and more tests uses the
            // download URL from the server's global info.
            click(mine, R.id.tvTestLog)
            assertEquals(Constant.MY_TEST_URL, h5Url())
            click(mine, R.id.tvMoreTest)
            assertEquals(server.baseUrl() + "h5/more_tests", h5Url())

            // The saved phone login must exist before logout, so the null checks after it show
            // that logout cleared it.
            assertNotNull(AppSettingSP.instance().appSettings.phoneLogin)
            click(mine, R.id.tvLogout)
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            assertEquals(main.getString(R.string.confirm_logout_hint), dialog.contentView!!.text.toString())
            assertTrue(LoginHelper.instance.isLogin())
            // Only confirming the dialog logs out; until this click the user is still logged in.
            dialog.getActionButton(DialogAction.POSITIVE).performClick()
            assertFalse(LoginHelper.instance.isLogin())
            assertNull(AppSettingSP.instance().appSettings.phoneLogin)
            assertNull(AppSettingSP.instance().appSettings.otherLogin)
            assertEquals(main.getString(R.string.login_or_register), text(mine, R.id.tvName))
            assertEquals(View.GONE, mine.findViewById<View>(R.id.llLogout).visibility)
        } finally {
            // Puts the saved element back so that later tests reading this server see the original
            // global info.
            info.add("tk_download_url", download)
        }
    }
}

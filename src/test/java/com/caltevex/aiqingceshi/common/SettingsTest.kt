/*
 * Checks that app-wide settings and per-user settings, written through their SharedPreferences
 * wrappers, read back equal, and that an unknown user id gives the default bean. It then changes
 * the shadowed package's versionCode and versionName. isFirstStart must be true once per version
 * code and false on the next read. needUpdate must count 1.10 as newer than 1.9, and the saved
 * phone login must survive the version change.
 */
package com.caltevex.aiqingceshi.common

import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.sharedpref.UserSettingSP
import com.caltevex.aiqingceshi.common.sharedpref.model.AppSettingBean
import com.caltevex.aiqingceshi.common.sharedpref.model.UserSettingBean
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.util.UpdateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun keepsSettingsAndSeesEachVersionCodeFirstOnce() {
        val login = CallRequest.Login("13800138000", "0086", "x")
        // Reads the current bean, sets two fields on it and assigns it back, so the change
        // persists only through that setter.
        AppSettingSP.instance().appSettings = AppSettingSP.instance().appSettings.also { it.phoneLogin = login; it.consultTabClicked = true }
        assertEquals(AppSettingBean(phoneLogin = login, consultTabClicked = true), AppSettingSP.instance().appSettings)
        UserSettingSP.instance().setUserSettings(UserSettingBean(7, "head7"), 7)
        assertEquals(UserSettingBean(7, "head7"), UserSettingSP.instance().getUserSettings(7))
        assertEquals(UserSettingBean(), UserSettingSP.instance().getUserSettings(8))

        assertTrue(LoginHelper.instance.isFirstStart)
        assertFalse(LoginHelper.instance.isFirstStart)
        val app = RuntimeEnvironment.getApplication()
        // Raising versionCode to 2 is what makes isFirstStart true again below; versionName 1.9 is
        // what needUpdate compares against.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9"
        // 1.10 against 1.9 must count as newer, which a plain string comparison of the two names
        // would get wrong.
        assertTrue(UpdateUtil.instance.needUpdate(app, "1.10"))
        assertFalse(UpdateUtil.instance.needUpdate(app, "1.9"))
        assertTrue(LoginHelper.instance.isFirstStart)
        assertFalse(LoginHelper.instance.isFirstStart)
        assertEquals(login, AppSettingSP.instance().appSettings.phoneLogin)
    }
}

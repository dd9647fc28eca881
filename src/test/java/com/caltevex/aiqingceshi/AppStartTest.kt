/*
 * Starts the app with no API server running and checks that the splash screen finishes and starts
 * MainActivity. Its bottom navigation and ViewPager each hold four entries and follow each other
 * whichever one changes. Dots show on tabs 1 and 2 only, and selecting a tab clears its dot. Back
 * must be pressed twice: the first press only shows a toast, and the second finishes the activity.
 */
package com.caltevex.aiqingceshi

import android.support.v4.view.ViewPager
import android.view.View
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsWithoutApiAndKeepsTabsAndPagesInStep() {
        TestSupport.serverDown()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = TestSupport.follow(MainActivity::class.java)
        assertTrue(splash.isFinishing)

        val nav = main.findViewById<AHBottomNavigation>(R.id.bottomNavigation)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(4, nav.childCount)
        assertEquals(4, pager.adapter!!.count)
        fun dot(tab: Int) = nav.getChildAt(tab).findViewWithTag<View>("dot").visibility == View.VISIBLE

        // Gives the dots time to appear before polling for them, then checks that tabs 0 and 3
        // stay unmarked.
        Thread.sleep(900)
        TestSupport.waitFor { dot(1) && dot(2) }
        assertFalse(dot(0) || dot(3))

        nav.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        assertFalse(dot(1))
        assertTrue(dot(2))
        pager.currentItem = 2
        assertEquals(2, nav.currentItem)
        assertFalse(dot(2))
        nav.getChildAt(3).performClick()
        assertEquals(3, pager.currentItem)

        main.onBackPressed()
        assertTrue(ShadowToast.showedToast(main.getString(R.string.press_again_to_exit)))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

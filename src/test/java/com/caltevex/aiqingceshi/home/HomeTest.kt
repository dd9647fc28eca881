/*
 * Tests the home fragment's test cards, which are loaded from the server. Five cards show an "n /
 * 5" indicator that follows the card the list snaps to. Their start button opens phone
 * registration when logged out, and the test's H5 page with share data when logged in. With the
 * server down, a load-failed view and a toast appear, and a pull-to-refresh clears them by
 * fetching again.
 */
package com.caltevex.aiqingceshi.home

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.h5.H5Params
import com.caltevex.aiqingceshi.h5.loginSeeded
import com.caltevex.aiqingceshi.h5.startMain
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Finds HomeFragment among MainActivity's fragments; it must already have a view.
     */
    private fun home(main: MainActivity): View = main.supportFragmentManager.fragments.first { it is HomeFragment }.view!!

    private fun card(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    @Test
    fun cardsFromServerIndicatorFollowsSnapAndButtonOpensTest() {
        val base = TestSupport.server().baseUrl()
        val main = startMain()
        val root = home(main)
        val rv = root.findViewById<RecyclerView>(R.id.rvTestList)
        TestSupport.waitFor { rv.adapter.itemCount == 5 }
        assertEquals("你的恋爱性格是哪一种", TestSupport.text(card(rv, 0), R.id.tvName))
        assertEquals("1 / 5", TestSupport.text(root, R.id.tvIndicator))

        // The smooth scroll runs on the main looper, so three seconds of virtual time let it
        // settle on card 2, which the one-based indicator shows as 3 / 5.
        rv.smoothScrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("3 / 5", TestSupport.text(root, R.id.tvIndicator))

        // While logged out, the button leads to InputPhoneActivity and not to the test.
        TestSupport.click(card(rv, 2), R.id.btnTest)
        assertEquals(InputPhoneActivity::class.java.name, TestSupport.nextStarted().component!!.className)

        // The login must come after server() has been called, since server() clears the login.
        loginSeeded()
        TestSupport.click(card(rv, 2), R.id.btnTest)
        val intent = TestSupport.nextStarted()
        assertEquals(H5Activity::class.java.name, intent.component!!.className)
        val params = intent.extras!!.run { get(keySet().single()) } as H5Params
        assertEquals(base + "h5/test/103", params.url)
        assertEquals("你的依恋类型测试", params.shareData!!.title)
    }

    @Test
    fun failedFetchShowsLoadFailedAndPullFetchesAgain() {
        TestSupport.serverDown()
        val main = startMain()
        val root = home(main)
        TestSupport.waitFor { root.findViewById<View>(R.id.tvLoadFailed).visibility == View.VISIBLE }
        TestSupport.waitForToast(main.getString(R.string.network_error))

        TestSupport.server()
        val srl = root.findViewById<View>(R.id.swipeRefreshLayout)
        val t = SystemClock.uptimeMillis()
        // A down at y 10, then moves to 600 in 20 ms steps, drags far enough to start the refresh.
        for ((i, y) in listOf(10f, 30f, 200f, 400f, 600f).withIndex()) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100f, y, 0))
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, 600f, 0))
        // the spinner's animation ends on a drawn frame (onAnimationEnd), which Robolectric does not draw
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }
                .invoke((srl as ViewGroup).run { (0 until childCount).map { getChildAt(it) }.first { it is ImageView } })
        val rv = root.findViewById<RecyclerView>(R.id.rvTestList)
        // The second fetch fills five cards, resets the indicator to the first card and hides the
        // failure view.
        TestSupport.waitFor { rv.adapter.itemCount == 5 }
        assertEquals("1 / 5", TestSupport.text(root, R.id.tvIndicator))
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvLoadFailed).visibility)
    }
}

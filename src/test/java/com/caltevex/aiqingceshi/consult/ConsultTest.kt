/*
 * Drives ConsultFragment inside a MainActivity started from the splash screen against the local
 * API server. open() adds the fragment, then waits for its view and its first ten rows. The tests
 * cover paging by scrolling and the footer's loading and no-more text, pull-to-refresh back to
 * page one, and a double tap on the title to return to the top. They also cover the expert dialog
 * with its coloured number and download button, the service dialog with its call permission, and a
 * guide overlay that shows once and is closed by back.
 */
package com.caltevex.aiqingceshi.consult

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.h5.H5Params
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.splash.SplashActivity
import me.toptas.fancyshowcase.FancyShowCaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConsultTest {
    private lateinit var main: MainActivity
    private lateinit var fragment: ConsultFragment
    private lateinit var rv: RecyclerView
    private val lm get() = rv.layoutManager as LinearLayoutManager
    /**
     * Counts rows without the footer: the adapter's last item is the footer, so a full first page
     * gives 10.
     */
    private val count get() = rv.adapter!!.itemCount - 1

    /** Starts the app, adds the consult screen to MainActivity and waits for its first page. */
    private fun open() {
        // Starts the server and clears any login before the splash screen and the list make their
        // requests.
        TestSupport.server()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        main = TestSupport.follow(MainActivity::class.java)
        fragment = ConsultFragment.newInstance()
        // Adds the fragment over the activity's content, so its views are reached through
        // fragment.view and not MainActivity's pager.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        TestSupport.waitFor { fragment.view != null }
        rv = fragment.view!!.findViewById(R.id.rvDoctorList)
        TestSupport.waitFor { count == 10 }
    }

    /**
     * Runs main-looper tasks due within two seconds of virtual time, such as scroll and layout
     * work, without real waiting.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * The row at adapter position i must currently be laid out, or the !! throws.
     */
    private fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    private fun footer() = TestSupport.text(row(count), R.id.tvHint)

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    @Test
    fun rowsPageOnScrollRefreshToFirstPageAndDoubleTapTitleToTop() {
        open()
        settle()
        assertEquals(10, count)
        val first = row(0)
        assertEquals("李咨询师1", TestSupport.text(first, R.id.tvName))
        assertEquals("上海 | 4年从业", TestSupport.text(first, R.id.tvCityAndYear))
        assertEquals("心理学硕士，擅长亲密关系与沟通", TestSupport.text(first, R.id.tvDesc))
        assertEquals("113", TestSupport.text(first, R.id.tvConsultCount))
        assertEquals("91%好评率", TestSupport.text(first, R.id.tvRate))
        assertNotNull(first.findViewById<ImageView>(R.id.ivHead).drawable)

        fun nextPage(n: Int) {
            // Scrolling far past the end reaches the footer, which must show the loading text
            // until the next page arrives.
            rv.scrollBy(0, 10000)
            assertEquals(main.getString(R.string.loading), footer())
            TestSupport.waitFor { count == n }
            settle()
        }
        nextPage(20)
        assertEquals("李咨询师11", TestSupport.text(row(10), R.id.tvName))
        // The third page adds only five rows; one more scroll turns the footer to the no-more text
        // and adds nothing, so the list stays at 25.
        nextPage(25)
        rv.scrollBy(0, 10000)
        TestSupport.waitFor { footer() == main.getString(R.string.no_more) }
        assertEquals(25, count)

        val title = fragment.view!!.findViewById<View>(R.id.tvToolbarTitle)
        // A single tap must leave the list below row 0; two taps in a row are what scroll it back
        // to the top.
        title.performClick()
        settle()
        assertTrue(lm.findFirstVisibleItemPosition() > 0)
        title.performClick()
        title.performClick()
        settle()
        assertEquals(0, lm.findFirstVisibleItemPosition())

        // pull down on the list: the spinner runs, then refreshes
        val srl = fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val t = SystemClock.uptimeMillis()
        // Action codes are MotionEvent's: 0 down, 2 move, 1 up; the drag from y 50 to 400 is long
        // enough to start the refresh.
        for ((action, y) in listOf(0 to 50f, 2 to 100f, 2 to 400f, 1 to 400f)) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        assertTrue(srl.isRefreshing)
        // The spinner is the SwipeRefreshLayout child that is not the list.
        val spinner = (0 until srl.childCount).map { srl.getChildAt(it) }.first { it !== rv }
        // Calling View.onAnimationEnd on the spinner by reflection completes its animation, after
        // which the list reloads to the ten rows of page one.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        TestSupport.waitFor { count == 10 }
        assertFalse(srl.isRefreshing)
        nextPage(20)
        assertEquals("李咨询师11", TestSupport.text(row(10), R.id.tvName))

        // With the server stopped, the next page fails: a network error toast shows and the twenty
        // rows already loaded stay.
        TestSupport.serverDown()
        rv.scrollBy(0, 10000)
        TestSupport.waitForToast(main.getString(R.string.network_error))
        assertEquals(20, count)
    }

    @Test
    fun expertWithIdShowsItsNumberAndDownloadOpensTheDownloadPage() {
        open()
        settle()
        // Row 0's expert has number 1; the dialog must show it with exactly one accent-coloured
        // span covering only that digit.
        row(0).performClick()
        val content = dialog().contentView!!.text as Spanned
        assertEquals("下载App，搜索专家编号 1 即可咨询", content.toString())
        val span = content.getSpans(0, content.length, ForegroundColorSpan::class.java).single()
        assertEquals(content.indexOf("1"), content.getSpanStart(span))
        assertEquals(content.indexOf("1") + 1, content.getSpanEnd(span))
        assertEquals(ContextCompat.getColor(main, R.color.colorAccent), span.foregroundColor)
        // The positive button opens H5Activity on the server's download page, passed as an
        // H5Params extra.
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        val intent = TestSupport.nextStarted()
        assertEquals(H5Activity::class.java.name, intent.component!!.className)
        val params = intent.getSerializableExtra("extra_h5_params") as H5Params
        assertEquals(TestSupport.server().baseUrl() + "h5/download", params.url)

        // The consult button on row 6 must open no new dialog, which the unchanged count of shown
        // dialogs proves.
        val shown = ShadowDialog.getShownDialogs().size
        rv.scrollToPosition(6)
        settle()
        assertEquals("黄咨询师7", TestSupport.text(row(6), R.id.tvName))
        TestSupport.click(row(6), R.id.btnConsult)
        settle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun serviceItemShowsTelAndWorkTimeAndCallsOnlyWithPermission() {
        open()
        val found = ArrayList<View>()
        // The service entry is found by its text inside the toolbar, and exactly one view must
        // match.
        fragment.view!!.findViewById<View>(R.id.toolbar).findViewsWithText(found, "客服", View.FIND_VIEWS_WITH_TEXT)
        val service = found.single()
        service.performClick()
        val content = dialog().contentView!!.text as Spanned
        assertEquals("客服电话：400-000-0000\n工作时间：9:00-21:00", content.toString())
        assertEquals("tel:400-000-0000", content.getSpans(0, content.length, URLSpan::class.java).single().url)

        val app = shadowOf(main.application)
        // Without CALL_PHONE, pressing call starts a permission request; it is answered as denied
        // through the result intent, after which a toast shows and no call starts.
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        settle()
        val req = shadowOf(main).nextStartedActivityForResult
        // Takes the request off the plain started-activity queue, so the null check below sees
        // only activities started after the denial.
        app.nextStartedActivity
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.CALL_PHONE))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED)))
        TestSupport.waitForToast("您拒绝了拨打电话权限申请，无法拨打")
        assertEquals(null, app.nextStartedActivity)

        // With the permission already granted, the same button starts ACTION_CALL directly, with
        // no request.
        app.grantPermissions(Manifest.permission.CALL_PHONE)
        service.performClick()
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        val call = TestSupport.nextStarted()
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:400-000-0000", call.dataString)
    }

    @Test
    fun guideShowsOncePastTheTenthRowAndBackHidesItFirst() {
        open()
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // Returns the single FancyShowCaseView attached to the content view, or null when there is
        // none.
        fun guide() = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<FancyShowCaseView>().singleOrNull()
        // a smooth scroll ends in SCROLL_STATE_IDLE, where the guide is checked
        fun scrollDown(dy: Int = 10000) {
            rv.smoothScrollBy(0, dy)
            settle()
        }
        // While no guide shows, back is not consumed by the fragment.
        assertFalse(fragment.onBackPressed())
        scrollDown()
        // Only ten rows are loaded at first, so the scroll stops with its first full row at 10 or
        // less and no guide shows.
        assertTrue(lm.findFirstCompletelyVisibleItemPosition() in 1..10)
        assertEquals(null, guide())
        TestSupport.waitFor { count == 20 }
        // Page two has loaded, so this scroll passes the tenth row and the guide appears.
        scrollDown()
        assertNotNull(guide())
        // Back first closes the guide and is consumed there, so no exit toast shows.
        main.onBackPressed()
        assertEquals(null, guide())
        assertFalse(ShadowToast.showedToast(main.getString(R.string.press_again_to_exit)))
        assertFalse(fragment.onBackPressed())

        // Scrolling up and then past row 10 again shows no guide, since it appears only once.
        scrollDown(-1000)
        scrollDown()
        assertTrue(lm.findFirstCompletelyVisibleItemPosition() > 10)
        assertEquals(null, guide())
    }
}

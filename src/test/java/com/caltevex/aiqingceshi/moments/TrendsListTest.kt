/*
 * Top-level helpers shared by the trends tests, followed by the list tests. openTrends starts the
 * fixture server or marks it down, can log in directly through RetrofitUtils, runs splash into
 * MainActivity and selects the second bottom tab, returning the inner ViewPager. list, rcv, trends
 * and topics then reach one page's fragment, its RecyclerView, the adapter's posts and the
 * header's topic strip. loaded and row make the asynchronous list readable: loaded idles the main
 * looper until a condition holds, and row maps a post id to its bound item view. The tests cover
 * page titles, row layouts, paging, refresh, the download dialog, likes and publishing.
 */
package com.caltevex.aiqingceshi.moments

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.TestSupport.click
import com.caltevex.aiqingceshi.TestSupport.text
import com.caltevex.aiqingceshi.TestSupport.waitFor
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.util.StringUtil
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.moments.base.BaseViewHolder
import com.caltevex.aiqingceshi.moments.publishTrend.PublishTrendActivity
import com.caltevex.aiqingceshi.moments.trendsList.TrendsListAdapter
import com.caltevex.aiqingceshi.moments.trendshHome.TrendsHomeVpAdapter
import com.caltevex.aiqingceshi.splash.SplashActivity
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Runs the main-looper tasks that fall due within ms of simulated time; every wait in these tests
 * steps through this, so that posted callbacks and delayed refreshes can fire.
 */
fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun login() {
    // Logs in synchronously against the server with an md5-hashed password and stores the user in
    // LoginHelper without going through the login screen; the !! calls fail the test if the answer
    // has no user info.
    val answer = RetrofitUtils.login(CallRequest.Login("13800138000", "0086", StringUtil.md5("123456"))).blockingFirst()
    LoginHelper.instance.userInfo = answer.data!!.userInfo!!
}

/** From the app's start to the trends tab: its inner pager of lists. */
fun openTrends(loggedIn: Boolean = false, up: Boolean = true): ViewPager {
    // Must run before the app starts so that splash sees the chosen server state.
    if (up) TestSupport.server() else TestSupport.serverDown()
    // Logging in before splash makes the app start logged in.
    if (loggedIn) login()
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    val main = TestSupport.follow(MainActivity::class.java)
    // Child 1 of the bottom navigation is the trends tab; one idle lets its pager and fragments
    // attach.
    main.findViewById<AHBottomNavigation>(R.id.bottomNavigation).getChildAt(1).performClick()
    idle()
    return main.findViewById(R.id.vpTrends)
}

fun list(vp: ViewPager, tab: Int): Fragment = (vp.adapter as TrendsHomeVpAdapter).getItem(tab)

fun rcv(f: Fragment): RecyclerView = f.view!!.findViewById(R.id.trends_rcv)

/**
 * Posts held by the adapter; the RecyclerView shows more rows than this, namely the footer and, on
 * some pages, a header.
 */
fun trends(f: Fragment) = (rcv(f).adapter as TrendsListAdapter).datas

/**
 * Topic strip inside the header at adapter position 0; it is found only when that holder is laid
 * out.
 */
fun topics(f: Fragment): RecyclerView = rcv(f).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.recommend_topic_rcv)

/** Waits out the list's 1 s refresh delay, then for [done]. */
fun loaded(f: Fragment, done: () -> Boolean = { trends(f).isNotEmpty() }) {
    // The first idle covers the list's 1 s refresh delay; after that the looper is stepped 50 ms
    // at a time until done holds.
    idle(1000)
    waitFor { idle(); done() }
}

fun row(f: Fragment, id: String): View {
    val rv = rcv(f)
    // Adapter position of the post: its index plus the rows before the posts, which equal item
    // count minus posts minus the one footer. For example, 10 posts with a header and a footer
    // give 12 items, so index 0 maps to 0 + 12 - 10 - 1 = 1. An unknown id gives index -1 and a
    // wrong position.
    val pos = trends(f).indexOfFirst { it.id == id } + rv.adapter!!.itemCount - trends(f).size - 1
    // Scrolls and idles first, because findViewHolderForAdapterPosition finds only holders that
    // are laid out.
    rv.scrollToPosition(pos)
    idle()
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

/**
 * Resource id the heart's drawable was created from, compared with the like and selected-like
 * mipmaps.
 */
fun heart(v: View, id: Int) = shadowOf(v.findViewById<ImageView>(id).drawable).createdFromResId

fun dialogText(): String {
    val d = ShadowDialog.getLatestDialog() as MaterialDialog
    // Asserting that the dialog is showing keeps an earlier, dismissed dialog from passing.
    assertTrue(d.isShowing)
    return d.contentView!!.text.toString()
}

@RunWith(RobolectricTestRunner::class)
class TrendsListTest {

    @Test
    fun trendsTabPagesTheTwoListsOfItsPresenter() {
        val vp = openTrends()
        assertEquals(listOf("最新", "热门"), (0..1).map { vp.adapter!!.getPageTitle(it).toString() })
        val latest = list(vp, 0)
        // The latest list is ready when it has posts and its header's topic strip holds five
        // topics.
        loaded(latest) { trends(latest).isNotEmpty() && topics(latest).adapter!!.itemCount == 5 }

        vp.currentItem = 1
        val hot = list(vp, 1)
        loaded(hot)
        assertEquals("3", trends(hot)[0].id)
        // The hot list has exactly one row beyond its posts.
        assertEquals(trends(hot).size + 1, rcv(hot).adapter!!.itemCount)
    }

    @Test
    fun latestListRendersRowsPagesWithTheLastIdAndRefreshes() {
        val f = list(openTrends(), 0)
        loaded(f)
        // Post 24 is text only: no image block, three inline comments and a total of four.
        val text = row(f, "24")
        assertTrue(text(text, R.id.item_trend_content_tv).endsWith("分手三个月了，还是会翻以前的聊天记录。"))
        assertEquals(View.GONE, text.findViewById<View>(R.id.item_trend_img_rel).visibility)
        assertEquals(3, text.findViewById<RecyclerView>(R.id.item_trend_discuss_rcv).adapter!!.itemCount)
        assertEquals("全部4条评论", text(text, R.id.item_trend_discuss_num_tv))
        // Post 25's two images show without a count label, while post 7 below has five, shows
        // three of them and labels the total.
        val pics = row(f, "25")
        assertEquals(2, pics.findViewById<RecyclerView>(R.id.item_trend_img_rcv).adapter!!.itemCount)
        assertEquals(View.GONE, pics.findViewById<View>(R.id.item_trend_img_num_tv).visibility)
        // Post 23 is the ad post: its ad card shows and the image block is hidden.
        val url = row(f, "23")
        assertEquals(View.VISIBLE, url.findViewById<View>(R.id.item_trend_ad_rel).visibility)
        assertEquals(View.GONE, url.findViewById<View>(R.id.item_trend_img_rel).visibility)
        // rows are reused across post types: the ad row's holder bound to text post 24 (just above it) shows no ad card
        val holder = rcv(f).getChildViewHolder(url) as BaseViewHolder
        (rcv(f).adapter as TrendsListAdapter).onBindViewHolder(holder, holder.adapterPosition - 1)
        assertEquals(View.GONE, url.findViewById<View>(R.id.item_trend_ad_rel).visibility)

        // Holder of the last adapter row, or null while it is off screen.
        val footer = { rcv(f).findViewHolderForAdapterPosition(rcv(f).adapter!!.itemCount - 1)?.itemView }
        // Each pass scrolls to the bottom and waits until a page is appended or the footer reports
        // no more data, so the loop ends only after the last page has loaded.
        while (footer()?.let { text(it, R.id.rcv_load_more_tv) } != "没有更多数据了") {
            val n = trends(f).size
            rcv(f).scrollBy(0, 100000)
            waitFor { idle(); trends(f).size > n || footer()?.let { text(it, R.id.rcv_load_more_tv) } == "没有更多数据了" }
        }
        val ids = trends(f).map { it.id.toInt() }
        // Posts across all pages must run from the newest id down to 1 with no gaps or repeats,
        // which shows that each page continued from the last id of the page before it.
        assertEquals((ids[0] downTo 1).toList(), ids)
        val seven = row(f, "7")
        assertEquals(3, seven.findViewById<RecyclerView>(R.id.item_trend_img_rcv).adapter!!.itemCount)
        assertEquals("共5张", text(seven, R.id.item_trend_img_num_tv))

        // what the swipe layout calls on a pull (Robolectric runs no end-of-animation callback of its spinner)
        (f as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After a refresh the list holds exactly one page of ten posts.
        loaded(f) { trends(f).size == 10 }
    }

    @Test
    fun topicsAllTopicsAndTheCommentIconOpenTheDownloadDialog() {
        val f = list(openTrends(), 0)
        loaded(f) { trends(f).isNotEmpty() && topics(f).adapter!!.itemCount == 5 }
        // One more idle so that the topic strip lays out its first child.
        idle()
        val header = rcv(f).findViewHolderForAdapterPosition(0)!!.itemView
        // A topic, the all-topics link and a row's comment icon each open the download-hint
        // dialog.
        for (v in listOf(topics(f).getChildAt(0), header.findViewById(R.id.all_topic_lin),
                row(f, "24").findViewById(R.id.item_trend_discuss_iv))) {
            v.performClick()
            assertEquals(f.getString(R.string.moment_hint), dialogText())
        }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals(H5Activity::class.java.name, TestSupport.nextStarted().component!!.className)
    }

    @Test
    fun likeNeedsLoginThenTogglesOnTheServer() {
        val f = list(openTrends(), 0)
        loaded(f)
        // Logged out, liking opens the phone input screen.
        click(row(f, "24"), R.id.item_trend_zan_iv)
        assertEquals(InputPhoneActivity::class.java.name, TestSupport.nextStarted().component!!.className)

        login()
        // Reads post 24's like flag straight from the server, apart from the UI.
        fun liked() = RetrofitUtils.fetchTrendsDetail(CallRequest.FetchTrendsDetails(24)).blockingFirst().data!!.active.is_zan
        click(row(f, "24"), R.id.item_trend_zan_iv)
        // Once logged in, the first click turns the heart to selected and the server records the
        // like; the second click turns both back.
        waitFor { idle(); heart(row(f, "24"), R.id.item_trend_zan_iv) == R.mipmap.newsfeed_like_sel }
        assertEquals(1, liked())
        click(row(f, "24"), R.id.item_trend_zan_iv)
        waitFor { idle(); heart(row(f, "24"), R.id.item_trend_zan_iv) == R.mipmap.newsfeed_like }
        assertEquals(0, liked())
    }

    @Test
    fun publishNeedsLoginThenSendsTheTextAndTheListShowsItFirst() {
        val vp = openTrends()
        val f = list(vp, 0)
        val main = f.activity!!
        loaded(f)
        // The add button opens registration while logged out and PublishTrendActivity once logged
        // in.
        click(f.view!!, R.id.recommend_trend_add_fram)
        assertEquals(InputPhoneActivity::class.java.name, TestSupport.nextStarted().component!!.className)

        login()
        click(f.view!!, R.id.recommend_trend_add_fram)
        val publish = TestSupport.follow(PublishTrendActivity::class.java)
        publish.findViewById<EditText>(R.id.etContent).setText("今天终于鼓起勇气说出了心里话")
        click(publish.window.decorView, R.id.btnPublish)
        waitFor { publish.isFinishing }
        // After the post is accepted, the publish screen finishes with result code 1000.
        assertEquals(1000, shadowOf(publish).resultCode)
        // The result is delivered to the main activity by hand; the list then reloads, and the new
        // post comes first at adapter position 1, just below the header.
        shadowOf(main).receiveResult(publish.intent, shadowOf(publish).resultCode, shadowOf(publish).resultIntent)
        loaded(f) { trends(f)[0].content == "今天终于鼓起勇气说出了心里话" }
        val first = rcv(f).findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(text(first, R.id.item_trend_content_tv).endsWith("今天终于鼓起勇气说出了心里话"))
    }
}

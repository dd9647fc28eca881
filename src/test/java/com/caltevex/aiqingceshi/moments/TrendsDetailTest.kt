/*
 * Robolectric tests of the trend detail screen, reached by clicking a row in one of the trends
 * lists built with the helpers from TrendsListTest.kt. open clicks a row, follows to
 * TrendsDetailActivity and idles the main looper until the comment list has the expected number of
 * rows. The first test checks the post, its likers and its comments. It then likes the post and
 * hands the detail's result back to the list's activity so that the list row updates. The second
 * test checks an ad post, the login gate on liking and a post that does not exist, and the third
 * checks the failure toasts with the server down.
 */
package com.caltevex.aiqingceshi.moments

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.TestSupport.click
import com.caltevex.aiqingceshi.TestSupport.text
import com.caltevex.aiqingceshi.TestSupport.waitFor
import com.caltevex.aiqingceshi.moments.trendsDetail.TrendsDetailActivity
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrendsDetailTest {

    /**
     * rows counts the comment list's children, footer included; the wait ends only when the count
     * matches.
     */
    private fun open(f: Fragment, id: String, rows: Int): TrendsDetailActivity {
        row(f, id).performClick()
        val d = TestSupport.follow(TrendsDetailActivity::class.java)
        // Idles between checks so that the detail fetch and the binding of the list can run.
        waitFor { idle(); d.findViewById<RecyclerView>(R.id.talk_recyView).childCount == rows }
        return d
    }

    @Test
    fun detailShowsPostLikersAndCommentsAndHandsTheLikeBackToTheList() {
        // Logs in before the app starts so that liking from the detail screen is allowed.
        val vp = openTrends(loggedIn = true)
        // The second page is the hot list, whose first post has id 3.
        vp.currentItem = 1
        val f = list(vp, 1)
        loaded(f)
        val d = open(f, "3", 10)
        val root = d.window.decorView
        assertEquals("一个人在外地工作，晚上总是睡不着，有没有人聊聊。", text(root, R.id.text_content))
        assertEquals("大海", text(root, R.id.text_userName))
        assertEquals("温暖 11", text(root, R.id.item_recommend_trend_zannum_tv))
        assertEquals("14个评论", text(root, R.id.text_talk_num))
        assertEquals("#成长自我#", text(root, R.id.text_huati))
        assertEquals(1, d.findViewById<RecyclerView>(R.id.list_img).adapter!!.itemCount)
        val likers = d.findViewById<RecyclerView>(R.id.recy_ico_list)
        // Resource id the liker's drawable was created from, or null when the image has no
        // drawable.
        fun liker(i: Int) = (likers.findViewHolderForAdapterPosition(i)!!.itemView as ImageView).drawable?.let { shadowOf(it).createdFromResId }
        // Positions 0 to 6 carry the default header resource and position 7 does not.
        for (i in 0..6) assertEquals(R.mipmap.pic_default_header, liker(i))
        assertNotEquals(R.mipmap.pic_default_header, liker(7))

        val comments = d.findViewById<RecyclerView>(R.id.talk_recyView)
        fun comment(i: Int) = comments.findViewHolderForAdapterPosition(i)!!.itemView
        // Each comment row toggles its reply block, official badge, chat button and show-all link
        // separately; row 8 has a short reply with no show-all link, while row 9's reply is cut
        // off with dots and shows the link.
        assertEquals(View.GONE, comment(0).findViewById<View>(R.id.lin_reply).visibility)
        assertEquals(View.GONE, comment(0).findViewById<View>(R.id.text_official).visibility)
        assertEquals("咨询师", text(comment(3), R.id.text_official))
        assertEquals(View.VISIBLE, comment(3).findViewById<View>(R.id.text_chat).visibility)
        assertEquals("回复路人甲：谢谢，我会试着和他谈谈的", text(comment(8), R.id.text_comment_content))
        assertEquals("路人甲：抱抱你", text(comment(8), R.id.text_reply))
        assertEquals(View.GONE, comment(8).findViewById<View>(R.id.text_all).visibility)
        assertEquals("小雨：建议好好沟通一次，找一个双方都不累的时间，把各自的想法说清楚...", text(comment(9), R.id.text_reply))
        assertEquals(View.VISIBLE, comment(9).findViewById<View>(R.id.text_all).visibility)
        // Only the last row, at position 9, shows the load-more footer.
        assertEquals(View.GONE, comment(8).findViewById<View>(R.id.item_trend_load_more_rel).visibility)
        assertEquals("点击加载更多", text(comment(9), R.id.item_trend_load_more_tv))
        // Loading more comments and commenting both open the download-hint dialog instead of
        // acting, and dialogText asserts that the dialog is showing.
        click(comment(9), R.id.item_trend_load_more_rel)
        assertEquals(d.getString(R.string.moment_hint), dialogText())
        click(root, R.id.lin_comment)
        assertTrue(dialogText().endsWith("跟ta互动私聊"))

        // The like is applied asynchronously; the wait ends when the heart switches to the
        // selected resource.
        click(root, R.id.img_wennuan)
        waitFor { idle(); heart(root, R.id.img_wennuan) == R.mipmap.newsfeed_like_sel }
        // Going back alone does not refresh the list row, which still shows the unliked heart
        // until the detail's result is delivered.
        d.onBackPressed()
        assertEquals(R.mipmap.newsfeed_like, heart(row(f, "3"), R.id.item_trend_zan_iv))
        // Robolectric does not deliver the result by itself, so the detail's result code and
        // intent are passed to the list's activity by hand, after which the row shows the liked
        // heart.
        shadowOf(f.activity).receiveResult(d.intent, shadowOf(d).resultCode, shadowOf(d).resultIntent)
        idle()
        assertEquals(R.mipmap.newsfeed_like_sel, heart(row(f, "3"), R.id.item_trend_zan_iv))
    }

    @Test
    fun adPostShowsItsCardLikeNeedsLoginAndAMissingPostShowsTheNotFoundPanel() {
        // No login here, so the like button below leads to the phone input screen.
        val f = list(openTrends(), 0)
        loaded(f)
        // Post 23 yields three comment rows, the last of which is the footer.
        val d = open(f, "23", 3)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.item_recommend_trend_ad_rel).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.list_img).visibility)
        assertEquals("文章：如何在亲密关系里好好吵架", text(d.window.decorView, R.id.item_recommend_trend_ad_tv))
        val last = d.findViewById<RecyclerView>(R.id.talk_recyView).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("没有更多了", text(last, R.id.item_trend_load_more_tv))
        // Logged out, the like button opens InputPhoneActivity.
        click(d.window.decorView, R.id.img_wennuan)
        assertEquals(InputPhoneActivity::class.java.name, TestSupport.nextStarted().component!!.className)
        // The second argument becomes the request code of the started activity.
        TrendsDetailActivity.startForResult(d, 23, 2, 5)
        assertEquals(2, shadowOf(d).nextStartedActivityForResult.requestCode)

        // An id with no post behind it: the screen shows its not-found panel and hides the
        // content.
        val intent = Intent(d, TrendsDetailActivity::class.java).putExtra("trend_id", 999)
        val missing = Robolectric.buildActivity(TrendsDetailActivity::class.java, intent).setup().get()
        waitFor { idle(); missing.findViewById<View>(R.id.rela_nullTip).visibility == View.VISIBLE }
        assertEquals(View.GONE, missing.findViewById<View>(R.id.lin_content).visibility)
    }

    @Test
    fun withTheServerDownListAndDetailReportTheFailure() {
        // With the server down, the list's failure toast comes after its 1 s refresh delay.
        val f = list(openTrends(up = false), 0)
        idle(1000)
        TestSupport.waitForToast("加载失败，请重试！")
        // Started without a trend_id extra while the server is down; the detail reports the failed
        // fetch as a toast.
        Robolectric.buildActivity(TrendsDetailActivity::class.java, Intent(f.activity, TrendsDetailActivity::class.java)).setup()
        TestSupport.waitForToast("获取数据失败")
    }
}

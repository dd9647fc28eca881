/*
 * Posts commands to the bridge of MainActivity's WebView, each a JSON object with an action name
 * and params built by cmd, and checks what each one starts. The page-opening names start
 * H5Activity, and the others give LoginActivity, a clipboard copy, or an app launch that first
 * checks the target is installed. The tel command dials after the call permission is granted. The
 * share command opens a board whose four rows send the URL, copy it or open it in the browser.
 */
package com.caltevex.aiqingceshi.h5

import android.Manifest
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.user.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    private fun cmd(name: String, params: String = "{}") = """{"cmd":{"action_name":"$name","params":$params}}"""

    @Test
    fun pageCommandsReachTheirActions() {
        TestSupport.server()
        val main = startMain()
        val js = shadowOf(web(main)).getJavascriptInterface("javascriptHandler") as JavascriptHandler
        // Each of these names must open H5Activity with the given url, the menu shown and the
        // share data kept.
        for (name in listOf("OpenH5", "OpenExpertsHome", "OpenTest", "OpenOrderDetail", "ExpertProduct", "Order", "ToOrderCt",
                "ListenOrderDetail", "DetailSub", "OpenAgreement", "ModifyEval", "VistEval")) {
            js.postMessage(cmd(name, """{"url":"http://h/$name","dot_flag":true,"share":{"title":"T","share_url":"http://s"}}"""))
            val intent = TestSupport.nextStarted()
            assertEquals(H5Activity::class.java.name, intent.component!!.className)
            // The intent's extras must hold exactly one entry, the H5Params.
            val p = intent.extras!!.run { get(keySet().single()) } as H5Params
            assertEquals(name, "http://h/$name", p.url)
            assertTrue(p.isShowMenu)
            assertEquals("http://s", p.shareData!!.share_url)
        }

        js.postMessage(cmd("jumpLogin"))
        assertEquals(LoginActivity::class.java.name, TestSupport.nextStarted().component!!.className)

        js.postMessage(cmd("CopyWechat", """{"weixin":"wx_love"}"""))
        val cm = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        TestSupport.waitFor { cm.primaryClip?.getItemAt(0)?.text == "wx_love" }

        // Before the target package is registered, the launch only shows a toast; once a launcher
        // activity is added for it, the same command starts that component.
        js.postMessage(cmd("GoweChat"))
        TestSupport.waitForToast("您的手机尚未安装微信或者微信版本太低!")
        val wx = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        shadowOf(main.packageManager).addActivityIfNotPresent(wx)
        shadowOf(main.packageManager).addIntentFilterForActivity(wx,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        js.postMessage(cmd("GoweChat"))
        assertEquals(wx, TestSupport.nextStarted().component)

        // tel goes through the call permission request and then starts ACTION_DIAL with the
        // number.
        js.postMessage(cmd("tel", """{"phoneNumber":"4000000000"}"""))
        TestSupport.waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        answerPermission(main, Manifest.permission.CALL_PHONE, true)
        val dial = TestSupport.nextStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.dataString)
    }

    @Test
    fun shareBoardCopiesOpensAndSharesTheUrl() {
        TestSupport.server()
        val main = startMain()
        val js = shadowOf(web(main)).getJavascriptInterface("javascriptHandler") as JavascriptHandler
        // Share data without a title is rejected with a toast, and no board opens.
        js.postMessage(cmd("SendResultTrend", """{"share":{"share_url":"http://s/1"}}"""))
        TestSupport.waitForToast(main.getString(R.string.lack_of_args))
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Posts the command for a fresh board, checks its four rows in fixed order and clicks the
        // given one.
        fun pick(row: Int) {
            js.postMessage(cmd("SendResultTrend", """{"share":{"title":"T","share_url":"http://s/1"}}"""))
            TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val board = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(listOf("QQ", "QQ空间", "复制链接", "浏览器打开"), shadowOf(board).items.map { it.toString() })
            shadowOf(board).clickOnItem(row)
        }
        // Row 2 copies the URL, row 3 opens it with ACTION_VIEW, and row 0 sends it as text with
        // the title as subject.
        pick(2)
        TestSupport.waitForToast(main.getString(R.string.url_copied))
        assertEquals("http://s/1", (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        pick(3)
        val view = TestSupport.nextStarted()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://s/1", view.dataString)
        pick(0)
        val send = TestSupport.nextStarted()
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("http://s/1", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}

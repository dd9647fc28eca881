/*
 * Tests the in-app web pages, using top-level helpers that other tests share: loginSeeded logs in
 * through the real login call, startMain goes from the splash screen to MainActivity, web finds
 * the WebView, and answerPermission replies to a pending permission request. The tests check the
 * signed query the discovery tab loads and how links are routed. They also check the title and
 * share menu of an H5Activity opened by a page command, the error page on a failed main-frame
 * load, and that a download needs storage permission.
 */
package com.caltevex.aiqingceshi.h5

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.TestSupport
import com.caltevex.aiqingceshi.common.data.Constant
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.util.StringUtil
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logs the seeded user in through the server's login answer. */
fun loginSeeded() {
    // blockingFirst waits for the login answer on the calling thread, so the server must be
    // running; the password is sent as its MD5 hash.
    LoginHelper.instance.userInfo = RetrofitUtils.login(CallRequest.Login("13800138000", "0086", StringUtil.md5("123456")))
            .blockingFirst().data!!.userInfo!!
}

fun startMain(): MainActivity {
    // Only the controller's side effects matter: the splash screen starts MainActivity, which
    // follow then builds from that intent.
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    return TestSupport.follow(MainActivity::class.java)
}

fun web(a: Activity): WebView = a.findViewById(R.id.wvContent)

/** Answers the pending RxPermissions request of [a] for [perm]. */
fun answerPermission(a: Activity, perm: String, granted: Boolean) {
    // The permission request must be the next activity started for a result and must carry the
    // REQUEST_PERMISSIONS action.
    val req = shadowOf(a).nextStartedActivityForResult
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", req.intent.action)
    // Removes the same request from the plain started queue so later nextStarted calls do not
    // return it.
    shadowOf(a).nextStartedActivity
    // The result carries permission names and grant results under the extras the system request
    // activity uses.
    shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(perm))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                    intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)))
    // Lets the posted permission callback run before the caller checks its effect.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class H5Test {

    @Test
    fun discoveryTabLoadsTheSignedUrl() {
        val base = TestSupport.server().baseUrl()
        loginSeeded()
        val wv = web(startMain())
        val url = shadowOf(wv).lastLoadedUrl
        assertTrue(url, url.startsWith(base + "h5/discovery?"))
        // The keys must come in a fixed order with sign last.
        val pairs = Uri.parse(url).encodedQuery!!.split("&")
        val keys = pairs.map { it.substringBefore("=") }
        assertEquals(listOf("v", "uid", "ts", "isFromApp", "ffrom", "accessToken", "sign"), keys)
        assertTrue(pairs.containsAll(listOf("uid=10001", "accessToken=demo-token-10001", "isFromApp=1", "ffrom=aiqingceshi")))
        // The sign is the MD5 of all preceding pairs joined by & with the session key appended
        // directly, with no separator.
        val signed = pairs.dropLast(1).joinToString("&") + "aiqingceshi_session_key"
        assertEquals("sign=" + StringUtil.md5(signed), pairs.last())

        // the page's own query joins the signed keys, empty values and values with '=' too; an old sign is dropped
        val again = LoginHelper.instance.getSuffix(base + "h5/x?b=2&c=&sign=old&a=1&d=x=y")
        // The page's keys come out as d, c and b before accessToken and a after it, not in their
        // page order, and the old sign is gone because sign appears once, last.
        assertEquals(listOf("v", "uid", "ts", "isFromApp", "ffrom", "d", "c", "b", "accessToken", "a", "sign"),
                Uri.parse(again).encodedQuery!!.split("&").map { it.substringBefore("=") })
        assertTrue(again, again.contains("&d=x=y&c=&b=2&"))

        // a link to the page's own site stays in the WebView, one to another site goes to the browser
        shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, base + "h5/next")
        shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, "https://example.com/page")
        assertEquals(base + "h5/next", shadowOf(wv).lastLoadedUrl)
        assertEquals("https://example.com/page", TestSupport.nextStarted().dataString)
    }

    @Test
    fun h5PageShowsTitleAndSharesOnlyWithShareData() {
        val base = TestSupport.server().baseUrl()
        val main = startMain()
        // The page reaches the app through the object registered as javascriptHandler; OpenH5 with
        // a url and share data starts H5Activity.
        val js = shadowOf(web(main)).getJavascriptInterface("javascriptHandler") as JavascriptHandler
        js.postMessage("""{"cmd":{"action_name":"OpenH5","params":{"url":"${base}h5/a",
            "share":{"title":"T","share_url":"${base}h5/a"}}}}""")
        val h5 = TestSupport.follow(H5Activity::class.java)
        val wv = web(h5)
        assertTrue(shadowOf(wv).lastLoadedUrl.startsWith(base + "h5/a?"))
        // The title reported by the chrome client becomes the toolbar title.
        shadowOf(wv).webChromeClient.onReceivedTitle(wv, "页面标题")
        assertEquals("页面标题", TestSupport.text(h5.window.decorView, R.id.tvToolbarTitle))
        // The share item is visible because the command carried share data, and clicking it shows
        // a dialog.
        val share = shadowOf(h5).optionsMenu.findItem(R.id.action_share)
        assertTrue(share.isVisible)
        shadowOf(h5).clickMenuItem(R.id.action_share)
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)

        // OpenH5 with empty params still opens H5Activity, which shows the missing-arguments
        // toast, hides share and loads no URL.
        js.postMessage("""{"cmd":{"action_name":"OpenH5","params":{}}}""")
        val bare = TestSupport.follow(H5Activity::class.java)
        TestSupport.waitForToast(bare.getString(R.string.error_args))
        assertFalse(shadowOf(bare).optionsMenu.findItem(R.id.action_share).isVisible)
        assertEquals(null, shadowOf(web(bare)).lastLoadedUrl)
    }

    @Test
    fun failedLoadShowsErrorPageAndDownloadAsksForStorage() {
        TestSupport.server()
        val main = startMain()
        val wv = web(main)
        fun request(mainFrame: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://x/")
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // An error on a resource outside the main frame leaves the page as it is.
        shadowOf(wv).webViewClient.onReceivedError(wv, request(false), null)
        assertEquals(null, shadowOf(wv).lastLoadDataWithBaseURL)
        // A main-frame host lookup failure shows the network toast and replaces the page with
        // local error HTML.
        shadowOf(wv).webViewClient.onReceivedError(wv, request(true), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "x"
        })
        TestSupport.waitForToast(main.getString(R.string.network_error))
        val page = shadowOf(wv).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("<title>加载错误</title>") && page.contains("网页加载失败") && page.endsWith("</html>"))

        val dm = main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Starting a package download asks for storage permission first; when it is denied, no
        // DownloadManager request is queued.
        shadowOf(wv).downloadListener.onDownloadStart(Constant.APP_DOWNLOAD_URL, "", "", "application/vnd.android.package-archive", 1)
        answerPermission(main, Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
        assertEquals(0, shadowOf(dm).requestCount)
        shadowOf(wv).downloadListener.onDownloadStart(Constant.APP_DOWNLOAD_URL, "", "", "application/vnd.android.package-archive", 1)
        // Once the permission is granted, exactly one download is queued and a toast confirms it.
        answerPermission(main, Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        TestSupport.waitForToast("下载中，请稍候")
        assertEquals(1, shadowOf(dm).requestCount)
    }
}

package com.caltevex.aiqingceshi

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.user.login.model.UserInfo
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** One API stand-in per test JVM, on a loopback port fixed before the app reads Constant.API_BASE. */
object TestSupport {
    private val port = ServerSocket(0).use { it.localPort }
    private var server: ApiServer? = null

    init {
        System.setProperty("api.base", "http://127.0.0.1:$port/")
    }

    /** The running server; also logs out whoever a previous test left logged in. */
    fun server(): ApiServer {
        LoginHelper.instance.userInfo = UserInfo()
        return server ?: ApiServer.start(port).also { server = it }
    }

    fun serverDown() {
        LoginHelper.instance.userInfo = UserInfo()
        server?.stop()
        server = null
    }

    /** Runs the main looper until [done] holds, giving the io threads time to answer. */
    fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** Waits for the next started activity, checks its class and runs it up to resumed. */
    fun <T : Activity> follow(cls: Class<T>): T = followController(cls).get()

    /** As follow, but hands back the controller, so that the test can later destroy the screen as the system would. */
    fun <T : Activity> followController(cls: Class<T>): ActivityController<T> {
        val intent = nextStarted()
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    fun waitForToast(text: String) = waitFor { ShadowToast.showedToast(text) }

    fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()
}

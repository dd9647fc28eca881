package com.caltevex.aiqingceshi

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Run by surefire after each test (pom.xml): waits, at most five seconds, until the app's Rx and Glide workers
 * have finished the requests and loads that the test left running. Their answers then reach the main looper
 * before the next test's setup clears it, and not while that setup has no application yet.
 */
class WorkersIdle : RunListener() {
    override fun testFinished(description: Description) {
        val end = System.currentTimeMillis() + 5000
        while (busy() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    private fun busy() = Thread.getAllStackTraces().keys.any {
        (it.name.startsWith("Rx") || it.name.startsWith("glide")) &&
            (it.state == Thread.State.RUNNABLE || it.state == Thread.State.BLOCKED)
    }
}

/*
 * A WebView that draws a thin horizontal progress bar across its full width and keeps the page
 * title reported by its own chrome client. The constructor builds the bar, adds it as a child view
 * and installs the inner WebChromeClient. That client shows and updates the bar while a page
 * loads, hides it at 100 and stores each title in mTitle, which getTitle returns.
 */
package com.caltevex.aiqingceshi.common.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.util.SizeUtil

class ProgressWebView : WebView {

    var progressbar: ProgressBar
    var mTitle: String? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        progressbar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressbar.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                SizeUtil.dp2px(context, 3f))
        progressbar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.web_progressbar)

        addView(progressbar)

        // Setting another webChromeClient later replaces this one, and then the bar and mTitle
        // stop updating.
        webChromeClient = WebChromeClient()
    }

    /**
     * Declared inner so that it can reach progressbar and mTitle on the enclosing view.
     */
    inner class WebChromeClient : android.webkit.WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                progressbar.visibility = View.GONE
            } else {
                // Any value below 100 brings the bar back, so a new load shows it again after an
                // earlier load hid it.
                if (progressbar.visibility == View.GONE)
                    progressbar.visibility = View.VISIBLE
                progressbar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)

            mTitle = title
        }
    }

    /**
     * Returns the last title passed to onReceivedTitle, or null until one arrives, instead of
     * WebView's own title.
     */
    override fun getTitle(): String? {
        return mTitle
    }
}

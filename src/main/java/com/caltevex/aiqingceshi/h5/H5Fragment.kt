/*
 * Shows a web page in a WebView inside a fragment, taking the page address and optional share data
 * from an H5Params passed in the fragment arguments. newInstance puts the params into a Bundle and
 * onCreate reads them back; onCreateView then inflates the layout and wires the WebView before
 * loading the address. initView attaches pull-to-refresh, a JavaScript bridge, the progress bar
 * and title, link routing by host, an inline error page and permission-gated downloads.
 * Pull-to-refresh reloads the current page, and onPageFinished stops the refresh spinner. The
 * options menu hides the share item when the params carry no share data.
 */
package com.caltevex.aiqingceshi.h5

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Environment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseFragment
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.util.LogUtil
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.view.ProgressWebView

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class H5Fragment : BaseFragment() {

    private lateinit var mView: View
    private lateinit var jsHandler: JavascriptHandler
    private var h5Param: H5Params? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance is what stores this entry; the non-null cast needs it present whenever
            // arguments exist.
            h5Param = it.getSerializable(ARG_H5_PARAMS) as H5Params
        }
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mView must be assigned here because initView, refresh and loadUrl all look up their
        // views through it.
        mView = inflater?.inflate(R.layout.fragment_h5, container, false) ?: throw NullPointerException()

        // initView runs before initData so the WebView clients and bridge are attached before the
        // first loadUrl.
        initView()
        initData()

        return mView
    }

    @SuppressLint("AddJavascriptInterface")
    private fun initView() {
        val srlContainer = mView.findViewById<SwipeRefreshLayout>(R.id.srlContainer)
        srlContainer.setColorSchemeResources(R.color.colorAccent)
        srlContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })

        val wvContent = mView.findViewById<ProgressWebView>(R.id.wvContent)
        wvContent.settings.javaScriptEnabled = true
        wvContent.settings.defaultTextEncodingName = "GBK"
        wvContent.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val listener = WVClickAbstractListener(activity)
        jsHandler = JavascriptHandler(listener)
        // Scripts in the page can call jsHandler's exposed methods under the name
        // javascriptHandler, and those calls reach a WVClickAbstractListener built on the host
        // activity.
        wvContent.addJavascriptInterface(jsHandler, "javascriptHandler")
        wvContent.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // For example, 40 shows the bar at 40, and 100 hides it; the next load below 100
                // makes it visible again.
                if (newProgress == 100) {
                    wvContent.progressbar.visibility = View.GONE
                } else {
                    if (wvContent.progressbar.visibility == View.GONE) {
                        wvContent.progressbar.visibility = View.VISIBLE
                    }
                    wvContent.progressbar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // The title is kept on the ProgressWebView and copied to the toolbar only when the
                // host is an H5Activity.
                wvContent.mTitle = title
                (activity as? H5Activity)?.findViewById<TextView>(R.id.tvToolbarTitle)?.text = title
            }
        }
        //handle H5's link
        wvContent.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (Uri.parse(url).host == Uri.parse(h5Param?.url).host) {
                    wvContent.loadUrl(url)  // the page's own site opens in WebView
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))  // other sites open in the system browser
                }
                return true
            }

            override fun onReceivedSslError(view: WebView?,
                                            handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // pages with an invalid certificate are not loaded
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                srlContainer.isRefreshing = false
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?,
                                         error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // a failed image or script leaves the page as it is
                if (request?.isForMainFrame == false) return

                activity.toast(getString(R.string.network_error))

                // load error page
                val data = "<!doctype html>\n" + "<html>\n" +
                        "<head>\n" + "<meta charset=\"utf-8\">\n" +
                        "<title>加载错误</title>\n" + "</head>\n" + "\n" + "<body>\n" +
                        "\t<p style=\"text-align: center;margin-top:100px\">网页加载失败，请重试</p>\n" +
                        "</body>\n" + "</html>"
                // This replaces the failed page with a small centered retry message built from the
                // string above.
                wvContent.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
            }
        }

        //handle download link
        wvContent.setDownloadListener { url, _, _, _, _ ->
            // request write permission
            RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Consumer<Boolean> {
                        // This runs once the storage permission result arrives. Only a grant
                        // queues the download; a refusal only shows a toast.
                        override fun accept(granted: Boolean) {
                            if (granted) {
                                val request = DownloadManager.Request(Uri.parse(url))

                                request.allowScanningByMediaScanner()
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                // Every download goes to the public Downloads folder under this
                                // single file name, whatever the URL or MIME type.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app-download.apk")
                                val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                // From here the system DownloadManager runs the transfer and shows
                                // a notification when it completes.
                                dm.enqueue(request)

                                activity.toast("下载中，请稍候")
                            } else {
                                // Oops permission denied
                                activity.toast("请赐予写入存储权限，否则无法下载")
                            }
                        }
                    })

        }
    }

    private fun refresh() {
        // This reloads whatever page is showing now, not the original h5Param URL.
        mView.findViewById<ProgressWebView>(R.id.wvContent).reload()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_h5, menu)
        // Share stays visible only when shareData is set, for example when newInstance received an
        // H5Params with share data.
        if (h5Param?.shareData == null && menu != null) {
            menu.findItem(R.id.action_share)?.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun initData() {
        // Without a URL nothing is loaded and only an error toast appears.
        if (h5Param?.url != null) {
            loadUrl()
        } else {
            activity.toast(getString(R.string.error_args))
        }
    }

    private fun loadUrl() {
        // initData calls this only after it has checked that url is non-null. The URL is passed
        // through LoginHelper's getSuffix, logged, and then loaded.
        val url = LoginHelper.instance.getSuffix(h5Param?.url!!)
        LogUtil.d("H5Fragment", url)
        mView.findViewById<ProgressWebView>(R.id.wvContent).loadUrl(url)
    }

    companion object {

        private val ARG_H5_PARAMS = "h5_param"

        /**
         * Putting the Serializable params into the arguments Bundle lets onCreate read them again
         * after the fragment is recreated.
         */
        fun newInstance(h5Params: H5Params): H5Fragment {
            val fragment = H5Fragment()
            val args = Bundle()
            args.putSerializable(ARG_H5_PARAMS, h5Params)
            fragment.arguments = args
            return fragment
        }
    }

}

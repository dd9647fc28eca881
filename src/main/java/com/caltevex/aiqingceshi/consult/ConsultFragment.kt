/*
 * Shows a paged, pull-to-refresh list of doctors, and turns taps into dialogs that lead to an app
 * download page or to a phone call to customer service. init sets up the toolbar, RecyclerView,
 * scroll listener, refresh layout and presenter, then asks ConsultPresenter for page 1. The
 * presenter answers through onDoctorListFetched, which replaces or extends consultList, the list
 * the adapter reads. curPage is the shared page counter: a refresh resets it to 1 and each
 * load-more raises it by one. onAttach must run before onCreateView, because init reads mActivity.
 */
package com.caltevex.aiqingceshi.consult

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.base.BaseFragment
import com.caltevex.aiqingceshi.common.base.MyApplication
import com.caltevex.aiqingceshi.common.data.Constant
import com.caltevex.aiqingceshi.common.listener.EndlessRecyclerViewScrollListener
import com.caltevex.aiqingceshi.common.listener.OnItemClickListener
import com.caltevex.aiqingceshi.common.util.LogUtil
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.h5.H5Params
import com.umeng.analytics.MobclickAgent
import com.tbruyelle.rxpermissions2.RxPermissions

import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape

import kotlin.properties.Delegates

class ConsultFragment : BaseFragment(), IConsultView, OnItemClickListener<DoctorBean> {

    companion object {
        fun newInstance(): ConsultFragment = ConsultFragment()
    }

    /**
     * Set in onAttach by casting the host context, so the host must be a BaseActivity or the cast
     * throws.
     */
    private lateinit var mActivity: BaseActivity

    private var mView: View by Delegates.notNull()
    /**
     * Page most recently requested; page 1 means the list is replaced rather than extended.
     */
    private var curPage = 1
    /**
     * Handed once to the adapter and then changed in place, followed by notifyDataSetChanged, so
     * the adapter keeps the same list instance.
     */
    private val consultList = ArrayList<DoctorBean>()
    private var presenter: ConsultPresenter by Delegates.notNull()
    private var adapter: ConsultRecyclerViewAdapter by Delegates.notNull()
    private var scrollListener: EndlessRecyclerViewScrollListener by Delegates.notNull()
    /**
     * Time of the last title tap that did not scroll, used to spot a double tap.
     */
    private var lastTitleBarClickTime: Long = 0
    /**
     * Stays null until showGuide has built the guide once.
     */
    private var showCaseView: FancyShowCaseView? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater!!.inflate(R.layout.fragment_consult, container, false)
        init()
        return mView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as BaseActivity
    }

    private fun init() {
        mActivity.setSupportActionBar(mView.findViewById(R.id.toolbar))
        mActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
        // Without this, onCreateOptionsMenu is not called and the service item never appears.
        setHasOptionsMenu(true)
        adapter = ConsultRecyclerViewAdapter(activity!!, consultList)
        adapter.setOnItemClickListener(this)
        with(mView.findViewById<RecyclerView>(R.id.rvDoctorList)) {
            // The this@ConsultFragment qualifier is needed because inside with(), a plain adapter
            // means the RecyclerView's own property.
            adapter = this@ConsultFragment.adapter
            val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            layoutManager = linearLayoutManager
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

            scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                // The page argument is ignored and the fragment's own counter is advanced instead:
                // after pages 1 and 2, the next call requests page 3.
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    curPage++
                    presenter.fetchDoctorList(curPage)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The guide appears only when scrolling settles deep in the list: a first
                    // fully visible position of 11 triggers it, but 10 does not.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 10) {
                        showGuide()
                    }
                }
            }
            addOnScrollListener(scrollListener)
        }

        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setColorSchemeResources(R.color.colorAccent)
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // A refresh always restarts at page 1. onDoctorListFetched then clears the old items
            // and stops the spinner.
            curPage = 1
            presenter.fetchDoctorList(curPage)
        }
        mView.findViewById<TextView>(R.id.tvToolbarTitle).setOnClickListener {
            // Two taps within 500 ms scroll to the top. A tap at 1000 ms stores the time, and a
            // tap at 1300 ms gives 300 and scrolls. The stored time is not updated on a scroll, so
            // a third tap at 1400 ms also scrolls.
            if (System.currentTimeMillis() - lastTitleBarClickTime < 500) {
                mView.findViewById<RecyclerView>(R.id.rvDoctorList).scrollToPosition(0)
            } else {
                lastTitleBarClickTime = System.currentTimeMillis()
            }
        }

        // Assigned in the same synchronous pass as the listeners that use it, before any of them
        // can fire. The first page is requested straight away.
        presenter = ConsultPresenter(activity!!)
        presenter.callback = this
        presenter.fetchDoctorList(curPage)
    }

    private fun showGuide() {
        // Points at the toolbar title to teach the double tap. showOnce gets the class's simple
        // name as its key, so the library can suppress repeat showings.
        showCaseView = FancyShowCaseView.Builder(activity)
                .focusOn(mView.findViewById(R.id.tvToolbarTitle))
                .title(getString(R.string.double_click_titlebar_to_top))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(1)
                .titleGravity(Gravity.CENTER)
                .titleSize(24, 2)
                .showOnce(ConsultFragment::class.java.simpleName)
                .build()
        showCaseView?.show()
    }

    override fun onDoctorListFetched(doctorList: List<DoctorBean>, page: Int) {
        // Page 1 is a first load or a refresh. The old items are dropped, the endless-scroll state
        // is reset so paging can start over, and more pages are assumed to exist.
        if (page == 1) {
            consultList.clear()
            scrollListener.resetState()
            mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            adapter.hasMore = true
        } else if (doctorList.isEmpty()) {
            adapter.hasMore = false
        }

        // Items are appended in both branches, so after page 1 the list holds only that page's
        // items.
        consultList.addAll(doctorList)
        adapter.notifyDataSetChanged()
    }

    override fun onItemClicked(view: View, position: Int, data: DoctorBean) {
        MobclickAgent.onEvent(activity, "click_experts")
        with(data) {
            // Items without an id are logged and ignored, and no dialog is shown.
            if (id == null) {
                LogUtil.d("数据异常， id 为 null")
                return
            }
            // The id is formatted into the hint and then located in it, so only those characters
            // get the accent colour. start plus the id length is the span's exclusive end.
            val hint = String.format(getString(R.string.consult_hint), id)
            val start = hint.indexOf(id.toString())
            val content = SpannableStringBuilder(hint)
            content.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.colorAccent)),
                    start, start + id!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            MaterialDialog.Builder(activity!!)
                    .content(content)
                    .contentGravity(GravityEnum.CENTER)
                    .contentLineSpacing(1.5f)
                    .negativeText(getString(R.string.cancel))
                    .negativeColor(ContextCompat.getColor(activity!!, R.color.grey_888888))
                    .positiveText(getString(R.string.download))
                    .onPositive { _: MaterialDialog?, _: DialogAction? ->
                        MobclickAgent.onEvent(activity, "download_experts")
                        // Prefers the download URL from the global info and falls back to
                        // Constant.APP_DOWNLOAD_URL when any link in that chain is null.
                        H5Activity.start(activity!!, H5Params(
                                MyApplication.instance.globalInfo?.info?.downloadUrl ?: Constant.APP_DOWNLOAD_URL
                        ))
                    }
                    .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_consult, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_service -> {
                // The format string is filled with the phone number and work time, and each falls
                // back to a Constant when the global info lacks it.
                var hint = getString(R.string.service_hint)
                val phone = MyApplication.instance.globalInfo?.info?.tel
                        ?: Constant.SERVICE_PHONE
                val time = MyApplication.instance.globalInfo?.info?.workTime
                        ?: Constant.WORK_TIME
                hint = String.format(hint, phone, time)
                val content = SpannableStringBuilder(hint)
                // The phone number is located in the formatted text and wrapped in a tel: URLSpan,
                // so it shows as a link in the dialog.
                val start = hint.indexOf(phone)
                content.setSpan(URLSpan("tel:$phone"),
                        start, start + phone.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                MaterialDialog.Builder(activity!!)
                        .content(content)
                        .contentGravity(GravityEnum.CENTER)
                        .contentLineSpacing(1.5f)
                        .negativeText(getString(R.string.cancel))
                        .negativeColor(ContextCompat.getColor(activity!!, R.color.grey_888888))
                        .positiveText(getString(R.string.call_now))
                        .onPositive { _: MaterialDialog?, _: DialogAction? ->
                            RxPermissions(activity!!).request(Manifest.permission.CALL_PHONE)
                                    .subscribe({
                                        if (it) {
                                            callService()
                                        } else {
                                            toast(activity!!, "您拒绝了拨打电话权限申请，无法拨打")
                                        }
                                    })
                        }
                        .show()
            }
        }
        // Always returns the superclass result, so this method never reports the item as consumed
        // on its own.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the number again with the same fallback as the dialog. ACTION_CALL places the call
     * directly instead of opening the dialer, which is why this runs only after the permission is
     * granted.
     */
    private fun callService() {
        val tel = MyApplication.instance.globalInfo?.info?.tel ?: Constant.SERVICE_PHONE
        val phoneIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$tel"))
        activity!!.startActivity(phoneIntent)
    }

    /**
     * Lets the host consume back. Returns true after hiding a visible guide, and false when no
     * guide was built or it is not showing.
     */
    fun onBackPressed(): Boolean {
        if (showCaseView != null) {
            if (showCaseView!!.isShown) {
                showCaseView!!.hide()
                return true
            }
        }
        return false
    }

}

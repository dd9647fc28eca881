/*
 * Shows the tests as a horizontally swiped pager. The fragment inflates its layout, sets up a
 * RecyclerView with TestRecyclerViewAdapter, then asks HomePresenter to load the list. The
 * presenter answers through IHomeView in one of two ways. On success it refills the shared
 * testList and resets the position indicator. On failure it shows a toast and a failure label and
 * turns pull-to-refresh back on. A scroll listener keeps the indicator in step with the snapped
 * card. Tapping a card's button opens the test page in H5Activity for logged-in users, and the
 * phone input screen otherwise.
 */
package com.caltevex.aiqingceshi.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseFragment
import com.caltevex.aiqingceshi.common.listener.OnItemClickListener
import com.caltevex.aiqingceshi.common.net.CallRequest
import com.caltevex.aiqingceshi.common.net.RetrofitUtils
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.common.util.SizeUtil
import com.caltevex.aiqingceshi.common.view.SpaceItemDecoration
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.h5.H5Params
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

class HomeFragment : BaseFragment(), IHomeView, OnItemClickListener<TestBean> {

    /**
     * Delegates.notNull throws IllegalStateException if read before it is assigned. mView is set
     * in onCreateView before init runs, and presenter is assigned in init before the first fetch.
     */
    private var mView by Delegates.notNull<View>()
    private var presenter by Delegates.notNull<HomePresenter>()

    /**
     * The adapter holds this same list object, so updates must clear and refill it in place rather
     * than replace it.
     */
    private val testList: ArrayList<TestBean> = arrayListOf()
    private var adapter by Delegates.notNull<TestRecyclerViewAdapter>()

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        RetrofitUtils.fetchTestList(CallRequest.FetchTestList(0, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {

                })


        // The inflater!! throws if the framework passes a null inflater.
        mView = inflater!!.inflate(R.layout.fragment_home, container, false)
        init()
        return mView
    }

    private fun init() {
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.colorAccent)
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            presenter.fetchTestList()
        }
        // Shows the spinner for the first load, which starts at the end of init; setting it in
        // code does not call the refresh listener.
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true

        val rvTestList = mView.findViewById<RecyclerView>(R.id.rvTestList)
        adapter = TestRecyclerViewAdapter(activity, testList)
        adapter.setOnItemClickListener(this)
        rvTestList.adapter = adapter
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvTestList.layoutManager = layoutManager
        val space = SizeUtil.dp2px(activity, 20f)
        rvTestList.addItemDecoration(SpaceItemDecoration(space))

        rvTestList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns NO_POSITION (-1) when no card is fully visible. Otherwise the card
                    // at index 2 of 5 gives "3 / 5".
                    val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (pos > RecyclerView.NO_POSITION) {
                        mView.findViewById<TextView>(R.id.tvIndicator).text = "${pos + 1} / ${testList.size}"
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Makes each fling settle on a single card, which the indicator then reports.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvTestList)

        presenter = HomePresenter(activity)
        presenter.callback = this

        presenter.fetchTestList()
    }

    override fun onTestListFetched(testList: List<TestBean>) {
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // Pull-to-refresh stays off after a successful load and is turned back on only in
        // onFetchTestListFailed.
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        mView.findViewById<TextView>(R.id.tvLoadFailed).visibility = View.GONE
        this.testList.clear()
        this.testList.addAll(testList)

        // Returns to the first card so that the "1 / n" text matches the card shown.
        mView.findViewById<RecyclerView>(R.id.rvTestList).scrollToPosition(0)
        mView.findViewById<TextView>(R.id.tvIndicator).text = "1 / ${testList.size}"
        adapter.notifyDataSetChanged()
    }

    override fun onFetchTestListFailed(msg: String?) {
        activity.toast(msg)
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = true
        mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        mView.findViewById<TextView>(R.id.tvLoadFailed).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Disposes the subscriptions the presenter collected through addDisposable, so no callback
        // reaches the destroyed view.
        presenter.dispose()
        super.onDestroyView()
    }

    override fun onItemClicked(view: View, position: Int, data: TestBean) {
        if (LoginHelper.instance.isLogin()) {
            // A null url becomes an empty string, and the item's share data travels with the
            // params.
            val h5Params = H5Params(data.url ?: "", null)
            h5Params.shareData = data.share
            H5Activity.start(activity, h5Params)
        } else {
            InputPhoneActivity.start(activity)
        }
    }
}

/*
 * Paging scroll listener. It remembers the item count it saw last and a loading flag, asks for the
 * next page on a downward scroll near the end, and waits until the count grows before asking
 * again; resetState starts over from page 1.
 */
package com.caltevex.aiqingceshi.common.listener

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/** 列表滑动到接近底部时调用 onLoadMore 加载下一页 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    /** 距离底部还剩多少条时开始加载 */
    private val visibleThreshold = 3
    private var currentPage = 1
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // A shrunk list becomes the new baseline; if it is empty, loading stays true until items
        // arrive.
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // Example: 20 items with last visible position 18 gives 18 + 3 > 20, so page 2 is
        // requested once.
        if (!loading && dy > 0 && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }

    fun resetState() {
        currentPage = 1
        previousTotalItemCount = 0
        loading = true
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}

/*
 * Swipe-refresh container whose gesture can be tied to a chosen inner view.
 */
package com.caltevex.aiqingceshi.common.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.ViewGroup

/** 下拉刷新只在指定的列表已滚动到顶部时生效 */
class MultiSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    private var viewGroup: ViewGroup? = null

    fun setViewGroup(view: ViewGroup) {
        viewGroup = view
    }

    /**
     * Returning true blocks pull-to-refresh. With a view set, refresh is blocked only while that
     * view is visible and can still scroll up; with none set, the default check applies.
     */
    override fun canChildScrollUp(): Boolean =
            viewGroup?.let { it.visibility == VISIBLE && it.canScrollVertically(-1) } ?: super.canChildScrollUp()
}

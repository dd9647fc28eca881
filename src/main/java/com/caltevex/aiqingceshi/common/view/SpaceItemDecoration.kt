/*
 * Item spacing for horizontal lists.
 */
package com.caltevex.aiqingceshi.common.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** 横向列表的间距：每项左侧留 space，末项右侧也留 space */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        // With space 8 and 3 items, positions 0 and 1 get left 8 and right 0, and position 2 gets
        // left 8 and right 8.
        outRect.set(space, 0, if (last) space else 0, 0)
    }
}

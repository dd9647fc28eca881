/*
 * Measures as tall as its content needs.
 */
package com.caltevex.aiqingceshi.common.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/** 放在 ScrollView 中的 RecyclerView：高度展开显示全部条目 */
class RecyclerViewForScrollView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec, and AT_MOST lets the list take its full content height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}

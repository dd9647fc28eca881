/*
 * Callback for a tapped list row with its position and bound item.
 */
package com.caltevex.aiqingceshi.common.listener

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClicked(view: View, position: Int, data: T)
}

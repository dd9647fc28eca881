/*
 * Base for activities. It keeps every created instance in a shared list until its onDestroy, so
 * finishAll can close them together. It routes the toolbar home button to back navigation and
 * holds at most one blocking loading dialog.
 */
package com.caltevex.aiqingceshi.common.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.afollestad.materialdialogs.MaterialDialog

open class BaseActivity : AppCompatActivity() {

    lateinit var mContext: Context
    private var loadingDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is lateinit, so reading it before onCreate throws.
        mContext = this
        activities.add(this)
    }

    override fun onDestroy() {
        activities.remove(this)
        super.onDestroy()
    }

    /** 标题栏的返回按钮 */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun showLoading(msg: String): MaterialDialog {
        // Closes any earlier dialog first, so repeated calls leave only the newest one on screen.
        dismissLoading()
        return MaterialDialog.Builder(this)
                .content(msg)
                .progress(true, 0)
                .cancelable(false)
                .show()
                .also { loadingDialog = it }
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    companion object {
        private val activities = ArrayList<Activity>()

        fun finishAll() {
            // Iterates a copy because each finished activity removes itself from the list in
            // onDestroy.
            activities.toList().forEach { it.finish() }
        }
    }
}

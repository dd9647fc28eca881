/*
 * Web page screen. It reads H5Params from its launch intent, shows the title in its own toolbar
 * text view, and adds the page fragment once; the share action uses the same params.
 */
package com.caltevex.aiqingceshi.h5

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.share

/** 承载 H5Fragment 的页面：标题栏显示标题，分享按钮分享页面的 ShareData */
class H5Activity : BaseActivity() {

    private var h5Params: H5Params? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        // Null if the activity is launched without this extra; the fragment then gets
        // H5Params(null) and the title stays empty.
        h5Params = intent.getSerializableExtra(EXTRA_H5_PARAMS) as H5Params?
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tvToolbarTitle).text = h5Params?.title
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = H5Fragment.newInstance(h5Params ?: H5Params(null))
            // Lets the fragment put its own menu items in this activity's toolbar.
            fragment.setHasOptionsMenu(true)
            supportFragmentManager.beginTransaction().add(R.id.flContainer, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            h5Params?.shareData?.let { share(it) }
            // The tap is consumed even when there is no share data, so nothing else handles it.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_H5_PARAMS = "extra_h5_params"

        fun start(context: Context, h5Params: H5Params) {
            context.startActivity(Intent(context, H5Activity::class.java).putExtra(EXTRA_H5_PARAMS, h5Params))
        }
    }
}

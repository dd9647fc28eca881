/*
 * Lets the user pick a country and returns it to the caller as an activity result. startForResult
 * launches this screen with REQUEST_SELECT_COUNTRY. onCreate builds the toolbar and the list, then
 * creates the presenter, registers this activity as its callback and starts the fetch. The adapter
 * is bound to countryList, which starts empty and is refilled in place when the presenter calls
 * back. Tapping a row stores the Country under EXTRA_COUNTRY, sets RESULT_OK and finishes.
 */
package com.caltevex.aiqingceshi.user.country

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.listener.OnItemClickListener
import com.caltevex.aiqingceshi.user.country.model.Country

class SelectCountryActivity : BaseActivity(), ISelectCountryView {

    companion object {

        val REQUEST_SELECT_COUNTRY = 2342
        val EXTRA_COUNTRY = "extra_country"

        fun startForResult(activity: Activity) {
            val intent = Intent(activity, SelectCountryActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_SELECT_COUNTRY)
        }
    }

    private lateinit var adapter: CountryRecyclerViewAdapter

    /**
     * Shared with the adapter by reference. It must be changed in place and never reassigned, or
     * the adapter would keep showing the old list.
     */
    private val countryList = ArrayList<Country>()

    private lateinit var presenter: SelectCountryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_country)

        // initView must run before initData, because onCountryListFetched uses the lateinit
        // adapter that initView creates.
        this.initView()

        this.initData()
    }

    private fun initView() {

        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)

        this.adapter = CountryRecyclerViewAdapter(this, countryList)
        this.adapter.setOnItemClickListener(object: OnItemClickListener<Country> {
            override fun onItemClicked(view: View, position: Int, data: Country) {
                val intent = Intent()
                // This putExtra overload compiles only if Country is Parcelable or Serializable.
                // The caller reads the value back under EXTRA_COUNTRY.
                intent.putExtra(EXTRA_COUNTRY, data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.rvCountryList).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvCountryList).adapter = adapter
        findViewById<RecyclerView>(R.id.rvCountryList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCountryList).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    private fun initData() {
        this.presenter = SelectCountryPresenter(this)
        this.presenter.callback = this
        this.presenter.fetchCountryList()
    }

    override fun onCountryListFetched(countryList: List<Country>) {
        // Clearing and then adding keeps the same list instance the adapter holds, so
        // notifyDataSetChanged redraws with the new rows.
        this.countryList.clear()
        this.countryList.addAll(countryList)
        this.adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }
}

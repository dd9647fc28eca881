/*
 * Builds the main screen as a ViewPager of fragments kept in step with a bottom navigation bar.
 * The consult and discovery tabs are included only when the global info flag hideConsultTab is not
 * 1. Selecting a page updates the bar, and selecting a tab moves the pager. Each side compares
 * indices first, so the two listeners stop once both agree. Red dots on the consult and discovery
 * tabs appear after a short delay until the user opens those tabs, and the visits are stored in
 * AppSettingSP. Back needs two presses within two seconds to close all activities, and a separate
 * method opens the user info screen with a shared-element transition.
 */
package com.caltevex.aiqingceshi.main

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.support.v4.view.ViewPager
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.content.Context

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.base.MyApplication
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.consult.ConsultFragment
import com.caltevex.aiqingceshi.h5.H5Fragment
import com.caltevex.aiqingceshi.h5.H5Params
import com.caltevex.aiqingceshi.home.HomeFragment
import com.caltevex.aiqingceshi.mine.MineFragment
import com.caltevex.aiqingceshi.moments.trendshHome.TrendsHomeFragment
import com.caltevex.aiqingceshi.user.info.UserInfoActivity
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // Holds the time of the last back press that showed the exit toast. It starts at 0, so the
    // first press always falls outside the two-second window.
    private var lastBackPressTime = 0L

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Holds the pages in tab order, and each index must match the bottom navigation item added in
    // the same place, because both listeners pass positions straight across. With all tabs shown
    // the order is home, trends, discovery H5 and mine (0 to 3); with them hidden it is home and
    // mine (0 to 1).
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
    }

    private fun initView() {

        val globalInfo = MyApplication.instance.globalInfo
        val info = globalInfo?.info
        // This is true only when both the global info and its nested info exist and hideConsultTab
        // equals 1, so any missing data keeps all four tabs.
        val hideConsultTab = (globalInfo != null
                && info != null
                && info.hideConsultTab == 1)

        fragments.add(HomeFragment.newInstance())
        if (!hideConsultTab) {
            fragments.add(TrendsHomeFragment.newInstance())
            // discoveryUrl comes through a safe-call chain, so it may be null when it reaches
            // H5Params.
            fragments.add(H5Fragment.newInstance(H5Params(MyApplication.instance.globalInfo?.info?.discoveryUrl)))
        }
        fragments.add(MineFragment.newInstance())

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size
        }
        // Keeps two pages on each side alive. From tab 1 or 2, all four pages stay attached; from
        // tab 0 or 3, the far end may be released.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Changing the bar can fire onTabSelected, which moves the pager back only if the
                // index differs. This check keeps the two listeners from setting each other in a
                // loop.
                if (bottomNavigation.currentItem != position) {
                    bottomNavigation.currentItem = position
                }

                // 准备需要去掉的dot数据
                if (!hideConsultTab) {
                    // Positions 1 and 2 mean consult and discovery only when those tabs exist,
                    // which is why this sits under hideConsultTab. With them hidden, position 1 is
                    // mine.
                    if (position == 1) {
                        val consultItem = AHNotification.Builder()
                            .setShowDot(false)
                            .build()
                        bottomNavigation.setNotification(consultItem, position)

                        // The settings object is read, its flag is set, and it is assigned back
                        // through AppSettingSP, so the next launch skips this tab's dot.
                        val appSettings = AppSettingSP.instance().appSettings
                        appSettings.consultTabClicked = true
                        AppSettingSP.instance().appSettings = appSettings

                    } else if (position == 2) {
                        val discoveryItem = AHNotification.Builder()
                            .setShowDot(false)
                            .build()
                        bottomNavigation.setNotification(discoveryItem, position)
                        val appSettings = AppSettingSP.instance().appSettings
                        appSettings.discoveryTabClicked = true
                        AppSettingSP.instance().appSettings = appSettings
                    }
                }

                // The analytics events fire on every selection of these pages, not only the first.
                if (!hideConsultTab) {
                    when(position) {
                        1 -> MobclickAgent.onEvent(this@MainActivity, "experts") // 点击专家分类
                        2 -> MobclickAgent.onEvent(this@MainActivity, "discover") // 点击discover
                    }
                }
            }
        })

        // Items are added in the same order and under the same condition as the fragments, which
        // keeps bar index and page index equal.
        val homeTabItem = AHBottomNavigationItem(R.string.home_page, R.drawable.ic_home_selector, R.color.white)
        bottomNavigation.addItem(homeTabItem)
        if (!hideConsultTab) {
            val consultTabItem = AHBottomNavigationItem(R.string.consult, R.drawable.ic_consult_selector, R.color.white)
            bottomNavigation.addItem(consultTabItem)

            val discoveryTabItem = AHBottomNavigationItem(R.string.discovery, R.drawable.ic_discovery_selector, R.color.white)
            bottomNavigation.addItem(discoveryTabItem)
        }
        val mineTabItem = AHBottomNavigationItem(R.string.mine, R.drawable.ic_mine_selector, R.color.white)
        bottomNavigation.addItem(mineTabItem)

        bottomNavigation.defaultBackgroundColor = ContextCompat.getColor(this, R.color.white)
        bottomNavigation.accentColor = ContextCompat.getColor(this, R.color.colorAccent)
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        bottomNavigation.isColored = false
        bottomNavigation.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
            // wasSelected is not used, so tapping the tab already shown changes nothing. Returning
            // true accepts the selection.
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                if (viewPager.currentItem != position) {
                    viewPager.currentItem = position
                }
                return true
            }
        })

        bottomNavigation.setForceTint(false)

        // 延迟显示未点击标签的提示点
        Observable.timer(800L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs 800 ms after setup on the main thread. Flags are read at that moment, so a
                // tab opened during the delay gets no dot, and indices 1 and 2 are touched only
                // when those tabs exist.
                if (!hideConsultTab && !AppSettingSP.instance().appSettings.consultTabClicked) {
                    val consultItem = AHNotification.Builder()
                        .setShowDot(true)
                        .setDotDrawable(R.drawable.ic_notification_dot)
                        .build()
                    bottomNavigation.setNotification(consultItem, 1)
                }
                if (!hideConsultTab && !AppSettingSP.instance().appSettings.discoveryTabClicked) {
                    val discoveryItem = AHNotification.Builder()
                        .setShowDot(true)
                        .setDotDrawable(R.drawable.ic_notification_dot)
                        .build()
                    bottomNavigation.setNotification(discoveryItem, 2)
                }
            }
    }

    override fun onBackPressed() {
        // Gives a ConsultFragment held by this activity the first chance to handle back.
        // If it returns true, the exit logic below is skipped.
        for (consultFragment in supportFragmentManager.fragments.filterIsInstance<ConsultFragment>()) {
            if (consultFragment.onBackPressed()) {
                return
            }
        }

        // For example, a press at 10000 ms shows the toast and stores 10000. A press at 11500
        // gives 1500, which is under 2000, so all activities finish. A press at 12500 would show
        // the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            BaseActivity.finishAll()
        } else {
            toast(getString(R.string.press_again_to_exit))
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    fun startUserInfoActivityWithTransition(ivHead: ImageView?) {
        // The shared-element path needs a non-null head view; otherwise UserInfoActivity opens
        // with its plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ivHead != null) {
            // These system background views can be missing; only the pairs of those present go
            // into the options.
            val statusBar = findViewById<View>(android.R.id.statusBarBackground)
            val navigationBar = findViewById<View>(android.R.id.navigationBarBackground)

            val intent = Intent(this, UserInfoActivity::class.java)
            // The head image is shared under the transition name "head", which the user info
            // screen's matching view must carry. The status and navigation bar backgrounds are
            // paired under the window's standard names so they join the transition.
            val headPair: Pair<View, String> = Pair.create(ivHead, "head")
            val statusBarPair: Pair<View, String> = Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME)
            val navigationBarPair: Pair<View, String> = Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME)

            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    *arrayOf(headPair, statusBarPair, navigationBarPair).filter { it.first != null }.toTypedArray())
            startActivity(intent, options.toBundle())
        } else {
            UserInfoActivity.start(this)
        }
    }
}

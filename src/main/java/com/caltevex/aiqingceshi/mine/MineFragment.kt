/*
 * Shows the account screen, with a head image, a name line and rows for test history, password
 * change, more tests and logout, all handled by one click listener. The layout is inflated once
 * and kept in myView. Each time the screen resumes, onResume rebuilds the logged-in or logged-out
 * look from LoginHelper, so changes made in other screens appear on return. Each click checks the
 * login state at tap time and opens either the target screen or a login or phone-entry screen.
 * Logout resets the stored user and saved login settings, then reuses the same logged-out setup
 * that onResume uses.
 */
package com.caltevex.aiqingceshi.mine

import android.os.Bundle
import android.support.v13.view.ViewCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseFragment
import com.caltevex.aiqingceshi.common.base.MyApplication
import com.caltevex.aiqingceshi.common.data.Constant
import com.caltevex.aiqingceshi.common.sharedpref.AppSettingSP
import com.caltevex.aiqingceshi.common.util.GlideApp
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.h5.H5Params
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.user.login.LoginActivity
import com.caltevex.aiqingceshi.user.login.model.UserInfo
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import com.umeng.analytics.MobclickAgent

import io.reactivex.disposables.CompositeDisposable

class MineFragment : BaseFragment(), View.OnClickListener {

    private val disposables = CompositeDisposable()

    companion object {
        fun newInstance() = MineFragment()
    }

    /**
     * Set in onCreateView and read by initView, onResume, setUnLoginView and onClick, so none of
     * these may run before onCreateView has assigned it.
     */
    private lateinit var myView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        myView = inflater.inflate(R.layout.fragment_mine, container, false)
        initView()
        return myView
    }

    private fun initView() {
        myView.findViewById<ImageView>(R.id.ivHead).setOnClickListener(this)
        myView.findViewById<TextView>(R.id.tvName).setOnClickListener(this)
        myView.findViewById<TextView>(R.id.tvTestLog).setOnClickListener(this)
        myView.findViewById<TextView>(R.id.tvChangePwd).setOnClickListener(this)
        myView.findViewById<TextView>(R.id.tvLogout).setOnClickListener(this)
        myView.findViewById<TextView>(R.id.tvMoreTest).setOnClickListener(this)
        // Gives the head image the transition name "head", and that same view is passed to
        // startUserInfoActivityWithTransition when a logged-in user taps the head or name.
        ViewCompat.setTransitionName(myView.findViewById<ImageView>(R.id.ivHead), "head")

    }

    override fun onResume() {
        super.onResume()
        if (LoginHelper.instance.isLogin()) {
            myView.findViewById<LinearLayout>(R.id.llLogout).visibility = View.VISIBLE
            GlideApp.with(activity)
                    .load(LoginHelper.instance.userInfo.head)
                    .placeholder(R.mipmap.pic_default_header)
                    .circleCrop()
                    .into(myView.findViewById<ImageView>(R.id.ivHead))
            // TextUtils.isEmpty is true for both null and "", so a missing nickname and a blank
            // one both show the name_unset text.
            if (TextUtils.isEmpty(LoginHelper.instance.userInfo.nickName)) {
                myView.findViewById<TextView>(R.id.tvName).text = getString(R.string.name_unset)
            } else {
                myView.findViewById<TextView>(R.id.tvName).text = LoginHelper.instance.userInfo.nickName
            }
        } else {
            setUnLoginView()
        }
    }

    /**
     * Hides the logout row, shows the login prompt and loads the default head with the same circle
     * crop as the logged-in image, so both states look alike.
     */
    private fun setUnLoginView() {
        myView.findViewById<LinearLayout>(R.id.llLogout).visibility = View.GONE
        myView.findViewById<TextView>(R.id.tvName).setText(R.string.login_or_register)
        GlideApp.with(activity)
                .load(R.mipmap.pic_default_header)
                .circleCrop()
                .into(myView.findViewById<ImageView>(R.id.ivHead))
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.ivHead,
            R.id.tvName -> {
                if (LoginHelper.instance.isLogin()) {
                    (activity as MainActivity).startUserInfoActivityWithTransition(myView.findViewById<ImageView>(R.id.ivHead))

                } else {
                    LoginActivity.start(activity)
                }
            }
            R.id.tvChangePwd -> {
                if (LoginHelper.instance.isLogin()) {
                    // A logged-in user goes through the ACTION_FORGOT flow with their userName
                    // passed in, while a logged-out user gets the default start.
                    InputPhoneActivity.start(activity, InputPhoneActivity.ACTION_FORGOT, LoginHelper.instance.userInfo.userName)
                } else {
                    InputPhoneActivity.start(activity)
                }
            }
            R.id.tvTestLog -> {
                if (LoginHelper.instance.isLogin()) {
                    val params = H5Params(Constant.MY_TEST_URL, null)
                    H5Activity.start(activity, params)
                } else {
                    // A logged-out tap here opens phone entry, not LoginActivity as the head and
                    // name do.
                    InputPhoneActivity.start(activity)
                }
            }
            R.id.tvMoreTest -> {
                val globalInfo = MyApplication.instance.globalInfo
                // If globalInfo, its info or downloadUrl is null, this falls back to the constant,
                // so a missing global config still opens a page.
                val downloadUrl = globalInfo?.info?.downloadUrl ?: Constant.APP_DOWNLOAD_URL
                H5Activity.start(activity, H5Params(downloadUrl))
                MobclickAgent.onEvent(activity, "more_mine")
            }
            R.id.tvLogout -> {
                // Only the positive button logs out; the negative button just closes the dialog.
                MaterialDialog.Builder(activity)
                        .content(getString(R.string.confirm_logout_hint))
                        .contentGravity(GravityEnum.CENTER)
                        .negativeText(getString(R.string.cancel))
                        .negativeColor(ContextCompat.getColor(activity, R.color.grey_888888))
                        .positiveText(getString(R.string.sure))
                        .onPositive(MaterialDialog.SingleButtonCallback { materialDialog, dialogAction ->
                            LoginHelper.instance.userInfo = UserInfo()
                            // Reads the settings, nulls both login fields and assigns the object
                            // back; the final assignment is what hands the change to AppSettingSP.
                            val setting = AppSettingSP.instance().appSettings
                            setting.phoneLogin = null
                            setting.otherLogin = null
                            AppSettingSP.instance().appSettings = setting
                            // The fragment stays resumed while the dialog is open, so onResume
                            // will not run again, and the logged-out view must be set here
                            // directly.
                            setUnLoginView()
                        })
                        .show()
            }
        }
    }

    override fun onDestroyView() {
        // Clears the subscriptions before the view is torn down.
        disposables.clear()
        super.onDestroyView()
    }
}

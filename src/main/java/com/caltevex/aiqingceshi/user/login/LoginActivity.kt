/*
 * Login screen that collects phone, password and country code, or starts a QQ authorization, and
 * hands the data to a LoginPresenter. onCreate creates the presenter and registers this activity
 * as its callback before initView wires the listeners, so every path reaches a ready presenter.
 * Each login path shows a loading dialog; the ILoginView callbacks dismiss it, and on success they
 * store the user in LoginHelper and open MainActivity. Country selection comes back through
 * onActivityResult, which also forwards every result to the share SDK.
 */
package com.caltevex.aiqingceshi.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.util.LogUtil
import com.caltevex.aiqingceshi.common.util.LoginHelper
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.user.country.SelectCountryActivity
import com.caltevex.aiqingceshi.user.country.model.Country
import com.caltevex.aiqingceshi.user.login.model.UserInfo
import com.caltevex.aiqingceshi.user.register.InputPhoneActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*

import kotlin.properties.Delegates

class LoginActivity : BaseActivity(), View.OnClickListener, ILoginView {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns it.
     */
    private var presenter: LoginPresenter by Delegates.notNull()
    /**
     * Defaults shown until a country is picked; countryCode is what doLogin sends.
     */
    private var countryName = "中国"
    private var countryCode = "0086"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // This app variant has no third-party login
        if (packageName.endsWith("xinlijiankangceshi")) {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            btnQQLogin.visibility = View.INVISIBLE
            tv_other_login.visibility = View.INVISIBLE
            view_left.visibility = View.INVISIBLE
            view_right.visibility = View.INVISIBLE
        }
        presenter = LoginPresenter(this)
        presenter.callback = this
        initView()
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvChangeArea.setOnClickListener(this)
        tvForgot.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        btnWalkAround.setOnClickListener(this)
        btnQQLogin.setOnClickListener(this)
        etPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's done action logs in and consumes the event; any other action
                // returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin()
                    return true
                }
                return false
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.caltevex.yaliceshi.R.id.tvChangeArea -> {
                SelectCountryActivity.startForResult(this)
            }

            com.caltevex.yaliceshi.R.id.tvForgot -> {
                InputPhoneActivity.start(this, InputPhoneActivity.ACTION_FORGOT)
            }

            com.caltevex.yaliceshi.R.id.btnLogin -> {
                doLogin()
            }

            com.caltevex.yaliceshi.R.id.btnRegister -> {
                InputPhoneActivity.start(this)
            }

            com.caltevex.yaliceshi.R.id.btnWalkAround -> {
                MainActivity.start(this)
                // Closes the login screen so going back from MainActivity does not return here.
                finish()
            }

            com.caltevex.yaliceshi.R.id.btnQQLogin -> {
                doQQLogin()
            }
        }
    }

    private fun doQQLogin() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, object : UMAuthListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                LogUtil.d("开始QQ登录")
                showLoading(getString(R.string.open_qq_auth_wait))
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, throwable: Throwable?) {
                dismissLoading()
                LogUtil.d("$throwable")
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                dismissLoading()
                LogUtil.d("登录已取消")
            }

            // Acts only when the SDK returns authorization data; a null map just leaves the dialog
            // dismissed.
            override fun onComplete(p0: SHARE_MEDIA?, what: Int, data: MutableMap<String, String>?) {
                dismissLoading()
                data?.let {
                    val openId = it["uid"]
                    val nickName = it["name"]
                    // Any gender value other than the one checked, including a missing one, is
                    // sent as "2".
                    val gender = if (it["gender"] == "男") "1" else "2"
                    val headPortrait = it["iconurl"]
                    val city = it["city"]
                    showLoading(getString(R.string.at_login_please_wait))
                    presenter.otherLogin("qq", openId, nickName, headPortrait, gender, city)
                    // Clears the stored QQ authorization right after the server login is started;
                    // the Rx request does not wait for it.
                    UMShareAPI.get(this@LoginActivity).deleteOauth(this@LoginActivity, SHARE_MEDIA.QQ, this)
                }
            }

        })
    }

    private fun doLogin() {
        // The dialog is shown before validation, and LoginPresenter reports empty input through
        // onLoginFailed, which dismisses it.
        showLoading(getString(R.string.at_login_please_wait))
        val phone = etPhone.text.toString()
        val password = etPassword.text.toString()
        presenter.login(phone, password, countryCode)
    }

    override fun onLoginSuccess(userInfo: UserInfo?) {
        dismissLoading()
        // A null user is replaced with an empty UserInfo, so LoginHelper is never given null here.
        LoginHelper.instance.userInfo = userInfo ?: UserInfo()
        MainActivity.start(this)
        finish()
    }

    override fun onLoginFailed(msg: String?) {
        toast(msg)
        dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // LoginPresenter registers each request with addDisposable; dispose here is its
        // counterpart when the screen goes away.
        presenter.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == SelectCountryActivity.REQUEST_SELECT_COUNTRY) {
            val country: Country? = data?.getParcelableExtra(SelectCountryActivity.EXTRA_COUNTRY)
            // A missing extra or field keeps the previous value, e.g. a null country leaves code
            // "0086" and the label text the same.
            countryName = country?.name ?: countryName
            countryCode = country?.code ?: countryCode
            tvChangeArea.text = "$countryName    +$countryCode"
        }
        // Forwarded for every request code, not only country selection, so the share SDK can
        // finish the QQ authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Starts the screen with a plain intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}

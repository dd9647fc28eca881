/*
 * First screen of the register and password-recovery flows. It collects a phone number and a
 * country code, asks the presenter whether the number is registered, and sends a code only when
 * that answer fits the action. Register mode needs an unregistered number and forget mode needs a
 * registered one. The action and an optional prefilled phone arrive as intent extras from start.
 * Once a code is sent, it opens CheckCodeActivity with the phone, country code and action, and
 * finishes itself.
 */
package com.caltevex.aiqingceshi.user.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.data.Constant
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.h5.H5Activity
import com.caltevex.aiqingceshi.h5.H5Params
import com.caltevex.aiqingceshi.user.country.SelectCountryActivity
import com.caltevex.aiqingceshi.user.country.model.Country
import com.caltevex.aiqingceshi.user.login.LoginActivity

import kotlinx.android.synthetic.main.activity_input_phone.*

class InputPhoneActivity : BaseActivity(), View.OnClickListener, IInputPhoneView {

    // These defaults are used until a country is picked in onActivityResult.
    private var countryCode = "0086"
    private var countryName = "中国"
    // This is overwritten in onCreate from the intent extra.
    private var smsAction = ACTION_REGISTER
    private lateinit var presenter: InputPhonePresenter
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_phone)
        // start always puts this extra, with ACTION_REGISTER as the default.
        smsAction = intent.getStringExtra(EXTRA_ACTION)
        phone = intent.getStringExtra(EXTRA_PHONE)
        presenter = InputPhonePresenter(this)
        presenter.callback = this
        initView()
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // There are three modes: register, change password (forget with a prefilled phone) and
        // find password (forget without a phone). The agreement row shows only when registering.
        if (smsAction == ACTION_REGISTER) {
            this.tvToolbarTitle.setText(R.string.register)
            btnLogin.visibility = View.VISIBLE
            btnLogin.setOnClickListener(this)
        } else if (phone != null) {
            llAgreement.visibility = View.GONE
            // INVISIBLE keeps the button's layout space, while GONE would collapse it.
            btnLogin.visibility = View.INVISIBLE
            tvToolbarTitle.text = getString(R.string.change_pwd)
            etPhone.setText(phone)
        } else {
            llAgreement.visibility = View.GONE
            btnLogin.visibility = View.INVISIBLE
            tvToolbarTitle.setText(R.string.find_password)
        }
        tvChangeArea.setOnClickListener(this)
        tvUserAgreement.setOnClickListener(this)
        btnNext.setOnClickListener(this)

        // The keyboard's Done key runs the same check as btnNext; returning true consumes the
        // event.
        etPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkAndSend()
                true
            } else {
                false
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.caltevex.yaliceshi.R.id.tvChangeArea -> SelectCountryActivity.startForResult(this)
            com.caltevex.yaliceshi.R.id.tvUserAgreement -> H5Activity.start(mContext, H5Params(url = Constant.USER_AGREEMENT_URL, title = "用户协议"))
            com.caltevex.yaliceshi.R.id.btnNext -> checkAndSend()
            com.caltevex.yaliceshi.R.id.btnLogin -> {
                LoginActivity.start(this)
                // This screen is finished so that Back from login does not return to it.
                finish()
            }
        }
    }

    private fun checkAndSend() {
        // Only emptiness is checked here; the number's format is not.
        val phoneNum = etPhone.text.toString()
        if (TextUtils.isEmpty(phoneNum)) {
            toast(this, getString(R.string.please_input_phone_num))
            return
        }
        // The current countryCode is used, which is "0086" until the user picks another.
        presenter.checkPhoneIsExist(countryCode, phoneNum)
    }

    override fun onPhoneIsExist(isExist: Boolean, phone: String) {
        // If smsAction matches neither constant, nothing happens.
        when {
            smsAction == ACTION_FORGOT -> {
                if (isExist) {
                    // Loading is shown only when a code is actually requested; onCodeSent or
                    // onSendCodeFailed dismisses it.
                    showLoading(getString(R.string.code_at_sending))
                    presenter.sendCode(countryCode, phone, smsAction)
                } else toast(this, getString(R.string.phone_not_registered))
            }
            smsAction == ACTION_REGISTER -> {
                if (isExist) toast(this, getString(R.string.phone_registered))
                else {
                    showLoading(getString(R.string.code_at_sending))
                    presenter.sendCode(countryCode, phone, smsAction)
                }
            }
        }
    }

    override fun onCodeSent(phone: String) {
        dismissLoading()
        // The same smsAction is passed on so the next screen knows whether to register or reset.
        CheckCodeActivity.start(this, phone, countryCode, smsAction)
        finish()
    }

    override fun onSendCodeFailed() {
        dismissLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both the result and the request code must match, so a cancelled picker leaves the
        // country unchanged.
        if (resultCode == RESULT_OK && requestCode == SelectCountryActivity.REQUEST_SELECT_COUNTRY) {
            val country = data?.getParcelableExtra<Country>(SelectCountryActivity.EXTRA_COUNTRY)
            // A null country or null fields keep the previous values.
            countryName = country?.name ?: countryName
            countryCode = country?.code ?: countryCode
            // For example, name 中国 and code 0086 show "中国    +0086".
            this.tvChangeArea.text = "$countryName    +$countryCode"
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The presenter is disposed first to cancel pending requests before their callbacks can
        // reach a destroyed activity.
        presenter.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * CheckCodePresenter.submit compares smsAction against ACTION_REGISTER to choose between
         * register and reset.
         */
        val ACTION_REGISTER = "register"
        val ACTION_FORGOT = "forget"
        val EXTRA_ACTION = "extra_action"
        private val EXTRA_PHONE = "extra_phone"

        fun start(context: Context, action: String = ACTION_REGISTER, phone: String? = null) {
            val intent = Intent(context, InputPhoneActivity::class.java)
            intent.putExtra(EXTRA_ACTION, action)
            // The phone extra is added only when a phone is given; its presence selects
            // change-password mode.
            if (phone != null) intent.putExtra(EXTRA_PHONE, phone)
            context.startActivity(intent)
        }
    }
}

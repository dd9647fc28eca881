/*
 * Checks an SMS code for the phone passed through start(), together with a password. The presenter
 * is given this activity as its ICheckCodeView and reports back through the callbacks below. A
 * register result goes on to log in and open MainActivity, and a reset result returns to
 * LoginActivity. A resend countdown runs from creation and again after each resent code.
 */
package com.caltevex.aiqingceshi.user.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.base.BaseActivity
import com.caltevex.aiqingceshi.common.toast
import com.caltevex.aiqingceshi.common.view.DeleteEditTextView
import com.caltevex.aiqingceshi.main.MainActivity
import com.caltevex.aiqingceshi.user.login.LoginActivity

class CheckCodeActivity : BaseActivity(), View.OnClickListener, ICheckCodeView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_code)
        presenter = CheckCodePresenter(this)
        presenter.callback = this
        // Started before initView; onTimeUp looks the button up on every call, so setContentView
        // having run is enough.
        presenter.startTimer()
        initView()
    }

    /**
     * Assigned first in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CheckCodePresenter

    private fun initView() {
        // getStringExtra returns null for a missing key, and these values reach the presenter
        // without a null check.
        phone = intent.getStringExtra(EXTRA_PHONE)
        countryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE)
        smsAction = intent.getStringExtra(EXTRA_ACTION)
        findViewById<TextView>(R.id.tvPhone).text = phone
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Button>(R.id.btnResend).setOnClickListener(this)
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        // Done on the password keyboard submits like the button; returning false leaves other IME
        // actions to default handling.
        findViewById<DeleteEditTextView>(R.id.etPassword).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private var phone: String? = null
    private var countryCode: String? = null
    private var smsAction: String? = null

    override fun onClick(v: View?) {
        if (v?.id == com.caltevex.yaliceshi.R.id.btnResend) {
            presenter.sendCode(countryCode, phone, smsAction)
        } else if (v?.id == com.caltevex.yaliceshi.R.id.btnSubmit) {
            submit()
        }
    }

    private fun submit() {
        // Both inputs are trimmed, and empty ones reach the presenter as empty strings without any
        // check here.
        val code = findViewById<EditText>(R.id.etCode).text.toString().trim()
        val password = findViewById<DeleteEditTextView>(R.id.etPassword).text.toString().trim()
        presenter.submit(countryCode, phone, code, password, smsAction)
    }

    override fun onCodeSent() {
        toast(getString(R.string.code_send_success))
        presenter.startTimer()
    }

    override fun onLoginSuccess() {
        MainActivity.start(this)
        finish()
    }

    override fun onTimeUp(time: Long) {
        val btnResend = findViewById<Button>(R.id.btnResend)
        // Below 60 the button is disabled and shows the remainder, e.g. time 15 gives 重发(45). At
        // 60 or more it is re-enabled and the timer is stopped until onCodeSent starts it again.
        if (time < 60) {
            btnResend.text = "重发(${60 - time})"
            btnResend.isEnabled = false
            btnResend.setTextColor(Color.parseColor("#a9a9a9"))
        } else {
            btnResend.isEnabled = true
            btnResend.text = "重发"
            btnResend.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            presenter.stopTimer()
        }
    }

    override fun onRegistered(countryCode: String, phone: String, password: String) {
        toast("注册成功")
        // Registration chains into login with the same credentials, ending in onLoginSuccess.
        presenter.login(countryCode, phone, password)
    }

    override fun onPasswordReset() {
        toast("密码修改成功")
        // Unlike onRegistered, no automatic login happens; the user signs in again on
        // LoginActivity.
        LoginActivity.start(this)
        finish()
    }

    override fun onDestroy() {
        // Released before super.onDestroy; the presenter holds this activity as its callback.
        presenter.dispose()
        super.onDestroy()
    }

    companion object {

        /**
         * The keys are private, so start() is the only way to fill these extras.
         */
        private val EXTRA_PHONE = "extra_phone"
        private val EXTRA_COUNTRY_CODE = "extra_country_code"
        private val EXTRA_ACTION = "extra_action"

        /**
         * action defaults to the register flow; callers pass a different action to verify a
         * password reset instead.
         */
        fun start(context: Context, phone: String, countryCode: String, action: String = InputPhoneActivity.ACTION_REGISTER) {

            val intent = Intent(context, CheckCodeActivity::class.java)
            intent.putExtra(EXTRA_PHONE, phone)
            intent.putExtra(EXTRA_COUNTRY_CODE, countryCode)
            intent.putExtra(EXTRA_ACTION, action)
            context.startActivity(intent)
        }
    }

}

/*
 * Runs the SMS check that comes before closing an account. The phone number comes from
 * UserInfoViewModel. LoginViewModel sends a "CLOSE_ACCOUNT" code, runs a resend countdown and
 * checks the typed code. If the check succeeds, the activity opens AccountClosePwdActivity with
 * the code in the extra CHECK_CODE. The sendCodeState observer writes sendSuccess and the
 * countdown observer reads it to style the timer. Results always arrive through LiveData
 * observers, never as return values of the calls.
 */
package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mibenia.leyan.R
import com.mibenia.leyan.db.model.UserInfo
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.BaseActivity
import com.mibenia.leyan.viewmodel.LoginViewModel
import com.mibenia.leyan.viewmodel.UserInfoViewModel

class AccountValidationActivity:BaseActivity() {
    private lateinit var userInfoViewModel:UserInfoViewModel
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Records whether the last send succeeded. It is set true on SUCCESS and false on error codes
     * 50011 or 50012; both of those start the countdown. The flag only chooses the timer's text
     * and colour.
     */
    private var sendSuccess = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_validation)
        initView()
        userInfoViewModel=ViewModelProviders.of(this).get(UserInfoViewModel::class.java)
        userInfoViewModel.userInfo.observe(this, object : Observer<Resource<UserInfo>> {
            override fun onChanged(resource: Resource<UserInfo>?) {
                // A null emission is skipped. Null data puts empty text in the phone field, which
                // leaves sendCode failing its length check.
                resource?.run {
                    val tvLoginPhone = findViewById<TextView>(R.id.tvLoginPhone)
                    tvLoginPhone.text =  resource.data?.phoneNumber
                }
            }
        })
        // Assigns the lateinit loginViewModel that sendCode, next and every observer below rely
        // on.
        onInitViewModel()
            //添加监听
            findViewById<ImageView>(R.id.btnBack).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()

                }
            })
            findViewById<LinearLayout>(R.id.linearResend).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    sendCode()

                }
            })
            findViewById<Button>(R.id.btnNext).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    next()

                }
            })



    }

    /**
     * The phone must be exactly 11 characters after trim. Trim only strips the ends, so "
     * 13800000000 " passes but "138 0000 0000" (13 characters) does not.
     */
    private fun sendCode() {
        val tvLoginPhone = findViewById<TextView>(R.id.tvLoginPhone)
        val phone = tvLoginPhone.editableText.toString().trim()
        if(phone.length == 11){
            val linearResend = findViewById<LinearLayout>(R.id.linearResend)
            // Disabled so repeated taps cannot send twice. It is enabled again only by a
            // non-countdown error in sendCodeState or by the countdown reaching zero or below.
            linearResend.isEnabled = false
            val tvLoginPhone = findViewById<TextView>(R.id.tvLoginPhone)
            val phone = tvLoginPhone.editableText.toString().trim()
            loginViewModel.sendCode(phone, "CLOSE_ACCOUNT", null)
        }else{
            showToast("请输入正确的手机号码")
        }
    }
    /**
     * Sends the phone and the trimmed code for checking. Nothing is returned here; success is
     * handled by the checkCheckCode observer.
     */
    private fun next(){
        val etSmsCode = findViewById<EditText>(R.id.etSmsCode)
        val smsCode = etSmsCode.editableText.toString().trim()
        if(smsCode != ""){
            val tvLoginPhone = findViewById<TextView>(R.id.tvLoginPhone)
            val phone = tvLoginPhone.editableText.toString().trim()
            val etSmsCode = findViewById<EditText>(R.id.etSmsCode)
            val code = etSmsCode.editableText.toString().trim()
            loginViewModel.setCheckCheckCode(phone, "CLOSE_ACCOUNT", code)
        }else{
            showToast("请填写正确的验证码")
        }
    }
    /**
     * The button starts disabled; only the etSmsCode watcher can enable it.
     */
    private fun initView(){
        val btnNext = findViewById<Button>(R.id.btnNext)
        btnNext.isEnabled = false
    }
    private fun onInitViewModel(){
        loginViewModel= ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginViewModel.sendCodeState.observe(this, object : Observer<Resource<String>> {
            override fun onChanged(resource: Resource<String>?) {
                resource?.run {
                    if(status == Status.SUCCESS){
                        sendSuccess = true
                        showToast("验证码已发送，请注意查看短信")
                        loginViewModel.startCodeCountDown()
                    }else if (status == Status.ERROR && (code == 50011 || code == 50012)){
                        sendSuccess = false
                        loginViewModel.startCodeCountDown()
                    } else{
                        val linearResend = findViewById<LinearLayout>(R.id.linearResend)
                        linearResend.isEnabled = true
                        showToast(resource.message)
                    }
                }
            }
        })
        // While secondsLeft is above 0, resend stays disabled. At 60 the timer reads "再次发送60s" in
        // colorPrimary after a successful send, or "60s" in test_color otherwise. At 0 or below,
        // resend is enabled and the resend label shows.
        loginViewModel.codeCountDown.observe(this, object:Observer<Int>{
            override fun onChanged(secondsLeft:Int?) {
               secondsLeft?.run {
                   if(this > 0){
                       if(sendSuccess){
                           findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(this@AccountValidationActivity,
                               R.color.colorPrimary))
                           findViewById<TextView>(R.id.tvTime).text = String.format("再次发送%ss",secondsLeft)
                       } else{
                           findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(this@AccountValidationActivity,
                               R.color.test_color))
                           findViewById<TextView>(R.id.tvTime).text = String.format("%ss",secondsLeft)
                       }
                       val linearResend = findViewById<LinearLayout>(R.id.linearResend)
                       linearResend.isEnabled = false
                   } else{
                       val linearResend = findViewById<LinearLayout>(R.id.linearResend)
                       linearResend.isEnabled = true
                       findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(this@AccountValidationActivity,
                           R.color.colorPrimary))
                       findViewById<TextView>(R.id.tvTime).text = "重新发送"
                   }
               }
            }

        })
        // Only SUCCESS acts; other statuses are ignored without feedback.
        loginViewModel.checkCheckCode.observe(this, object : Observer<Resource<Void>> {
            override fun onChanged(resource: Resource<Void>?) {
                resource?.run {
                    if(status == Status.SUCCESS){
                        val intent = Intent(this@AccountValidationActivity,AccountClosePwdActivity::class.java)
                        // The code is read again from the field when the result arrives, so it is
                        // whatever the field holds at that moment.
                        val etSmsCode = findViewById<EditText>(R.id.etSmsCode)
                        val code = etSmsCode.editableText.toString().trim()
                        intent.putExtra("CHECK_CODE",code)
                        startActivity(intent)
                    }
                }
            }
        })
        // Only code edits trigger this check, so a change to the phone text alone does not
        // re-evaluate the button.
        findViewById<EditText>(R.id.etSmsCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val btnNext = findViewById<Button>(R.id.btnNext)
                val tvLoginPhone = findViewById<TextView>(R.id.tvLoginPhone)
                val phone = tvLoginPhone.editableText.toString().trim()
                // Both conditions use trimmed text, e.g. code "1234" with an 11-character phone
                // enables it, "123" does not.
                btnNext.isEnabled = phone.length == 11 && s.toString().trim().length>=4
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })


    }

}

/*
 * Final step of account closure: collects the login password and submits it with the SMS code that
 * the previous screen passed in. Typing enables the submit button only at 6 or more trimmed
 * characters. A click calls UserInfoViewModel.closeAccount, and the observer set up in
 * initViewModel logs out and opens MainActivity once the result is SUCCESS.
 */
package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mibenia.leyan.R
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.BaseActivity
import com.mibenia.leyan.viewmodel.UserInfoViewModel

class AccountClosePwdActivity : BaseActivity() {
    private lateinit var userViewModel : UserInfoViewModel
    private var mSmsCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_account_pwd)
        // The "CHECK_CODE" extra is required. If the launching intent lacks it, the !! throws here
        // and the activity crashes during creation.
        mSmsCode = intent.getStringExtra("CHECK_CODE")!!
        // The button starts disabled because the password field starts empty, and afterTextChanged
        // only fires on edits.
        findViewById<Button>(R.id.btnAccountClose).isEnabled = false
        initViewModel()
        findViewById<EditText>(R.id.etLoginPassword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Leading and trailing spaces do not count toward the length. For example, "
                // abc12 " trims to 5 characters and keeps the button disabled.
                findViewById<Button>(R.id.btnAccountClose).isEnabled = s.toString().trim { it <= ' ' }.length >= 6
            }
        })

        findViewById<Button>(R.id.btnAccountClose).setOnClickListener {
            val et = findViewById<EditText>(R.id.etLoginPassword)
            val pw = et.text.toString()
            // The trimmed password is sent, matching the length check above.
            closeAccount(pw.trim(), mSmsCode)
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
    }

    /**
     * This must run before the click listener can fire, because userViewModel is lateinit.
     * onCreate calls it before attaching the listener.
     */
    private fun initViewModel() {
        userViewModel = ViewModelProviders.of(this).get(UserInfoViewModel::class.java)
        userViewModel.closeAccountResult.observe(this, object : Observer<Resource<Void>?> {
            override fun onChanged(resource: Resource<Void>?) {
                // Only SUCCESS acts: the session is logged out first, then MainActivity is
                // started. Other statuses and null results are ignored, so the user stays on this
                // screen.
                if (resource != null && resource.status == Status.SUCCESS) {
                    userViewModel.logout()
                    val intent = Intent(this@AccountClosePwdActivity, MainActivity::class.java)
                    startActivity(intent)
                }
            }
        })
    }

    private fun closeAccount(password: String, smsCode: String) {
        userViewModel.closeAccount(password, smsCode)
    }
}

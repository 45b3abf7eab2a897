/*
 * Shows the avatar and a partly masked phone number of the user held by UserInfoViewModel, and
 * asks for confirmation before account closure moves on. onCreate observes userInfo and redraws
 * the avatar and the hint text on each emission. The close button opens the dialog built in
 * showCloseAccountConfirmDialog, whose negative callback opens AccountValidationActivity and
 * closes this screen.
 */
package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.ButterKnife

import com.mibenia.leyan.R
import com.mibenia.leyan.db.model.UserInfo
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView
import com.mibenia.leyan.utils.ColorUtil
import com.mibenia.leyan.utils.ImageLoaderUtils
import com.mibenia.leyan.utils.RongGenerate
import com.mibenia.leyan.viewmodel.UserInfoViewModel

class AccountCloseActivity : TitleBaseActivity() {
    private lateinit var userInfoViewModel: UserInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_account)
        ButterKnife.bind(this)
        titleBar.tvTitle.text = "注销账号"
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel::class.java)
        // The observer is tied to this activity's lifecycle, so it only runs while the screen is
        // active. A null resource is skipped, which leaves the views as they were.
        userInfoViewModel.userInfo.observe(this, object : Observer<Resource<UserInfo?>?> {
            override fun onChanged(resource: Resource<UserInfo?>?) {
                if (resource != null) {
                    // A null or empty portraitUri both count as missing. In that case an avatar is
                    // built from the user's id and name, so the image view is never left blank.
                    if (TextUtils.isEmpty(resource.data?.portraitUri)) {
                        ImageLoaderUtils.displayUserPortraitImage(RongGenerate.generateDefaultAvatar(this@AccountCloseActivity, resource.data?.id, resource.data?.name), findViewById<SelectableRoundedImageView>(R.id.imgUserHeader))
                    } else {
                        ImageLoaderUtils.displayUserPortraitImage(resource.data?.portraitUri, findViewById<SelectableRoundedImageView>(R.id.imgUserHeader))
                    }
                    // When phoneNumber is null, the let block does not run and null is passed to
                    // the format. Otherwise the number is masked first by getReplacePhone.
                    findViewById<TextView>(R.id.tvAccountHint).text = String.format(getResources().getString(R.string.me_account_close_hint), resource.data?.phoneNumber?.let { getReplacePhone(it) })
                }
            }
        })
        findViewById<Button>(R.id.tvCloseAccount).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCloseAccountConfirmDialog()
            }
        })
    }

    /**
     * @return 替换后手机号
     */
    private fun getReplacePhone(phone: String): String {
        // The pattern keeps the first 3 and last 4 digits of an 11-digit run and replaces the
        // middle 4 with stars, so "12345678901" becomes "123****8901". The pattern is not
        // anchored: a string with fewer than 11 consecutive digits is returned unchanged, and each
        // matching run is masked.
        return Regex("(\\d{3})\\d{4}(\\d{4})").replace(phone, "$1****$2")
    }

    private fun showCloseAccountConfirmDialog() {
        val builder = CommonDialog.Builder()
        builder.setContentMessage(getString(R.string.seal_close_account_confirm2))
        builder.setTextGravity(Gravity.LEFT)
        builder.setContentTextSize(16)
        builder.setButtonLeftSize(16)
        builder.setButtonRightSize(16)
        builder.setButtonLeftColor(ColorUtil.getColor(this, R.color.dialog_btn_left))
        builder.setButtonRightColor(ColorUtil.getColor(this, R.color.colorPrimary))
        builder.setButtonText(R.string.seal_confirm, R.string.seal_mine_cancel)
        builder.setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(view: View?, bundle: Bundle?) {
            }

            // Opens the validation screen and finishes this one. Back navigation from there
            // therefore does not return to this screen.
            override fun onNegativeClick(view: View?, bundle: Bundle?) {
                val intent = Intent(this@AccountCloseActivity, AccountValidationActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
        // The tag "account_close_dialog" identifies this dialog in the fragment manager.
        builder.build().show(supportFragmentManager, "account_close_dialog")
    }
}

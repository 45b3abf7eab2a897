/*
 * Guides the user through turning notifications on, then through further notification options for
 * some device vendors, and finally hands off to NotificationLockActivity. isOpenNotification shows
 * the current step from the device manufacturer and whether notifications are enabled. It also
 * sets pageStatus (the step on screen) and buttonStatus (what Next does). nextEvent reads
 * buttonStatus to call NotificationUtil.openNotificationSetting, show the next step, or leave.
 * onActivityResult advances buttonStatus when a result with NotificationUtil.REQUEST_CODE arrives.
 * MainConversationFragment.remindPage is shared static state that lets a new instance of this
 * activity resume Oppo's extra step.
 */
package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mibenia.leyan.R
import com.mibenia.leyan.ui.BaseActivity
import com.mibenia.leyan.ui.fragment.MainConversationFragment
import com.mibenia.leyan.utils.NotificationUtil

/**
 * des   通知检测类
 */
class NotificationRemindActivity : BaseActivity() {
    /**
     * Step on screen: 1 is the first step, 2 is a listed vendor's second step, and 3 is Oppo's
     * extra step; onActivityResult turns it into the next buttonStatus.
     */
    private var pageStatus = 1           //页面状态
    /**
     * Selects nextEvent's action. Odd values 1, 3 and 5 are set by isOpenNotification and call
     * openNotificationSetting. Even values 2, 4 and 6 are set by onActivityResult (4 also by
     * onCreate) and show the next step or leave.
     */
    private var buttonStatus = 1         //button状态

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131492936)

        // A stored remindPage of 4 sets buttonStatus to 4, so on Oppo with notifications on,
        // isOpenNotification shows the third step directly; on every other path it overwrites this
        // value.
        if (MainConversationFragment.remindPage == 4) {
            buttonStatus = MainConversationFragment.remindPage
        }
        initView()

        // What Next does depends on the buttonStatus that initView has just set.
        findViewById<Button>(R.id.btnNext).setOnClickListener { nextEvent() }

        // btnOpen always passes true, whatever the step; only its visibility changes, in
        // isOpenNotification and onActivityResult.
        findViewById<Button>(R.id.btnOpen).setOnClickListener { NotificationUtil.openNotificationSetting(this@NotificationRemindActivity, true) }
    }

    /**
     * 下一步事件
     */
    private fun nextEvent() {
        //进入不同的引导页面
        val manufacturer = Build.MANUFACTURER.toLowerCase()
        // Only these four lower-cased manufacturer strings get the multi-step flow. Any other
        // vendor has just two states, 1 (open settings) and 2 (leave), and other values do
        // nothing.
        when (manufacturer) {
            "huawei", "xiaomi", "oppo", "vivo" -> {
                // These are separate ifs, not else-ifs, so a later check sees any buttonStatus
                // changed by an earlier isOpenNotification call. With the current values, e.g. 2
                // shown again as 3 or 1, no second branch matches.
                if(buttonStatus == 1){
                    NotificationUtil.openNotificationSetting(this@NotificationRemindActivity, false)
                }
                if (buttonStatus == 3||buttonStatus==5) {
                    NotificationUtil.openNotificationSetting(this@NotificationRemindActivity, true)
                }
                // 2 means notifications were just enabled from the first step. Showing the page
                // again moves it to the vendor's second step (pageStatus 2, buttonStatus 3), or
                // back to 1 if they are still off.
                if (buttonStatus == 2) {
                    isOpenNotification()
                }
                // On Oppo, 4 leads to an extra step: isOpenNotification takes its buttonStatus-4
                // branch and sets pageStatus 3 and buttonStatus 5. The other three vendors leave
                // at 4.
                if (buttonStatus == 4&&"oppo"==Build.MANUFACTURER.toLowerCase()) {
                    isOpenNotification()
                }else if (buttonStatus == 4) {
                    gotoNotificationLock()
                }
                // 6 only comes from pageStatus 3, so only Oppo reaches it, after its third step.
                if (buttonStatus == 6) {
                    gotoNotificationLock()
                }
            }
            else -> {
                // Other vendors: after onActivityResult sets 2 (pageStatus stays 1), Next goes to
                // the lock page.
                if(buttonStatus == 1){
                    NotificationUtil.openNotificationSetting(this@NotificationRemindActivity, false)
                }
                if (buttonStatus == 2) {
                    gotoNotificationLock()
                }
            }
        }
    }

    /**
     * 初始化页面
     */
    private fun initView() {
        isOpenNotification()
    }


    /**
     * 判断是否打开通知
     */
    private fun isOpenNotification() {
        // Huawei example: notifications off shows "打开 允许通知" with buttonStatus 1. Next opens
        // settings. Coming back with notifications on gives 2. Next shows this again with
        // pageStatus 2 and buttonStatus 3. Next opens settings, coming back gives 4, and Next goes
        // to NotificationLockActivity.
        when (Build.MANUFACTURER.toLowerCase()) {
            "huawei" -> {
                if (NotificationUtil.isNotifyEnabled(this@NotificationRemindActivity)) {
                    val wordtoSpan = SpannableString("打开 横幅通知 开关")
                    // setSpan's end index is exclusive, so 2..7 bolds indices 2 through 6. Every
                    // offset pair is tied to its exact text and must be recounted if the text
                    // changes.
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                    // Notifications already on: the vendor's second step. pageStatus 2 makes the
                    // next onActivityResult produce 4.
                    findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624080))
                    pageStatus = 2
                    buttonStatus = 3
                } else {
                    val wordtoSpan = SpannableString("打开 允许通知")
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                    findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624079))
                    buttonStatus = 1
                }
            }
            "vivo" -> {
                if (NotificationUtil.isNotifyEnabled(this@NotificationRemindActivity)) {
                    val wordtoSpan = SpannableString("打开 顶部预览 和 在锁屏显示")
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 10, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                    findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624087))
                    pageStatus = 2
                    buttonStatus = 3
                } else {
                    val wordtoSpan = SpannableString("打开 允许通知")
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                    findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624086))
                    buttonStatus = 1
                }
            }
            "oppo" -> {
                if (NotificationUtil.isNotifyEnabled(this@NotificationRemindActivity)) {
                    // buttonStatus 4 here means the Oppo second step was confirmed, via nextEvent
                    // or the onCreate seed, so the third step is shown instead.
                    if (buttonStatus != 4) {
                        val wordtoSpan = SpannableString("打开 在锁屏上显示 和 在屏幕顶部显示 以及 圆点角标")
                        wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 12, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 23, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                        findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624084))
                        pageStatus = 2
                        buttonStatus = 3
                    } else {
                        // The third step hides btnOpen; onActivityResult shows it again when it
                        // sets 6.
                        findViewById<Button>(R.id.btnOpen).visibility = View.GONE
                        val wordtoSpan = SpannableString("进入 新消息，再打开 在屏幕顶部显示 和 在锁屏显示")
                        wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 12, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 22, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                        findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624085))
                        pageStatus = 3
                        buttonStatus = 5
                        // Stored in the shared fragment field, so a later onCreate starts with
                        // buttonStatus 4 and comes back to this step.
                        MainConversationFragment.remindPage = 4
                    }
                } else {
                    val wordtoSpan = SpannableString("打开 允许通知")
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                    findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624083))
                    buttonStatus = 1
                }
            }
            "xiaomi" -> {
                if (NotificationUtil.isNotifyEnabled(this@NotificationRemindActivity)) {
                    val wordtoSpan = SpannableString("打开 乐言，\n打开 悬浮通知 和 锁屏通知")
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 9, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 16, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                    findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624089))
                    pageStatus = 2
                    buttonStatus = 3
                } else {
                    val wordtoSpan = SpannableString("打开 允许通知")
                    wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                    findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624088))
                    buttonStatus = 1
                }
            }
            else -> {
                // Unlisted vendors only get the enable step and always buttonStatus 1. pageStatus
                // is never changed for them, so it stays 1.
                val wordtoSpan = SpannableString("打开 允许通知")
                wordtoSpan.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                findViewById<TextView>(R.id.tvTitle).text = wordtoSpan
                findViewById<ImageView>(R.id.imgRemindContent).setImageDrawable(ContextCompat.getDrawable(this@NotificationRemindActivity, 2131624086))
                buttonStatus = 1
            }
        }
        // Every render ends with btnNext labelled "去打开" and this color and background;
        // onActivityResult replaces all three with "我已打开" and other resources.
        findViewById<Button>(R.id.btnNext).text = "去打开"
        findViewById<Button>(R.id.btnNext).setTextColor(ContextCompat.getColor(this@NotificationRemindActivity, 2131099695))
        findViewById<Button>(R.id.btnNext).background = ContextCompat.getDrawable(this@NotificationRemindActivity, 2131231633)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with NotificationUtil.REQUEST_CODE are handled. With notifications on,
        // pageStatus 1, 2 and 3 become buttonStatus 2, 4 and 6. If they are still off, the early
        // return leaves buttonStatus and the buttons unchanged, so Next repeats the same action.
        if (requestCode == NotificationUtil.REQUEST_CODE) {
            if (NotificationUtil.isNotifyEnabled(this@NotificationRemindActivity) && pageStatus == 1) {
                buttonStatus = 2
            }else if (NotificationUtil.isNotifyEnabled(this@NotificationRemindActivity) && pageStatus == 2) {
                buttonStatus = 4
            } else if(NotificationUtil.isNotifyEnabled(this@NotificationRemindActivity) && pageStatus == 3){
                buttonStatus = 6
            }else{
                return
            }
            // btnOpen is visible after the later steps (4, 6) and hidden after the first (2).
            if (buttonStatus == 4||buttonStatus==6) {
                findViewById<Button>(R.id.btnOpen).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.btnOpen).visibility = View.GONE
            }

            // nextEvent's even-status branches act when this "我已打开" button is pressed.
            findViewById<Button>(R.id.btnNext).text = "我已打开"
            findViewById<Button>(R.id.btnNext).setTextColor(ContextCompat.getColor(this@NotificationRemindActivity, 2131100108))
            findViewById<Button>(R.id.btnNext).background = ContextCompat.getDrawable(this@NotificationRemindActivity, 2131231613)
        }
    }

    /**
     * 跳转到通知锁屏弹出页
     */
    private fun gotoNotificationLock() {
        // finish() removes this page from the back stack, so pressing back on the lock page does
        // not return to this guide.
        startActivity(Intent(this@NotificationRemindActivity, NotificationLockActivity::class.java))
        finish()
    }
}

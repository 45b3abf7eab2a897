/*
 * Explains how to set a process lock from the task list, and records in shared preferences whether
 * the notice is open. Opening sets NOTIFICATION_LOCK_OPEN to true, and only the button clears it
 * and sets NOTIFICATION_ENABLED.
 */
package com.mibenia.leyan.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.Button
import android.widget.TextView

import com.mibenia.leyan.R
import com.mibenia.leyan.net.SharedpreferencesHelper
import com.mibenia.leyan.ui.BaseActivity

class NotificationLockActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_lock_layout)

        // The flag stays true if the screen is left any way other than the button below.
        SharedpreferencesHelper.getInstance().write("NOTIFICATION_LOCK_OPEN",true)

        // The bold span covers indices 2 to 7, end exclusive: the space before 任务列表 and its four
        // characters, but not the space after them.
        val style: SpannableString =
            SpannableString("打开 任务列表 设置进程锁，更快接收好友的新消息")

        //将“任务列表”设为粗体
        style.setSpan(
            StyleSpan(Typeface.BOLD),
            2, 7,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        val tvIntroduce = this.findViewById<TextView>(R.id.tvIntroduce)

        tvIntroduce.setText(style)

        val btnKnow = this.findViewById<Button>(R.id.btnKnow)

        // Clears the open flag, marks notifications as enabled, then closes the screen.
        btnKnow.setOnClickListener {
            SharedpreferencesHelper.getInstance().write("NOTIFICATION_LOCK_OPEN",false)
            SharedpreferencesHelper.getInstance().write("NOTIFICATION_ENABLED",true)
            finish()
        }
    }
}

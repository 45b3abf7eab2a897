/*
 * Shows a notification prompt whose btnSetting opens NotificationRemindActivity and whose
 * btnCancel only closes it.
 */
package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.mibenia.leyan.R
import com.mibenia.leyan.ui.BaseActivity

/**
 * des   通知设置提示页
 */
class NotificationSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492937)
        findViewById<Button>(R.id.btnSetting).setOnClickListener {
            startActivity(Intent(this@NotificationSettingActivity, NotificationRemindActivity::class.java))
            // Finishing here means back from the remind page skips this prompt.
            finish()
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            finish()
        }
    }
}

/*
 * Displays a subscription account's description passed in the SUBSCRIPTION_DESCRIPTION extra, with
 * a fixed title and a title bar background from the imkit color resources.
 */
package com.mibenia.leyan.subscribe.activity

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import io.rong.imkit.R

class SubscriptionDescriptionActivity : TitleBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492958)
        titleBar.setBackgroundColor(ContextCompat.getColor(this@SubscriptionDescriptionActivity, R.color.blank))
        titleBar.setTitle("关于订阅号")
        // A missing extra yields null, which leaves the description TextView empty.
        val description:String? = intent.getStringExtra("SUBSCRIPTION_DESCRIPTION")
        val tvDescription:TextView = this.findViewById(com.mibenia.leyan.R.id.tvDescription)
        tvDescription.text = description
    }
}

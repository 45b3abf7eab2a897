/*
 * Shows the activity_sub_reply layout and adds no further behaviour of its own.
 */
package com.mibenia.leyan.subscribe.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.mibenia.leyan.R

class SubscriptionReplyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_reply)
    }
}

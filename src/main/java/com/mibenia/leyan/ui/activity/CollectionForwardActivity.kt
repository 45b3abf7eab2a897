/*
 * Reuses ForwardActivity's target picking but replaces the sending step. The chosen targets and
 * the "MESSAGE_ID" list go to the collection view model, whose answer reaches done.
 */
package com.mibenia.leyan.ui.activity

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mibenia.leyan.model.TargetId
import com.mibenia.leyan.viewmodel.MyCollectionActivityViewModel

/**
 * Forwards collection items: the targets are chosen as in ForwardActivity ("forward_message_list"
 * only shows what goes out), then the server sends the favourites of "MESSAGE_ID".
 */
class CollectionForwardActivity : ForwardActivity() {
    private val collectionViewModel by lazy { ViewModelProviders.of(this).get(MyCollectionActivityViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this observer a successful send would never finish the screen.
        collectionViewModel.frowadMsg.observe(this, Observer { done(it) })
    }

    override fun forward(targets: List<TargetId>) {
        // A missing extra sends an empty id list instead of failing.
        collectionViewModel.setFrowadMsg(intent.getStringArrayListExtra("MESSAGE_ID") ?: ArrayList(), targets)
    }
}

/*
 * Subclasses the IM kit's sub-conversation adapter without adding any behaviour, so rows look and
 * act exactly as the kit's own.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.SubConversationListAdapter;

/**
 * The app's adapter of SubConversationListActivity's list (the kit's rows).
 */
public class SubConversationListAdapterEx extends SubConversationListAdapter {
    public SubConversationListAdapterEx(Context context) {
        super(context);
    }
}

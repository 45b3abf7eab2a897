/*
 * Hosts the IM kit's sub-conversation list. onCreate adds a SubConversationListFragment, backed by
 * SubConversationListAdapterEx, into the rong_content container. It then titles the screen from
 * the "type" query parameter of the intent's data URI.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.adapter.SubConversationListAdapterEx;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.SubConversationListFragment;

public class SubConversationListActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackground(R.color.white);
        setContentView(R.layout.rc_subconversationlist);

        SubConversationListFragment listFragment = new SubConversationListFragment();
        listFragment.setAdapter(new SubConversationListAdapterEx(RongContext.getInstance()));
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, listFragment);
        transaction.commit();

        Intent intent = getIntent();
        // With no data URI or no type parameter, the method returns early and sets no title on
        // these paths.
        if (intent.getData() == null) return;
        String type = intent.getData().getQueryParameter("type");

        if (type == null) return;

        // Comparisons are exact and case-sensitive, so a value such as "Group" falls through to
        // the generic conversation title.
        if (type.equals("group")) {
            getTitleBar().setTitle(R.string.rc_group);
        } else if (type.equals("private")) {
            getTitleBar().setTitle(R.string.rc_private);
        } else if (type.equals("discussion")) {
            getTitleBar().setTitle(R.string.rc_discussion);
        } else if (type.equals("system")) {
            getTitleBar().setTitle(R.string.rc_system);
        } else {
            getTitleBar().setTitle(R.string.rc_conversation);
        }
    }
}

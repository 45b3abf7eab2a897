package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.rebuildkit.DUserInfoCrash;
import com.mibenia.leyan.ui.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * A received poke (started by IMManager): who poked, in which group, its text, and a button into
 * that chat.
 */
public class PokeInviteChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poke_invite_chat);
        findViewById(R.id.tv_poke_ignore).setOnClickListener(v -> finish());
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    private void show(Intent intent) {
        String name = DUserInfoCrash.Companion.instance(this).getUserInfo(intent.getStringExtra("from_id")).getUserName();
        String group = intent.getStringExtra("group_name");
        ((TextView) findViewById(R.id.tv_poke_from)).setText((TextUtils.isEmpty(group) ? "" : group + " · ")
                + (TextUtils.isEmpty(name) ? "有人" : name) + " 戳了你一下");
        ((TextView) findViewById(R.id.tv_poke_message)).setText(intent.getStringExtra("poke_message"));
        Conversation.ConversationType type = (Conversation.ConversationType) intent.getSerializableExtra("conversation_type");
        String targetId = intent.getStringExtra("target_id");
        findViewById(R.id.btn_poke_chat).setOnClickListener(v -> {
            RongIM.getInstance().startConversation(this, type, targetId, TextUtils.isEmpty(group) ? name : group);
            finish();
        });
    }
}

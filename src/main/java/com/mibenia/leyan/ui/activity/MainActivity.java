package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mibenia.leyan.R;
import com.mibenia.leyan.common.ResultCallback;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.ui.fragment.MainContactsFragment;
import com.mibenia.leyan.ui.fragment.MainConversationFragment;
import com.mibenia.leyan.ui.fragment.MainMeFragment;
import com.mibenia.leyan.user.UserInfo;

/**
 * The main screen: conversations, contacts and me as tabs. Extra "userId" comes from a fresh login
 * (IM already connected); without it (a kept login) IM connects here with the stored token. With no
 * stored token (logged out) login opens instead. The add-friends entry opens SearchFriendLauncherActivity.
 */
public class MainActivity extends BaseActivity {
    private static final int[] TABS = {R.id.main_tab_conversation, R.id.main_tab_contacts, R.id.main_tab_me};
    private final Fragment[] fragments = new Fragment[TABS.length];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("".equals(UserInfo.getInstance().getImToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        if (getIntent().getStringExtra("userId") == null) {
            IMManager.getInstance().connectIM(UserInfo.getInstance().getImToken(), true, new ResultCallback<String>() {
                @Override
                public void onSuccess(String userId) {
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
        }
        for (int i = 0; i < TABS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            int index = i;
            findViewById(TABS[i]).setOnClickListener(v -> selectTab(index));
        }
        findViewById(R.id.main_add_friend).setOnClickListener(v -> startActivity(new Intent(this, SearchFriendLauncherActivity.class)));
        selectTab(0);
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (i == index && fragments[i] == null) {
                fragments[i] = i == 0 ? new MainConversationFragment() : i == 1 ? new MainContactsFragment() : new MainMeFragment();
                transaction.add(R.id.main_container, fragments[i], "tab" + i);
            } else if (fragments[i] != null) {
                if (i == index) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.hide(fragments[i]);
                }
            }
            ((TextView) findViewById(TABS[i])).setTextColor(ContextCompat.getColor(this, i == index ? R.color.colorPrimary : R.color.gray));
        }
        transaction.commit();
    }
}

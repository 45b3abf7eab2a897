/*
 * Hosts the conversation list as a child fragment and shows a banner that prompts the user to
 * enable notifications. onInitView makes the banner open the notification settings screen and
 * finds the embedded list by its container id; getMainConversationListFragment then returns that
 * list. Each onResume decides again whether the banner shows and records this screen's visit.
 */
package com.mibenia.leyan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mibenia.leyan.R;
import com.mibenia.leyan.net.SharedpreferencesHelper;
import com.mibenia.leyan.rebuildkit.ConversationListFragment;
import com.mibenia.leyan.ui.activity.NotificationSettingActivity;
import com.mibenia.leyan.utils.ActivityMappingUtil;
import com.mibenia.leyan.utils.NotificationUtil;

public class MainConversationFragment extends BaseFragment {

    private ConversationListFragment mainConversationListFragment;
    public static int remindPage = 1;

    private LinearLayout llNotificationSetting;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main_conversationlist;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState,Intent intent) {

        llNotificationSetting = findView(R.id.ll_open_notification_setting);
        llNotificationSetting.setOnClickListener(v -> startActivity(new Intent(getContext(), NotificationSettingActivity.class)));

        // This lookup returns null if no fragment sits in the container, and the getter below then
        // also returns null.
        mainConversationListFragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.framelay);
    }

    public ConversationListFragment getMainConversationListFragment() {
        return mainConversationListFragment;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The banner hides only when the system allows notifications and the stored flag, which
        // defaults to true, is still true. Otherwise the banner shows and false is saved, so from
        // then on this check alone keeps the banner visible until something writes true back.
        if (NotificationUtil.isNotifyEnabled(getActivity()) && SharedpreferencesHelper.getInstance().getBoolean("NOTIFICATION_ENABLED", true)) {
            llNotificationSetting.setVisibility(View.GONE);
        } else {
            llNotificationSetting.setVisibility(View.VISIBLE);
            SharedpreferencesHelper.getInstance().write("NOTIFICATION_ENABLED", false);
        }
        ActivityMappingUtil.getInstance().trajectoryByActivity(this.getClass().getSimpleName());
    }
}

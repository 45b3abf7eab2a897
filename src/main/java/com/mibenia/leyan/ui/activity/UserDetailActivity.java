/*
 * Shows one user's card for the id in target_id and offers the action that fits the relation: a
 * chat with a friend, a friend request otherwise, and nothing on one's own card. User info comes
 * from a UserInfoViewModel built for that id. Friend requests go through a NewFriendViewModel
 * whose results are observed before any button can send one.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.viewmodel.NewFriendViewModel;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

import io.rong.imkit.RongIM;

/**
 * A user's card (extra target_id; group_id and group_name when opened from a group chat): name,
 * portrait, account code, friend circle, and "add friend" or "send message".
 */
public class UserDetailActivity extends TitleBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        getTitleBar().setTitle("详细资料");
        String targetId = getIntent().getStringExtra("target_id");
        String groupName = getIntent().getStringExtra("group_name");
        // The origin label shows only when the caller passed a non-empty group name; otherwise it
        // keeps the layout's visibility.
        if (!TextUtils.isEmpty(groupName)) {
            TextView tvGroup = findViewById(R.id.tv_group);
            tvGroup.setVisibility(View.VISIBLE);
            tvGroup.setText("来自群聊：" + groupName);
        }
        findViewById(R.id.linear_circle).setOnClickListener(v ->
                startActivity(new Intent(this, UserFriendCircleActivity.class).putExtra("USER_CODE", targetId)));

        NewFriendViewModel newFriendViewModel = ViewModelProviders.of(this).get(NewFriendViewModel.class);
        // Observed here, once, so every request sent from the button below reports back as a
        // toast; loading states show nothing.
        newFriendViewModel.getInviteResult().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                showToast("好友申请已发送");
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
        Button btnAction = findViewById(R.id.btn_action);
        // The factory hands targetId to the view model, so getUserInfo emits the info for
        // targetId.
        UserInfoViewModel userInfoViewModel = ViewModelProviders.of(this,
                new UserInfoViewModel.Factory(targetId, getApplication())).get(UserInfoViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, resource -> {
            // Loading, error and empty emissions leave the card as it is.
            if (resource.status != Status.SUCCESS || resource.data == null) {
                return;
            }
            UserInfo user = resource.data;
            MoHuGlide.getInstance().glideImg(this, user.getPortraitUri(), findViewById(R.id.img_user));
            ((TextView) findViewById(R.id.tv_name)).setText(user.getName());
            ((TextView) findViewById(R.id.tv_code)).setText("乐言号：" + user.getStAccount());
            // On one's own card this code never makes the button visible, so only the name,
            // portrait and account show.
            if (targetId.equals(RongIM.getInstance().getCurrentUserId())) {
                return;
            }
            btnAction.setVisibility(View.VISIBLE);
            // A friendStatus of 1 opens a chat; every other value, including unknown ones, offers
            // the friend request. The listener is replaced on each emission, so it always acts on
            // the latest status.
            if (user.getFriendStatus() == 1) {
                btnAction.setText("发消息");
                btnAction.setOnClickListener(v -> RongIM.getInstance().startPrivateChat(this, targetId, user.getName()));
            } else {
                btnAction.setText("添加到通讯录");
                btnAction.setOnClickListener(v -> newFriendViewModel.inviteFriend(targetId, "请求添加你为好友"));
            }
        });
    }
}

package com.mibenia.leyan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.GroupNoticeInfoResult;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.NoticeListAdapter;
import com.mibenia.leyan.viewmodel.GroupEnsureFriendsModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The group notices: who invited whom into which group; a waiting invitation is confirmed here.
 */
public class GroupNoticeListActivity extends TitleBaseActivity {
    private final List<GroupNoticeInfoResult> notices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        getTitleBar().setTitle("群通知");
        GroupEnsureFriendsModel viewModel = ViewModelProviders.of(this).get(GroupEnsureFriendsModel.class);
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(layout -> viewModel.setGroupNotices());
        TextView tvNoDate = findViewById(R.id.tv_no_date);
        tvNoDate.setText("暂无群通知");
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        NoticeListAdapter<GroupNoticeInfoResult> adapter = new NoticeListAdapter<>(this, notices, (holder, item) -> {
            String requester = item.requester == null ? "" : item.requester.nickname;
            String receiver = item.receiver == null ? "" : item.receiver.nickname;
            MoHuGlide.getInstance().glideImg(this, item.requester == null ? null : item.requester.avatar, holder.imgUser);
            holder.tvTitle.setText(item.groupName);
            holder.tvContent.setText(requester + "邀请" + receiver + "加入群聊");
            holder.tvAction.setText(item.status == 0 ? "同意" : item.status == 1 ? "已同意" : "已拒绝");
            holder.tvAction.setOnClickListener(item.status != 0 || item.receiver == null ? null : v -> viewModel.setEnsuerJoinGroup(
                    item.groupId, Collections.singletonList(item.receiver.id), "1", "", item.receiver.id));
        });
        recycleView.setAdapter(adapter);

        viewModel.getGroupNotices().observe(this, resource -> {
            if (resource.status == Status.LOADING) {
                return;
            }
            smartRefresh.finishRefresh();
            if (resource.status == Status.SUCCESS && resource.data != null) {
                notices.clear();
                notices.addAll(resource.data);
                adapter.notifyDataSetChanged();
            }
            tvNoDate.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
        });
        viewModel.getEnsuerJoinGroup().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                viewModel.setGroupNotices();
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
        viewModel.setGroupNotices();
    }
}

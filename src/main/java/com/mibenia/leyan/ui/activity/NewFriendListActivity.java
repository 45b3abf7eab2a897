package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.NoticeListAdapter;
import com.mibenia.leyan.viewmodel.NewFriendViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend requests received; "接受" accepts one, a row opens the requester's card.
 */
public class NewFriendListActivity extends TitleBaseActivity {
    private final List<FriendShipInfo> requests = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        getTitleBar().setTitle("新的朋友");
        NewFriendViewModel viewModel = ViewModelProviders.of(this).get(NewFriendViewModel.class);
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(layout -> viewModel.requestFriendRequests());
        TextView tvNoDate = findViewById(R.id.tv_no_date);
        tvNoDate.setText("暂无好友申请");
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        NoticeListAdapter<FriendShipInfo> adapter = new NoticeListAdapter<>(this, requests, (holder, item) -> {
            MoHuGlide.getInstance().glideImg(this, item.portraitUri, holder.imgUser);
            holder.tvTitle.setText(item.nickname);
            holder.tvContent.setText(item.message);
            holder.tvAction.setText(item.status == 1 ? "已添加" : "接受");
            holder.tvAction.setOnClickListener(item.status == 1 ? null : v -> viewModel.agreeFriend(item.id));
            holder.itemView.setOnClickListener(v ->
                    startActivity(new Intent(this, UserDetailActivity.class).putExtra("target_id", item.id)));
        });
        recycleView.setAdapter(adapter);

        viewModel.getFriendRequests().observe(this, resource -> {
            if (resource.status == Status.LOADING) {
                return;
            }
            smartRefresh.finishRefresh();
            if (resource.status == Status.SUCCESS && resource.data != null) {
                requests.clear();
                requests.addAll(resource.data);
                adapter.notifyDataSetChanged();
            }
            tvNoDate.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
        });
        viewModel.getAgreeResult().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                viewModel.requestFriendRequests();
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
        viewModel.requestFriendRequests();
    }
}

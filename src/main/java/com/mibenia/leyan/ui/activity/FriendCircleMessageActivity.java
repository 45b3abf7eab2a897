/*
 * Shows the received friend-circle notices in a list with refresh and load-more switched off. The
 * whole list is replaced each time the view model emits. On open it asks the view model to mark
 * the notices read and posts ReadFriendCicleMessage on the app's EventBus.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.db.model.FriendCircleInfo;
import com.mibenia.leyan.message.ReadFriendCicleMessage;
import com.mibenia.leyan.ui.adapter.NoticeListAdapter;
import com.mibenia.leyan.viewmodel.FriendsCircleModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend-circle notices (likes, comments, replies) the current user received (extra TYPE
 * "ALL"), newest first. Opening the screen marks them read.
 */
public class FriendCircleMessageActivity extends TitleBaseActivity {
    private final List<FriendCircleInfo> messages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        getTitleBar().setTitle("消息");
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);
        TextView tvNoDate = findViewById(R.id.tv_no_date);
        tvNoDate.setText("暂无消息");
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        NoticeListAdapter<FriendCircleInfo> adapter = new NoticeListAdapter<>(this, messages, (holder, item) -> {
            holder.tvTitle.setText(item.displayName);
            // The text is chosen in order. A reply target prefixes the content with a reply label
            // and that name. Otherwise empty content shows the like label, and any other content
            // shows as it is. For example, no reply name and no content reads as a like.
            holder.tvContent.setText(!TextUtils.isEmpty(item.replyDisplayName) ? "回复" + item.replyDisplayName + "：" + item.content
                    : TextUtils.isEmpty(item.content) ? "赞了你的朋友圈" : item.content);
            // A missing creation time shows nothing; any other time is formatted as month-day
            // hour:minute.
            holder.tvAction.setText(item.createTime == null ? "" : Tools.timeChange("MM-dd HH:mm", item.createTime));
        });
        recycleView.setAdapter(adapter);

        FriendsCircleModel viewModel = ViewModelProviders.of(this).get(FriendsCircleModel.class);
        viewModel.getFriendCircleMessages().observe(this, list -> {
            messages.clear();
            // The list is replaced, not appended to, and the empty label follows its size.
            messages.addAll(list);
            adapter.notifyDataSetChanged();
            tvNoDate.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // The read marking and the EventBus post run once per creation, without waiting for the
        // list to load.
        viewModel.setFriendCircleMessagesRead();
        EventBus.getDefault().post(new ReadFriendCicleMessage());
    }
}

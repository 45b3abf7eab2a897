/*
 * Shows a pending group invitation: it loads the invited users named by the "reciveUserids" intent
 * extra through GroupEnsureFriendsModel, lists them in a four-column grid, and fills the header
 * from the first result's requester. The confirm button sends the receivers' ids with the
 * "GROUP_ID" extra to the model. When that succeeds, the chat message given by "MESSAGE_ID" gets
 * the extra "READ", a toast is shown, the message is read back and posted on the RongContext event
 * bus, and the screen closes. The results list is created once and shared by the adapter, the
 * click handlers and the observers.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.GroupNoticeInfoResult;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.GroupEnsureFriendsAdapter;
import com.mibenia.leyan.viewmodel.GroupEnsureFriendsModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class GroupEnsureFriendsActivity extends TitleBaseActivity {

    @BindView(R.id.img_user)
    CircleImageView imgUser;
    @BindView(R.id.tv_inv_friends)
    TextView tvInvFriends;
    @BindView(R.id.tv_inv_content)
    TextView tvInvContent;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.profile_btn_join_group_confirm)
    Button profileBtnJoinGroupConfirm;

    private GroupEnsureFriendsModel groupEnsureFriendsModel;

    /**
     * Handed to the adapter by reference, so updates must change this same instance and then
     * notify the adapter.
     */
    private List<GroupNoticeInfoResult> groupNoticeInfoResults;

    private GroupEnsureFriendsAdapter adapter;
    /**
     * Raw id string from the intent, used once to load the invitees and again as the last argument
     * of the confirm request.
     */
    private String reciveUserids;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_ensure_friends);
        ButterKnife.bind(this);
        getTitleBar().getTvTitle().setText("邀请朋友");

        groupNoticeInfoResults = new ArrayList<>();
        reciveUserids = getIntent().getStringExtra("reciveUserids");

        recycleView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new GroupEnsureFriendsAdapter(groupNoticeInfoResults, this);

        // Opens the tapped invitee's profile; position indexes the same list the adapter shows.
        adapter.setClickListener(position -> {
            Intent intent = new Intent(GroupEnsureFriendsActivity.this, UserDetailActivity.class);
            intent.putExtra("target_id", groupNoticeInfoResults.get(position).receiver.id);
            startActivity(intent);
        });
        recycleView.setAdapter(adapter);

        // A true "IS_ENSURE" extra disables confirming; when the extra is absent it defaults to
        // false and the button stays enabled.
        if (getIntent().getBooleanExtra("IS_ENSURE", false)) {
            profileBtnJoinGroupConfirm.setEnabled(false);
        } else {
            profileBtnJoinGroupConfirm.setEnabled(true);
        }

        // Runs after the adapter is attached because the observers write into the list and notify
        // that adapter.
        initModel();
    }

    @OnClick(R.id.profile_btn_join_group_confirm)
    public void onViewClicked() {

        List<String> list = new ArrayList<>();

        // Collects receiver ids in display order; if nothing has loaded yet the list is empty but
        // the request is still sent.
        for (GroupNoticeInfoResult result : groupNoticeInfoResults) {
            list.add(result.receiver.id);
        }

        // The "1" and "" arguments are passed as they stand; the outcome arrives through
        // getEnsuerJoinGroup, observed in initModel.
        groupEnsureFriendsModel.setEnsuerJoinGroup(getIntent().getStringExtra("GROUP_ID"), list, "1", "", reciveUserids);
    }


    private void initModel() {
        groupEnsureFriendsModel = ViewModelProviders.of(this).get(GroupEnsureFriendsModel.class);

        // Only SUCCESS with non-null data changes the screen; other statuses are ignored. Each
        // success appends, so a second emission would list the same invitees twice.
        groupEnsureFriendsModel.getResourceSingleSourceLiveData().observe(this, new Observer<Resource<List<GroupNoticeInfoResult>>>() {
            @Override
            public void onChanged(Resource<List<GroupNoticeInfoResult>> listResource) {
                if (listResource.status == Status.SUCCESS) {
                    if (null != listResource.data) {
                        groupNoticeInfoResults.addAll(listResource.data);
                        adapter.notifyDataSetChanged();
                        // The header uses the first entry's requester and the total count, e.g.
                        // three results give "邀请3位朋友进群".
                        if (!groupNoticeInfoResults.isEmpty()) {
                            MoHuGlide.getInstance().glideImg(GroupEnsureFriendsActivity.this, groupNoticeInfoResults.get(0).requester.avatar, imgUser);
                            tvInvFriends.setText(groupNoticeInfoResults.get(0).requester.nickname);
                            tvInvContent.setText("邀请" + groupNoticeInfoResults.size() + "位朋友进群");
                        }
                    }
                }
            }
        });

        groupEnsureFriendsModel.getEnsuerJoinGroup().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> voidResource) {
                if (voidResource.status == Status.SUCCESS) {
                    // A missing "MESSAGE_ID" extra falls back to 0. Both error callbacks do
                    // nothing, so a failure leaves the screen open with no message.
                    RongIM.getInstance().setMessageExtra(getIntent().getIntExtra("MESSAGE_ID", 0), "READ", new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Toast.makeText(GroupEnsureFriendsActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                            // The message is fetched only after its extra was set, and the toast
                            // has already shown even if this lookup fails.
                            RongIMClient.getInstance().getMessage(getIntent().getIntExtra("MESSAGE_ID", 0), new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message message) {
                                    RongContext.getInstance().getEventBus().post(message);
                                    finish();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }
        });

        // Starts the load last, after both observers are registered, so the result cannot be
        // missed.
        groupEnsureFriendsModel.setResourceSingleSourceLiveData(reciveUserids);
    }
}

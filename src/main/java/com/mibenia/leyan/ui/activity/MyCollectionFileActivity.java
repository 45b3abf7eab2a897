/*
 * Shows the user's saved files as a paged, pull-to-refresh list, in one of two modes chosen by
 * whether the intent carries a TYPE extra. In pick mode the user ticks up to five files, and the
 * title bar's right button returns them to the caller. Otherwise a tap opens the file in a viewer.
 * The view model feeds pages through live data: the first-page observer replaces the shared
 * collectionFileItems list, the load-more observer appends to it, and the adapter draws that same
 * list. A long press offers to forward the file as a chat message or to delete it, and each delete
 * result reloads the first page and posts a RefreshCollection event.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.mibenia.leyan.R;
import com.mibenia.leyan.message.RefreshCollection;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.FileContent;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.MyCollectionAdapter;
import com.mibenia.leyan.ui.dialog.DelFriendCommentDialog;
import com.mibenia.leyan.viewmodel.MyCollectionActivityViewModel;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionFileActivity extends TitleBaseActivity {
    @BindView(R.id.ry_collection_file) RecyclerView recycleView;
    @BindView(R.id.smart_refresh) SmartRefreshLayout smartRefresh;
    @BindView(R.id.tv_no_date) TextView tvNoDate;
    private MyCollectionAdapter adapter;
    /**
     * The adapter is built over this same list object, so the observers clear and fill it in place
     * rather than replacing it, then notify the adapter.
     */
    private List<CollectionFileItem> collectionFileItems;
    private MyCollectionActivityViewModel viewModel;
    /**
     * Rebuilt on each send tap from the items whose isSelect flag is set.
     */
    private ArrayList<CollectionFileItem> selectFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_file);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, io.rong.imkit.R.color.blank));
        // The TYPE extra is only checked for non-null, so any value turns on pick mode. Pick mode
        // starts with the send button disabled until a file is ticked.
        if (getIntent().getStringExtra("TYPE") != null) {
            getTitleBar().setTitle("发送文件");
            getTitleBar().setRightText("发送");
            getTitleBar().getTvRight().setEnabled(false);
        } else {
            getTitleBar().setTitle("文件");
        }
        ButterKnife.bind(this);
        // Load more stays off until a first page arrives non-empty, so onLoadMore always finds a
        // last item to read.
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pages by cursor: the id of the last loaded item is the starting point, passed
                // with an empty second argument and the FILE type. For example, with 20 items
                // shown, the id at index 19 is sent.
                viewModel.setMoreCollectionLiveData(collectionFileItems.get(collectionFileItems
                    .size() - 1).id,"","FILE");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads the first page of files; the observer then replaces the whole
                // list.
                viewModel.setInitCollectionLiveData("FILE");
            }
        });
        // The selected files go back as URL_LIST, with the result code 0 that the chat's collection
        // plugin reads.
        getTitleBar().getTvRight().setOnClickListener(v -> {
            selectFile = new ArrayList<>();
            for (CollectionFileItem item : collectionFileItems) {
                if (item.isSelect) {
                    selectFile.add(item);
                }
            }
            setResult(RESULT_CANCELED, new Intent().putParcelableArrayListExtra("URL_LIST", selectFile));
            finish();
        });
        initModel();
    }

    private void initModel() {
        collectionFileItems = new ArrayList<>();
        if (getIntent().getStringExtra("TYPE") != null) {
            // The third adapter argument is 1 in pick mode and 0 in browse mode.
            adapter = new MyCollectionAdapter(collectionFileItems, this, 1);
        } else {
            adapter = new MyCollectionAdapter(collectionFileItems, this, 0);
        }
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(MyCollectionActivityViewModel.class);
        viewModel.initCollectionLiveData().observe(this, new Observer<Resource<List<CollectionFileItem>>>() {
            @Override
            public void onChanged(Resource<List<CollectionFileItem>> resource) {
                // Any finished request stops the refresh spinner; only a SUCCESS result with
                // non-null data changes the list.
                if (resource.status != Status.LOADING) {
                    smartRefresh.finishRefresh();
                }
                if (resource.status == Status.SUCCESS) {
                    if (resource.data != null) {
                        // An empty first page hides the refresh layout, shows tvNoDate and turns
                        // load more off. The old items stay in the list, but they are no longer
                        // visible.
                        if (!resource.data.isEmpty()){
                            collectionFileItems.clear();
                            collectionFileItems.addAll(resource.data);
                            adapter.notifyDataSetChanged();
                            smartRefresh.setEnableLoadMore(true);
                        }else {
                            tvNoDate.setVisibility(View.VISIBLE);
                            smartRefresh.setVisibility(View.GONE);
                            smartRefresh.setEnableLoadMore(false);
                        }
                    }
                }
            }
        });
        viewModel.moreCollectionLiveData().observe(this, new Observer<Resource<List<CollectionFileItem>>>() {
            @Override
            public void onChanged(Resource<List<CollectionFileItem>> resource) {
                // finishLoadMore runs for any status other than LOADING, so a failed page still
                // stops the footer spinner.
                if (resource.status != Status.LOADING) {
                    smartRefresh.finishLoadMore();
                }
                if (resource.status == Status.SUCCESS) {
                    if (resource.data != null) {
                        // A non-empty page is appended to the end of the list. An empty page means
                        // there are no more items, so load more is turned off.
                        if (!resource.data.isEmpty()){
                            collectionFileItems.addAll(resource.data);
                            adapter.notifyDataSetChanged();
                        }else {
                            smartRefresh.setEnableLoadMore(false);
                        }
                    }
                }
            }
        });
        // Starts the first-page request once the list observers are attached.
        viewModel.setInitCollectionLiveData("FILE");
        viewModel.getDelCollection().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> voidResource) {
                // Runs for every value the delete live data emits, whatever its status. It reloads
                // page one and tells other screens through EventBus.
                viewModel.setInitCollectionLiveData("FILE");
                EventBus.getDefault().post(new RefreshCollection());
            }
        });
        // Pick mode toggles isSelect with a cap of five. Browse mode opens the tapped file in
        // FileWebViewActivity.
        adapter.setOnClickListener(position -> {
            if (getIntent().getStringExtra("TYPE") != null) {
                adapter.notifyDataSetChanged();
                // The count is taken before this tap's toggle, so the cap test sees the earlier
                // state. Example: with five ticked, tapping an unticked sixth shows the toast and
                // returns, while tapping one of the five unticks it.
                int selectedCount = 0;
                for (CollectionFileItem item : collectionFileItems) {
                    if (item.isSelect) {
                        selectedCount++;
                    }
                }
                if (!collectionFileItems.get(position).isSelect){
                    if (selectedCount>=5){
                        Toast.makeText(this,"一次最多可选5个文件",Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        collectionFileItems.get(position).isSelect = !(collectionFileItems.get(position).isSelect);
                    }
                }else {
                    collectionFileItems.get(position).isSelect = !(collectionFileItems.get(position).isSelect);
                }
                // The send button is enabled as soon as any item is selected; the loop stops at
                // the first one. With none selected it is disabled again.
                for (CollectionFileItem item : collectionFileItems) {
                    if (item.isSelect){
                        getTitleBar().getTvRight().setEnabled(true);
                        return;
                    }
                }
                getTitleBar().getTvRight().setEnabled(false);
            } else {
                Intent intent = new Intent(MyCollectionFileActivity.this, FileWebViewActivity.class);
                // favContent holds JSON that Gson parses into a FileContent, and that object is
                // passed on as FILE_RESULT.
                intent.putExtra("FILE_RESULT", new Gson().fromJson(collectionFileItems.get(position).favContent,
                    FileContent.class));
                startActivity(intent);
            }
        });
        // A long press opens the options dialog for that item in either mode.
        adapter.setOnLongClickListener((position, v) -> showDialog(collectionFileItems.get(position)));
    }

    private void showDialog (CollectionFileItem item) {
        String[] items = new String[]{"发送给朋友", "删除"};
        Gson gson = new Gson();
        OptionsPopupDialog.newInstance(this, items).setOptionsPopupDialogListener(
            new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    // Index 0 forwards and index 1 deletes, matching the order of the items array.
                    if (which == 0) {
                        Intent intent = new Intent(MyCollectionFileActivity.this, ForwardActivity.class);
                        ArrayList<Message> files = new ArrayList<>();
                        // Rebuilds a FileMessage from the JSON in favContent. It then wraps it in
                        // a private-conversation Message with an empty target id and sends it to
                        // ForwardActivity in a one-element forward_message_list.
                        FileContent fileContent = gson.fromJson(item.favContent, FileContent.class);
                        FileMessage message = FileMessage.obtain(Uri.parse(fileContent.fileUrl));
                        message.setType(fileContent.fileType);
                        message.setSize(Long.valueOf(fileContent.fileSize));
                        message.setName(fileContent.fileName);
                        files.add(Message.obtain("", Conversation.ConversationType.PRIVATE, message));
                        intent.putParcelableArrayListExtra("forward_message_list", files);
                        startActivity(intent);
                    } else if (which == 1) {
                        // Nothing is deleted until the dialog's confirm callback runs. That
                        // callback sends the item's id to the view model, and the delete observer
                        // then reloads the list.
                        DelFriendCommentDialog dialog = new DelFriendCommentDialog();
                        dialog.setmOnDelClick(
                            new DelFriendCommentDialog.DelClickListener() {
                                @Override
                                public void onClearClick() {
                                    viewModel.setDelCollection(item.id);
                                }
                            });
                        dialog.show(getSupportFragmentManager(), "delDialog");
                    }
                }
            }).show();
    }
}

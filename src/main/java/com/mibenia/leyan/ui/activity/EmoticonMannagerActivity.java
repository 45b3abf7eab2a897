/*
 * Runs a screen for managing the user's saved emoticons in a five-column grid. The grid holds a
 * blank placeholder at position 0 that opens an image picker, followed by the real items. Tapping
 * other cells toggles their selection, and in edit mode the move and delete buttons send the
 * checked items to the MainViewModel. Add, move and delete results all finish by asking the
 * ViewModel to reload the list. Each reload rebuilds the grid, stores the list in AppInfo and
 * refreshes the custom emoticon tab of the chat input extensions. Gallery access goes through the
 * permissions dispatcher, which calls back into addPhoto.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.im.CustomerEmoticonTab;
import com.mibenia.leyan.im.SealExtensionModule;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.ui.adapter.EmoticonMannagerAdapter;
import com.mibenia.leyan.viewmodel.MainViewModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.emoticon.IEmoticonTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

public class EmoticonMannagerActivity extends TitleBaseActivity {

    @BindView(R.id.view_linea)
    View viewLinea;
    @BindView(R.id.tv_move)
    TextView tvMove;
    @BindView(R.id.tv_del)
    TextView tvDel;
    @BindView(R.id.relative_buttom)
    RelativeLayout relativeButtom;


    /**
     * Backing list shared with the adapter. Index 0 is always a blank EmoticonItem standing for
     * the add tile, so real emoticons start at index 1.
     */
    private List<EmoticonItem> emoticonItems;
    private EmoticonMannagerAdapter adapter;
    private RecyclerView recyclerView;
    public MainViewModel mainViewModel;
    /**
     * URIs picked in the gallery. Filled in onActivityResult, then cleared on every activity
     * result and again when the upload stops loading.
     */
    private List<Uri> mSelected;
    /**
     * Request code for the picker's activity result. It is separate from the dispatcher's
     * permission request code.
     */
    private int ADD_PHOTO_REQUEST = 2005;

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon_mannager);
        // Binding must come before initView, because initView immediately touches relativeButtom
        // and tvMove.
        ButterKnife.bind(this);
        initView();
        // initModel runs after initView because its observers write into emoticonItems and the
        // adapter created there.
        initModel();

    }

    private void initView() {
        // The bottom move/delete bar stays hidden until edit mode is switched on.
        relativeButtom.setVisibility(View.GONE);
        EmoticonMannagerActivity activity=this;
        getTitleBar().setTitle("表情管理");
        getTitleBar().setRightText("编辑");
        // Flips the adapter's edit flag and redraws every cell. It then shows or hides the bottom
        // bar and swaps the right-hand label between its edit and done texts.
        getTitleBar().getTvRight().setOnClickListener(v -> {
            adapter.setEdit(!adapter.isEdit());
            adapter.notifyDataSetChanged();
            if (adapter.isEdit()) {
                relativeButtom.setVisibility(View.VISIBLE);
                getTitleBar().setRightText("完成");
            } else {
                relativeButtom.setVisibility(View.GONE);
                getTitleBar().setRightText("编辑");
            }
        });
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        emoticonItems = new ArrayList<>();
        // The adapter holds this same list instance, so the grid is updated by changing the list
        // in place and calling notifyDataSetChanged.
        adapter = new EmoticonMannagerAdapter(emoticonItems, this);
        recyclerView.setAdapter(adapter);

        adapter.setOnClickListener((view, position) -> {
            // Position 0 is the placeholder add tile. It opens the picker through the permission
            // check and is never toggled.
            if (position == 0) {
                EmoticonMannagerActivityPermissionsDispatcher.addPhotoWithPermissionCheck(activity);
                return;
            } else {
                // Toggles the tapped item, then scans for any checked item to colour the move
                // button. For example, checking one item when none were checked turns it the app
                // colour, and unchecking it again turns it gray.
                emoticonItems.get(position).isCheck = !emoticonItems.get(position).isCheck;
                adapter.notifyDataSetChanged();
                boolean isSelect=false;
                for (EmoticonItem emoticonItem:emoticonItems){
                    if (emoticonItem.isCheck){
                        isSelect=true;
                        break;
                    }
                }
                if (isSelect){
                    tvMove.setTextColor(ContextCompat.getColor(activity,R.color.app));
                }else {
                    tvMove.setTextColor(ContextCompat.getColor(activity,R.color.gray));
                }
            }
        });
    }

    private void initModel() {
        mSelected = new ArrayList<>();
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        mainViewModel.getEmoticonItemLiveData().observe(this, new Observer<Resource<List<EmoticonItem>>>() {
            @Override
            public void onChanged(Resource<List<EmoticonItem>> listResource) {
                // Only SUCCESS with non-null data rebuilds the grid. Loading and error states
                // leave the current items shown.
                if (listResource.status == Status.SUCCESS && listResource.data != null) {
                    // The count uses the fetched list, not emoticonItems, so three emoticons give
                    // a title ending in (3) while the grid holds four entries.
                    getTitleBar().setTitle("表情管理("+listResource.data.size()+")");
                    emoticonItems.clear();
                    // The placeholder is re-added after clear so that position 0 stays the add
                    // tile after every reload.
                    emoticonItems.add(new EmoticonItem());
                    emoticonItems.addAll(listResource.data);
                    adapter.notifyDataSetChanged();
                    // The list is also stored in the AppInfo singleton, and each custom emoticon
                    // tab in the chat extension is told to refresh, so the chat panel shows the
                    // same set.
                    AppInfo.getInstance().setEmoticonItems(listResource.data);

                    for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                        if (module instanceof SealExtensionModule) {
                            //获取到想要修改的扩展 tab 页
                            List<IEmoticonTab> tabs = module.getEmoticonTabs();
                            for (IEmoticonTab iEmoticonTab : tabs) {
                                if (iEmoticonTab instanceof CustomerEmoticonTab) {
                                    //通知 tab 页刷新数据
                                    ((CustomerEmoticonTab) iEmoticonTab).notiyAdapter();
                                }
                            }
                        }
                    }
                }
            }
        });

        mainViewModel.getDelEmoticon().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> voidResource) {
                // A successful delete reloads the whole list from the ViewModel instead of
                // removing items locally. Other statuses do nothing.
                if (voidResource.status == Status.SUCCESS) {
                    mainViewModel.setEmoticonItemLiveData();
                }
            }
        });

        mainViewModel.getMoveEmoticon().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> voidResource) {
                if (voidResource.status == Status.SUCCESS) {
                    mainViewModel.setEmoticonItemLiveData();
                }
            }
        });

        mainViewModel.getAddEmoFromePhoto().observe(this, new Observer<Resource<List<EmoticonItem>>>() {
            @Override
            public void onChanged(Resource<List<EmoticonItem>> listResource) {
                // LOADING shows the dialog. Any other status, success or error, clears mSelected
                // and closes the dialog, and only success reloads the list.
                if (listResource.status == Status.LOADING) {
                    showLoadingDialog("发布中...");
                } else {
                    mSelected.clear();
                    dismissLoadingDialog();
                    if (listResource.status == Status.SUCCESS) {
                        // 成功
                        mainViewModel.setEmoticonItemLiveData();
                    }
                }
            }
        });

        // The first load is requested only after every observer above has been registered.
        mainViewModel.setEmoticonItemLiveData();
    }

    /**
     * Package-private so the permissions dispatcher in this package can call it once access is
     * granted.
     */
    void addPhoto() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), true)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.mibenia.leyan.fileprovider"))
                .maxSelectable(9 - mSelected.size())
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return MimeType.ofImage();
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // Rejects files over 500 * 1024 = 512000 bytes. A 600000-byte image is
                        // refused with the message, while a 400000-byte one passes because null
                        // means acceptable.
                        if (item.size > 500 * 1024) {
                            return new IncapableCause("表情需要小于500k");
                        }
                        return null;
                    }
                })
                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(ADD_PHOTO_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets a granted request continue straight into addPhoto.
        EmoticonMannagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick({R.id.tv_move, R.id.tv_del})
    public void onViewClicked(View view) {
        // Reached through the debounced click listeners that the view binding attaches to the two
        // buttons.
        switch (view.getId()) {
            case R.id.tv_move:
                // 移动
                moveEmoticon();
                break;
            case R.id.tv_del:
                //删除
                delEmoticon();
                break;
        }
    }

    private void moveEmoticon() {
        // Collects every checked item across the whole list. When none are checked it shows a
        // toast and sends no request; otherwise the reload follows from the move observer.
        List<EmoticonItem> emoticonItemList=new ArrayList<>();
        for (EmoticonItem item:emoticonItems){
            if (item.isCheck){
                emoticonItemList.add(item);
            }
        }
        if (emoticonItemList.isEmpty()){
            Toast.makeText(this,"未选择表情",Toast.LENGTH_SHORT).show();
        }else {
            mainViewModel.setMoveEmoticon(emoticonItemList);
        }
    }

    private void delEmoticon() {
        // Same selection scan as moveEmoticon. A successful delete reloads the list through the
        // delete observer.
        List<EmoticonItem> emoticonItemList=new ArrayList<>();
        for (EmoticonItem item:emoticonItems){
            if (item.isCheck){
                emoticonItemList.add(item);
            }
        }
        if (emoticonItemList.isEmpty()){
            Toast.makeText(this,"未选择表情",Toast.LENGTH_SHORT).show();
        }else {
            mainViewModel.setDelEmoticon(emoticonItemList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, so a cancelled or unrelated result leaves no URIs behind.
        mSelected.clear();
        if (requestCode == ADD_PHOTO_REQUEST && resultCode == RESULT_OK) {
            // The picked URIs go to the ViewModel, whose getAddEmoFromePhoto statuses drive the
            // loading dialog and the reload in initModel.
            mSelected.addAll(Matisse.obtainResult(data));
            mainViewModel.setAddEmoFromePhoto(mSelected);
        }
    }

}

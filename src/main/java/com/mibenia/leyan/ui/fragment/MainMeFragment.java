/*
 * Builds the "me" tab: a profile header with name, account code and portrait, a list of discover
 * modules that does not scroll by itself, and navigation rows that share one click switch.
 * onInitViewModel attaches its observers before it starts the requests that feed them. The
 * home-modules result fills moduleInfos and then starts the friend-circle load, whose result fills
 * friendCircleShapeInfos and refreshes only the rows that show it. Both lists belong to this
 * fragment and are handed to the adapter, so they are refilled in place rather than replaced.
 * EventBus events reload friend-circle data, and every onResume reloads user info.
 */
package com.mibenia.leyan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.ImageActivity;
import com.mibenia.leyan.db.model.FriendCircleShapeInfo;
import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.message.FriendNoticeEvent;
import com.mibenia.leyan.message.ReadFriendCicleMessage;
import com.mibenia.leyan.model.ModuleInfos;
import com.mibenia.leyan.model.MySubscription;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.SinologyHomeEntity;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.subscribe.activity.MySubscriptionActivity;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.ui.activity.AccountAndSafeActivity;
import com.mibenia.leyan.ui.activity.MyCollectionActivity;
import com.mibenia.leyan.ui.activity.PrivacyActivity;
import com.mibenia.leyan.ui.activity.ScanActivity;
import com.mibenia.leyan.ui.activity.SettingActivity;
import com.mibenia.leyan.ui.adapter.SinologyHomeAdapter;
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView;
import com.mibenia.leyan.utils.ImageLoaderUtils;
import com.mibenia.leyan.utils.RongGenerate;
import com.mibenia.leyan.utils.UrlUtils;
import com.mibenia.leyan.viewmodel.AppViewModel;
import com.mibenia.leyan.viewmodel.FriendsCircleModel;
import com.mibenia.leyan.viewmodel.SubscriptionViewModel;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class MainMeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in bindView and released in onDestroyView; the null check there covers a view that was
     * never bound.
     */
    Unbinder unbinder;
    @BindView(R.id.user_img)
    SelectableRoundedImageView userImg;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_usercode)
    TextView tvUsercode;
    @BindView(R.id.rlSubscribe)
    RelativeLayout rlSubscribe;
    @BindView(R.id.vDivider)
    View vDivider;
    private SinologyHomeAdapter adapter;
    private List<ModuleInfos> moduleInfos;
    private List<FriendCircleShapeInfo> friendCircleShapeInfos;
    private FriendsCircleModel friendsCircleModel;
    private AppViewModel appViewModel;
    private UserInfoViewModel userInfoViewModel;
    /**
     * Holds the last successfully loaded profile; the portrait click does nothing while this is
     * still null.
     */
    private UserInfo userInfo;

    @Override
    protected int getLayoutResId() {
        // The lists and the adapter are created together, so the adapter holds these exact list
        // instances. The observers below clear and refill them instead of assigning new lists.
        moduleInfos = new ArrayList<>();
        friendCircleShapeInfos = new ArrayList<>();
        adapter = new SinologyHomeAdapter(getContext(), moduleInfos, friendCircleShapeInfos);
        return R.layout.fragment_main_me;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState,Intent intent) {
        // Vertical scrolling is switched off in the layout manager, so the RecyclerView never
        // scrolls its rows on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Registered for each created view and unregistered in onDestroyView. This keeps one
        // registration at a time when the view is rebuilt, because EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindView(View v) {
        unbinder = ButterKnife.bind(this, v);
    }

    @Override
    protected void onInitViewModel() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        appViewModel = ViewModelProviders.of(this).get(AppViewModel.class);
        friendsCircleModel = ViewModelProviders.of(this).get(FriendsCircleModel.class);

        // Only a SUCCESS result with a non-empty module list is used. Every module named
        // "DISCOVER" replaces moduleInfos, so if there are two such modules the last one wins. For
        // example, modules [HOME, DISCOVER] keep only DISCOVER's entries.
        appViewModel.getSingleSourceLiveData().observe(this, new Observer<Resource<SinologyHomeEntity>>() {
            @Override
            public void onChanged(Resource<SinologyHomeEntity> homeResource) {
                if (homeResource.status == Status.SUCCESS) {
                    if (homeResource.data == null || homeResource.data.modules.isEmpty()) {
                        return;
                    }
                    for (SinologyHomeEntity.Modules module : homeResource.data.modules) {
                        if (module.moduleName.equals("DISCOVER")) {
                            moduleInfos.clear();
                            moduleInfos.addAll(module.moduleInfos);
                            adapter.notifyDataSetChanged();
                            //设置朋友圈的动态
                            friendsCircleModel.setFriendCircleInfoLivdeDate();
                        }
                    }
                }
            }
        });

        //获取朋友圈的动态
        friendsCircleModel.getFriendCircleInfoLivdeDate().observe(this, new Observer<Resource<List<FriendCircleShapeInfo>>>() {
            @Override
            public void onChanged(Resource<List<FriendCircleShapeInfo>> listResource) {
                // A null payload leaves the previous friend-circle data untouched. Only rows whose
                // targetScene is "PYQ" are redrawn: with scenes [A, PYQ, B], only position 1 is
                // notified.
                if (listResource.status == Status.SUCCESS) {
                    if (listResource.data == null) {
                        return;
                    }
                    friendCircleShapeInfos.clear();
                    friendCircleShapeInfos.addAll(listResource.data);
                    for (int i = 0; i < moduleInfos.size(); i++) {
                        if (moduleInfos.get(i).targetScene.equals("PYQ")) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
        // Called after both observers are attached, so the DISCOVER result and the friend-circle
        // load it starts both reach them.
        appViewModel.setSingleSourceLiveData("DISCOVER", null);

        SubscriptionViewModel subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel.class);
        // A successful non-null subscription is cached in AppInfo for other screens; nothing in
        // this fragment's UI changes here.
        subscriptionViewModel.getMySubscription().observe(this, mySubscriptionResource -> {
            if (mySubscriptionResource.status == Status.SUCCESS) {
                MySubscription mySubscription = mySubscriptionResource.data;
                if (mySubscription != null) {
                    AppInfo.getInstance().setMySubscription(mySubscription);
                }
            }
        });

        userInfoViewModel.getUserInfo().observe(this, userInfoResource -> {
            // Both a SUCCESS status and non-null data are required, so loading or error results
            // keep the header as it was.
            if (userInfoResource.data != null && userInfoResource.status == Status.SUCCESS) {
                tvUsername.setText(userInfoResource.data.getName());
                String portraitUri = userInfoResource.data.getPortraitUri();
                // With no portrait URI, an avatar is generated from the user's id and name.
                // Whichever image is shown is also stored in AppInfo as the user's portrait.
                if (TextUtils.isEmpty(portraitUri)) {
                    String defaultAvatar = RongGenerate.generateDefaultAvatar(getActivity(), userInfoResource.data.getId(), userInfoResource.data.getName());
                    ImageLoaderUtils.displayUserPortraitImage(defaultAvatar, userImg);
                    AppInfo.getInstance().setMyPortrait(defaultAvatar);
                } else {
                    ImageLoaderUtils.displayUserPortraitImage(portraitUri, userImg);
                    AppInfo.getInstance().setMyPortrait(portraitUri);
                }
                // A null account code leaves the previous text, which may already have been set by
                // the account-code observer below.
                if (userInfoResource.data.getStAccount() != null) {
                    tvUsercode.setText(String.format("乐言号：%s", userInfoResource.data.getStAccount()));
                }
                userInfo = userInfoResource.data;
                // The subscription row and its divider are shown or hidden together, based on the
                // flag held by AppInfo.
                if (AppInfo.getInstance().getSubscribe()) {
                    rlSubscribe.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.VISIBLE);
                } else {
                    rlSubscribe.setVisibility(View.GONE);
                    vDivider.setVisibility(View.GONE);
                }
            }
        });

        userInfoViewModel.getStAccount().observe(this, stAccountResource -> {
            // Unlike the user-info observer, this one ignores status and acts on any non-null
            // data.
            if (stAccountResource.data != null) {
                tvUsercode.setText(String.format("乐言号：%s", stAccountResource.data.getStAccount()));
            }
        });

        subscriptionViewModel.requestMySubscriptionData();
    }

    @Override
    @OnClick({R.id.user_img, R.id.relative_setting, R.id.relative_us, R.id.linear_user_query, R.id.relative_account, R.id.relative_collection,
            R.id.relative_search, R.id.relative_self, R.id.rlSubscribe})
    public void onClick(View v) {
        // Settings and the user query row open the same screen.
        switch (v.getId()) {
            case R.id.relative_setting:
            case R.id.linear_user_query:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.relative_account:
                startActivity(new Intent(getActivity(), AccountAndSafeActivity.class));
                break;
            case R.id.relative_collection:
                Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                intent.putExtra("INPUT_TYPE", "INPUT_TYPE");
                startActivity(intent);
                break;
            case R.id.relative_search:
                startActivity(new Intent(getContext(), ScanActivity.class));
                break;
            case R.id.relative_self:
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
                break;
            case R.id.relative_us:
                Intent webintent = new Intent(getContext(), WebActivity.class);
                webintent.putExtra("action_url", UrlUtils.generateUrl(UrlUtils.UrlType.BASE_WAP));
                webintent.putExtra("title", "关于我们");
                startActivity(webintent);
                break;
            case R.id.rlSubscribe:
                startActivity(new Intent(getContext(), MySubscriptionActivity.class));
                break;
            case R.id.user_img:
                // Needs a loaded profile. It opens the image viewer with a single large portrait
                // at index 0, and overridePendingTransition(0, 0) turns off the switch animation.
                // requireNonNull throws if the fragment is no longer attached to an activity.
                if (userInfo != null) {
                    ArrayList<String> imgUrls = new ArrayList<>();
                    imgUrls.add(userInfo.getBigPortraitUri());
                    Intent intentImg = new Intent(getActivity(), ImageActivity.class);
                    intentImg.putStringArrayListExtra("IMGS", imgUrls);
                    intentImg.putExtra("INDEX", 0);
                    startActivity(intentImg);
                    Objects.requireNonNull(getActivity()).overridePendingTransition(0, 0);
                }
            default:
                break;
        }
    }

    /**
     * Both friend-circle events reload the friend-circle data, and the result reaches the observer
     * in onInitViewModel, which redraws the "PYQ" rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FriendNoticeEvent event) {
        friendsCircleModel.setFriendCircleInfoLivdeDate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadFriendCicleMessage event) {//用户已经设置已读朋友圈消息
        friendsCircleModel.setFriendCircleInfoLivdeDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user's info is requested again on every resume for the current id. The null check
        // skips the request if onInitViewModel has not yet assigned the view model.
        if (userInfoViewModel != null) {//获取登陆个人用户信息
            userInfoViewModel.requestUserInfo(IMManager.getInstance().getCurrentId());
        }
    }

}

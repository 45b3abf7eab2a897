/*
 * Shows one user's friend-circle posts, for the user given by the USER_CODE intent extra, below a
 * header with that user's name, signature, cover and portrait. FriendsCircleModel feeds two
 * LiveData streams. The first-page stream is requested on start, on swipe-to-refresh and on a
 * RefreshFriendCircleEvent, and it replaces the list. The load-more stream is requested by
 * SmartRefreshLayout and appends to the list. Both share pageIndex and the 40-item page size,
 * UserInfoViewModel fills the header, and scrolling fades the title bar in over the first 300
 * pixels.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.message.RefreshFriendCircleEvent;
import com.mibenia.leyan.model.FriendCircleContent;
import com.mibenia.leyan.model.FriendsCircleItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.ui.adapter.UserFriendCircleAdapter;
import com.mibenia.leyan.viewmodel.FriendsCircleModel;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFriendCircleActivity extends BaseActivity {

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.nest_scroll)
    NestedScrollView nestScroll;
    @BindView(R.id.tv_friend_circle)
    TextView tvFriendCircle;
    @BindView(R.id.img_message_1)
    ImageView imgMessage1;
    @BindView(R.id.img_message_2)
    ImageView imgMessage2;
    @BindView(R.id.frame_message)
    FrameLayout frameMessage;
    @BindView(R.id.relative_title)
    RelativeLayout relativeTitle;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.img_conver)
    ImageView imgConver;
    @BindView(R.id.frame_conver)
    FrameLayout frameConver;
    @BindView(R.id.image_user)
    CircleImageView imageUser;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_circle_notice)
    TextView tvCircleNotice;
    @BindView(R.id.img_back_2)
    ImageView imgBack2;
    @BindView(R.id.img_back_1)
    ImageView imgBack1;
    @BindView(R.id.linear_back)
    LinearLayout linearBack;
    @BindView(R.id.tv_no_date)
    TextView tvNoDate;
    private FriendsCircleModel friendsCircleModel;
    private UserFriendCircleAdapter userFriendCircleAdapter;
    /**
     * Backing list handed to the adapter; it is filled in place, followed by notifyDataSetChanged,
     * and never reassigned after initView.
     */
    private List<FriendsCircleItem> friendsCircleItems;
    /**
     * Query time from the latest first-page result, sent back with every load-more request; null
     * until a first page with data arrives.
     */
    private String queryTime;

    /**
     * Page number sent with load-more. It is reset to 1 before each first-page request and raised
     * after every full 40-item page, so a first page of 40 items makes the next load-more ask for
     * page 2.
     */
    private int pageIndex=1;

    private UserInfoViewModel userInfoViewModel;
    @BindView(R.id.tv_user)
    TextView tvUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_friend_circle);
        ButterKnife.bind(this);
        initView();
        // Subscribes onMessageEvent to RefreshFriendCircleEvent; balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化views
     */
    private void initView() {
        frameMessage.setVisibility(View.GONE);
        // The message entry is shown only when the viewed USER_CODE equals the signed-in Rong user
        // id, that is, on the user's own circle.
        if(getIntent().getStringExtra("USER_CODE").equals(RongIM.getInstance().getCurrentUserId()))
        frameMessage.setVisibility(View.VISIBLE);
        else frameMessage.setVisibility(View.GONE);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorMainBlue));
        // mutate() gives the title bar its own background drawable, so alpha changes here and in
        // the scroll listener don't affect other views sharing that drawable. With the 2 icons and
        // the title text also at 0, the bar starts fully transparent.
        relativeTitle.getBackground().mutate().setAlpha(0);
        imgMessage2.setImageAlpha(0);
        tvFriendCircle.setAlpha(0f);
        imgBack2.setImageAlpha(0);
        nestScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Both values scale linearly over the first 300 px and are then clamped. For
                // example, scrollY 150 gives alpha 127 (150/300*255, truncated) and tvAlpha 0.5,
                // and any scroll of 300 or more gives 255 and 1.
                int alpha = (int) (Math.abs(scrollY) * 1.0 / 300 * 255);
                float tvAlpha=(float) ( Math.abs(scrollY) * 1.0 / 300);
                if (alpha > 255) {
                    alpha = 255;
                }
                if(tvAlpha>1){
                    tvAlpha=1;
                }
                relativeTitle.getBackground().mutate().setAlpha(alpha);
                imgMessage2.setImageAlpha(alpha);
                // The 1 and 2 icon pairs cross-fade: their alphas always sum to 255, so one set
                // replaces the other as the bar turns opaque.
                imgMessage1.setImageAlpha(255 - alpha);
                imgBack2.setImageAlpha(alpha);
                imgBack1.setImageAlpha(255 - alpha);
                tvFriendCircle.setAlpha(tvAlpha);

            }
        });
        // SmartRefreshLayout handles only load-more; pull-to-refresh belongs to swipeRefresh.
        smartRefresh.setEnableRefresh(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging so the first-page observer counts from page 1 again.
                pageIndex=1;
                friendsCircleModel.setUserFriendCircle(getIntent().getStringExtra("USER_CODE"));
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests page pageIndex of 40 items, anchored at queryTime; the result reaches
                // the getUserMoreFriendCircle observer.
                friendsCircleModel.setUserMoreFriendCircle(getIntent().getStringExtra("USER_CODE"),queryTime,pageIndex,40);
              }
        });

        friendsCircleItems = new ArrayList<>();
        userFriendCircleAdapter = new UserFriendCircleAdapter(this, friendsCircleItems);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(userFriendCircleAdapter);
        // initModel needs friendsCircleItems and the adapter in place, because its observers write
        // into them.
        initModel();

    }
    /**
     * 初始化模型对象
     */
    private void initModel() {

        // The factory receives USER_CODE, so this view model loads that user's profile for the
        // header.
        userInfoViewModel= ViewModelProviders.of(this, new UserInfoViewModel.Factory(getIntent().getStringExtra("USER_CODE"), getApplication())).get(UserInfoViewModel.class);
        friendsCircleModel= ViewModelProviders.of(this).get(FriendsCircleModel.class);
        friendsCircleModel.getUserFriendCircle().observe(this, new Observer<Resource<FriendCircleContent>>() {
            @Override
            public void onChanged(Resource<FriendCircleContent> resource) {

                // LOADING results match neither branch and change nothing.
                if (resource.status == Status.SUCCESS) {

                    if(swipeRefresh.isRefreshing()){
                        swipeRefresh.setRefreshing(false);
                    }
                    if(resource.data!=null){
                        queryTime=resource.data.queryTime;
                        // An empty first page hides the list, shows the no-data text and stops
                        // load-more, while friendsCircleItems itself is left unchanged.
                        if(resource.data.list.isEmpty()){
                            recycleView.setVisibility(View.GONE);
                            tvNoDate.setVisibility(View.VISIBLE);
                            smartRefresh.setEnableLoadMore(false);
                        }else {
                            recycleView.setVisibility(View.VISIBLE);
                            tvNoDate.setVisibility(View.GONE);
                            friendsCircleItems.clear();
                            friendsCircleItems.addAll(resource.data.list);
                            userFriendCircleAdapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                            // Page-size rule: exactly 40 items, a full page, enables load-more and
                            // moves pageIndex on; 39 or fewer means the end was reached.
                            if(resource.data.list.size()<40){
                                smartRefresh.setEnableLoadMore(false);
                            }else {
                                pageIndex++;
                                smartRefresh.setEnableLoadMore(true);
                            }
                        }
                      }

                } else if (resource.status == Status.ERROR) {
                    swipeRefresh.setRefreshing(false);
                }

            }
        });
        // Load-more results are appended rather than replacing the list; both SUCCESS and ERROR
        // end the footer's loading state through finishLoadMore.
        friendsCircleModel.getUserMoreFriendCircle().observe(this, new Observer<Resource<FriendCircleContent>>() {
            @Override
            public void onChanged(Resource<FriendCircleContent> resource) {

                if (resource.status == Status.SUCCESS) {
                    // finishLoadMore is called here for SUCCESS results and below for ERROR.
                    smartRefresh.finishLoadMore();
                    if(resource.data!=null){

                        friendsCircleItems.addAll(resource.data.list);
                        userFriendCircleAdapter.notifyDataSetChanged();
                        // Same 40-item rule as the first page, so pageIndex keeps climbing (2, 3,
                        // …) while full pages arrive.
                        if(resource.data.list.size()<40){
                            smartRefresh.setEnableLoadMore(false);
                        }else {
                            pageIndex++;
                            smartRefresh.setEnableLoadMore(true);
                        }
                      }

                } else if (resource.status == Status.ERROR) {
                    smartRefresh.finishLoadMore();
                }

            }
        });

        userInfoViewModel.getUserInfo().observe(this, new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(Resource<UserInfo> resource) {
                if (resource.status == Status.SUCCESS) {
                    if(resource.data!=null) {
                        tvUser.setText(resource.data.getName());
                        tvSign.setText(resource.data.getSignature());
                        // The homepage image goes to the cover view and the portrait to the round
                        // avatar.
                        MoHuGlide.getInstance().glideImgNoDefault(UserFriendCircleActivity.this, resource.data.getHomepage(), imgConver);
                        MoHuGlide.getInstance().glideImgNoDefault(UserFriendCircleActivity.this, resource.data.getPortraitUri(), imageUser);
                    }

                }
            }
        });
        // Starts the initial first-page load once all observers are registered.
        friendsCircleModel.setUserFriendCircle(getIntent().getStringExtra("USER_CODE"));
    }




    @OnClick({R.id.linear_back,R.id.frame_message,R.id.image_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_back:
                finish();
                break;
            // Avatar taps are bound but do nothing.
            case R.id.image_user:
                break;
            case R.id.frame_message:
                // Opens the message list with TYPE "ALL".
                Intent intent=new Intent(this,FriendCircleMessageActivity.class);
                intent.putExtra("TYPE","ALL");
                startActivity(intent);
                break;
        }
    }
    //刷新朋友圈
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshFriendCircleEvent event){
        pageIndex=1;
        friendsCircleModel.setUserFriendCircle(getIntent().getStringExtra("USER_CODE"));
     }
    @Override

    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

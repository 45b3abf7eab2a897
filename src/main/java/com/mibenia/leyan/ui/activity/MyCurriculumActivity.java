/*
 * Lists the user's courses as a paged, pull-to-refresh list backed by SinologyCurriculumViewModel,
 * with a title-bar link to the order list. Both observers share the pageIndex counter. The
 * first-page observer replaces the list and the load-more observer appends to it, and each one
 * advances pageIndex after a non-empty page so the next load asks for the following page. Tapping
 * a course opens its detail screen by courseId. The activity stays registered with EventBus from
 * onCreate to onDestroy, and an unCollected event reloads from page one.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.mibenia.leyan.R;
import com.mibenia.leyan.message.RefreshCollectEvent;
import com.mibenia.leyan.model.RecommendCourseEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.CurriculumRecommendAdapter;
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCurriculumActivity extends TitleBaseActivity {

    @BindView(R.id.ry_recommend_course) RecyclerView recycleView;
    @BindView(R.id.smart_refresh) SmartRefreshLayout smartRefresh;
    @BindView(R.id.tv_no_date) TextView tvNoDate;
    private CurriculumRecommendAdapter curriculumRecommendAdapter;
    private List<RecommendCourseEntity> recommendCourseEntities;
    private SinologyCurriculumViewModel sinologyCurriculumViewModel;
    /**
     * The next page number to request. It starts at 1 and only non-empty results advance it.
     */
    private int pageIndex = 1;
    /**
     * The page size sent with every request.
     */
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_curriculum);
        ButterKnife.bind(this);
        initView();
        // Registration comes after initView has created the view model that onMessageEvent calls.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // init runs first because it creates both the list and the adapter that are attached
        // below.
        init();
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff4c4c));
        getTitleBar().getTvTitle().setText("我的课程");
        getTitleBar().getTvRight().setText("我的订单");
        getTitleBar().getTvRight().setOnClickListener(v -> {
            startActivity(new Intent(this, MyOrderActivity.class));
        });
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(curriculumRecommendAdapter);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests page pageIndex, which the observers have already moved past the last
                // loaded page. Example: after a first page of 20, pageIndex is 2, so this asks for
                // page 2.
                sinologyCurriculumViewModel.moreMyCourseLiveData(pageIndex,pageSize);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The counter is reset before the request, so after the first page comes back the
                // observer's increment leaves it at 2.
                pageIndex = 1;
                sinologyCurriculumViewModel.initMyCourseLiveData(pageIndex,pageSize);
            }
        });
        initModel();
    }

    private void init() {
        recommendCourseEntities = new ArrayList<>();
        curriculumRecommendAdapter = new CurriculumRecommendAdapter(this,recommendCourseEntities);
        curriculumRecommendAdapter.setOnClickListener((position, v) -> {
            Intent intent = new Intent(this, CurriculumDetailActivity.class);
            intent.putExtra("CURRICULUM_ID",recommendCourseEntities.get(position).courseId);
            startActivity(intent);
        });
    }

    private void initModel() {
        sinologyCurriculumViewModel = ViewModelProviders.of(this).get(SinologyCurriculumViewModel.class);
        sinologyCurriculumViewModel.getInitMyCourseLiveData().observe(this, new Observer<Resource<List<RecommendCourseEntity>>>() {

            @Override
            public void onChanged(Resource<List<RecommendCourseEntity>> listResource) {
                if (listResource.status == Status.SUCCESS) {
                    smartRefresh.finishRefresh();
                    // An empty first page hides the list, shows tvNoDate and turns load more off.
                    // A non-empty page restores the list and advances pageIndex. In both cases the
                    // list is then replaced with the new data.
                    if (listResource.data.isEmpty()) {
                        smartRefresh.setVisibility(View.GONE);
                        tvNoDate.setVisibility(View.VISIBLE);
                        smartRefresh.setEnableLoadMore(false);
                    }else {
                        smartRefresh.setVisibility(View.VISIBLE);
                        tvNoDate.setVisibility(View.GONE);
                        smartRefresh.setEnableLoadMore(true);
                        pageIndex++;
                    }
                    recommendCourseEntities.clear();
                    recommendCourseEntities.addAll(listResource.data);
                    curriculumRecommendAdapter.notifyDataSetChanged();
                } else if (listResource.status == Status.ERROR) {
                    smartRefresh.finishRefresh();
                }
            }
        });
        sinologyCurriculumViewModel.getMoreMyCourseLiveData().observe(this, new Observer<Resource<List<RecommendCourseEntity>>>() {
            @Override
            public void onChanged(Resource<List<RecommendCourseEntity>> listResource) {
                if (listResource.status == Status.SUCCESS) {
                    smartRefresh.finishLoadMore();
                    // An empty page turns load more off and leaves pageIndex unchanged, so no
                    // further page is requested until a refresh.
                    if (listResource.data.isEmpty()) {
                        smartRefresh.setEnableLoadMore(false);
                    }else {
                        smartRefresh.setEnableLoadMore(true);
                        pageIndex++;
                    }
                    recommendCourseEntities.addAll(listResource.data);
                    curriculumRecommendAdapter.notifyDataSetChanged();
                } else if (listResource.status == Status.ERROR) {
                    smartRefresh.finishLoadMore();
                }
            }
        });
        // Loads page one at startup, using the initial pageIndex of 1.
        sinologyCurriculumViewModel.initMyCourseLiveData(pageIndex,pageSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshCollectEvent event) {
        // Only the unCollected status reloads from page one; other statuses are ignored. equals is
        // called on event.statue, so that field is expected to be non-null.
        if (event.statue.equals("unCollected")) {
            pageIndex = 1;
            sinologyCurriculumViewModel.initMyCourseLiveData(pageIndex,pageSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus drops its reference to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

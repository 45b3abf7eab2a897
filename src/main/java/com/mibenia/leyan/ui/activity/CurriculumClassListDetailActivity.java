/*
 * Shows a paged, two-column grid of courses for one category, whose id and display name arrive as
 * the intent extras "CATEGORY_ID" and "CATEGORY_NAME". Pull-to-refresh and load-more on the
 * SmartRefreshLayout request pages from SinologyCurriculumViewModel. Results come back through two
 * LiveData observers: the init one replaces the shared list and the more one appends to it.
 * pageIndex is state shared by the listener and both observers: it is reset to 1 on refresh and
 * advanced after each non-empty page.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.mibenia.leyan.R;
import com.mibenia.leyan.model.RecommendCourseEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.CurriculumClassAdapter;
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel;

import java.util.ArrayList;
import java.util.List;

public class CurriculumClassListDetailActivity extends TitleBaseActivity {

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;

    private CurriculumClassAdapter curriculumClassAdapter;
    private SinologyCurriculumViewModel sinologyCurriculumViewModel;
    /**
     * The activity owns this list and the adapter holds the same reference, so the observers
     * mutate it and then call notifyDataSetChanged.
     */
    private List<RecommendCourseEntity> recommendCourseEntities;
    /**
     * The next page to request, not the last one loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_detail);
        // Binding must come before initView, which uses recycleView and smartRefresh.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        getTitleBar().setTitle(getIntent().getStringExtra("CATEGORY_NAME"));
        recommendCourseEntities = new ArrayList<>();
        recycleView.setLayoutManager(new GridLayoutManager(this, 2));
        curriculumClassAdapter = new CurriculumClassAdapter(CurriculumClassListDetailActivity.this, recommendCourseEntities);
        recycleView.setAdapter(curriculumClassAdapter);

        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the already-advanced pageIndex; after page 1 loads with items, this
                // requests page 2.
                sinologyCurriculumViewModel.setMoreCourseClassLiveData(CurriculumClassListDetailActivity.this.getIntent().getStringExtra("CATEGORY_ID"), pageIndex, pageSize);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so that refresh fetches the first page again.
                pageIndex = 1;
                sinologyCurriculumViewModel.setInitCourseClassLiveData(CurriculumClassListDetailActivity.this.getIntent().getStringExtra("CATEGORY_ID"), pageIndex, pageSize);
            }
        });

        initViewModel();
    }

    private void initViewModel() {
        sinologyCurriculumViewModel = ViewModelProviders.of(this).get(SinologyCurriculumViewModel.class);
        sinologyCurriculumViewModel.getInitCourseClassLiveData().observe(this, new Observer<Resource<List<RecommendCourseEntity>>>() {
            @Override
            public void onChanged(Resource<List<RecommendCourseEntity>> classResource) {
                // Only a successful result with data is handled, so other statuses do not call
                // finishRefresh.
                if (classResource.status == Status.SUCCESS && classResource.data != null) {
                    smartRefresh.finishRefresh();
                    // An empty page turns load-more off and keeps pageIndex. A non-empty one turns
                    // it on and advances pageIndex, e.g. 20 items on page 1 move it to 2.
                    if (classResource.data.isEmpty()) {
                        smartRefresh.setEnableLoadMore(false);
                    } else {
                        smartRefresh.setEnableLoadMore(true);
                        pageIndex++;
                    }
                    // Clearing first makes a refresh replace the list rather than add to it.
                    recommendCourseEntities.clear();
                    recommendCourseEntities.addAll(classResource.data);
                    curriculumClassAdapter.notifyDataSetChanged();
                }
            }
        });

        sinologyCurriculumViewModel.getMoreCourseClassLiveData().observe(this, new Observer<Resource<List<RecommendCourseEntity>>>() {
            @Override
            public void onChanged(Resource<List<RecommendCourseEntity>> classResource) {
                if (classResource.status == Status.SUCCESS && classResource.data != null) {
                    smartRefresh.finishLoadMore();
                    if (classResource.data.isEmpty()) {
                        smartRefresh.setEnableLoadMore(false);
                    } else {
                        smartRefresh.setEnableLoadMore(true);
                        pageIndex++;
                    }
                    // Load-more results are appended after the existing items.
                    recommendCourseEntities.addAll(classResource.data);
                    curriculumClassAdapter.notifyDataSetChanged();
                }
            }
        });

        // The first page is requested only after both observers are registered, using pageIndex 1.
        sinologyCurriculumViewModel.setInitCourseClassLiveData(getIntent().getStringExtra("CATEGORY_ID"), pageIndex, pageSize);
    }

}

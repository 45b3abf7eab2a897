/*
 * Shows the course home screen: a banner pager, a vertical list of learning items and a
 * three-column grid of classes, all reloaded by pull-to-refresh. init builds the backing lists and
 * adapters before super.onCreate, initView binds the views and attaches the adapters, and
 * initModel registers observers on SinologyCurriculumViewModel and AppViewModel before firing the
 * first three loads. Each observer copies successful data into the shared lists in place, so the
 * adapters, which hold those same list objects, pick it up. Only the banner response ends the
 * refresh animation.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mibenia.leyan.R;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.model.ModuleInfos;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.SinologyClassEntity;
import com.mibenia.leyan.model.SinologyHomeEntity;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.IsplayHelper;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.ui.adapter.SinologyClassAdapter;
import com.mibenia.leyan.ui.adapter.SinologyHomeClassLearnAdapter;
import com.mibenia.leyan.ui.adapter.models.SinologyClassModel;
import com.mibenia.leyan.ui.adapter.viewholders.NetViewHolder;
import com.mibenia.leyan.viewmodel.AppViewModel;
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class SinologyCurriculumActivity extends TitleBaseActivity {
    /**
     * Root inflated in onCreate and handed to setContentView.
     */
    private View view;
    @BindView(R.id.banner_view)
    BannerViewPager<ModuleInfos, NetViewHolder> bannerViewPager;
    @BindView(R.id.recycle_good)
    RecyclerView recycleGood;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.recycle_class)
    RecyclerView recycleClass;
    /**
     * These two lists are given to the adapters in init. The observers only clear and refill them,
     * because assigning new lists would leave the adapters showing the old ones.
     */
    private List<SinologyClassModel> sinologyClassModels;
    private List<SinologyClassEntity> sinologyClassEntities;
    private SinologyClassAdapter sinologyClassAdapter;
    private SinologyCurriculumViewModel sinologyCurriculumViewModel;
    private SinologyHomeClassLearnAdapter sinologyHomeClassLearnAdapter;
    private AppViewModel appViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and binding so that the adapters already exist when initView
        // sets them on the RecyclerViews.
        init();
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_sinology_curriculum, null);
        setContentView(view);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        DisplayMetrics displayMetrics = Tools.metrics(this);
        int width = displayMetrics.widthPixels;
        // Height is 0.56 of the width less 30dp, truncated. On a 1080px screen where 30dp is 90px,
        // (1080 − 90) × 0.56 = 554.4, giving 554px, while the width stays the full screen width.
        int height = (int) ((width - IsplayHelper.dp2px(this, 30)) * 0.56);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        bannerViewPager.setLayoutParams(lp);
        // Only pull-down refresh is used; no paging is done.
        smartRefresh.setEnableLoadMore(false);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        getTitleBar().getTvTitle().setText("国学风水");
        getTitleBar().getTvRight().setText("我的课程");
        getTitleBar().getTvRight().setOnClickListener(view -> {
            startActivity(new Intent(this, MyCurriculumActivity.class));
        });
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Repeats the three loads from initModel. The banner observer is the only one that
                // calls finishRefresh.
                appViewModel.setSingleSourceLiveData("CN_TRAD_INDEX", "BANNER");
                sinologyCurriculumViewModel.setSinologyClassLiveData(getIntent().getStringExtra("ACTION_PARAM"));
                sinologyCurriculumViewModel.setSinologHomeLiveData(getIntent().getStringExtra("ACTION_PARAM"), null);
            }
        });

        recycleGood.setLayoutManager(new LinearLayoutManager(this));
        recycleGood.setAdapter(sinologyHomeClassLearnAdapter);

        recycleClass.setLayoutManager(new GridLayoutManager(this, 3));
        recycleClass.setAdapter(sinologyClassAdapter);
        initModel();
    }

    /**
     * Applies the pager settings and shows the given list: auto-play every 3000 ms with 1000 ms
     * page scrolls. This runs again on every successful banner response, calling create with the
     * new list each time.
     */
    private void initBanner(List<ModuleInfos> list) {
        bannerViewPager.setIndicatorVisibility(View.VISIBLE)
                .setPageMargin(BannerUtils.dp2px(10.0F))
                .setRevealWidth(BannerUtils.dp2px(5.0F))
                .setInterval(3000)
                .setCanLoop(false)
                .setAutoPlay(true)
                .setPageStyle(2)
                .setIndicatorColor(Color.parseColor("#97929C"), Color.parseColor("#FFFFFF"))
                .setIndicatorGravity(4)
                .setIndicatorMargin(0, 0, 60, 20)
                .setScrollDuration(1000)
                .setHolderCreator(() -> new NetViewHolder())
                .setRoundRect(6)
                .setOnPageClickListener(position -> {
                    // Reads from the pager's own list, so the item matches the page shown. When
                    // actionType is "1", actionParam is sent as CURRICULUM_ID to
                    // CurriculumDetailActivity; any other type sends actionParam as a URL to
                    // WebActivity.
                    ModuleInfos infos = bannerViewPager.getList().get(position);
                    if (infos.actionType.equals("1")) {
                        Intent intent = new Intent(SinologyCurriculumActivity.this, CurriculumDetailActivity.class);
                        intent.putExtra("CURRICULUM_ID", infos.actionParam);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("action_url", infos.actionParam);
                        startActivity(intent);
                    }
                }).create(list);
    }

    private void init() {
        sinologyClassModels = new ArrayList<>();
        sinologyClassEntities = new ArrayList<>();
        sinologyClassAdapter = new SinologyClassAdapter(this, sinologyClassEntities);
        sinologyHomeClassLearnAdapter = new SinologyHomeClassLearnAdapter(this, sinologyClassModels);
    }

    private void initModel() {
        sinologyCurriculumViewModel = ViewModelProviders.of(this).get(SinologyCurriculumViewModel.class);
        appViewModel = ViewModelProviders.of(this).get(AppViewModel.class);
        // Non-success results are ignored, so after a failed refresh the grid keeps its last
        // contents.
        sinologyCurriculumViewModel.getSinologyClassLiveData().observe(this, new Observer<Resource<List<SinologyClassEntity>>>() {
            @Override
            public void onChanged(Resource<List<SinologyClassEntity>> listResource) {
                if (listResource.status == Status.SUCCESS) {
                    sinologyClassEntities.clear();
                    sinologyClassEntities.addAll(listResource.data);
                    sinologyClassAdapter.notifyDataSetChanged();
                }
            }
        });
        sinologyCurriculumViewModel.getSinologHomeLiveData().observe(this, new Observer<Resource<List<SinologyClassModel>>>() {
            @Override
            public void onChanged(Resource<List<SinologyClassModel>> listResource) {
                if (listResource.status == Status.SUCCESS) {
                    sinologyClassModels.clear();
                    sinologyClassModels.addAll(listResource.data);
                    sinologyHomeClassLearnAdapter.notifyDataSetChanged();
                }
            }
        });
        // finishRefresh runs for every emitted status, before the status check, so the spinner
        // stops on failure as well. Only the first module's moduleInfos feed the banner. Null data
        // or an empty module list leaves the banner as it was.
        appViewModel.getSingleSourceLiveData().observe(this, new Observer<Resource<SinologyHomeEntity>>() {
            @Override
            public void onChanged(Resource<SinologyHomeEntity> resource) {
                smartRefresh.finishRefresh();
                if (resource.status == Status.SUCCESS) {
                   if (resource.data!=null && !resource.data.modules.isEmpty()){
                       initBanner(resource.data.modules.get(0).moduleInfos);
                   }
                } 
            }
        });
        // These are the same three requests as the refresh listener. ACTION_PARAM from the
        // launching intent is passed through unchanged and is null if absent.
        appViewModel.setSingleSourceLiveData("CN_TRAD_INDEX", "BANNER");
        sinologyCurriculumViewModel.setSinologyClassLiveData(getIntent().getStringExtra("ACTION_PARAM"));
        sinologyCurriculumViewModel.setSinologHomeLiveData(getIntent().getStringExtra("ACTION_PARAM"), null);
    }
}

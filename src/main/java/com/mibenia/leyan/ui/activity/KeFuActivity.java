/*
 * Shows customer-service entries in a vertical RecyclerView under the title "选择客服". The list in
 * keFuServiceEntities is the same instance given to KeFuServiceAdapter, so the LiveData observer
 * fills it in place and then tells the adapter to redraw. The observer is registered before
 * setKefuLiveData starts the load. Only a successful result that carries data changes the screen.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.KeFuServiceEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.KeFuServiceAdapter;
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服
 */
public class KeFuActivity extends TitleBaseActivity {

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;

    /**
     * Shared by reference with the adapter. Assigning a new list here instead of changing this one
     * would leave the adapter showing the old entries.
     */
    private List<KeFuServiceEntity> keFuServiceEntities;
    private KeFuServiceAdapter adapter;
    private SinologyCurriculumViewModel sinologyCurriculumViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493143);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, 2131100108));
        getTitleBar().setTitle("选择客服");
        keFuServiceEntities = new ArrayList<>();

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KeFuServiceAdapter(this, keFuServiceEntities);
        recycleView.setAdapter(adapter);

        sinologyCurriculumViewModel = ViewModelProviders.of(this).get(SinologyCurriculumViewModel.class);
        sinologyCurriculumViewModel.getKefuLiveData().observe(this, new Observer<Resource<List<KeFuServiceEntity>>>() {
            @Override
            public void onChanged(Resource<List<KeFuServiceEntity>> listResource) {
                // LOADING and ERROR results are ignored, so a failed load leaves the list empty
                // with no message.
                if (listResource.status == Status.SUCCESS) {
                    if (listResource.data != null) {
                        // Appends rather than replaces, and nothing clears the list, so a second
                        // successful result adds its entries after the first.
                        keFuServiceEntities.addAll(listResource.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Starts the request whose result reaches the observer above.
        sinologyCurriculumViewModel.setKefuLiveData();
    }
}

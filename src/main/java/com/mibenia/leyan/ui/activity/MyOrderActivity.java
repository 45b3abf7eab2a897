/*
 * Shows the user's orders as a paged, pull-to-refresh list fed by PayOrderViewModel. Both
 * observers share the list the adapter draws and the pageIndex counter. A first-page result
 * replaces the list and a load-more result appends to it. Each non-empty result advances pageIndex
 * by one, so the next request asks for the following page. Swipe gestures call the view model's
 * setters with pageIndex and a fixed pageSize of 20.
 */
package com.mibenia.leyan.ui.activity;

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
import com.mibenia.leyan.model.MyOrderEntityItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.adapter.OrderAdapter;
import com.mibenia.leyan.viewmodel.PayOrderViewModel;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends TitleBaseActivity {

    @BindView(R.id.recycle_order) RecyclerView recycleOrder;
    @BindView(R.id.smart_refresh) SmartRefreshLayout smartRefresh;
    @BindView(R.id.tv_no_date) TextView tvNoDate;
    private OrderAdapter orderAdapter;
    private List<MyOrderEntityItem> list;
    private PayOrderViewModel payOrderViewModel;
    /**
     * The next page to request. A refresh resets it to 1, and each non-empty page advances it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        getTitleBar().setTitle("我的订单");
        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff4c4c));
        // initView builds the list and the adapter before initModel attaches the observers and
        // sends the first request.
        initView();
    }

    private void initModel() {
        payOrderViewModel = ViewModelProviders.of(this).get(PayOrderViewModel.class);
        payOrderViewModel.getInitMyOrderLiveData().observe(this, new Observer<Resource<List<MyOrderEntityItem>>>() {
            @Override
            public void onChanged(Resource<List<MyOrderEntityItem>> listResource) {
                // The spinner stops once the request ends, whatever its result.
                if (listResource.status != Status.LOADING) {
                    smartRefresh.finishRefresh();
                }
                if (listResource.status == Status.SUCCESS) {
                    // Only SUCCESS with non-null data fills the list.
                    if (listResource.data != null) {
                        list.clear();
                        list.addAll(listResource.data);
                        // The list is replaced before the empty check, so an empty first page
                        // clears the old orders, shows tvNoDate and turns load more off.
                        if (listResource.data.isEmpty()) {
                            smartRefresh.setEnableLoadMore(false);
                            smartRefresh.setVisibility(View.GONE);
                            tvNoDate.setVisibility(View.VISIBLE);
                        }else {
                            pageIndex++;
                            smartRefresh.setEnableLoadMore(true);
                            smartRefresh.setVisibility(View.VISIBLE);
                            tvNoDate.setVisibility(View.GONE);
                        }
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        payOrderViewModel.getMoreMyOrderLiveData().observe(this, new Observer<Resource<List<MyOrderEntityItem>>>() {
            @Override
            public void onChanged(Resource<List<MyOrderEntityItem>> listResource) {
                if (listResource.status != Status.LOADING) {
                    // finishLoadMore runs for any status other than LOADING, so a failed page
                    // still stops the footer spinner.
                    smartRefresh.finishLoadMore();
                }
                if (listResource.status == Status.SUCCESS) {
                    if (listResource.data != null) {
                        list.addAll(listResource.data);
                        // An empty page means there are no more orders, so load more is turned off
                        // and pageIndex stays put. Example: after pages 1 and 2 have loaded,
                        // pageIndex is 3, and an empty page 3 leaves it at 3.
                        if (listResource.data.isEmpty()) {
                            smartRefresh.setEnableLoadMore(false);
                        }else {
                            pageIndex++;
                        }
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // pageIndex is set to 1 before the first request, which is the same value a refresh sends.
        pageIndex = 1;
        payOrderViewModel.setInitMyOrderLiveData(pageIndex,pageSize);
    }

    private void initView() {
        list = new ArrayList<>();
        orderAdapter = new OrderAdapter(list,this);
        recycleOrder.setLayoutManager(new LinearLayoutManager(this));
        recycleOrder.setAdapter(orderAdapter);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one loaded, as tracked by pageIndex.
                payOrderViewModel.setMoreMyOrderLiveData(pageIndex,pageSize);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                payOrderViewModel.setInitMyOrderLiveData(pageIndex,pageSize);
            }
        });
        initModel();
    }
}

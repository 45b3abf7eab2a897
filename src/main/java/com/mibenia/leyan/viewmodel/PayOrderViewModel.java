/*
 * Exposes PayOrderTask's order and payment calls to screens as LiveData. For each call a setter
 * starts it with the screen's arguments and hands the task's LiveData to one final
 * SingleSourceLiveData through setSource. The matching getter returns that same field typed as
 * plain LiveData, so screens can only observe it. A screen observes a getter once and may call its
 * setter any number of times after that. Every call goes through the single PayOrderTask built
 * from the application in the constructor.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.AffirmOrderQuerst;
import com.mibenia.leyan.model.MyOrderEntityItem;
import com.mibenia.leyan.model.OrderEntity;
import com.mibenia.leyan.model.PayEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.pay.payWayData;
import com.mibenia.leyan.task.PayOrderTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.List;

/**
 * Orders: placing one, the payment methods, the user's orders, an order's detail and payment state.
 */
public class PayOrderViewModel extends AndroidViewModel {
    private final PayOrderTask payOrderTask;
    /**
     * The first page of the user's orders and any later page come from the same myOrder call but
     * land in separate fields, so an observer knows which kind of page it received without
     * tracking which request is in flight.
     */
    private final SingleSourceLiveData<Resource<List<MyOrderEntityItem>>> initMyOrderLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<MyOrderEntityItem>>> moreMyOrderLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<OrderEntity>> orderEntityLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<String>> queryOrderLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<PayEntity>> affirmOrderLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<payWayData>>> payWayLiveData = new SingleSourceLiveData<>();

    public PayOrderViewModel(@NonNull Application application) {
        super(application);
        payOrderTask = new PayOrderTask(application);
    }

    public LiveData<Resource<List<MyOrderEntityItem>>> getInitMyOrderLiveData() {
        return initMyOrderLiveData;
    }

    /**
     * page and size reach myOrder unchanged; no range is checked here, so the paging rule is
     * whatever the task accepts.
     */
    public void setInitMyOrderLiveData(int page, int size) {
        initMyOrderLiveData.setSource(payOrderTask.myOrder(page, size));
    }

    public LiveData<Resource<List<MyOrderEntityItem>>> getMoreMyOrderLiveData() {
        return moreMyOrderLiveData;
    }

    public void setMoreMyOrderLiveData(int page, int size) {
        moreMyOrderLiveData.setSource(payOrderTask.myOrder(page, size));
    }

    public LiveData<Resource<OrderEntity>> getOrderEntityLiveData() {
        return orderEntityLiveData;
    }

    public void setOrderEntityLiveData(String orderId) {
        orderEntityLiveData.setSource(payOrderTask.orderDetail(orderId));
    }

    public LiveData<Resource<String>> getQueryOrderLiveData() {
        return queryOrderLiveData;
    }

    public void setQueryOrderLiveData(String orderCode, String payType) {
        queryOrderLiveData.setSource(payOrderTask.queryOrder(orderCode, payType));
    }

    public LiveData<Resource<PayEntity>> getAffirmOrderLiveData() {
        return affirmOrderLiveData;
    }

    /**
     * The request object goes to affirmOrder as given, and the answer carries a PayEntity rather
     * than an OrderEntity; queryOrder's answer, by contrast, is a bare string.
     */
    public void setAffirmOrderLiveData(AffirmOrderQuerst request) {
        affirmOrderLiveData.setSource(payOrderTask.affirmOrder(request));
    }

    public LiveData<Resource<List<payWayData>>> getPayWayLiveData() {
        return payWayLiveData;
    }

    public void setPayWayLiveData() {
        payWayLiveData.setSource(payOrderTask.payWay());
    }
}

/*
 * Wraps the order and payment endpoints of PayOrderService in LiveData for callers. Each method
 * returns a NetworkOnlyResource whose createCall calls the matching service method with the
 * version "1.0" and the method's arguments unchanged. The service is created once in the
 * constructor and shared by all five requests.
 */
package com.mibenia.leyan.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.AffirmOrderQuerst;
import com.mibenia.leyan.model.MyOrderEntityItem;
import com.mibenia.leyan.model.OrderEntity;
import com.mibenia.leyan.model.PayEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.PayOrderService;
import com.mibenia.leyan.pay.payWayData;
import com.mibenia.leyan.utils.NetworkOnlyResource;

import java.util.List;

public class PayOrderTask {
    private Context context;

    private PayOrderService payOrderService;

    public PayOrderTask(@NonNull Context context) {
        this.payOrderService = HttpClientManager.getInstance(context)
                .getClient().createService(PayOrderService.class);
        // The application context is stored rather than the caller's context, so no Activity is
        // held.
        this.context = context.getApplicationContext();
    }

    /**
     * Checks an order's payment status using the order code and pay type as given. The result data
     * is a plain String.
     */
    public LiveData<Resource<String>> queryOrder(String orderCode, String payType){
        return new NetworkOnlyResource<String, Result<String>>(){
            @NonNull
            @Override
            protected LiveData<Result<String>> createCall() {
                return payOrderService.queryOrder("1.0", orderCode,payType);
            }
        }.asLiveData();
    }

    /**
     * Loads one order by its id, and the id is not checked here.
     */
    public LiveData<Resource<OrderEntity>> orderDetail(String orderId){
        return new NetworkOnlyResource<OrderEntity, Result<OrderEntity>>(){
            @NonNull
            @Override
            protected LiveData<Result<OrderEntity>> createCall() {
                return payOrderService.orderDetail("1.0", orderId);
            }
        }.asLiveData();
    }

    /**
     * start and size are passed straight through for paging, with no bounds checks. For example,
     * myOrder(0, 20) sends exactly 0 and 20.
     */
    public LiveData<Resource<List<MyOrderEntityItem>>> myOrder(int start,int size){
        return new NetworkOnlyResource<List<MyOrderEntityItem>, Result<List<MyOrderEntityItem>>>(){
            @NonNull
            @Override
            protected LiveData<Result<List<MyOrderEntityItem>>> createCall() {
                return payOrderService.myOrder("1.0", start,size);
            }
        }.asLiveData();
    }

    /**
     * Sends the confirmation request object as given, and the resulting PayEntity holds the
     * payment data for that order.
     */
    public LiveData<Resource<PayEntity>> affirmOrder(AffirmOrderQuerst affirmOrderQuerst){
        return new NetworkOnlyResource<PayEntity, Result<PayEntity>>(){
            @NonNull
            @Override
            protected LiveData<Result<PayEntity>> createCall() {
                return payOrderService.affirmOrder("1.0", affirmOrderQuerst);
            }
        }.asLiveData();
    }

    /**
     * Takes no arguments and returns the list of payment ways from the server.
     */
    public LiveData<Resource<List<payWayData>>> payWay(){
        return new NetworkOnlyResource<List<payWayData>, Result<List<payWayData>>>(){
            @NonNull
            @Override
            protected LiveData<Result<List<payWayData>>> createCall() {
                return payOrderService.payWay("1.0");
            }
        }.asLiveData();
    }
}

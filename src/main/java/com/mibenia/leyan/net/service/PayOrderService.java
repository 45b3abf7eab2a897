/*
 * Declares the order and payment endpoints for Retrofit, each with the version header and a
 * LiveData of Result. affirmOrder confirms an order and answers its PayEntity, payWay lists the
 * ways offered, and queryOrder reads back the payment state by order code and payType.
 */
package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.AffirmOrderQuerst;
import com.mibenia.leyan.model.MyOrderEntityItem;
import com.mibenia.leyan.model.OrderEntity;
import com.mibenia.leyan.model.PayEntity;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.pay.payWayData;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PayOrderService {
    /** The payment service's answer for the order: "FAIL" while it is unpaid (PayResultActivity asks again), "SUCCESS" once paid. */
    @GET("order/query")
    LiveData<Result<String>> queryOrder(@Header("version") String version, @Query("orderCode") String orderCode,
                                        @Query("payType") String payType);

    /**
     * orderId fills the path. A null one makes Retrofit throw an IllegalArgumentException before
     * sending.
     */
    @GET("order/detail/{orderId}")
    LiveData<Result<OrderEntity>> orderDetail(@Header("version") String version, @Path("orderId") String orderId);

    /** start: the page from 1. */
    @GET("order/mine")
    LiveData<Result<List<MyOrderEntityItem>>> myOrder(@Header("version") String version, @Query("start") int start,
                                                      @Query("size") int size);

    /**
     * The AffirmOrderQuerst object is written as the request body by the converter Retrofit is
     * built with.
     */
    @POST("order/affirm")
    LiveData<Result<PayEntity>> affirmOrder(@Header("version") String version, @Body AffirmOrderQuerst body);

    /**
     * Takes nothing but the version header and answers the payWayData entries.
     */
    @GET("order/payWay")
    LiveData<Result<List<payWayData>>> payWay(@Header("version") String version);
}

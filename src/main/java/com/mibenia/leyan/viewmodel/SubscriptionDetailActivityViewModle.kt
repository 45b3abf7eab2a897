/*
 * Backs a subscription detail screen with three SinologyTask requests: a page of that
 * subscription's messages, follow and unfollow. Each method sets the returned LiveData as the
 * source of the field with the same name, so the screen calls the method to start a request and
 * observes the property for results.
 */
package com.mibenia.leyan.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.task.SinologyTask
import com.mibenia.leyan.utils.SingleSourceLiveData

class SubscriptionDetailActivityViewModle(application: Application) : AndroidViewModel(application) {

    private val sinologyTask = SinologyTask(application)

    // 获取订阅号详情
    val subMessageLiveData = SingleSourceLiveData<Resource<List<SubMessage>>>()
    /**
     * Calling subMessageLiveData with arguments runs the request, while plain property access
     * reads the LiveData.
     */
    fun subMessageLiveData(pageIndex: Int, subscriptionId: String) {
        val source: LiveData<Resource<List<SubMessage>>> = sinologyTask.subMessage(
            pageIndex,
            subscriptionId
        )
        subMessageLiveData.setSource(source)
    }

    // 关注订阅号
    val focuseSub = SingleSourceLiveData<Resource<Void>>()
    fun focuseSub(subId: String) {
        val source: LiveData<Resource<Void>> = sinologyTask.focuseSub(subId)
        focuseSub.setSource(source)
    }

    // 取消关注订阅号
    val unfocuseSub = SingleSourceLiveData<Resource<Void>>()
    fun unfocuseSub(subId: String) {
        val source: LiveData<Resource<Void>> = sinologyTask.unfocuseSub(subId)
        unfocuseSub.setSource(source)
    }
}

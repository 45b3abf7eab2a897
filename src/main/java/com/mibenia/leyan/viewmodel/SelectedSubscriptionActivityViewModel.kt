/*
 * Exposes three SinologyTask requests for the subscription selection screen: a paged list of
 * subscription accounts, follow and unfollow. Each method fetches a LiveData from SinologyTask and
 * sets it as the source of its matching SingleSourceLiveData, so the screen observes the field and
 * starts the request through the method.
 */
package com.mibenia.leyan.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.SelectSub
import com.mibenia.leyan.task.SinologyTask
import com.mibenia.leyan.utils.SingleSourceLiveData

class SelectedSubscriptionActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val sinologyTask = SinologyTask(application)

    // 获取订阅号
    val selectSubLiveData = SingleSourceLiveData<Resource<List<SelectSub>>>()
    fun setSelectSub(pageIndex: Int) {
        val source: LiveData<Resource<List<SelectSub>>> = sinologyTask.selectSub(pageIndex)
        selectSubLiveData.setSource(source)
    }

    /**
     * The field and the method are both named focuseSub; Kotlin tells them apart by call syntax.
     */
    val focuseSub = SingleSourceLiveData<Resource<Void>>()
    fun focuseSub(subId: String) {
        val source: LiveData<Resource<Void>> = sinologyTask.focuseSub(subId)
        focuseSub.setSource(source)
    }

    val unfocuseSub = SingleSourceLiveData<Resource<Void>>()
    fun unfocuseSub(subId: String) {
        val source: LiveData<Resource<Void>> = sinologyTask.unfocuseSub(subId)
        unfocuseSub.setSource(source)
    }

    private var pageIndex = 1
}

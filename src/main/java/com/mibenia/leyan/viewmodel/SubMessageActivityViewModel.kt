/*
 * Loads one page of the user's followed subscription accounts: getMyFocuseSub passes pageIndex to
 * SinologyTask and sets the returned LiveData as the source of myFocuseSubLiveData, which the
 * screen observes.
 */
package com.mibenia.leyan.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.mibenia.leyan.model.MyFouceseSub
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.task.SinologyTask
import com.mibenia.leyan.utils.SingleSourceLiveData

class SubMessageActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val sinologyTask = SinologyTask(application)

    val myFocuseSubLiveData = SingleSourceLiveData<Resource<List<MyFouceseSub>>>()
    fun getMyFocuseSub(pageIndex: Int) {
        val source: LiveData<Resource<List<MyFouceseSub>>> = sinologyTask.myFouceseSub(pageIndex)
        myFocuseSubLiveData.setSource(source)
    }

}

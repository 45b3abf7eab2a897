/*
 * Looks up a user by code for the friend search screen: getUserInfo asks UserTask for the account
 * info LiveData and sets it as the source of userInfoLiveData, which the screen observes.
 */
package com.mibenia.leyan.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.mibenia.leyan.db.model.UserInfo
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.task.UserTask
import com.mibenia.leyan.utils.SingleSourceLiveData

class SearchFriendLauncherViewModel(application: Application) : AndroidViewModel(application) {

    val userInfoLiveData = SingleSourceLiveData<Resource<UserInfo>>()

    private val userTask = UserTask(application)

    fun getUserInfo(userCode: String) {
        val source: LiveData<Resource<UserInfo>> = userTask.getStAccountInfo(userCode)
        userInfoLiveData.setSource(source)
    }

}

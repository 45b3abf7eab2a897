/*
 * Warms local caches in a fixed order and reports progress on one stream. The order is group info
 * first, then friends, then each group's member list one at a time. Each stage stops observing its
 * source after the first SUCCESS or ERROR and goes on to the next stage either way, so a failure
 * never halts the chain. The class also combines friend and group lookups into one yes/no signal
 * and forwards the top-conversation load into initTopLiveData.
 */
package com.mibenia.leyan.rebuildkit

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.mibenia.leyan.db.model.FriendShipInfo
import com.mibenia.leyan.db.model.UserInfo
import com.mibenia.leyan.model.GroupMember
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.task.FriendTask
import com.mibenia.leyan.task.GroupTask
import com.mibenia.leyan.task.UserTask
import com.mibenia.leyan.utils.SingleSourceLiveData

class ConversationListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Progress stream: loading(0) at start, success(1) after each finished step, error(0, 1) after
     * each failed step, then success(2) once all steps are done.
     */
    val liveData = MediatorLiveData<Resource<Int>>()
    val friendLiveData = SingleSourceLiveData<List<UserInfo?>>()
    val initTopLiveData = SingleSourceLiveData<Resource<Void?>>()
    private val groupTask = GroupTask(application)
    private val friendTask = FriendTask(application)
    internal val userTask = UserTask(application)

    fun initCache() {
        // Filled only when the group cache reports SUCCESS with data; on ERROR it stays empty, so
        // the member stage is skipped.
        val groupEntitys = ArrayList<GroupCache>()
        liveData.value = Resource.loading(0)
        val groupLive = userTask.initGroupInfoCache()
        // The friend load starts here, before groups finish, but its result is observed only later
        // in initFriend.
        val friendLive = friendTask.initFriendsCache()
        Log.e("cachelog", "initFriendsCache")
        liveData.addSource(groupLive) {
            if (it.status == Status.SUCCESS) {
                // Removing the source first means later emissions from groupLive cannot restart
                // the chain; LOADING emissions are ignored.
                liveData.removeSource(groupLive)
                it.data?.let { groups -> groupEntitys.addAll(groups) }
                liveData.value = Resource.success(1)
                initFriend(liveData, friendLive, groupEntitys)
            } else if (it.status == Status.ERROR) {
                liveData.removeSource(groupLive)
                liveData.value = Resource.error(0, 1)
                initFriend(liveData, friendLive, groupEntitys)
            }
        }
    }

    private fun initFriend(
        liveData: MediatorLiveData<Resource<Int>>, friendLive: LiveData<Resource<List<FriendShipInfo>>>,
        groupEntitys: MutableList<GroupCache>
    ) {
        // Member loads for every group are started together here, but initMember observes them
        // strictly one after another.
        val groupInfoLives = ArrayList<LiveData<Resource<List<GroupMember>>>>()
        for (item in groupEntitys) {
            val groupMemberInfoLive = groupTask.initGroupMemberInfoList(item.groupCode)
            groupInfoLives.add(groupMemberInfoLive)
        }
        liveData.addSource(friendLive) {
            if (it.status == Status.SUCCESS) {
                liveData.removeSource(friendLive)
                liveData.value = Resource.success(1)
                // With no groups the chain ends here; for example, zero groups emit loading(0),
                // success(1), success(1), success(2).
                if (groupEntitys.isEmpty()) {
                    liveData.value = Resource.success(2)
                } else {
                    initMember(liveData, groupInfoLives, 0)
                }
            } else if (it.status == Status.ERROR) {
                liveData.removeSource(friendLive)
                liveData.value = Resource.error(0, 1)
                if (groupEntitys.isEmpty()) {
                    liveData.value = Resource.success(2)
                } else {
                    initMember(liveData, groupInfoLives, 0)
                }
            }
        }
    }

    // Loads group member lists one after another; success(2) marks the end of the chain.
    private fun initMember(
        liveData: MediatorLiveData<Resource<Int>>, groupInfoLives: List<LiveData<Resource<List<GroupMember>>>>,
        index: Int
    ) {
        if (index < groupInfoLives.size) {
            // The lambda captures index, and removing the source before recursing keeps each index
            // from being handled twice.
            liveData.addSource(groupInfoLives[index]) {
                Log.e("cachelog", "index $index")
                if (it.status == Status.SUCCESS) {
                    liveData.removeSource(groupInfoLives[index])
                    liveData.value = Resource.success(1)
                    // With three groups, indexes 0 to 2 each emit one step result, and index 3
                    // reaches the else branch.
                    initMember(liveData, groupInfoLives, index + 1)
                } else if (it.status == Status.ERROR) {
                    liveData.removeSource(groupInfoLives[index])
                    liveData.value = Resource.error(0, 1)
                    initMember(liveData, groupInfoLives, index + 1)
                }
            }
        } else {
            liveData.value = Resource.success(2)
        }
    }

    // Emits true when the user has any friend or group, false otherwise.
    fun getFriendOrGroup(): MediatorLiveData<Boolean> {
        // Emits true as soon as friends or groups are non-empty; false only when friends, then
        // groups, then a fresh friend query are all empty.
        val data = MediatorLiveData<Boolean>()
        val group = userTask.getGroup()
        data.addSource(userTask.getFriend()) {
            if (it != null) {
                if (it.isEmpty()) {
                    // One group source: a repeated empty friend list attaches it afresh.
                    data.removeSource(group)
                    data.addSource(group) {
                        if (it != null) {
                            if (it.isEmpty()) {
                                // This friend query is observed once: its source is removed on the
                                // first value, null or not.
                                val friend = userTask.getFriend()
                                data.addSource(friend) { friends ->
                                    data.removeSource(friend)
                                    if (friends != null) {
                                        if (friends.isEmpty()) {
                                            data.postValue(false)
                                        } else {
                                            data.postValue(true)
                                        }
                                    }
                                }
                            } else {
                                data.postValue(true)
                            }
                        }
                    }
                } else {
                    data.postValue(true)
                }
            }
        }
        return data
    }

    fun getInitTop() {
        // Each call forwards a new initTop result into initTopLiveData.
        initTopLiveData.setSource(userTask.initTop())
    }

}

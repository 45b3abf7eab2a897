/*
 * Lists, deletes and forwards favourites through UserTask, and looks up a friend through
 * FriendTask or a group through GroupTask, each result in its own holder. Listing is paged by the
 * id of the last item shown: the first page passes an empty last id and keyword, later pages the
 * last id and a keyword. Deleting by a list or by one id uses the same task call but reports to
 * separate holders, so each delete path has its own result.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.TargetId;
import com.mibenia.leyan.task.FriendTask;
import com.mibenia.leyan.task.GroupTask;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.Collections;
import java.util.List;

/**
 * The user's favourites: pages by type, delete, forward (to a friend or group looked up here).
 */
public class MyCollectionActivityViewModel extends AndroidViewModel {
    private final UserTask userTask;
    private final FriendTask friendTask;
    private final GroupTask groupTask;
    private final SingleSourceLiveData<Resource<List<CollectionFileItem>>> initCollection = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<CollectionFileItem>>> moreCollection = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> delFrowadMsg = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> delCollection = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> frowadMsg = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<GroupEntity>> groupEntityLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<FriendShipInfo>> friendShipInfoLiveData = new SingleSourceLiveData<>();

    public MyCollectionActivityViewModel(@NonNull Application application) {
        super(application);
        userTask = new UserTask(application);
        friendTask = new FriendTask(application);
        groupTask = new GroupTask(application);
    }

    public LiveData<Resource<List<CollectionFileItem>>> initCollectionLiveData() {
        return initCollection;
    }

    /** The first page of a type: ALL, FILE, ALBUM or AUDIO. */
    public void setInitCollectionLiveData(String favType) {
        // UserTask takes the type, the last id and the keyword in that order; here the last id and
        // the keyword are empty strings.
        initCollection.setSource(userTask.getFavs(favType, "", ""));
    }

    public LiveData<Resource<List<CollectionFileItem>>> moreCollectionLiveData() {
        return moreCollection;
    }

    /** The page after the item lastId. */
    public void setMoreCollectionLiveData(String lastId, String keyword, String favType) {
        // The parameters arrive as lastId, keyword, favType and are reordered for UserTask, so
        // lastId 42, an empty keyword and type FILE become getFavs(FILE, 42, "").
        moreCollection.setSource(userTask.getFavs(favType, lastId, keyword));
    }

    public LiveData<Resource<Void>> getDelFrowadMsg() {
        return delFrowadMsg;
    }

    public void delFrowadMsg(List<String> favIds) {
        delFrowadMsg.setSource(userTask.deleteFavs(favIds));
    }

    public LiveData<Resource<Void>> getDelCollection() {
        return delCollection;
    }

    public void setDelCollection(String id) {
        // Wraps the one id in a single-element list, which cannot be changed, so the task gets the
        // same shape as a multi-delete.
        delCollection.setSource(userTask.deleteFavs(Collections.singletonList(id)));
    }

    public LiveData<Resource<Void>> getFrowadMsg() {
        return frowadMsg;
    }

    public void setFrowadMsg(List<String> favIds, List<TargetId> targetIds) {
        // Favourites are forwarded by id to the TargetId targets, the same target type the chat
        // forward uses.
        frowadMsg.setSource(userTask.forwardFavs(favIds, targetIds));
    }

    public LiveData<Resource<GroupEntity>> getGroupEntityLiveData() {
        return groupEntityLiveData;
    }

    public void setGroupEntityLiveData(String groupId) {
        // Each lookup replaces the previous one in its holder; a group and a friend can be looked
        // up side by side because they use separate holders.
        groupEntityLiveData.setSource(groupTask.getGroupInfo(groupId));
    }

    public LiveData<Resource<FriendShipInfo>> getFriendShipInfoLiveData() {
        return friendShipInfoLiveData;
    }

    public void setFriendShipInfoLiveData(String userId) {
        friendShipInfoLiveData.setSource(friendTask.getFriendInfo(userId));
    }
}

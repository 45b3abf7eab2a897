/*
 * Supplies a forward screen with its choices and the send result: friends come from FriendTask's
 * friend cache, groups from UserTask, and the forward itself from AppTask. The friend list and
 * forward result are holders re-pointed by each call, while getGroupList passes UserTask's
 * LiveData through unchanged.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.model.MessageContent;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.TargetId;
import com.mibenia.leyan.task.AppTask;
import com.mibenia.leyan.task.FriendTask;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.List;

/**
 * Forwarding: the friends and groups to choose from, and sending through the server for platform
 * forwards.
 */
public class ForwardActivityViewModel extends AndroidViewModel {
    private final AppTask appTask;
    private final FriendTask friendTask;
    private final UserTask userTask;
    private final SingleSourceLiveData<Resource<List<FriendShipInfo>>> friendList = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> forwardResult = new SingleSourceLiveData<>();

    public ForwardActivityViewModel(@NonNull Application application) {
        super(application);
        appTask = new AppTask(application);
        friendTask = new FriendTask(application);
        userTask = new UserTask(application);
    }

    public LiveData<Resource<List<FriendShipInfo>>> getFriendList() {
        return friendList;
    }

    public void loadFriendList() {
        // Nothing loads until this is called; each call replaces the source that feeds the same
        // holder.
        friendList.setSource(friendTask.initFriendsCache());
    }

    /** The user's groups as kept in the database. */
    public LiveData<List<GroupEntity>> getGroupList() {
        return userTask.getGroup();
    }

    public LiveData<Resource<Void>> getForwardResult() {
        return forwardResult;
    }

    /** The server sends the messages to the targets. */
    public void forwardMsg(List<MessageContent> messages, List<TargetId> targetIds) {
        // The result carries only a status and no data, as its Void type shows.
        forwardResult.setSource(appTask.forwardMsg(messages, targetIds));
    }
}

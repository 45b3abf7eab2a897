/*
 * Handles friend requests through FriendTask: sending one with a message, fetching the requests
 * received and accepting one by user id, each result in a holder that the matching getter exposes.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.task.FriendTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.List;

/**
 * Friend requests: asking a user, the requests received, accepting one.
 */
public class NewFriendViewModel extends AndroidViewModel {
    private final FriendTask friendTask;
    private final SingleSourceLiveData<Resource<Void>> inviteResult = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<FriendShipInfo>>> friendRequests = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> agreeResult = new SingleSourceLiveData<>();

    public NewFriendViewModel(@NonNull Application application) {
        super(application);
        friendTask = new FriendTask(application);
    }

    public LiveData<Resource<Void>> getInviteResult() {
        return inviteResult;
    }

    public void inviteFriend(String userId, String message) {
        // The message goes with the request; the result carries only a status.
        inviteResult.setSource(friendTask.inviteFriend(userId, message));
    }

    public LiveData<Resource<List<FriendShipInfo>>> getFriendRequests() {
        return friendRequests;
    }

    public void requestFriendRequests() {
        // Received requests arrive as FriendShipInfo, the same type as friends, so one entry shape
        // serves both lists.
        friendRequests.setSource(friendTask.getFriendRequests());
    }

    public LiveData<Resource<Void>> getAgreeResult() {
        return agreeResult;
    }

    public void agreeFriend(String userId) {
        // Accepting needs only the requester's user id.
        agreeResult.setSource(friendTask.agreeFriend(userId));
    }
}

/*
 * Gives the contacts tab its friend list: each setSingleSourceLiveData call re-points the holder
 * at a fresh friend-cache load from FriendTask. The tab observes the holder through its getter, so
 * one observer sees every reload.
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
 * The contacts tab: the user's friends.
 */
public class MainContactsViewModle extends AndroidViewModel {
    private final FriendTask friendTask;
    private final SingleSourceLiveData<Resource<List<FriendShipInfo>>> singleSourceLiveData = new SingleSourceLiveData<>();

    public MainContactsViewModle(@NonNull Application application) {
        super(application);
        friendTask = new FriendTask(application);
    }

    public LiveData<Resource<List<FriendShipInfo>>> getSingleSourceLiveData() {
        return singleSourceLiveData;
    }

    public void setSingleSourceLiveData() {
        // Nothing loads until this is first called.
        singleSourceLiveData.setSource(friendTask.initFriendsCache());
    }
}

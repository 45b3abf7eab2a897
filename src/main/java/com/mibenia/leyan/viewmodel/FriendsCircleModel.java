/*
 * Feeds friend-circle screens from FriendTask. A user's first page and later pages go to separate
 * holders, so loading more does not replace what the first page delivered. Friends' new posts go
 * to a third holder, and notices pass straight through.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.FriendCircleInfo;
import com.mibenia.leyan.db.model.FriendCircleShapeInfo;
import com.mibenia.leyan.model.FriendCircleContent;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.task.FriendTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;
import com.mibenia.leyan.utils.ThreadPoolsUtil;

import java.util.List;

/**
 * Friend circles: a user's posts page by page, and friends' new posts.
 */
public class FriendsCircleModel extends AndroidViewModel {
    /** Posts per first page. */
    private static final int PAGE_SIZE = 40;

    private final FriendTask friendTask;
    private final SingleSourceLiveData<Resource<FriendCircleContent>> userFriendCircle = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<FriendCircleContent>> userMoreFriendCircle = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<FriendCircleShapeInfo>>> friendCircleInfo = new SingleSourceLiveData<>();

    public FriendsCircleModel(@NonNull Application application) {
        super(application);
        friendTask = new FriendTask(application);
    }

    public LiveData<Resource<FriendCircleContent>> getUserFriendCircle() {
        return userFriendCircle;
    }

    /** The first page. */
    public void setUserFriendCircle(String userCode) {
        // The first page asks with an empty query time, page 1 and 40 posts; later pages pass the
        // query time and page number that the caller supplies.
        userFriendCircle.setSource(friendTask.getUserFriendCircle(userCode, "", 1, PAGE_SIZE));
    }

    public LiveData<Resource<FriendCircleContent>> getUserMoreFriendCircle() {
        return userMoreFriendCircle;
    }

    public void setUserMoreFriendCircle(String userCode, String queryTime, int page, int size) {
        // Any page and size can be asked for; results go only to the holder returned by
        // getUserMoreFriendCircle.
        userMoreFriendCircle.setSource(friendTask.getUserFriendCircle(userCode, queryTime, page, size));
    }

    public LiveData<Resource<List<FriendCircleShapeInfo>>> getFriendCircleInfoLivdeDate() {
        return friendCircleInfo;
    }

    public void setFriendCircleInfoLivdeDate() {
        // Each call re-points the holder at a fresh request from FriendTask.
        friendCircleInfo.setSource(friendTask.getFriendCircleShape());
    }

    /** The friend-circle notices (likes, comments, replies) received, newest first. */
    public LiveData<List<FriendCircleInfo>> getFriendCircleMessages() {
        return friendTask.getFriendCircleMessages();
    }

    public void setFriendCircleMessagesRead() {
        // Runs on the shared pool, so this returns at once and the marking happens later on a
        // worker thread.
        ThreadPoolsUtil.getInstance().execute(friendTask::setFriendCircleMessagesRead);
    }
}

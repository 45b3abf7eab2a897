/*
 * Wraps the friend endpoints of FriendService. Each method builds a NetworkOnlyResource whose
 * createCall issues one request, and only initFriendsCache also overrides saveCallResult to store
 * the answer. That store writes the friends into the user and friend tables and into the name
 * cache kept by DUserInfoCrash. The two friend-circle methods make no request and only read or
 * change the local database.
 */
package com.mibenia.leyan.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mibenia.leyan.db.DbManager;
import com.mibenia.leyan.db.SealTalkDatabase;
import com.mibenia.leyan.db.model.FriendCircleInfo;
import com.mibenia.leyan.db.model.FriendCircleShapeInfo;
import com.mibenia.leyan.db.model.FriendInfo;
import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.model.FriendCircleContent;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.FriendService;
import com.mibenia.leyan.rebuildkit.DUserInfoCrash;
import com.mibenia.leyan.utils.NetworkOnlyResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends (kept in the database and the name cache) and friend circles.
 */
public class FriendTask {
    private final Context context;
    private final FriendService friendService;

    public FriendTask(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.friendService = HttpClientManager.getInstance(context).getClient().createService(FriendService.class);
    }

    /** Loads all friends into the database (replacing the old list) and the name cache. */
    public LiveData<Resource<List<FriendShipInfo>>> initFriendsCache() {
        return new NetworkOnlyResource<List<FriendShipInfo>, Result<List<FriendShipInfo>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<FriendShipInfo>>> createCall() {
                return friendService.getFriends("1.0");
            }

            @Override
            protected void saveCallResult(@NonNull List<FriendShipInfo> friends) {
                // The database may be null; the name cache below is then still updated, but
                // nothing is written to the tables.
                SealTalkDatabase db = DbManager.getInstance(context).getDatabase();
                List<UserInfo> users = new ArrayList<>();
                List<FriendInfo> rows = new ArrayList<>();
                for (FriendShipInfo friend : friends) {
                    UserInfo user = new UserInfo();
                    user.setId(friend.id);
                    user.setName(friend.nickname);
                    user.setAlias(friend.displayName);
                    user.setPortraitUri(friend.portraitUri);
                    user.setPhoneNumber(friend.phone);
                    user.setStAccount(friend.stAccount);
                    user.setFriendStatus(1);
                    users.add(user);
                    FriendInfo row = new FriendInfo();
                    row.id = friend.id;
                    row.message = friend.message;
                    // updateAt keeps the server's time, while timesTamp records when this device
                    // saved the row.
                    row.updateAt = friend.updatedAt;
                    row.timesTamp = System.currentTimeMillis();
                    rows.add(row);
                    // The cached name prefers a non-empty displayName over nickname: displayName
                    // "" with nickname "nick" gives "nick"; both null give "", and a null portrait
                    // is cached as "" too.
                    String name = friend.displayName != null && !friend.displayName.isEmpty() ? friend.displayName : friend.nickname;
                    DUserInfoCrash.Companion.instance(context).updateUserInfo(friend.id, name == null ? "" : name,
                            friend.portraitUri == null ? "" : friend.portraitUri);
                }
                if (db != null) {
                    // User rows are inserted without clearing their table, while the friend table
                    // is emptied and refilled, so a friend missing from this answer loses its
                    // friend row but keeps its user row.
                    db.getUserDao().insertUserList(users);
                    // The delete must come before the insert; in the other order the fresh rows
                    // would be wiped.
                    db.getFriendDao().deleteAllFriends();
                    db.getFriendDao().insertFriendList(rows);
                }
            }
        }.asLiveData();
    }

    /**
     * Returns the server's record for one user; nothing is saved locally.
     */
    public LiveData<Resource<FriendShipInfo>> getFriendInfo(String userId) {
        return new NetworkOnlyResource<FriendShipInfo, Result<FriendShipInfo>>() {
            @NonNull
            @Override
            protected LiveData<Result<FriendShipInfo>> createCall() {
                return friendService.getFriendInfo("1.0", userId);
            }
        }.asLiveData();
    }

    /**
     * Pages of a user's friend circle; queryTime, page and size reach the server unchanged.
     */
    public LiveData<Resource<FriendCircleContent>> getUserFriendCircle(String userCode, String queryTime, int page, int size) {
        return new NetworkOnlyResource<FriendCircleContent, Result<FriendCircleContent>>() {
            @NonNull
            @Override
            protected LiveData<Result<FriendCircleContent>> createCall() {
                return friendService.getUserFriendCircle("1.0", userCode, queryTime, page, size);
            }
        }.asLiveData();
    }

    /**
     * The list is returned as the server sends it and is not stored.
     */
    public LiveData<Resource<List<FriendCircleShapeInfo>>> getFriendCircleShape() {
        return new NetworkOnlyResource<List<FriendCircleShapeInfo>, Result<List<FriendCircleShapeInfo>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<FriendCircleShapeInfo>>> createCall() {
                return friendService.getFriendCircleShape("1.0");
            }
        }.asLiveData();
    }

    /**
     * Sends friendId and message in the body built by UserTask.body(); the answer has no payload.
     */
    public LiveData<Resource<Void>> inviteFriend(String friendId, String message) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return friendService.inviteFriend("1.0", UserTask.body().put("friendId", friendId).put("message", message).build());
            }
        }.asLiveData();
    }

    /**
     * Pending requests come back as FriendShipInfo items, the same type as friends, and are not
     * stored.
     */
    public LiveData<Resource<List<FriendShipInfo>>> getFriendRequests() {
        return new NetworkOnlyResource<List<FriendShipInfo>, Result<List<FriendShipInfo>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<FriendShipInfo>>> createCall() {
                return friendService.getFriendRequests("1.0");
            }
        }.asLiveData();
    }

    /**
     * Only the friendId is sent and the friend tables are not touched here, so the new friend
     * reaches the database only through a later initFriendsCache.
     */
    public LiveData<Resource<Void>> agreeFriend(String friendId) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return friendService.agreeFriend("1.0", UserTask.body().put("friendId", friendId).build());
            }
        }.asLiveData();
    }

    /** The friend-circle notices kept in the database, newest first. */
    public LiveData<List<FriendCircleInfo>> getFriendCircleMessages() {
        SealTalkDatabase db = DbManager.getInstance(context).getDatabase();
        // With no database the caller gets a LiveData that never holds a value, so its observers
        // receive nothing.
        return db == null ? new MutableLiveData<>() : db.getFriendCircleDao().getFriendCircles();
    }

    /** Marks every friend-circle notice read (worker thread). */
    public void setFriendCircleMessagesRead() {
        SealTalkDatabase db = DbManager.getInstance(context).getDatabase();
        // The DAO call runs directly on the caller's thread, hence the worker-thread rule; without
        // a database nothing happens.
        if (db != null) {
            db.getFriendCircleDao().setAllRead();
        }
    }
}

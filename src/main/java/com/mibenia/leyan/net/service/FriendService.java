/*
 * Retrofit description of the friend endpoints: listing friends and one friend's info, paging a
 * user's friend-circle posts, the unseen-posts shape, and sending, listing and accepting friend
 * requests. Reads use GET with path or query values, while invite and agree post a raw RequestBody
 * whose JSON the caller builds. All methods return LiveData of a Result envelope, so each call
 * starts when its LiveData is first observed through the call adapter.
 */
package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.FriendCircleShapeInfo;
import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.model.FriendCircleContent;
import com.mibenia.leyan.model.Result;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paging the friend circle works as follows: page 1 sends an empty queryTime, and the reply's
 * queryTime goes with pages 2, 3 and on, so newer posts don't shift them. With size 20, page 2
 * covers posts 21 to 40 of that pinned list.
 */
public interface FriendService {
    /**
     * Returns the whole list in one envelope, with no paging parameters.
     */
    @GET("friend/list")
    LiveData<Result<List<FriendShipInfo>>> getFriends(@Header("version") String version);

    /**
     * userId fills the {userId} path segment: userId abc requests friend/info/abc.
     */
    @GET("friend/info/{userId}")
    LiveData<Result<FriendShipInfo>> getFriendInfo(@Header("version") String version, @Path("userId") String userId);

    /** A user's posts, newest first; queryTime (empty for the first page) pins the list for later pages; page from 1. */
    @GET("friendCircle/user")
    LiveData<Result<FriendCircleContent>> getUserFriendCircle(@Header("version") String version, @Query("userCode") String userCode,
                                                              @Query("queryTime") String queryTime, @Query("page") int page,
                                                              @Query("size") int size);

    /** Friends' newest posts the user has not seen. */
    @GET("friendCircle/shape")
    LiveData<Result<List<FriendCircleShapeInfo>>> getFriendCircleShape(@Header("version") String version);

    /** Asks a user to be friends: {friendId, message}. */
    @POST("friend/invite")
    LiveData<Result<Void>> inviteFriend(@Header("version") String version, @Body RequestBody body);

    /** The friend requests the user received, newest first; status 1 once accepted. */
    @GET("friend/request/list")
    LiveData<Result<List<FriendShipInfo>>> getFriendRequests(@Header("version") String version);

    /** Accepts a friend request: {friendId}. */
    @POST("friend/agree")
    LiveData<Result<Void>> agreeFriend(@Header("version") String version, @Body RequestBody body);
}

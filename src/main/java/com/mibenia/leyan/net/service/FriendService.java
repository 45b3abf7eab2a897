package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.FriendCircleShapeInfo;
import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.model.FriendCircleContent;
import com.mibenia.leyan.model.Result;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FriendService {
    @GET("friend/list")
    LiveData<Result<List<FriendShipInfo>>> getFriends(@Header("version") String version);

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
}

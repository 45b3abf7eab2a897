/*
 * Declares the group endpoints for Retrofit. Each call sends the client version in a version
 * header and answers a LiveData of Result. Invitations take two steps: getInvitations lists the
 * pending ones for the given user ids, then confirmInvitations posts the owner's answer for them.
 */
package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.model.GroupMember;
import com.mibenia.leyan.model.GroupNoticeInfoResult;
import com.mibenia.leyan.model.Result;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GroupService {
    /** The groups the user is in. */
    @GET("group/list")
    LiveData<Result<List<GroupEntity>>> getGroups(@Header("version") String version);

    /**
     * groupId fills the path segment. Retrofit rejects a null path value with an
     * IllegalArgumentException before any request is sent.
     */
    @GET("group/info/{groupId}")
    LiveData<Result<GroupEntity>> getGroupInfo(@Header("version") String version, @Path("groupId") String groupId);

    /**
     * Uses the same group-id path as getGroupInfo and answers the member list instead of the group
     * itself.
     */
    @GET("group/members/{groupId}")
    LiveData<Result<List<GroupMember>>> getGroupMembers(@Header("version") String version, @Path("groupId") String groupId);

    /** Join requests and invitations concerning the user. */
    @GET("group/notice/list")
    LiveData<Result<List<GroupNoticeInfoResult>>> getGroupNotices(@Header("version") String version);

    /** The pending invitations of these users (comma-separated ids), for the group owner to confirm. */
    @GET("group/invite/list")
    LiveData<Result<List<GroupNoticeInfoResult>>> getInvitations(@Header("version") String version, @Query("userIds") String userIds);

    /** {groupId, receiverIds, status ("1" accept), remark, reciveUserids} */
    @POST("group/invite/confirm")
    LiveData<Result<Void>> confirmInvitations(@Header("version") String version, @Body RequestBody body);
}

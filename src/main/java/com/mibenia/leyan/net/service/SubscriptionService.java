/*
 * Declares the endpoints of the user's own subscription account and its posts for Retrofit, each
 * with the version header and a LiveData of Result. JSON bodies arrive as prepared RequestBody
 * objects, while comment takes a plain HashMap that the converter serializes. Paging is mixed:
 * getConversations and getPublished send page as a string, the chat and comment lists as an int.
 * The post calls work around a msgId: addView counts a view, getAdmire reads the counts, comment
 * adds a like or a comment, getComments pages through them and deleteComment removes one by its
 * own id.
 */
package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.MySubscription;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.model.SubAdmire;
import com.mibenia.leyan.model.SubAudio;
import com.mibenia.leyan.model.SubComment;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.model.SubscriptionConversationMessage;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The user's own subscription account, its posts and the posts' views, likes and comments; pages count from 1. */
public interface SubscriptionService {
    /** {subscriptionId, contentObj: {type TEXT|IMAGE|VIDEO|AUDIO|ARTICLE, name, content, fileUrl, duration, descr, description}} */
    @POST("subscription/publish")
    LiveData<Result<Void>> publish(@Header("version") String version, @Body RequestBody body);

    /** The user's own account (null data when the user has none). */
    @GET("subscription/mine")
    LiveData<Result<MySubscription>> getMySubscription(@Header("version") String version);

    /** How many changes of the name (type NAME) or the description (type DESCR) are left this month. */
    @GET("subscription/modifyNumber")
    LiveData<Result<Integer>> getModifyNumber(@Header("version") String version, @Query("id") String id,
                                              @Query("type") String type);

    /** {id, name, descr} */
    @POST("subscription/update")
    LiveData<Result<Void>> updateSubscription(@Header("version") String version, @Body RequestBody body);

    /** {content}: the reply sent to a new follower; answers it. */
    @POST("subscription/reply/follow")
    LiveData<Result<String>> saveFollowReply(@Header("version") String version, @Body RequestBody body);

    /** {content}: the automatic reply to a follower's message; answers it. */
    @POST("subscription/reply/auto")
    LiveData<Result<String>> saveAutoReply(@Header("version") String version, @Body RequestBody body);

    /** The followers' conversations with the account. */
    @GET("subscription/conversations/{subId}")
    LiveData<Result<List<SubscriptionConversationMessage>>> getConversations(@Header("version") String version,
                                                                              @Path("subId") String subId,
                                                                              @Query("page") String page);

    /** The account's posts as its owner sees them (with receiver counts). */
    @GET("subscription/published/{subId}")
    LiveData<Result<List<SubMessage>>> getPublished(@Header("version") String version, @Path("subId") String subId,
                                                   @Query("page") String page);

    /** {portrait}: answers the new portrait URL. */
    @POST("subscription/portrait")
    LiveData<Result<String>> setPortrait(@Header("version") String version, @Body RequestBody body);

    /** Marks the account's conversations read. */
    @POST("subscription/unread/clear")
    LiveData<Result<Void>> clearUnread(@Header("version") String version);

    /** Audio files the user may publish. */
    @GET("subscription/audio/list")
    LiveData<Result<List<SubAudio>>> getAudioFiles(@Header("version") String version);

    /**
     * Deletes one post by the msgId in the path, the same id that the view, admire and comment
     * calls take. Retrofit rejects a null msgId with an IllegalArgumentException before sending.
     */
    @POST("subscription/post/delete/{msgId}")
    LiveData<Result<Void>> deletePost(@Header("version") String version, @Path("msgId") String msgId);

    /** Any account, with whether the user follows it. */
    @GET("subscription/detail/{subId}")
    LiveData<Result<MySubscription>> getDetail(@Header("version") String version, @Path("subId") String subId);

    /** The owner's conversation with its followers. */
    @GET("subscription/chat/{subId}")
    LiveData<Result<List<SubMessage>>> getChat(@Header("version") String version, @Path("subId") String subId,
                                              @Query("page") int page);

    /** {senderId, targetId, content, sendDirection} */
    @POST("subscription/chat/send")
    LiveData<Result<Void>> sendChat(@Header("version") String version, @Body RequestBody body);

    /** Marks a followed account's messages read. */
    @POST("subscription/followed/unread/clear/{subId}")
    LiveData<Result<Void>> clearFollowedUnread(@Header("version") String version, @Path("subId") String subId);

    /** A user's conversation with a followed account. */
    @GET("subscription/followed/chat/{subId}")
    LiveData<Result<List<SubMessage>>> getFollowedChat(@Header("version") String version, @Path("subId") String subId,
                                                      @Query("page") int page, @Query("userId") String userId);

    /**
     * Sends no body; the post is named only by the msgId path segment, and the answer carries no
     * data.
     */
    @POST("subscription/post/view/{msgId}")
    LiveData<Result<Void>> addView(@Header("version") String version, @Path("msgId") String msgId);

    /** Views, likes and whether the user liked the post. */
    @GET("subscription/post/admire/{msgId}")
    LiveData<Result<SubAdmire>> getAdmire(@Header("version") String version, @Path("msgId") String msgId);

    /** {msgId, type (INCENSE a like, else a comment), content, parentId (the comment replied to, or "")}: answers the new entry. */
    @POST("subscription/post/comment")
    LiveData<Result<SubComment>> comment(@Header("version") String version, @Body HashMap<String, String> body);

    /** Comments with their replies; createTime pins the list for later pages. */
    @GET("subscription/post/comments/{msgId}")
    LiveData<Result<List<SubComment>>> getComments(@Header("version") String version, @Path("msgId") String msgId,
                                                  @Query("page") int page, @Query("createTime") String createTime);

    /**
     * The path takes the id of the comment to delete, not the msgId of its post.
     */
    @POST("subscription/post/comment/delete/{id}")
    LiveData<Result<Void>> deleteComment(@Header("version") String version, @Path("id") String id);
}

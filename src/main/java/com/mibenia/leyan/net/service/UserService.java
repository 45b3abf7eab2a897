/*
 * Declares the account, profile, sticker, favourite, recall and top-conversation endpoints for
 * Retrofit, each sending the version header. sendCode takes the purpose as its type: REGISTER
 * before register, FORGET_PWD before resetPassword, CLOSE_ACCOUNT before closeAccount, and each
 * later call carries the code received. Every call answers a LiveData of Result except
 * getUserInfoByCall, which answers a plain Retrofit Call.
 */
package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.model.AddEmoticon;
import com.mibenia.leyan.model.AddFavRequest;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.DelFavRequest;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.model.FrowardRequest;
import com.mibenia.leyan.model.LoginEntity;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.rebuildkit.TopEntity;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Accounts, profiles, stickers, favourites; JSON bodies are built with RetrofitUtil. Passwords are MD5 hex. */
public interface UserService {
    /** {phone, password} */
    @POST("user/login")
    LiveData<Result<LoginEntity>> login(@Header("version") String version, @Body RequestBody body);

    /** {phone, code, password, inviteCode} */
    @POST("user/register")
    LiveData<Result<LoginEntity>> register(@Header("version") String version, @Body RequestBody body);

    /** {phone, type: REGISTER|FORGET_PWD|VALIDATE_PHONE|CLOSE_ACCOUNT, inviteCode} */
    @POST("user/sms/send")
    LiveData<Result<String>> sendCode(@Header("version") String version, @Body RequestBody body);

    /** {phone, type, code} */
    @POST("user/sms/verify")
    LiveData<Result<Void>> verifyCode(@Header("version") String version, @Body RequestBody body);

    /** {phone, code, password, confirmPassword} */
    @POST("user/password/reset")
    LiveData<Result<Void>> resetPassword(@Header("version") String version, @Body RequestBody body);

    /** Ends the session of this access token (taken before the app forgets it). */
    @POST("user/logout")
    LiveData<Result<Void>> logout(@Header("version") String version, @Header("accessToken") String accessToken);

    /** {password, code} */
    @POST("user/close")
    LiveData<Result<Void>> closeAccount(@Header("version") String version, @Body RequestBody body);

    /**
     * Same endpoint and path as getUserInfo, but as a Retrofit Call. Nothing is sent until the
     * caller runs execute, which blocks and so belongs off the main thread, or enqueue; the Call
     * can also be cancelled.
     */
    @GET("user/info/{userId}")
    Call<Result<UserInfo>> getUserInfoByCall(@Header("version") String version, @Path("userId") String userId);

    /**
     * The observable form of the user lookup by id. A null userId makes Retrofit throw before
     * sending.
     */
    @GET("user/info/{userId}")
    LiveData<Result<UserInfo>> getUserInfo(@Header("version") String version, @Path("userId") String userId);

    /** A user by id, account code (st account) or phone. */
    @GET("user/find/{code}")
    LiveData<Result<UserInfo>> findUser(@Header("version") String version, @Path("code") String code);

    /** {nickname, portraitUri, gender} (1 male, 2 female): the profile step after register. */
    @POST("user/profile")
    LiveData<Result<Void>> setProfile(@Header("version") String version, @Body RequestBody body);

    /** {portraitUri} */
    @POST("user/portrait")
    LiveData<Result<Void>> setPortrait(@Header("version") String version, @Body RequestBody body);

    /** {nickname} */
    @POST("user/nickname")
    LiveData<Result<Void>> setNickName(@Header("version") String version, @Body RequestBody body);

    /** {gender} */
    @POST("user/gender")
    LiveData<Result<Void>> setGender(@Header("version") String version, @Body RequestBody body);

    /** {signature} */
    @POST("user/signature")
    LiveData<Result<Void>> setSignature(@Header("version") String version, @Body RequestBody body);

    /** Whether the user receives pokes. */
    @GET("user/setting/poke")
    LiveData<Result<Boolean>> getPokeStatus(@Header("version") String version);

    /**
     * Answers the user's stickers in the server's order. moveEmoticons reorders this list,
     * addEmoticons adds to it and deleteEmoticons removes from it.
     */
    @GET("emoticon/list")
    LiveData<Result<List<EmoticonItem>>> getEmoticons(@Header("version") String version);

    /** Answers the stickers added. */
    @POST("emoticon/add")
    LiveData<Result<List<EmoticonItem>>> addEmoticons(@Header("version") String version, @Body AddEmoticon body);

    /** {ids} */
    @POST("emoticon/delete")
    LiveData<Result<Void>> deleteEmoticons(@Header("version") String version, @Body RequestBody body);

    /** {ids}: moves these stickers to the front, in this order. */
    @POST("emoticon/top")
    LiveData<Result<Void>> moveEmoticons(@Header("version") String version, @Body RequestBody body);

    /**
     * AddFavRequest is written as the body by the converter; removal goes through deleteFavs with
     * a DelFavRequest.
     */
    @POST("fav/add")
    LiveData<Result<Void>> addFav(@Header("version") String version, @Body AddFavRequest body);

    /** Newest first; lastId (the last item of the previous page) and keyword may be empty, favType null or ALL for all. */
    @GET("fav/list")
    LiveData<Result<List<CollectionFileItem>>> getFavs(@Header("version") String version, @Query("favType") String favType,
                                                       @Query("lastId") String lastId, @Query("keyword") String keyword);

    /**
     * Removes the favourites that the DelFavRequest names and answers no data.
     */
    @POST("fav/delete")
    LiveData<Result<Void>> deleteFavs(@Header("version") String version, @Body DelFavRequest body);

    /** The server sends the favourites as messages to the targets. */
    @POST("fav/forward")
    LiveData<Result<Void>> forwardFavs(@Header("version") String version, @Body FrowardRequest body);

    /** {senderUserId, targetId, conversationType, uId, sentTime}: the server recalls the message for everyone. */
    @POST("message/recall")
    LiveData<Result<Void>> recallMessage(@Header("version") String version, @Body RequestBody body);

    /** The conversations the user has put on top. */
    @GET("conversation/top/list")
    LiveData<Result<List<TopEntity>>> getTopConversations(@Header("version") String version);
}

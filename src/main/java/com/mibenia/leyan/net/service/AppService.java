/*
 * Retrofit description of general app endpoints: the update check, discovery chat rooms, page
 * modules, device registration, and server-side sending of platform and live messages. Every
 * method sends a version header and returns LiveData of a Result envelope. That return type is
 * served by a call adapter such as LiveDataCallAdapterFactory, so each request starts when its
 * LiveData is first observed.
 */
package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.AppUpdateEntity;
import com.mibenia.leyan.model.ChatRoomResult;
import com.mibenia.leyan.model.PlatFormSendLiveMessage;
import com.mibenia.leyan.model.PlatFormSendMessage;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.model.SinologyHomeEntity;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppService {
    /**
     * The platform, channel and installed version go as query parameters; the answer's data
     * decodes into an AppUpdateEntity.
     */
    @GET("app/version")
    LiveData<Result<AppUpdateEntity>> getNewVersion(@Header("version") String version, @Query("platform") String platform,
                                                    @Query("channel") String channel, @Query("appVersion") String appVersion);

    /**
     * Returns the whole discovery list at once; there are no paging parameters.
     */
    @GET("chatroom/discovery")
    LiveData<Result<List<ChatRoomResult>>> getDiscoveryChatRoom(@Header("version") String version);

    /** A scene's modules (PORTRAIT, SHARE, DISCOVER, CN_TRAD_INDEX …), optionally only one module. */
    @GET("app/comps")
    LiveData<Result<SinologyHomeEntity>> getComps(@Header("version") String version, @Query("scene") String scene,
                                                  @Query("module") String module);

    /**
     * No body is sent and the envelope's data is Void, so callers check only the code.
     */
    @POST("app/device")
    LiveData<Result<Void>> addDevice(@Header("version") String version);

    /** The server builds the messages and sends them to the targets through the IM relay. */
    @POST("message/platform/send")
    LiveData<Result<Void>> platFromSendSMS(@Header("version") String version, @Body PlatFormSendMessage body);

    /**
     * Same route family as platform send, with a live-message body instead.
     */
    @POST("message/platform/sendLive")
    LiveData<Result<Void>> platFromSendLiveSMS(@Header("version") String version, @Body PlatFormSendLiveMessage body);
}

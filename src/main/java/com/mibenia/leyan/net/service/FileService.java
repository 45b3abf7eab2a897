/*
 * Uploads one multipart file. Unlike the other services, it returns a plain Retrofit Call, so the
 * caller decides when and on which thread it runs.
 */
package com.mibenia.leyan.net.service;

import com.mibenia.leyan.model.Result;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileService {
    /** Stores the multipart part "file"; answers the URL it is served at. */
    @Multipart
    @POST("file/upload")
    Call<Result<String>> upload(@Header("version") String version, @Part MultipartBody.Part file);
}

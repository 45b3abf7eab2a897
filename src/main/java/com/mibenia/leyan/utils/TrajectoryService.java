/*
 * Declares a Retrofit call that posts one event with a version header; the Void type discards any
 * response body.
 */
package com.mibenia.leyan.utils;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TrajectoryService {
    /** Uploads one tracking event (a {@link Trajectory} as JSON). */
    @POST("trajectory/add")
    Call<Void> trajectoryAdd(@Header("version") String version, @Body RequestBody body);
}

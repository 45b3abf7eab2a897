/*
 * Declares the course, report, customer-service and subscription-discovery endpoints for Retrofit,
 * each sending the version header and answering a LiveData of Result. Courses are reached
 * top-down: a page's actionParam gives its categories and home sections, a categoryId gives its
 * course list, and a courseId gives its detail. Subscription accounts are browsed with selectSub,
 * followed or unfollowed by id, and read through subMessages.
 */
package com.mibenia.leyan.net.service;

import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.CurriculumDetailEntity;
import com.mibenia.leyan.model.KeFuServiceEntity;
import com.mibenia.leyan.model.MyFouceseSub;
import com.mibenia.leyan.model.RecommendCourseEntity;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.model.SearchReportDetail;
import com.mibenia.leyan.model.SearchReportItem;
import com.mibenia.leyan.model.SelectSub;
import com.mibenia.leyan.model.SinologyClassEntity;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.ui.adapter.models.SinologyClassModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Courses, research reports, customer service and the subscription accounts to discover; pages count from 1. */
public interface SinologyService {
    /** The course categories of a page (actionParam of its module entry). */
    @GET("course/categories")
    LiveData<Result<List<SinologyClassEntity>>> getCourseCategories(@Header("version") String version,
                                                                    @Query("actionParam") String actionParam);

    /** The page's sections of recommended courses. */
    @GET("course/home")
    LiveData<Result<List<SinologyClassModel>>> getCourseHome(@Header("version") String version,
                                                            @Query("actionParam") String actionParam,
                                                            @Query("categoryId") String categoryId);

    /**
     * Lists the courses of one category, page by page; page 1 with size 20 asks for the first
     * twenty. Retrofit leaves out a query whose value is null, so a null categoryId sends no
     * categoryId parameter at all, while page and size, being ints, are always sent.
     */
    @GET("course/list")
    LiveData<Result<List<RecommendCourseEntity>>> getCourses(@Header("version") String version,
                                                            @Query("categoryId") String categoryId,
                                                            @Query("page") int page, @Query("size") int size);

    /** The courses the user bought. */
    @GET("course/mine")
    LiveData<Result<List<RecommendCourseEntity>>> getMyCourses(@Header("version") String version,
                                                              @Query("page") int page, @Query("size") int size);

    /** A course with its sections; locked sections come without video. */
    @GET("course/detail/{courseId}")
    LiveData<Result<CurriculumDetailEntity>> getCourseDetail(@Header("version") String version,
                                                            @Path("courseId") String courseId);

    /**
     * Takes no parameter beyond the version header and answers the customer-service entries as
     * KeFuServiceEntity.
     */
    @GET("kefu/list")
    LiveData<Result<List<KeFuServiceEntity>>> getKefuList(@Header("version") String version);

    /**
     * keyword narrows the search. Retrofit leaves a null keyword out of the query, while an empty
     * one is sent as an empty value, so callers choose which of the two the server sees.
     */
    @GET("report/list")
    LiveData<Result<List<SearchReportItem>>> getReports(@Header("version") String version, @Query("page") int page,
                                                       @Query("size") int size, @Query("keyword") String keyword);

    /** A report as the user may see it; a locked or withdrawn one fails with its message. */
    @GET("report/detail/{reportId}")
    LiveData<Result<SearchReportDetail>> getReportDetail(@Header("version") String version,
                                                        @Path("reportId") String reportId, @Query("userId") String userId);

    /** Subscription accounts to choose from. */
    @GET("subscription/select")
    LiveData<Result<List<SelectSub>>> selectSub(@Header("version") String version, @Query("page") int page);

    /**
     * Follows the account named by subId in the path. The answer carries no data, so only the
     * Result itself reports the outcome.
     */
    @POST("subscription/follow/{subId}")
    LiveData<Result<Void>> followSub(@Header("version") String version, @Path("subId") String subId);

    /**
     * The counterpart of followSub, taking the same subId path and likewise answering no data.
     */
    @POST("subscription/unfollow/{subId}")
    LiveData<Result<Void>> unfollowSub(@Header("version") String version, @Path("subId") String subId);

    /** The accounts the user follows. */
    @GET("subscription/followed")
    LiveData<Result<List<MyFouceseSub>>> followedSubs(@Header("version") String version, @Query("page") int page);

    /** An account's published posts (its feed). */
    @GET("subscription/feed/{subId}")
    LiveData<Result<List<SubMessage>>> subMessages(@Header("version") String version, @Path("subId") String subId,
                                                  @Query("page") int page);
}

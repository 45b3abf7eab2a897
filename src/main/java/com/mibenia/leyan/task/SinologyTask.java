/*
 * Sends read and follow requests for subscription accounts, courses, research reports and
 * customer-service agents. Each is wrapped in a NetworkOnlyResource whose createCall issues one
 * SinologyService request with the caller's arguments. Nothing is written to the database; only
 * getKefuList keeps its answer, in the AppInfo singleton. The context is used once, to build the
 * service, and is not kept, so a task made from an activity holds no reference to it.
 */
package com.mibenia.leyan.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.CurriculumDetailEntity;
import com.mibenia.leyan.model.KeFuServiceEntity;
import com.mibenia.leyan.model.MyFouceseSub;
import com.mibenia.leyan.model.RecommendCourseEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.model.SearchReportDetail;
import com.mibenia.leyan.model.SearchReportItem;
import com.mibenia.leyan.model.SelectSub;
import com.mibenia.leyan.model.SinologyClassEntity;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.SinologyService;
import com.mibenia.leyan.ui.adapter.models.SinologyClassModel;
import com.mibenia.leyan.utils.NetworkOnlyResource;

import java.util.List;

/**
 * Courses, research reports, customer service and discovering subscription accounts.
 */
public class SinologyTask {
    private final SinologyService sinologyService;

    public SinologyTask(@NonNull Context context) {
        this.sinologyService = HttpClientManager.getInstance(context).getClient().createService(SinologyService.class);
    }

    /** Subscription accounts to choose from. */
    public LiveData<Resource<List<SelectSub>>> selectSub(int page) {
        // page is passed through unchanged; how pages are counted is left to the server.
        return new NetworkOnlyResource<List<SelectSub>, Result<List<SelectSub>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SelectSub>>> createCall() {
                return sinologyService.selectSub("1.0", page);
            }
        }.asLiveData();
    }

    /**
     * Follows the account subId; the answer has no payload and nothing changes locally, so
     * myFouceseSub shows the account only on its next request.
     */
    public LiveData<Resource<Void>> focuseSub(String subId) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return sinologyService.followSub("1.0", subId);
            }
        }.asLiveData();
    }

    /**
     * The reverse of focuseSub, through unfollowSub, and likewise with no local change.
     */
    public LiveData<Resource<Void>> unfocuseSub(String subId) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return sinologyService.unfollowSub("1.0", subId);
            }
        }.asLiveData();
    }

    /** The accounts the user follows. */
    public LiveData<Resource<List<MyFouceseSub>>> myFouceseSub(int page) {
        return new NetworkOnlyResource<List<MyFouceseSub>, Result<List<MyFouceseSub>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<MyFouceseSub>>> createCall() {
                // A page of the followed accounts, fetched fresh on every call.
                return sinologyService.followedSubs("1.0", page);
            }
        }.asLiveData();
    }

    /** An account's published posts. */
    public LiveData<Resource<List<SubMessage>>> subMessage(int page, String subId) {
        return new NetworkOnlyResource<List<SubMessage>, Result<List<SubMessage>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SubMessage>>> createCall() {
                // The service takes the account before the page, the reverse of this method's
                // parameter order.
                return sinologyService.subMessages("1.0", subId, page);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SinologyClassEntity>>> getCourseCategories(String actionParam) {
        return new NetworkOnlyResource<List<SinologyClassEntity>, Result<List<SinologyClassEntity>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SinologyClassEntity>>> createCall() {
                // actionParam is forwarded as given, and the categories come back unstored.
                return sinologyService.getCourseCategories("1.0", actionParam);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SinologyClassModel>>> getCourseHome(String actionParam, String categoryId) {
        return new NetworkOnlyResource<List<SinologyClassModel>, Result<List<SinologyClassModel>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SinologyClassModel>>> createCall() {
                // Unlike the other course calls, the home page arrives already as
                // SinologyClassModel adapter models.
                return sinologyService.getCourseHome("1.0", actionParam, categoryId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<RecommendCourseEntity>>> getCourses(String categoryId, int page, int size) {
        return new NetworkOnlyResource<List<RecommendCourseEntity>, Result<List<RecommendCourseEntity>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<RecommendCourseEntity>>> createCall() {
                // One page of a category's courses, with page and size as the caller gives them.
                return sinologyService.getCourses("1.0", categoryId, page, size);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<RecommendCourseEntity>>> getMyCourses(int page, int size) {
        return new NetworkOnlyResource<List<RecommendCourseEntity>, Result<List<RecommendCourseEntity>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<RecommendCourseEntity>>> createCall() {
                // The user's own courses, paged like getCourses but with no category.
                return sinologyService.getMyCourses("1.0", page, size);
            }
        }.asLiveData();
    }

    public LiveData<Resource<CurriculumDetailEntity>> getCourseDetail(String courseId) {
        return new NetworkOnlyResource<CurriculumDetailEntity, Result<CurriculumDetailEntity>>() {
            @NonNull
            @Override
            protected LiveData<Result<CurriculumDetailEntity>> createCall() {
                // One course's details by id, requested fresh on every call.
                return sinologyService.getCourseDetail("1.0", courseId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<SearchReportItem>>> getReports(int page, int size, String keyword) {
        return new NetworkOnlyResource<List<SearchReportItem>, Result<List<SearchReportItem>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<SearchReportItem>>> createCall() {
                // keyword is the search text; page and size go to the server ahead of it.
                return sinologyService.getReports("1.0", page, size, keyword);
            }
        }.asLiveData();
    }

    public LiveData<Resource<SearchReportDetail>> getReportDetail(String reportId, String userId) {
        return new NetworkOnlyResource<SearchReportDetail, Result<SearchReportDetail>>() {
            @NonNull
            @Override
            protected LiveData<Result<SearchReportDetail>> createCall() {
                // The detail is requested for the user id the caller supplies; this class does not
                // look up any user itself.
                return sinologyService.getReportDetail("1.0", reportId, userId);
            }
        }.asLiveData();
    }

    /** The customer-service agents, also kept in AppInfo. */
    public LiveData<Resource<List<KeFuServiceEntity>>> getKefuList() {
        return new NetworkOnlyResource<List<KeFuServiceEntity>, Result<List<KeFuServiceEntity>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<KeFuServiceEntity>>> createCall() {
                return sinologyService.getKefuList("1.0");
            }

            @Override
            protected void saveCallResult(@NonNull List<KeFuServiceEntity> item) {
                // The list is also handed to the AppInfo singleton, so code reading the agents
                // there sees the latest list received without a new request.
                AppInfo.getInstance().setKeFuServiceEntities(item);
            }
        }.asLiveData();
    }
}

/*
 * Exposes SinologyTask's course, category, report and customer-service calls as observable
 * results. Each call has a final SingleSourceLiveData field and a getter that returns it as plain
 * LiveData. It also has a starter that passes the screen's arguments to the task unchanged and
 * hands the task's LiveData to the field through setSource. Screens observe the getter once and
 * call the starter as often as they need. All starters share the one SinologyTask built from the
 * application.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.CurriculumDetailEntity;
import com.mibenia.leyan.model.KeFuServiceEntity;
import com.mibenia.leyan.model.RecommendCourseEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.SearchReportDetail;
import com.mibenia.leyan.model.SearchReportItem;
import com.mibenia.leyan.model.SinologyClassEntity;
import com.mibenia.leyan.task.SinologyTask;
import com.mibenia.leyan.ui.adapter.models.SinologyClassModel;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.List;

/**
 * Courses (home, categories, lists, detail, the user's own), research reports and the
 * customer-service agents.
 */
public class SinologyCurriculumViewModel extends AndroidViewModel {
    private final SinologyTask sinologyTask;
    /**
     * Fed by the same getCourses call as the next field, but kept apart so an observer can tell a
     * first-page result from a later page's without knowing which request produced it.
     */
    private final SingleSourceLiveData<Resource<List<RecommendCourseEntity>>> initCourseClassLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<RecommendCourseEntity>>> moreCourseClassLiveData = new SingleSourceLiveData<>();
    /**
     * The user's own courses are split the same way between a first page and later pages, and both
     * fields are fed by getMyCourses.
     */
    private final SingleSourceLiveData<Resource<List<RecommendCourseEntity>>> initMyCourseLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<RecommendCourseEntity>>> moreMyCourseLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<SinologyClassEntity>>> sinologyClassLiveData = new SingleSourceLiveData<>();
    /**
     * The only field that holds adapter models from the ui package rather than server entities, so
     * getCourseHome hands back data already shaped for a list.
     */
    private final SingleSourceLiveData<Resource<List<SinologyClassModel>>> sinologHomeLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<CurriculumDetailEntity>> curriculumDetailLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<KeFuServiceEntity>>> kefuLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<List<SearchReportItem>>> searchReportListLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<SearchReportDetail>> searchReportDetailLiveData = new SingleSourceLiveData<>();

    public SinologyCurriculumViewModel(@NonNull Application application) {
        super(application);
        sinologyTask = new SinologyTask(application);
    }

    public LiveData<Resource<List<RecommendCourseEntity>>> getInitCourseClassLiveData() {
        return initCourseClassLiveData;
    }

    /**
     * categoryId, pageIndex and pageSize go to getCourses as given; no paging check happens here.
     */
    public void setInitCourseClassLiveData(String categoryId, int pageIndex, int pageSize) {
        initCourseClassLiveData.setSource(sinologyTask.getCourses(categoryId, pageIndex, pageSize));
    }

    public LiveData<Resource<List<RecommendCourseEntity>>> getMoreCourseClassLiveData() {
        return moreCourseClassLiveData;
    }

    public void setMoreCourseClassLiveData(String categoryId, int pageIndex, int pageSize) {
        moreCourseClassLiveData.setSource(sinologyTask.getCourses(categoryId, pageIndex, pageSize));
    }

    public LiveData<Resource<List<RecommendCourseEntity>>> getInitMyCourseLiveData() {
        return initMyCourseLiveData;
    }

    /**
     * Starts the first-page request even though it lacks the set prefix of the other starters; its
     * pair moreMyCourseLiveData below starts the later pages.
     */
    public void initMyCourseLiveData(int pageIndex, int pageSize) {
        initMyCourseLiveData.setSource(sinologyTask.getMyCourses(pageIndex, pageSize));
    }

    public LiveData<Resource<List<RecommendCourseEntity>>> getMoreMyCourseLiveData() {
        return moreMyCourseLiveData;
    }

    public void moreMyCourseLiveData(int pageIndex, int pageSize) {
        moreMyCourseLiveData.setSource(sinologyTask.getMyCourses(pageIndex, pageSize));
    }

    public LiveData<Resource<List<SinologyClassEntity>>> getSinologyClassLiveData() {
        return sinologyClassLiveData;
    }

    /**
     * actionParam is forwarded unchanged to getCourseCategories, just as it is to getCourseHome
     * below.
     */
    public void setSinologyClassLiveData(String actionParam) {
        sinologyClassLiveData.setSource(sinologyTask.getCourseCategories(actionParam));
    }

    public LiveData<Resource<List<SinologyClassModel>>> getSinologHomeLiveData() {
        return sinologHomeLiveData;
    }

    /** The home sections of the page; categoryId (may be null) keeps one category's section only. */
    public void setSinologHomeLiveData(String actionParam, String categoryId) {
        // Both arguments reach getCourseHome unchanged, a null categoryId included; no filtering
        // happens in this class.
        sinologHomeLiveData.setSource(sinologyTask.getCourseHome(actionParam, categoryId));
    }

    public LiveData<Resource<CurriculumDetailEntity>> getCurriculumDetailLiveData() {
        return curriculumDetailLiveData;
    }

    public void setCurriculumDetailLiveData(String courseId) {
        curriculumDetailLiveData.setSource(sinologyTask.getCourseDetail(courseId));
    }

    public LiveData<Resource<List<KeFuServiceEntity>>> getKefuLiveData() {
        return kefuLiveData;
    }

    /**
     * Takes no arguments, so every call asks for the full list of agents again.
     */
    public void setKefuLiveData() {
        kefuLiveData.setSource(sinologyTask.getKefuList());
    }

    public LiveData<Resource<List<SearchReportItem>>> getSearchReportListLiveData() {
        return searchReportListLiveData;
    }

    /**
     * The keyword travels with page and size to getReports; the list's items and a report's detail
     * arrive in separate fields.
     */
    public void setSearchReportListLiveData(int page, int size, String keyword) {
        searchReportListLiveData.setSource(sinologyTask.getReports(page, size, keyword));
    }

    public LiveData<Resource<SearchReportDetail>> getSearchReportDetailLiveData() {
        return searchReportDetailLiveData;
    }

    /**
     * The detail request carries both the report id and a user id, passed to getReportDetail as
     * given.
     */
    public void setSearchReportDetailLiveData(String reportId, String userId) {
        searchReportDetailLiveData.setSource(sinologyTask.getReportDetail(reportId, userId));
    }
}

/*
 * Exposes two LiveData holders to the UI and fills them from AppTask: one with the components of a
 * scene and module, one with the version check result. Each set or check call hands the task's new
 * LiveData to setSource on the holder the getter returns, so observers keep watching the same
 * object across repeated requests.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.AppUpdateEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.SinologyHomeEntity;
import com.mibenia.leyan.task.AppTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

/**
 * Page modules (scenes) and the app version check.
 */
public class AppViewModel extends AndroidViewModel {
    private final AppTask appTask;
    private final SingleSourceLiveData<Resource<SinologyHomeEntity>> singleSourceLiveData = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<AppUpdateEntity>> hasNewVersion = new SingleSourceLiveData<>();

    public AppViewModel(@NonNull Application application) {
        super(application);
        appTask = new AppTask(application);
    }

    public LiveData<Resource<SinologyHomeEntity>> getSingleSourceLiveData() {
        return singleSourceLiveData;
    }

    public void setSingleSourceLiveData(String scene, String module) {
        singleSourceLiveData.setSource(appTask.getComps(scene, module));
    }

    public LiveData<Resource<AppUpdateEntity>> getHasNewVersion() {
        return hasNewVersion;
    }

    public void checkVersion() {
        // Nothing is checked until this is called.
        hasNewVersion.setSource(appTask.getNewVersion());
    }
}

/*
 * Serves the subscription accounts from SinologyTask.selectSub, narrowed to the names that contain
 * a key. Every search fetches the whole list again and filters it on the device inside a
 * Transformations.map. The single publicServices field passes the latest search's result to its
 * observers.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.SelectSub;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.task.SinologyTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.ArrayList;
import java.util.List;

/** Public service accounts (the subscription accounts on offer), searched by name. */
public class PublicServiceViewModel extends AndroidViewModel {
    private final SinologyTask sinologyTask;
    private final SingleSourceLiveData<Resource<List<SelectSub>>> publicServices = new SingleSourceLiveData<>();

    public PublicServiceViewModel(@NonNull Application application) {
        super(application);
        sinologyTask = new SinologyTask(application);
    }

    public LiveData<Resource<List<SelectSub>>> getPublicServices() {
        return publicServices;
    }

    /** The accounts whose name contains key; an empty key gives all. */
    public void searchPublicServices(String key) {
        publicServices.setSource(Transformations.map(sinologyTask.selectSub(1), resource -> {
            // Loading, failed and data-less results pass through untouched, so observers still see
            // progress and errors.
            if (resource.status != Status.SUCCESS || resource.data == null) {
                return resource;
            }
            List<SelectSub> found = new ArrayList<>();
            for (SelectSub sub : resource.data) {
                // contains is case-sensitive and matches anywhere in the name, so key "ab" keeps
                // "xaby" but not "AB"; an empty key matches every name, just as a null one does.
                if (key == null || sub.getName().contains(key)) {
                    found.add(sub);
                }
            }
            return Resource.success(found);
        }));
    }
}

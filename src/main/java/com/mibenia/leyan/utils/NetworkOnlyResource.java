/*
 * Base for a single network request exposed as LiveData: fetch publishes LOADING, asks the
 * subclass for the call and relays its first response as SUCCESS or ERROR. Subclasses may store or
 * reshape successful data on a worker thread.
 */
package com.mibenia.leyan.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.mibenia.leyan.common.ErrorCode;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;

/**
 * A resource fetched from the network only: LOADING first, then SUCCESS with the envelope's data,
 * or ERROR with its code and message. The request starts when the LiveData is first observed.
 */
public abstract class NetworkOnlyResource<ResultType, RequestType> {
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public NetworkOnlyResource() {
        // setValue and addSource must run on the main thread, so from any other thread fetch is
        // posted there; on the main thread it runs, with createCall, inside this constructor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fetch();
        } else {
            new Handler(Looper.getMainLooper()).post(this::fetch);
        }
    }

    @SuppressWarnings("unchecked")
    private void fetch() {
        result.setValue(Resource.loading(null));
        LiveData<RequestType> call = createCall();
        result.addSource(call, response -> {
            // Removing the source at once means only the first response is handled.
            result.removeSource(call);
            // Unchecked: RequestType is taken to be a Result envelope of ResultType.
            Result<ResultType> envelope = (Result<ResultType>) response;
            if (envelope == null) {
                result.setValue(Resource.error(ErrorCode.NETWORK_ERROR.getCode(), ErrorCode.NETWORK_ERROR.getMessage(), null));
            } else if (envelope.isSuccess()) {
                // Saving and transforming run off the main thread, so the value is posted;
                // transformResult gets null when the envelope had no data.
                ThreadPoolsUtil.getInstance().execute(() -> {
                    ResultType data = envelope.getResult();
                    if (data != null) {
                        saveCallResult(data);
                    }
                    result.postValue(Resource.success(transformResult(data)));
                });
            } else {
                result.setValue(Resource.error(envelope.getCode(), envelope.getMessage(), null));
            }
        });
    }

    /** Stores a successful result (off the main thread); nothing by default. */
    @WorkerThread
    protected void saveCallResult(@NonNull ResultType item) {
    }

    /** What the observers get for a successful result; the result itself by default. */
    @WorkerThread
    protected ResultType transformResult(ResultType item) {
        return item;
    }

    @NonNull
    protected abstract LiveData<RequestType> createCall();

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}

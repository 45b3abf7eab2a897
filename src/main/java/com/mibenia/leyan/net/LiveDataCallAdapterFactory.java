/*
 * Lets Retrofit interface methods return LiveData directly. get accepts only LiveData return types
 * and hands the inner type to Retrofit as the response type, so the converter decodes the body
 * straight into Result<T>. adapt wraps each Call in a LiveData that enqueues it once, on first
 * activation, and posts the decoded body. Empty bodies and transport failures become a Result
 * carrying ErrorCode.NETWORK_ERROR, so observers get an envelope rather than null.
 */
package com.mibenia.leyan.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.common.ErrorCode;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.utils.log.SLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts service methods returning {@code LiveData<Result<T>>}: the call starts when the LiveData
 * becomes active and posts the envelope; a failed call posts an envelope with the network error.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // Returning null tells Retrofit to ask the next registered factory, so Call and other
        // return types still work.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // The cast needs a parameterized return type: LiveData<Result<User>> yields Result<User>
        // as the body type, while a raw LiveData would throw ClassCastException here.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new LiveDataCallAdapter<>(bodyType);
    }

    private static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {
        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @NonNull
        @Override
        public Type responseType() {
            return responseType;
        }

        @NonNull
        @Override
        public LiveData<R> adapt(@NonNull Call<R> call) {
            return new LiveData<R>() {
                // One flag per LiveData, so its call runs at most once even as observers come and
                // go.
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    // Only the first activation enqueues, because a Retrofit Call can be executed
                    // once; later activations just see the value already posted.
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                                // body() is null for unsuccessful responses such as a 500, and
                                // then the HTTP code is logged and a network-error envelope is
                                // posted instead.
                                R body = response.body();
                                postValue(body != null ? body : failure("HTTP " + response.code()));
                            }

                            @Override
                            public void onFailure(@NonNull Call<R> call, @NonNull Throwable t) {
                                // Logs the request URL with the throwable, since the posted
                                // envelope keeps only the generic error code and message.
                                SLog.e("LiveDataCall", call.request().url() + " failed: " + t);
                                postValue(failure(t.toString()));
                            }
                        });
                    }
                }
            };
        }

        @SuppressWarnings("unchecked")
        private R failure(String reason) {
            SLog.e("LiveDataCall", reason);
            // The unchecked cast holds when the method's body type is a Result, as every service
            // here declares; the reason is logged but not put into the envelope.
            return (R) new Result<>(ErrorCode.NETWORK_ERROR.getCode(), ErrorCode.NETWORK_ERROR.getMessage());
        }
    }
}

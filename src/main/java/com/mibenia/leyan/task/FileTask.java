/*
 * Turns local content into server-hosted file URLs. upload reads a content:, file: or bare-path
 * URI fully into memory, sends it as one multipart part and returns the URL from the result
 * envelope, blocking the calling thread. afterUpload runs upload for each URI in turn on the
 * shared thread pool. On the main thread it then calls the caller's request builder with the URLs
 * and forwards that request's first value into the LiveData it returned at once. A failed upload
 * skips the request and delivers an error Result instead.
 */
package com.mibenia.leyan.task;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.annotation.WorkerThread;

import com.mibenia.leyan.common.ErrorCode;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.FileService;
import com.mibenia.leyan.utils.ThreadPoolsUtil;
import com.mibenia.leyan.utils.log.SLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Uploads local files (content:, file: URIs or paths) to the server's file store.
 */
public class FileTask {
    private final Context context;
    private final FileService fileService;

    public FileTask(Context context) {
        this.context = context.getApplicationContext();
        this.fileService = HttpClientManager.getInstance(context).getClient().createService(FileService.class);
    }

    /** The URL of the uploaded file; a URI that is already http(s) is returned as it is. */
    @WorkerThread
    public String upload(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return uri.toString();
        }
        byte[] bytes;
        // A URI without a scheme is opened as a file-system path; any other scheme goes through
        // the content resolver, which can return null, hence the check below.
        try (InputStream in = scheme == null ? new FileInputStream(uri.toString())
                : context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        }
        String name = uri.getLastPathSegment();
        // The part needs a file name with an extension: "photo" becomes "photo.bin", a missing or
        // empty segment becomes "file.bin", and "a.jpg" is kept as it is.
        if (TextUtils.isEmpty(name) || !name.contains(".")) {
            name = (TextUtils.isEmpty(name) ? "file" : name) + ".bin";
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", name,
                RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
        // execute() is Retrofit's synchronous call, which is why this method must run off the main
        // thread.
        Response<Result<String>> response = fileService.upload("1.0", part).execute();
        Result<String> result = response.body();
        // An HTTP error reply leaves body() null, so a non-2xx reply, a failure envelope and a
        // success with an empty URL all end in the same IOException.
        if (result == null || !result.isSuccess() || TextUtils.isEmpty(result.getResult())) {
            throw new IOException("upload of " + uri + " failed: HTTP " + response.code()
                    + (result == null ? "" : " " + result.getCode() + " " + result.getMessage()));
        }
        return result.getResult();
    }

    /**
     * Uploads the files in order, then makes the call with their URLs; a failed upload ends in an
     * error envelope.
     */
    public <T> LiveData<Result<T>> afterUpload(List<Uri> uris, Function<List<String>, LiveData<Result<T>>> call) {
        MediatorLiveData<Result<T>> result = new MediatorLiveData<>();
        ThreadPoolsUtil.getInstance().execute(() -> {
            List<String> urls = new ArrayList<>();
            try {
                for (Uri uri : uris) {
                    // Uploads run one after another and keep the input order, so urls.get(i)
                    // belongs to uris.get(i); the first failure stops the loop and the request is
                    // never made.
                    urls.add(upload(uri));
                }
            } catch (IOException e) {
                SLog.e("FileTask", String.valueOf(e));
                result.postValue(new Result<>(ErrorCode.NETWORK_ERROR.getCode(), "上传失败"));
                return;
            }
            // addSource and setValue must run on the main thread, so the request is created and
            // observed there; with an empty URI list the request is still made, just after this
            // thread hop.
            new Handler(Looper.getMainLooper()).post(() -> {
                LiveData<Result<T>> source = call.apply(urls);
                result.addSource(source, value -> {
                    // Only the request's first value is forwarded; removing the source keeps later
                    // emissions from reaching the result.
                    result.removeSource(source);
                    result.setValue(value);
                });
            });
        });
        return result;
    }
}

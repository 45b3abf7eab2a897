/*
 * Uploads local files to an OSS bucket on the server from UrlUtils.baseUrl() and reports back the
 * public HTTPS address of each stored object. One shared instance, built on the first getInstance
 * call, holds the OSS client and a single-thread executor. Both upload methods build an object key
 * from a folder, the millisecond time, a random four-digit number and the file's extension, then
 * start an asynchronous put. beginupload reports through ProgressCallback only at the end, while
 * uploadMedia queues its puts on the executor, one at a time, and reports progress, success and
 * failure through UploadCallBack.
 */
package com.mibenia.leyan.control;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mibenia.leyan.utils.UrlUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OssService {
    private OSS oss;
    private Context context;
    private static OssService _instance;
    /** The bucket on the endpoint of the leyan.server setting (the code's placeholder name is no valid bucket name). */
    private static final String BUCKET_NAME = "leyan";
    /**
     * Runs uploadMedia jobs; each job blocks until its put finishes, so uploads from uploadMedia
     * run one after another in submission order.
     */
    private ExecutorService singleThreadExecutor;

    /**
     * 进度回调
     */
    public interface ProgressCallback {
        /**
         * 进度回调
         *
         * @param progress 进度信息
         * @param urlpath  上传完成返回的文件路径
         */
        void onProgressCallback(double progress, String urlpath);
    }

    /**
     * Callback of uploadMedia: progress in percent while sending, then either onSuccess with the
     * HTTPS address or onFailure.
     */
    public interface UploadCallBack {
        void onProgressCallback(double progress);

        void onSuccess(String url);

        void onFailure();
    }

    private OssService(Context context) {
        this.context = context;
        initOSSClient();
    }

    /**
     * The Context of the first call is kept by the instance and used to build the client; contexts
     * passed on later calls are ignored.
     */
    public static OssService getInstance(Context context) {
        if (_instance == null) {
            _instance = new OssService(context);
        }
        return _instance;
    }

    private void initOSSClient() {
// 明文设置secret的方式建议只在测试时使用，正式发布版本中需要把secret存放在自己的业务Server或者经过加密后的终端应用中
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        // Each request gets a 15 s connection timeout and a 15 s socket timeout, at most eight
        // requests run at once, and a failed one is retried up to twice.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

//  endpoint: the server of the leyan.server setting.
        // An address as endpoint takes requests that name the host in this header.
        conf.setIpWithHeader(Uri.parse(UrlUtils.baseUrl()).getHost());
        // The endpoint and the host header above both come from UrlUtils.baseUrl(), so the client
        // talks to that server.
        oss = new OSSClient(context, UrlUtils.baseUrl(), credentialProvider, conf);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        /**应用的服务配置结束*/

    }


    public void beginupload(String name, String filepath, ProgressCallback
            progressCallback) {
        //上传后的文件名
        StringBuilder sb = new StringBuilder();
        String extension = "png";
        if (filepath != null && !filepath.equals("")) {
            // The extension is the text after the last dot of the file name: "x.tar.gz" gives "gz".
            // A name with no dot yields the whole name.
            String[] names = filepath.substring(filepath.lastIndexOf('/') + 1).split("\\.");
            extension = names[names.length - 1];
        }
        sb.append(name);
        sb.append("/");
        sb.append(String.valueOf(System.currentTimeMillis()));
        // Appends a random number from 1000 to 9999: Math.random() in [0,1) gives a factor in
        // [1,10), times 1000, truncated; 0.5 gives (4.5 + 1) * 1000 = 5500. With the millisecond
        // time it lowers the chance that two uploads to one folder get the same key.
        sb.append(String.valueOf((int) ((Math.random() * 9 + 1) * 1000)));
        sb.append(".");
        sb.append(extension);
        // For name "avatar" and path "/sd/pic.jpg" the key reads "avatar/", then the millisecond
        // time, then the four digits, then ".jpg".
        String objectname = sb.toString();

        if (objectname == null || objectname.equals("")) {
            return;
        }

        //END 准备上传
        //开始上传了
        PutObjectRequest put = new PutObjectRequest
                (BUCKET_NAME, objectname, filepath);
        // A null or empty path stops here, after the default "png" key was built, without
        // uploading and without calling back.
        if (filepath == null || filepath.equals("")) {
            return;
        }
        //普通上传
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {

            }
        });
        oss.asyncPutObject(put, new
                OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request,
                                          PutObjectResult result) {
                        if (progressCallback != null) {
                            String filePath = oss.presignPublicObjectURL
                                    (BUCKET_NAME, objectname).replace("http",
                                    "https");
                            // Success is reported as progress 100 with the address, and failure
                            // below as progress 0 with an empty string, so callers tell them apart
                            // by the path.
                            progressCallback.onProgressCallback(100, filePath);
                        }


                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                           ClientException ce,
                                           ServiceException se) {
                        if (progressCallback != null) {
                            progressCallback.onProgressCallback(0, "");
                        }
                        // Request exception
                        if (ce != null) {
                            ce.printStackTrace();
                        }

                    }
                });

    }


    public void uploadMedia(String folderName, String resPath,
                            UploadCallBack uploadCallBack) {
        String extension = "png";
        if (resPath != null && !resPath.equals("")) {
            // Here the whole path is split on dots, directories included, and the last piece
            // becomes the extension; "/sd/pic.jpg" gives "jpg".
            String[] names = resPath.split("\\.");
            extension = names[names.length - 1];
        }
        //上传后的文件名
        StringBuilder sb = new StringBuilder();
        sb.append(folderName);
        sb.append("/");
        sb.append(String.valueOf(System.currentTimeMillis()));
        sb.append(String.valueOf((int) ((Math.random() * 9 + 1) * 1000)));
        sb.append(".");
        sb.append(extension);
        String objectname = sb.toString();

        if (objectname == null || objectname.equals("")) {
            return;
        }

        //END 准备上传
        PutObjectRequest put = new PutObjectRequest
                (BUCKET_NAME, objectname, resPath);
        //普通上传
        if (resPath == null || resPath.equals("")) {
            return;
        }
        // The put is started from the executor thread rather than from the caller's thread.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize,
                                           long totalSize) {
                        // Percent of bytes sent: 512 of 2048 gives 512.0 / 2048 * 100 = 25.0.
                        double percent = currentSize * 1.0 / totalSize * 100;
                        if (uploadCallBack != null) {
                            uploadCallBack.onProgressCallback(percent);
                        }
                    }
                });
                OSSAsyncTask task = oss.asyncPutObject(put, new
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request,
                                                  PutObjectResult result) {
                                // Exceptions from building the URL or from the callback's
                                // onSuccess are caught and only printed, so onFailure is not
                                // called for them.
                                try {
                                    if (uploadCallBack != null) {
                                        String filePath = oss.presignPublicObjectURL
                                                (BUCKET_NAME, objectname).replace("http",
                                                "https");
                                        uploadCallBack.onSuccess(filePath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(PutObjectRequest request,
                                                  ClientException ce,
                                                  ServiceException se) {
                                if (uploadCallBack != null) {
                                    uploadCallBack.onFailure();
                                }
                                // Both the client-side and the service-side exception are posted
                                // to Bugly as caught exceptions, after the caller has been told of
                                // the failure.
                                CrashReport.postCatchedException(ce);
                                CrashReport.postCatchedException(se);
                                // Request exception
                                if (ce != null) {
                                    ce.printStackTrace();
                                }

                            }
                        });
                // Blocking here holds the executor's only thread until the put completes, which
                // makes queued uploads wait their turn.
                task.waitUntilFinished();
            }
        });
    }

}

/*
 * Builds the app's Retrofit and OkHttp stack and handles expired sessions. Each request first
 * passes commonParamsInterceptor, which adds the accessToken header and the device and timestamp
 * query parameters from bodyMap. It then passes TokenInterceptor, which checks the response with
 * isTokenExpired and, on code 10000, calls getNewToken and sends the request again with the new
 * token. A token-masking body logger runs last. getNewToken uses its own client, shares a static
 * five-second refresh window and sends the user to LoginActivity on failure, while a response code
 * of -1 opens the update dialog, at most once per process.
 */
package com.mibenia.leyan.net;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.control.ActivityStack;
import com.mibenia.leyan.control.InstallUtil;
import com.mibenia.leyan.control.UpdateDialogFragment;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.model.AppUpdateEntity;
import com.mibenia.leyan.model.RefreshTokenResult;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.utils.UrlUtils;
import com.mibenia.leyan.utils.log.SLog;

import io.rong.imkit.utilities.BannedUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private Context mContext;
    private Retrofit mRetrofit;
    /**
     * Cleared once an update dialog is shown, so showUpdateDialog does nothing afterwards for the
     * life of the process.
     */
    private static boolean canShow = true;
    private static UpdateDialogFragment updateDialogFragment;

    public RetrofitClient(Context context, String baseUrl) {
        this.mContext = context;

        //打印响应日志
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // BODY level logs headers and bodies, so every line goes through maskCredentials
                // before it reaches SLog.
                SLog.d("RetrofitLog", "retrofitBack ======================= " + maskCredentials(message));
            }
        });

        //Log等级设置成BODY，可以获取Log输出Request和Response
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        //OkhttpClient创建
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new commonParamsInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);

        // Retrofit rejects a base URL without a trailing slash, so one is appended, e.g. "a/b"
        // becomes "a/b/"; an empty or null value is passed on unchanged.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.lastIndexOf("/") != baseUrl.length() - 1) {
            baseUrl += "/";
        }
        OkHttpClient okHttpClient = clientBuilder.build();
        //create retrofit
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    /**
     * A line starting with "accessToken:" in any case is replaced whole, e.g. "AccessToken: xyz"
     * becomes "accessToken: ██". Otherwise every occurrence of the access and refresh tokens
     * currently held by UserInfo is masked. Empty tokens are skipped because replacing an empty
     * string would insert the mask between every character.
     */
    private static String maskCredentials(String message) {
        if (message == null) {
            return null;
        }
        String headerPrefix = "accessToken:";
        if (message.regionMatches(true, 0, headerPrefix, 0, headerPrefix.length())) {
            return headerPrefix + " ██";
        }
        String accessToken = UserInfo.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            message = message.replace(accessToken, "██");
        }
        String refreshToken = UserInfo.getInstance().getRefreshToken();
        if (!TextUtils.isEmpty(refreshToken)) {
            message = message.replace(refreshToken, "██");
        }
        return message;
    }

    /**
     * Sends the request, and when isTokenExpired reports code 10000 refreshes the token on the
     * calling thread and sends the request once more. The replay continues down the chain and does
     * not come back through this interceptor, so each call is retried at most once.
     */
    public class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            if (isTokenExpired(response)) {
                //同步请求方式，获取最新的Token
                if (!getNewToken()) {
                    chain.call().cancel();
                }
                //使用新的Token，创建新的请求
                Request newRequest = chain.request()
                        .newBuilder()
                        .removeHeader("accessToken")
                        .addHeader("accessToken", UserInfo.getInstance().getAccessToken())
                        .build();
                //重新请求
                response.close();
                return chain.proceed(newRequest);
            }
            return response;
        }
    }

    /**
     * Returns a new map on each call: ts is the current time in milliseconds, and key is
     * MD5Util.encrypt of the fixed prefix, the device id from AppInfo and that same timestamp.
     * Both request paths call it per request. HashMap gives the keys no fixed order.
     */
    public Map<String, String> bodyMap() {
        Long timestamp = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("appId", "a1");
        map.put("appVer", AppInfo.getInstance().getAppVersion());
        map.put("ts", String.valueOf(timestamp));
        map.put("deviceId", AppInfo.getInstance().getIMEI());
        map.put("phoneBrand", AppInfo.getInstance().getDeviceBrand());
        map.put("osChannel","whls");
        map.put("osAPI", AppInfo.getInstance().getSystemVersion());
        map.put("phoneModel", AppInfo.getInstance().getSystemModel());
        map.put("key", MD5Util.encrypt("YOUR_API_SALT" + AppInfo.getInstance().getIMEI() + timestamp));
        return map;
    }

    /**
     * Adds the accessToken header and appends every bodyMap entry to the URL as a query parameter.
     */
    public class commonParamsInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request.Builder builder = chain.request().newBuilder();

            builder.addHeader("accessToken", UserInfo.getInstance().getAccessToken());

            Request newRequest = builder.build();
            String commHttpUrl = newRequest.url().toString();
            StringBuilder newUrlBuilder = new StringBuilder(commHttpUrl);
            // A URL without a query gets "?" first, and each entry then adds "&key=value". So "x"
            // becomes "x?&appId=a1&..." and "x?p=1" becomes "x?p=1&appId=a1&...".
            if (!commHttpUrl.contains("?")) {
                newUrlBuilder.append("?");
            }

            Map<String, String> bodyParams = bodyMap();

            for (String key : bodyParams.keySet()) {
                newUrlBuilder.append("&");
                newUrlBuilder.append(key);
                newUrlBuilder.append("=");
                newUrlBuilder.append(bodyParams.get(key));
            }

            String newUrl = newUrlBuilder.toString();
            Request request = newRequest.newBuilder()
                    .url(newUrl)
                    .build();
            return chain.proceed(request);
        }
    }

    /**
     * 判断是否需要重试登陆Token
     */
    private boolean isTokenExpired(Response response) {
        Gson gson = new Gson();
        // Reads the server's Result code. 10000 means the token expired, and -1 parses the same
        // text again as Result<AppUpdateEntity> and shows the update dialog without a retry. Any
        // other outcome returns false and lets the original response pass through, including an
        // empty body (Gson returns null, so getCode throws) or non-JSON text, both of which end in
        // the catch.
        try {
            Charset charset = Charset.forName("UTF-8");
            // peekBody reads a copy of the body, so the caller still receives an unread response.
            ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
            InputStreamReader inputReader = new InputStreamReader(responseBody.byteStream(), charset);
            BufferedReader reader = new BufferedReader(inputReader);
            StringBuilder builder = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }
            responseBody.byteStream().close();
            Result result = gson.fromJson(builder.toString(), Result.class);
            if (result.getCode() == 10000) {
                return true;
            } else if (result.getCode() == -1) {
                final Result<AppUpdateEntity> res = gson.fromJson(builder.toString(), new TypeToken<Result<AppUpdateEntity>>() {
                }.getType());
                showUpdateDialog(res.getResult());
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Time of the last successful refresh, shared by all instances; it starts at 0, so the first
     * refresh always goes to the server.
     */
    private static long tokenChangedTime;

    /**
     * 刷新Token，并且保存到本地
     */
    private boolean getNewToken() throws IOException {
        // Locks on this client, so concurrent expired calls through it refresh one at a time. A
        // caller that waited sees the fresh tokenChangedTime and returns true: e.g. a refresh
        // finished at t=1000 ms and a waiting caller checks at t=3500 ms, so the gap of 2500 is
        // within 5000 and no second request is sent.
        synchronized (this) {
            //5秒内前面的请求已经刷新过了就不需要再次刷新
            if (System.currentTimeMillis() - tokenChangedTime <= 5000) {
                SLog.e("refreshToken===>", "no need refresh");
                return true;
            }
            //通过 Refresh Token 获取新的 Access Token
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    SLog.i("RetrofitLog", "retrofitBack ======================= " + maskCredentials(message));
                }
            });

            // A separate client with only a logger, so the refresh request gets neither
            // commonParamsInterceptor nor TokenInterceptor and cannot trigger another refresh.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .build();

            Gson gson = new Gson();
            // Empty body: the refresh token travels in the path, substituted for {refreshToken}
            // after the query string is built.
            RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), "");

            StringBuilder newUrlBuilder = new StringBuilder();
            newUrlBuilder.append(UrlUtils.generateUrl(UrlUtils.UrlType.BASE_ADDRESS_IM));
            newUrlBuilder.append("user/token/{refreshToken}");
            newUrlBuilder.append("?");
            // The common parameters are added by hand because this client has no
            // commonParamsInterceptor.
            Map<String, String> bodyParams = bodyMap();

            for (String key : bodyParams.keySet()) {
                newUrlBuilder.append("&");
                newUrlBuilder.append(key);
                newUrlBuilder.append("=");
                newUrlBuilder.append(bodyParams.get(key));
            }
            String stringOfUrl = newUrlBuilder.toString();
            stringOfUrl = stringOfUrl.replace("{refreshToken}", UserInfo.getInstance().getRefreshToken());
            Request request = new Request.Builder()
                    .url(stringOfUrl)
                    .post(body)
                    .addHeader("accessToken", UserInfo.getInstance().getAccessToken())
                    .addHeader("version", "1.0")
                    .build();
            Response response = client.newCall(request).execute();
            // Only HTTP 200 reads the body; string() consumes and closes it.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                final Result<RefreshTokenResult> refreshResult = gson.fromJson(Objects.requireNonNull(response.body()).string(), new TypeToken<Result<RefreshTokenResult>>() {
                }.getType());
                if (refreshResult.isSuccess()) {
                    UserInfo.getInstance().setAccessToken(refreshResult.data.accessToken);
                    UserInfo.getInstance().setRefreshToken(refreshResult.data.refreshToken);
                    // riskLevel must be a numeric string, since parseInt throws
                    // NumberFormatException otherwise.
                    BannedUtil.getInstance().updateConfig(Integer.parseInt(refreshResult.data.riskLevel), refreshResult.data.unfreezeTime);
                    // The time is stamped only on success, which starts the five-second window
                    // that lets waiting callers skip their own refresh.
                    tokenChangedTime = System.currentTimeMillis();
                    SLog.e("refreshToken===>", "success");
                } else {
                    SLog.e("refreshToken===>", "faiul");
                    // The logout is skipped when the last entry of the activity stack is already
                    // LoginActivity, so repeated failures do not open more login screens. The
                    // flags clear the task, so back navigation cannot return to the old screens.
                    if (!(ActivityStack.getInstance().getActivities().get(ActivityStack.getInstance().getActivities().size() - 1) instanceof LoginActivity)) {
                        CrashReport.postCatchedException(new Throwable("刷新Token失败"));
                        Intent intent = new Intent(ChangXiangApp.getApplication(), LoginActivity.class);
                        // LOGIN_PATH tells the login screen which branch sent it: 1 when the
                        // server rejected the refresh, 2 for a non-200 HTTP status.
                        intent.putExtra("LOGIN_PATH", "refreshToken===>1");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ChangXiangApp.getApplication().startActivity(intent);
                        new UserTask(ChangXiangApp.getApplication()).logout();
                        IMManager.getInstance().logout();
                    }
                    return false;
                }
            } else {
                response.close();
                SLog.e("refreshToken===>", "faiul");
                if (!(ActivityStack.getInstance().getActivities().get(ActivityStack.getInstance().getActivities().size() - 1) instanceof LoginActivity)) {
                    Intent intent = new Intent(ChangXiangApp.getApplication(), LoginActivity.class);
                    intent.putExtra("LOGIN_PATH", "refreshToken===>2");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ChangXiangApp.getApplication().startActivity(intent);
                    new UserTask(ChangXiangApp.getApplication()).logout();
                    IMManager.getInstance().logout();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a Retrofit proxy for the interface, so every call made through it passes this
     * client's interceptors and LiveDataCallAdapterFactory.
     */
    public <T> T createService(Class<T> reqInterfaceClass) {
        return mRetrofit.create(reqInterfaceClass);
    }

    /**
     * Static and synchronized, so concurrent -1 responses open at most one dialog. The first call
     * stores the fragment even when neither forceUpgrade nor upgrade is 1, and that also blocks
     * every later call. The APK path is the app's external Downloads directory plus
     * MD5Util.encrypt of the update URL and ".apk", so each URL maps to its own file.
     */
    private static synchronized void showUpdateDialog(final AppUpdateEntity appUpdate) {
        if (updateDialogFragment == null && canShow) {
            SLog.e("======>upLoadDialog", "sucess");
            String path = ChangXiangApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    + File.separator + MD5Util.encrypt(appUpdate.url) + ".apk";
            InstallUtil installUtil = InstallUtil.getInstance(ActivityStack.getInstance().getActivities().get(ActivityStack.getInstance().getActivities().size() - 1), path);
            updateDialogFragment = UpdateDialogFragment.setToastMessage(appUpdate);
            UpdateDialogFragment.setmInstallUtil(installUtil);
            if (appUpdate.forceUpgrade == 1) {
                canShow = false;
                // The dialog is attached to the last entry of the activity stack, which must be a
                // FragmentActivity for this cast.
                updateDialogFragment.show(((androidx.fragment.app.FragmentActivity) ActivityStack.getInstance().getActivities().get(ActivityStack.getInstance().getActivities().size() - 1)).getSupportFragmentManager(), "");
            } else if (appUpdate.upgrade == 1) {
                canShow = false;
                updateDialogFragment.show(((androidx.fragment.app.FragmentActivity) ActivityStack.getInstance().getActivities().get(ActivityStack.getInstance().getActivities().size() - 1)).getSupportFragmentManager(), "");
            }
        }
    }

}

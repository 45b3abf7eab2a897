/*
 * Finds the current user's id, fetches that user's profile over Retrofit and copies the name and
 * phone number into the UserInfo singleton. The id from IMManager is preferred, and the UserInfo
 * singleton's own id is the fallback. The request is enqueued asynchronously, so onHandleIntent
 * returns without waiting for the response.
 */
package com.mibenia.leyan.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.UserService;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.utils.log.SLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoService extends IntentService {

    public UserInfoService() {
        super("UserInfoService");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // TextUtils.isEmpty treats both null and "" as missing, so either one makes the code fall
        // back to the id stored in UserInfo.
        String id = null;
        if (TextUtils.isEmpty(IMManager.getInstance().getCurrentId())) {
            id = UserInfo.getInstance().getUserId();
        } else {
            id = IMManager.getInstance().getCurrentId();
        }
        // If neither source has an id, no request is sent and the cached profile stays unchanged.
        if(TextUtils.isEmpty(id)){
            return;
        }
        // The response type is the db.model UserInfo, written fully qualified because the imported
        // UserInfo is the cache singleton that the callback writes to.
        Call<Result<com.mibenia.leyan.db.model.UserInfo>> call = HttpClientManager.getInstance(this)
                .getClient().createService(UserService.class).getUserInfoByCall("1.0", id);
        call.enqueue(new Callback<Result<com.mibenia.leyan.db.model.UserInfo>>() {
            @Override
            public void onResponse(Call<Result<com.mibenia.leyan.db.model.UserInfo>> call, Response<Result<com.mibenia.leyan.db.model.UserInfo>> response) {
                // Only a body with data updates the cached nick name and phone number. A failure
                // only logs.
                if (response.body() != null && response.body().data != null) {
                    String name = response.body().data.getName();
                    String phone = response.body().data.getPhoneNumber();
                    UserInfo.getInstance().setNickName(name);
                    UserInfo.getInstance().setPhoneNumber(phone);
                }
            }

            @Override
            public void onFailure(Call<Result<com.mibenia.leyan.db.model.UserInfo>> call, Throwable t) {
                // Only the throwable's message is logged, and the cached name and phone keep their
                // previous values.
                SLog.e("TAG", "onFile:  " + t.getMessage());
            }
        });

    }
}

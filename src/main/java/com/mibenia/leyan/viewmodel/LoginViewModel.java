/*
 * Runs sign-in in two steps. Login or register asks the server through UserTask for a LoginEntity,
 * then the screen passes that entity back to connect the IM client with its token, and the
 * connection result arrives in a separate LiveData. Code sending, code checking, password reset
 * and profile setup each re-point their own holder, and a 60-second timer tells the screen when a
 * code may be sent again.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mibenia.leyan.common.ResultCallback;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.model.AppUpdateEntity;
import com.mibenia.leyan.model.LoginEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.task.AppTask;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.utils.SingleSourceLiveData;

/**
 * Login, register, SMS codes, password reset and the IM connection that completes a login.
 */
public class LoginViewModel extends AndroidViewModel {
    /** Seconds before a code may be sent again. */
    private static final int CODE_COUNT_DOWN = 60;

    private final UserTask userTask;
    private final SingleSourceLiveData<Resource<LoginEntity>> loginResult = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<LoginEntity>> registerResult = new SingleSourceLiveData<>();
    private final MutableLiveData<Resource<String>> loginSocket = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> registSocket = new MutableLiveData<>();
    private final SingleSourceLiveData<Resource<String>> sendCodeState = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> checkCheckCode = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> changePWD = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> updateInfo = new SingleSourceLiveData<>();
    private final SingleSourceLiveData<Resource<AppUpdateEntity>> hasNewVersion = new SingleSourceLiveData<>();
    private final MutableLiveData<Integer> codeCountDown = new MutableLiveData<>();
    private CountDownTimer countDownTimer;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        userTask = new UserTask(application);
        // Starts the version check at construction, so getHasNewVersion has a source before any
        // screen asks for it.
        hasNewVersion.setSource(new AppTask(application).getNewVersion());
    }

    public void login(String phone, String password) {
        loginResult.setSource(userTask.login(phone, password));
    }

    public LiveData<Resource<LoginEntity>> getLoginResult() {
        return loginResult;
    }

    /** Connects the IM client with the login's token; the result carries the user id. */
    public void setLoginSocket(LoginEntity loginEntity, String phone, String password) {
        // Stores the phone in UserInfo before connecting, so it is in place whatever the IM
        // result.
        UserInfo.getInstance().setPhoneNumber(phone);
        connectIM(loginEntity, loginSocket);
    }

    public LiveData<Resource<String>> getLoginSocket() {
        return loginSocket;
    }

    public void register(String phone, String code, String unused, String password, String inviteCode) {
        registerResult.setSource(userTask.register(phone, code, password, inviteCode));
    }

    public LiveData<Resource<LoginEntity>> getRegisterResult() {
        return registerResult;
    }

    public void setRegistSocket(LoginEntity loginEntity, String password) {
        connectIM(loginEntity, registSocket);
    }

    public LiveData<Resource<String>> getRegistSocket() {
        return registSocket;
    }

    private void connectIM(LoginEntity loginEntity, MutableLiveData<Resource<String>> result) {
        // Loading is set with setValue, so this must be called on the main thread; the callback
        // uses postValue, which works from whatever thread the IM client calls back on.
        result.setValue(Resource.loading(null));
        // The token is stored in UserInfo before connecting, so it is kept even when the
        // connection fails.
        UserInfo.getInstance().setImToken(loginEntity.imToken);
        IMManager.getInstance().connectIM(loginEntity.imToken, true, new ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                result.postValue(Resource.success(userId));
            }

            @Override
            public void onFail(int errorCode) {
                // The message includes the error code in brackets, so code 7 ends the text with
                // （7）, and the same code becomes the Resource's error code.
                result.postValue(Resource.error(errorCode, "登录失败，请重试（" + errorCode + "）", null));
            }
        });
    }

    /** Type: REGISTER, FORGET_PWD, VALIDATE_PHONE or CLOSE_ACCOUNT. */
    public void sendCode(String phone, String type, String inviteCode) {
        sendCodeState.setSource(userTask.sendCode(phone, type, inviteCode));
    }

    public LiveData<Resource<String>> getSendCodeState() {
        return sendCodeState;
    }

    public void setCheckCheckCode(String phone, String type, String code) {
        checkCheckCode.setSource(userTask.verifyCode(phone, type, code));
    }

    public LiveData<Resource<Void>> getCheckCheckCode() {
        return checkCheckCode;
    }

    /** Counts down the seconds until a code may be sent again, to 0. */
    public void startCodeCountDown() {
        // Cancels a running timer first so that two timers never write the count at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Shows 60 at once, before the timer's first tick.
        codeCountDown.setValue(CODE_COUNT_DOWN);
        countDownTimer = new CountDownTimer(CODE_COUNT_DOWN * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncates because ticks arrive a few milliseconds late:
                // 59,996 ms left shows 60, not 59, and 1,004 ms shows 1.
                codeCountDown.setValue((int) Math.round(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                // The last tick can come with about a second left, so finishing sets 0 explicitly
                // to mark that a code may be sent again.
                codeCountDown.setValue(0);
            }
        }.start();
    }

    public LiveData<Integer> getCodeCountDown() {
        return codeCountDown;
    }

    /** The passwords come MD5-encrypted. */
    public void changePWD(String password, String confirmPassword, String code, String phone) {
        // Both passwords, the code and the phone go to UserTask as given; no hashing happens here.
        changePWD.setSource(userTask.resetPassword(password, confirmPassword, code, phone));
    }

    public LiveData<Resource<Void>> getChangePWD() {
        return changePWD;
    }

    /** The profile step after register; gender 1 male, 2 female. */
    public void setUpdateInfo(String nickname, Uri portrait, int gender) {
        // The portrait is a local Uri, handed to UserTask together with the nickname and gender.
        updateInfo.setSource(userTask.setProfile(nickname, portrait, gender));
    }

    public LiveData<Resource<Void>> getUpdateInfo() {
        return updateInfo;
    }

    public LiveData<Resource<AppUpdateEntity>> getHasNewVersion() {
        return hasNewVersion;
    }

    @Override
    protected void onCleared() {
        // Stops the timer along with the model so it does not keep setting values after the screen
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

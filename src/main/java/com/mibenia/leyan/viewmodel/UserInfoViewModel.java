/*
 * Loads one user's profile and account record. It also lets the logged-in user change portrait,
 * nickname, gender and signature, close the account or log out. Each change runs through follow,
 * which relays the change's result to its own MediatorLiveData. On success, follow reloads the
 * profile in every live instance for the same user id, found through the static LIVE list.
 * Instances join LIVE in the constructor and leave it in onCleared, and both the profile request
 * and the account lookup start as soon as an instance is built.
 */
package com.mibenia.leyan.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.utils.SingleSourceLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A user's profile (the logged-in user's unless made by the Factory) and the logged-in user's own
 * changes: portrait, name, gender, signature, logout, closing the account.
 */
public class UserInfoViewModel extends AndroidViewModel {
    private final UserTask userTask;
    private final String userId;
    private final SingleSourceLiveData<Resource<UserInfo>> userInfo = new SingleSourceLiveData<>();
    /**
     * Set once in the constructor and never again, so the account record loads only when the view
     * model is built.
     */
    private final SingleSourceLiveData<Resource<UserInfo>> stAccount = new SingleSourceLiveData<>();
    /**
     * The change results are MediatorLiveData rather than SingleSourceLiveData because follow adds
     * and removes each change's source itself.
     */
    private final MediatorLiveData<Resource<Void>> uploadPortraitResult = new MediatorLiveData<>();
    private final MediatorLiveData<Resource<Void>> setGenderResult = new MediatorLiveData<>();
    private final MediatorLiveData<Resource<Void>> setSignature = new MediatorLiveData<>();
    private final MediatorLiveData<Resource<Void>> setNickNameResult = new MediatorLiveData<>();
    private final SingleSourceLiveData<Resource<Void>> closeAccountResult = new SingleSourceLiveData<>();
    /** The live view models, so a change made on one screen reloads the profile on the others. */
    private static final List<UserInfoViewModel> LIVE = new ArrayList<>();

    public UserInfoViewModel(@NonNull Application application) {
        // Reads the logged-in user's id at construction time; if that id changes later, this
        // instance keeps the old one.
        this(com.mibenia.leyan.user.UserInfo.getInstance().getUserId(), application);
    }

    public UserInfoViewModel(String userId, @NonNull Application application) {
        super(application);
        this.userTask = new UserTask(application);
        this.userId = userId;
        // Joining the static list here, before any request, is what lets a change made through
        // another instance for the same user reload this one's profile; the list holds this
        // instance until onCleared removes it.
        LIVE.add(this);
        requestUserInfo(userId);
        // The account lookup uses the same userId as the profile, and unlike requestUserInfo it is
        // never repeated.
        stAccount.setSource(userTask.getStAccountInfo(userId));
    }

    /** Makes the view model of another user's profile. */
    public static class Factory implements ViewModelProvider.Factory {
        private final String userId;
        private final Application application;

        public Factory(String userId, Application application) {
            this.userId = userId;
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a UserInfoViewModel for the factory's user, so
            // it only fits requests for that class.
            return (T) new UserInfoViewModel(userId, application);
        }
    }

    public LiveData<Resource<UserInfo>> getUserInfo() {
        return userInfo;
    }

    public void requestUserInfo(String userId) {
        // Called by the constructor and by follow after a successful change; follow matches
        // instances by the id given at construction, not by the id last passed here.
        userInfo.setSource(userTask.getUserInfo(userId));
    }

    /** The profile found by the user's code; its getStAccount() is the account code. */
    public LiveData<Resource<UserInfo>> getStAccount() {
        return stAccount;
    }

    public void uploadPortrait(Uri uri) {
        follow(uploadPortraitResult, userTask.uploadPortrait(uri));
    }

    public LiveData<Resource<Void>> getUploadPortraitResult() {
        return uploadPortraitResult;
    }

    public void setNickName(String nickname) {
        follow(setNickNameResult, userTask.setNickName(nickname));
    }

    public LiveData<Resource<Void>> getSetNickNameResult() {
        return setNickNameResult;
    }

    /** "male" or "female". */
    public void setGender(String gender) {
        follow(setGenderResult, userTask.setGender(gender));
    }

    public LiveData<Resource<Void>> getSetGenderResult() {
        return setGenderResult;
    }

    public void setSetSignature(String signature) {
        follow(setSignature, userTask.setSignature(signature));
    }

    public LiveData<Resource<Void>> getSetSignature() {
        return setSignature;
    }

    /** Passes a change's result on and reloads the profile once the change succeeded. */
    private void follow(MediatorLiveData<Resource<Void>> target, LiveData<Resource<Void>> source) {
        // Each change's LiveData is attached for one outcome. Loading values are relayed, and the
        // first non-loading value is relayed before the source is detached, so later emissions of
        // that source no longer reach the target.
        target.addSource(source, resource -> {
            target.setValue(resource);
            if (resource.status != Status.LOADING) {
                target.removeSource(source);
                if (resource.status == Status.SUCCESS) {
                    // A copy is walked so that the loop is unaffected if LIVE changes while it
                    // runs.
                    for (UserInfoViewModel model : new ArrayList<>(LIVE)) {
                        // userId here is this instance's own id, so every live instance built for
                        // the same user reloads, this one included; instances for other users are
                        // left alone.
                        if (Objects.equals(model.userId, userId)) {
                            model.requestUserInfo(userId);
                        }
                    }
                }
            }
        });
    }

    public void closeAccount(String password, String smsCode) {
        // password and smsCode go to closeAccount as given; screens watch the result's status,
        // since its data is Void.
        closeAccountResult.setSource(userTask.closeAccount(password, smsCode));
    }

    public LiveData<Resource<Void>> getCloseAccountResult() {
        return closeAccountResult;
    }

    @Override
    protected void onCleared() {
        // Leaving LIVE here ends the reloads triggered by other instances; an instance that is
        // never cleared stays in the static list.
        LIVE.remove(this);
    }

    public void logout() {
        // Logs out of the app's own session first and then out of the IM connection; nothing from
        // either call is returned to the caller.
        userTask.logout();
        IMManager.getInstance().logout();
    }
}

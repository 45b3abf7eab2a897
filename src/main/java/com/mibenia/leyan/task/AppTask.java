/*
 * Builds LiveData request wrappers for app-level endpoints: version check, discovery chat rooms,
 * component pages, device registration and message forwarding. Each public request method returns
 * a NetworkOnlyResource whose createCall calls the matching AppService method with the fixed
 * version "1.0" and the caller's arguments. The service is created once in the constructor and
 * shared by every request. The class also turns the IM SDK's locale setting into a concrete
 * Chinese or US locale.
 */
package com.mibenia.leyan.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.AppUpdateEntity;
import com.mibenia.leyan.model.ChatRoomResult;
import com.mibenia.leyan.model.MessageContent;
import com.mibenia.leyan.model.PlatFormSendLiveMessage;
import com.mibenia.leyan.model.PlatFormSendMessage;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.model.SinologyHomeEntity;
import com.mibenia.leyan.model.TargetId;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.service.AppService;
import com.mibenia.leyan.utils.NetworkOnlyResource;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.utilities.LangUtils;

import java.util.List;
import java.util.Locale;

public class AppTask {
    private Context context;

    private AppService appsService;

    public AppTask(@NonNull Context context) {
        this.appsService = HttpClientManager.getInstance(context)
                .getClient().createService(AppService.class);
        // Only the application context is kept, so the task does not hold the Activity or other
        // Context it was built with.
        this.context = context.getApplicationContext();
    }

    /**
     * Always reports false, regardless of build or settings.
     */
    public boolean isDebugMode() {
        return false;
    }

    public LiveData<Resource<AppUpdateEntity>> getNewVersion() {
        return new NetworkOnlyResource<AppUpdateEntity, Result<AppUpdateEntity>>() {
            @NonNull
            @Override
            protected LiveData<Result<AppUpdateEntity>> createCall() {
                // The platform arguments are fixed strings, and the current app version comes from
                // AppInfo so the server can compare it with the latest release.
                return appsService.getNewVersion("1.0", "ANDROID", "whls", AppInfo.getInstance().getAppVersion());
            }

        }.asLiveData();
    }

    public LiveData<Resource<List<ChatRoomResult>>> getDiscoveryChatRoom() {
        return new NetworkOnlyResource<List<ChatRoomResult>, Result<List<ChatRoomResult>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<ChatRoomResult>>> createCall() {
                return appsService.getDiscoveryChatRoom("1.0");
            }

        }.asLiveData();
    }

    /**
     * 获取本地语言
     */
    public LangUtils.RCLocale getLanguageLocal() {
        // A locale that is not LOCALE_AUTO is returned unchanged. AUTO is resolved from the system
        // language: "zh" gives LOCALE_CHINA, "en" gives LOCALE_US, and any other language, such as
        // French, also gives LOCALE_CHINA.
        LangUtils.RCLocale rcLocale = RongConfigurationManager.getInstance().getAppLocale(context);
        if (rcLocale == LangUtils.RCLocale.LOCALE_AUTO) {
            Locale systemLocale = RongConfigurationManager.getInstance().getSystemLocale();
            if (systemLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                rcLocale = LangUtils.RCLocale.LOCALE_CHINA;
            } else if (systemLocale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                rcLocale = LangUtils.RCLocale.LOCALE_US;
            } else {
                //默认中文

                rcLocale = LangUtils.RCLocale.LOCALE_CHINA;
            }
        }
        return rcLocale;
    }

    /**
     * 组件化拉取
     */
    public LiveData<Resource<SinologyHomeEntity>> getComps(String scene, String module) {
        return new NetworkOnlyResource<SinologyHomeEntity, Result<SinologyHomeEntity>>() {
            @NonNull
            @Override
            protected LiveData<Result<SinologyHomeEntity>> createCall() {
                // scene and module are passed through unchanged, with no null or empty checks.
                return appsService.getComps("1.0", scene, module);
            }

        }.asLiveData();
    }

    public LiveData<Resource<Void>> addDevice() {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                // Sends nothing but the version argument, and the Void result carries only the
                // success or failure state.
                return appsService.addDevice("1.0");
            }
        }.asLiveData();
    }

    /**
     * 转发消息
     */
    public LiveData<Resource<Void>> forwardMsg(List<MessageContent> msgList, List<TargetId> tgIds) {
        // The request body is built once when forwardMsg is called and captured by createCall. The
        // message and target lists are passed in as given.
        final PlatFormSendMessage platFormSendMessage = new PlatFormSendMessage(msgList, tgIds);
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return appsService.platFromSendSMS("1.0", platFormSendMessage);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> forwardLiveMsg(String title, String liveId, List<TargetId> tgIds, String shortUrl, String content) {
        // The live-message body is likewise built up front from all five arguments and sent as
        // given.
        final PlatFormSendLiveMessage platFormSendLiveMessage = new PlatFormSendLiveMessage(title, liveId, tgIds, shortUrl, content);
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return appsService.platFromSendLiveSMS("1.0", platFormSendLiveMessage);
            }
        }.asLiveData();
    }

    public String getSDKVersion() {
        // Returns a fixed version string; it is not read from the SDK at run time.
        return "4.0.3.14";
    }
}

package com.mibenia.leyan.task;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.mibenia.leyan.db.DbManager;
import com.mibenia.leyan.db.SealTalkDatabase;
import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.model.AddEmoticon;
import com.mibenia.leyan.model.AddFavRequest;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.DelFavRequest;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.model.FrowardRequest;
import com.mibenia.leyan.model.LoginEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Result;
import com.mibenia.leyan.model.TargetId;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.HttpClientManager;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.net.RetrofitUtil;
import com.mibenia.leyan.net.service.GroupService;
import com.mibenia.leyan.net.service.UserService;
import com.mibenia.leyan.rebuildkit.DUserInfoCrash;
import com.mibenia.leyan.rebuildkit.GroupCache;
import com.mibenia.leyan.rebuildkit.TopEntity;
import com.mibenia.leyan.utils.NetworkOnlyResource;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.InterceptMessageUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The account and its own things: login, register, profile, stickers, favourites, the group and
 * top caches, and media messages (sent through the IM client).
 */
public class UserTask {
    private final Context context;
    private final UserService userService;
    private final GroupService groupService;
    private final FileTask fileTask;

    public interface NextCallBack {
        void doNext(boolean isSuccess);
    }

    public UserTask(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.userService = HttpClientManager.getInstance(context).getClient().createService(UserService.class);
        this.groupService = HttpClientManager.getInstance(context).getClient().createService(GroupService.class);
        this.fileTask = new FileTask(context);
    }

    static RequestBodyBuilder body() {
        return new RequestBodyBuilder();
    }

    /** A JSON body, key by key. */
    static class RequestBodyBuilder {
        private final HashMap<String, Object> map = new HashMap<>();

        RequestBodyBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        okhttp3.RequestBody build() {
            return RetrofitUtil.createJsonRequest(map);
        }
    }

    private SealTalkDatabase db() {
        return DbManager.getInstance(context).getDatabase();
    }

    public LiveData<Resource<LoginEntity>> login(String phone, String password) {
        return new NetworkOnlyResource<LoginEntity, Result<LoginEntity>>() {
            @NonNull
            @Override
            protected LiveData<Result<LoginEntity>> createCall() {
                return userService.login("1.0", body().put("phone", phone).put("password", MD5Util.encrypt(password)).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<LoginEntity>> register(String phone, String code, String password, String inviteCode) {
        return new NetworkOnlyResource<LoginEntity, Result<LoginEntity>>() {
            @NonNull
            @Override
            protected LiveData<Result<LoginEntity>> createCall() {
                return userService.register("1.0", body().put("phone", phone).put("code", code)
                        .put("password", MD5Util.encrypt(password)).put("inviteCode", inviteCode).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<String>> sendCode(String phone, String type, String inviteCode) {
        return new NetworkOnlyResource<String, Result<String>>() {
            @NonNull
            @Override
            protected LiveData<Result<String>> createCall() {
                return userService.sendCode("1.0", body().put("phone", phone).put("type", type).put("inviteCode", inviteCode).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> verifyCode(String phone, String type, String code) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.verifyCode("1.0", body().put("phone", phone).put("type", type).put("code", code).build());
            }
        }.asLiveData();
    }

    /** The passwords come MD5-encrypted already. */
    public LiveData<Resource<Void>> resetPassword(String password, String confirmPassword, String code, String phone) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.resetPassword("1.0", body().put("phone", phone).put("code", code)
                        .put("password", password).put("confirmPassword", confirmPassword).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> closeAccount(String password, String code) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.closeAccount("1.0", body().put("password", MD5Util.encrypt(password)).put("code", code).build());
            }
        }.asLiveData();
    }

    /** Ends the session on the server and forgets the tokens here. */
    public void logout() {
        String accessToken = com.mibenia.leyan.user.UserInfo.getInstance().getAccessToken();
        observeOnce(new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.logout("1.0", accessToken);
            }
        }.asLiveData());
        com.mibenia.leyan.user.UserInfo.getInstance().logOut();
        com.mibenia.leyan.user.UserInfo.getInstance().setAccessToken("");
        AppInfo.getInstance().setCurrentUser(null);
        AppInfo.getInstance().setTop(false);
        DbManager.getInstance(context).closeDb();
    }

    /** Runs a request nobody observes, until it ends. */
    static <T> void observeOnce(LiveData<Resource<T>> liveData) {
        new Handler(Looper.getMainLooper()).post(() -> liveData.observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> resource) {
                if (resource.status != com.mibenia.leyan.model.Status.LOADING) {
                    liveData.removeObserver(this);
                }
            }
        }));
    }

    /** The profile step after register: name, portrait (uploaded unless it is a URL) and gender (1 male, 2 female). */
    public LiveData<Resource<Void>> setProfile(String nickname, Uri portrait, int gender) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                List<Uri> uris = portrait == null ? Collections.emptyList() : Collections.singletonList(portrait);
                return fileTask.afterUpload(uris, urls -> userService.setProfile("1.0", body().put("nickname", nickname)
                        .put("portraitUri", urls.isEmpty() ? "" : urls.get(0)).put("gender", gender).build()));
            }
        }.asLiveData();
    }

    /** A user's profile, kept in the database; the logged-in user's also in AppInfo. */
    public LiveData<Resource<UserInfo>> getUserInfo(String userId) {
        return new NetworkOnlyResource<UserInfo, Result<UserInfo>>() {
            @NonNull
            @Override
            protected LiveData<Result<UserInfo>> createCall() {
                return userService.getUserInfo("1.0", userId);
            }

            @Override
            protected void saveCallResult(@NonNull UserInfo item) {
                saveUser(item);
            }
        }.asLiveData();
    }

    void saveUser(UserInfo user) {
        if (user.getId().equals(com.mibenia.leyan.user.UserInfo.getInstance().getUserId())) {
            AppInfo.getInstance().setCurrentUser(user);
        }
        SealTalkDatabase db = db();
        if (db != null) {
            UserInfo old = db.getUserDao().getUserByIdSync(user.getId());
            if (old != null) {
                user.setFriendStatus(old.getFriendStatus());
            }
            db.getUserDao().insertUser(user);
        }
        DUserInfoCrash.Companion.instance(context).updateUserInfo(user.getId(),
                user.getName() == null ? "" : user.getName(), user.getPortraitUri() == null ? "" : user.getPortraitUri());
        // The kit's cache too, so open lists and chats show the name.
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(user.getId(), user.getName(),
                TextUtils.isEmpty(user.getPortraitUri()) ? null : Uri.parse(user.getPortraitUri())));
    }

    /** Loads a user's profile into the caches, with nobody observing. */
    public static void fetchUser(Context context, String userId) {
        observeOnce(new UserTask(context).getUserInfo(userId));
    }

    /** Whether the user receives pokes, as the server keeps it. */
    public LiveData<Resource<Boolean>> getPokeStatus() {
        return new NetworkOnlyResource<Boolean, Result<Boolean>>() {
            @NonNull
            @Override
            protected LiveData<Result<Boolean>> createCall() {
                return userService.getPokeStatus("1.0");
            }
        }.asLiveData();
    }

    /** A user found by id, account code or phone. */
    public LiveData<Resource<UserInfo>> getStAccountInfo(String userCode) {
        return new NetworkOnlyResource<UserInfo, Result<UserInfo>>() {
            @NonNull
            @Override
            protected LiveData<Result<UserInfo>> createCall() {
                return userService.findUser("1.0", userCode);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> uploadPortrait(Uri uri) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return fileTask.afterUpload(Collections.singletonList(uri),
                        urls -> userService.setPortrait("1.0", body().put("portraitUri", urls.get(0)).build()));
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> setNickName(String nickname) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.setNickName("1.0", body().put("nickname", nickname).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> setGender(String gender) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.setGender("1.0", body().put("gender", gender).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> setSignature(String signature) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.setSignature("1.0", body().put("signature", signature).build());
            }
        }.asLiveData();
    }

    /** The user's stickers, also kept in AppInfo for the chat's sticker tab. */
    public LiveData<Resource<List<EmoticonItem>>> getEmoticons() {
        return new NetworkOnlyResource<List<EmoticonItem>, Result<List<EmoticonItem>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<EmoticonItem>>> createCall() {
                return userService.getEmoticons("1.0");
            }

            @Override
            protected void saveCallResult(@NonNull List<EmoticonItem> item) {
                AppInfo.getInstance().setEmoticonItems(item);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<EmoticonItem>>> addEmoticons(AddEmoticon addEmoticon) {
        return new NetworkOnlyResource<List<EmoticonItem>, Result<List<EmoticonItem>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<EmoticonItem>>> createCall() {
                return userService.addEmoticons("1.0", addEmoticon);
            }
        }.asLiveData();
    }

    /** Uploads the pictures, then adds them as stickers. */
    public LiveData<Resource<List<EmoticonItem>>> addEmoticonsFromPhoto(List<Uri> uris) {
        return new NetworkOnlyResource<List<EmoticonItem>, Result<List<EmoticonItem>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<EmoticonItem>>> createCall() {
                return fileTask.afterUpload(uris, urls -> {
                    AddEmoticon addEmoticon = new AddEmoticon();
                    addEmoticon.emoticons.addAll(urls);
                    return userService.addEmoticons("1.0", addEmoticon);
                });
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> deleteEmoticons(List<EmoticonItem> items) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.deleteEmoticons("1.0", body().put("ids", ids(items)).build());
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> moveEmoticons(List<EmoticonItem> items) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.moveEmoticons("1.0", body().put("ids", ids(items)).build());
            }
        }.asLiveData();
    }

    private static List<String> ids(List<EmoticonItem> items) {
        List<String> ids = new ArrayList<>();
        for (EmoticonItem item : items) {
            if (item.id != null) {
                ids.add(item.id);
            }
        }
        return ids;
    }

    public LiveData<Resource<Void>> addFav(AddFavRequest request) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.addFav("1.0", request);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<CollectionFileItem>>> getFavs(String favType, String lastId, String keyword) {
        return new NetworkOnlyResource<List<CollectionFileItem>, Result<List<CollectionFileItem>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<CollectionFileItem>>> createCall() {
                return userService.getFavs("1.0", favType, lastId, keyword);
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> deleteFavs(List<String> ids) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.deleteFavs("1.0", new DelFavRequest(ids));
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> forwardFavs(List<String> favIds, List<TargetId> targetIds) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.forwardFavs("1.0", new FrowardRequest(favIds, targetIds));
            }
        }.asLiveData();
    }

    public LiveData<Resource<Void>> recallMessage(String senderUserId, String targetId, String conversationType, String uId, String sentTime) {
        return new NetworkOnlyResource<Void, Result<Void>>() {
            @NonNull
            @Override
            protected LiveData<Result<Void>> createCall() {
                return userService.recallMessage("1.0", body().put("senderUserId", senderUserId).put("targetId", targetId)
                        .put("conversationType", conversationType).put("uId", uId).put("sentTime", sentTime).build());
            }
        }.asLiveData();
    }

    /** Loads the user's groups into the database and the group cache. */
    public LiveData<Resource<List<GroupCache>>> initGroupInfoCache() {
        LiveData<Resource<List<GroupEntity>>> groups = new NetworkOnlyResource<List<GroupEntity>, Result<List<GroupEntity>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<GroupEntity>>> createCall() {
                return groupService.getGroups("1.0");
            }

            @Override
            protected void saveCallResult(@NonNull List<GroupEntity> item) {
                GroupTask.saveGroups(context, item);
            }
        }.asLiveData();
        return Transformations.map(groups, r -> new Resource<>(r.status, r.data == null ? null : GroupTask.toCaches(r.data), r.code, r.message));
    }

    /** The friends' profiles in the database. */
    public LiveData<List<UserInfo>> getFriend() {
        SealTalkDatabase db = db();
        return db == null ? new MutableLiveData<>() : db.getUserDao().getFriendList();
    }

    /** The groups in the database. */
    public LiveData<List<GroupEntity>> getGroup() {
        SealTalkDatabase db = db();
        return db == null ? new MutableLiveData<>() : db.getGroupDao().getAllGroups();
    }

    /** Loads the conversations put on top and puts them on top in the IM client. */
    public LiveData<Resource<Void>> initTop() {
        LiveData<Resource<List<TopEntity>>> tops = new NetworkOnlyResource<List<TopEntity>, Result<List<TopEntity>>>() {
            @NonNull
            @Override
            protected LiveData<Result<List<TopEntity>>> createCall() {
                return userService.getTopConversations("1.0");
            }

            @Override
            protected void saveCallResult(@NonNull List<TopEntity> item) {
                SealTalkDatabase db = db();
                for (TopEntity top : item) {
                    top.setUpdateState(1);
                }
                if (db != null) {
                    db.getTopDap().insertAll(item);
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (TopEntity top : item) {
                        RongIM.getInstance().setConversationToTop(top.getConversationType() == 3 ? Conversation.ConversationType.GROUP
                                : Conversation.ConversationType.PRIVATE, top.getTargetId(), top.getTopStatue(), null);
                    }
                    AppInfo.getInstance().setTop(true);
                });
            }
        }.asLiveData();
        return Transformations.map(tops, r -> new Resource<Void>(r.status, null, r.code, r.message));
    }

    public LiveData<Resource<Message>> sendImageMessage(Uri localUri, Message message) {
        return sendMediaMessage(localUri, message, "[图片]", null);
    }

    public LiveData<Resource<Message>> sendImageMessage(Uri localUri, Message message, NextCallBack callBack) {
        return sendMediaMessage(localUri, message, "[图片]", callBack);
    }

    public LiveData<Resource<Message>> sendGifMessage(Uri localUri, Message message) {
        return sendMediaMessage(localUri, message, "[动画表情]", null);
    }

    public LiveData<Resource<Message>> sendGifMessage(Uri localUri, Message message, NextCallBack callBack) {
        return sendMediaMessage(localUri, message, "[动画表情]", callBack);
    }

    public LiveData<Resource<Message>> sendVideoMessage(Uri localUri, Message message) {
        return sendMediaMessage(localUri, message, "[视频]", null);
    }

    public LiveData<Resource<Message>> sendVideoMessage(Uri localUri, Message message, NextCallBack callBack) {
        return sendMediaMessage(localUri, message, "[视频]", callBack);
    }

    /** Sends the message; the IM client uploads the file first. A frozen account only stores it as failed. */
    private LiveData<Resource<Message>> sendMediaMessage(Uri localUri, Message message, String pushContent, NextCallBack callBack) {
        MutableLiveData<Resource<Message>> result = new MutableLiveData<>();
        result.postValue(Resource.loading(message));
        if (InterceptMessageUtil.intercept(message.getConversationType(), message.getTargetId())) {
            InterceptMessageUtil.insertFailMessage(message.getConversationType(), message.getTargetId(), message.getContent());
            result.postValue(Resource.error(com.mibenia.leyan.common.ErrorCode.IM_ERROR.getCode(), InterceptMessageUtil.INTERCEPT_TIPS, message));
            if (callBack != null) {
                callBack.doNext(false);
            }
            return result;
        }
        RongIM.getInstance().sendMediaMessage(message, pushContent, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onCanceled(Message message) {
                onError(message, null);
            }

            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                result.postValue(Resource.success(message));
                if (callBack != null) {
                    callBack.doNext(true);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                int code = errorCode == null ? com.mibenia.leyan.common.ErrorCode.IM_ERROR.getCode() : errorCode.getValue();
                result.postValue(Resource.error(code, message));
                if (callBack != null) {
                    callBack.doNext(false);
                }
            }
        });
        return result;
    }
}

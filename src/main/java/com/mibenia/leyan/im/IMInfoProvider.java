/*
 * Connects the Rong IM kit to the app's own data. init registers providers that answer the kit's
 * requests for user, group and group-member display data, and the public methods respond to
 * incoming events by reloading data through UserTask, FriendTask and GroupTask. Server calls
 * return a LiveData of Resource; whenDone or an inline observer waits on the main thread for the
 * first value that is not LOADING, then unsubscribes. Database writes run on the ThreadPoolsUtil
 * pool. init must run before any other method, because it sets the context and the three task
 * objects they all use.
 */
package com.mibenia.leyan.im;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibenia.leyan.db.DbManager;
import com.mibenia.leyan.db.SealTalkDatabase;
import com.mibenia.leyan.db.model.FriendCircleInfo;
import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.message.CyFriendMessage;
import com.mibenia.leyan.message.EmoticonRefreshEvent;
import com.mibenia.leyan.model.AddEmoticon;
import com.mibenia.leyan.model.AddFavRequest;
import com.mibenia.leyan.model.FileContent;
import com.mibenia.leyan.model.GroupMember;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.rebuildkit.DUserInfoCrash;
import com.mibenia.leyan.rebuildkit.UserCache;
import com.mibenia.leyan.task.FriendTask;
import com.mibenia.leyan.task.GroupTask;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.utils.ThreadPoolsUtil;
import com.mibenia.leyan.utils.ToastUtils;

import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Gives the IM kit the names and portraits of users and groups, and keeps the local caches in step
 * with what messages announce (friends, groups, members, friend-circle notices).
 */
public class IMInfoProvider {
    /**
     * Set by init to the application context and used for the database and user-cache lookups.
     */
    private Context context;
    private UserTask userTask;
    private FriendTask friendTask;
    private GroupTask groupTask;
    /**
     * observeForever must be called on the main thread, so every observer registration is posted
     * through this main-looper Handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public void init(Context context) {
        this.context = context.getApplicationContext();
        userTask = new UserTask(context);
        friendTask = new FriendTask(context);
        groupTask = new GroupTask(context);
        // Answers the kit's user lookups from DUserInfoCrash's cache and returns null when the
        // cached name is empty.
        RongIM.setUserInfoProvider(userId -> {
            UserCache user = DUserInfoCrash.Companion.instance(this.context).getUserInfo(userId);
            return TextUtils.isEmpty(user.getUserName()) ? null : toUserInfo(userId, user.getUserName(), user.getPortraitUri());
        }, true);
        // Answers from the local group table. On a miss it starts a server fetch through
        // updateGroupInfo and returns null for now; that fetch later pushes the group into the kit
        // with refreshGroupInfoCache. It also returns null while the database is unavailable.
        RongIM.setGroupInfoProvider(groupId -> {
            SealTalkDatabase db = DbManager.getInstance(this.context).getDatabase();
            GroupEntity group = db == null ? null : db.getGroupDao().getGroupByIdSync(groupId);
            if (group == null) {
                updateGroupInfo(groupId);
                return null;
            }
            return toGroup(group);
        }, true);
        // Supplies @-mention candidates by reloading the group's members through GroupTask and
        // converting each one to a kit UserInfo; the callback runs only if the load succeeds.
        RongMentionManager.getInstance().setGroupMembersProvider((groupId, callback) ->
                whenDone(groupTask.initGroupMemberInfoList(groupId), members -> {
                    List<UserInfo> list = new ArrayList<>();
                    for (GroupMember member : members) {
                        list.add(toUserInfo(member.userId, member.nickname, member.portraitUri));
                    }
                    callback.onGetGroupMembersResult(list);
                }));
    }

    /**
     * Builds the kit's UserInfo; a null or empty portrait string gives a null Uri instead of being
     * parsed.
     */
    private static UserInfo toUserInfo(String id, String name, String portrait) {
        return new UserInfo(id, name, TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    private static Group toGroup(GroupEntity group) {
        return new Group(group.id, group.name, TextUtils.isEmpty(group.portraitUri) ? null : Uri.parse(group.portraitUri));
    }

    /** Runs a request and hands its data on when it succeeded. */
    private <T> void whenDone(LiveData<Resource<T>> liveData, SuccessCallback<T> onSuccess) {
        // Observation is posted to the main thread. The observer ignores LOADING, removes itself
        // on the first SUCCESS or ERROR so it fires once, and calls onSuccess only on SUCCESS. A
        // null onSuccess still lets the request run, for callers that need only its side effects.
        main.post(() -> liveData.observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> resource) {
                if (resource.status == Status.LOADING) {
                    return;
                }
                liveData.removeObserver(this);
                if (resource.status == Status.SUCCESS && onSuccess != null) {
                    onSuccess.onSuccess(resource.data);
                }
            }
        }));
    }

    /**
     * Receives the data of a successful Resource; that data can still be null, which
     * getAllContactUserInfo and refreshReceivePokeMessageStatus check for.
     */
    private interface SuccessCallback<T> {
        void onSuccess(T data);
    }

    /** All friends as contact cards. */
    public void getAllContactUserInfo(IContactCardInfoProvider.IContactCardInfoCallback callback) {
        // Each card uses the friend's displayName when it is set, otherwise the nickname; a null
        // friends list yields an empty card list.
        whenDone(friendTask.initFriendsCache(), friends -> {
            List<UserInfo> list = new ArrayList<>();
            if (friends != null) {
                for (FriendShipInfo friend : friends) {
                    list.add(toUserInfo(friend.id, TextUtils.isEmpty(friend.displayName) ? friend.nickname : friend.displayName,
                            friend.portraitUri));
                }
            }
            callback.getContactCardInfoCallback(list);
        });
    }

    /** One user as a contact card. */
    public void getContactUserInfo(String userId, IContactCardInfoProvider.IContactCardInfoCallback callback) {
        // Answers with a one-element list built from the loaded user's id, name and portrait.
        whenDone(userTask.getUserInfo(userId), user -> callback.getContactCardInfoCallback(
                Collections.singletonList(toUserInfo(user.getId(), user.getName(), user.getPortraitUri()))));
    }

    /** Reloads the friends (a friend request came in). */
    public void getFriendAll() {
        // Passes no callback because only the reload matters.
        whenDone(friendTask.initFriendsCache(), null);
    }

    /** Keeps a friend-circle notice, unread. */
    public void insertMessage(CyFriendMessage message) {
        FriendCircleInfo info = new FriendCircleInfo();
        // A message without a messageId is keyed by the current time in milliseconds.
        info.messageId = message.messageId == null ? String.valueOf(System.currentTimeMillis()) : message.messageId;
        info.actionType = message.action;
        info.content = message.content;
        info.momentId = message.momentId;
        info.displayName = message.displayName;
        info.replyDisplayName = message.replyDisplayName;
        info.createTime = System.currentTimeMillis();
        // A newly received notice always starts unread.
        info.readState = "0";
        // The insert runs on a pool thread, not the caller's, and is skipped when the database is
        // unavailable.
        ThreadPoolsUtil.getInstance().execute(() -> {
            SealTalkDatabase db = DbManager.getInstance(context).getDatabase();
            if (db != null) {
                db.getFriendCircleDao().insertFriendCircle(info);
            }
        });
    }

    /** A friend was added: reloads the user and the friends. */
    public void updateFriendInfo(String userId) {
        // Pushes the reloaded profile into the kit's user cache. The friends reload below starts
        // right away, and the two requests are not ordered.
        whenDone(userTask.getUserInfo(userId), user ->
                RongIM.getInstance().refreshUserInfoCache(toUserInfo(user.getId(), user.getName(), user.getPortraitUri())));
        getFriendAll();
    }

    /**
     * Fetches the group from the server and, on success, pushes it into the kit's group cache; the
     * group provider calls this on a local miss.
     */
    public void updateGroupInfo(String groupId) {
        whenDone(groupTask.getGroupInfo(groupId), group -> RongIM.getInstance().refreshGroupInfoCache(toGroup(group)));
    }

    public void updateGroupMember(String groupId) {
        whenDone(groupTask.initGroupMemberInfoList(groupId), null);
    }

    /**
     * The delete runs on a pool thread.
     */
    public void deleteGroupInfoInDb(String groupId) {
        ThreadPoolsUtil.getInstance().execute(() -> groupTask.deleteGroupInDb(groupId));
    }

    /** A member left: reloads the members. */
    public void refreshGroupExitedInfo(String groupId) {
        updateGroupMember(groupId);
    }

    public void updateGroupNameInDb(String groupId, String name) {
        // Renames the group in the database on a pool thread and reads it back, then posts the kit
        // cache refresh to the main thread. Nothing is refreshed if the database is unavailable or
        // the group row is missing.
        ThreadPoolsUtil.getInstance().execute(() -> {
            groupTask.updateGroupNameInDb(groupId, name);
            SealTalkDatabase db = DbManager.getInstance(context).getDatabase();
            GroupEntity group = db == null ? null : db.getGroupDao().getGroupByIdSync(groupId);
            if (group != null) {
                main.post(() -> RongIM.getInstance().refreshGroupInfoCache(toGroup(group)));
            }
        });
    }

    /** Reloads the group notices (a join request came in). */
    public void refreshGroupNoticeInfo() {
        whenDone(groupTask.getGroupNotices(), null);
    }

    /** Collects a file, voice, image or video message. */
    public void addFav(UIMessage message) {
        MessageContent content = message.getContent();
        // The sender's display name comes from DUserInfoCrash's cache and goes into every payload
        // below.
        String displayName = DUserInfoCrash.Companion.instance(context).getUserInfo(message.getSenderUserId()).getUserName();
        String sendTime = String.valueOf(message.getSentTime());
        AddFavRequest request = new AddFavRequest();
        JsonObject json = new JsonObject();
        // Each branch sets favType and fills the JSON payload: files go through FileContent
        // serialized by Gson, and the other types set properties by hand. Images and videos are
        // both sent as ALBUM, told apart by fileType IMAGE or VIDEO. Any other content returns
        // before a request is built.
        if (content instanceof FileMessage) {
            FileMessage file = (FileMessage) content;
            FileContent fileContent = new FileContent();
            fileContent.fileType = file.getType();
            fileContent.fileName = file.getName();
            fileContent.fileSize = String.valueOf(file.getSize());
            // A missing file URL is sent as an empty string, as the media URLs below are.
            fileContent.fileUrl = file.getFileUrl() == null ? "" : file.getFileUrl().toString();
            fileContent.sendTime = sendTime;
            fileContent.displayName = displayName;
            request.favType = "FILE";
            json = new Gson().toJsonTree(fileContent).getAsJsonObject();
        } else if (content instanceof VoiceMessage) {
            VoiceMessage voice = (VoiceMessage) content;
            request.favType = "AUDIO";
            json.addProperty("content", voice.getBase64());
            json.addProperty("duration", String.valueOf(voice.getDuration()));
            json.addProperty("sendTime", sendTime);
            json.addProperty("displayName", displayName);
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            request.favType = "ALBUM";
            json.addProperty("fileType", "IMAGE");
            json.addProperty("fileUrl", image.getMediaUrl() == null ? "" : image.getMediaUrl().toString());
            // The thumbnail is read from its local path and Base64-encoded; base64 gives an empty
            // string when the file cannot be read.
            json.addProperty("content", base64(image.getThumUri()));
            json.addProperty("sendTime", sendTime);
            json.addProperty("displayName", displayName);
        } else if (content instanceof SightMessage) {
            SightMessage sight = (SightMessage) content;
            request.favType = "ALBUM";
            json.addProperty("fileType", "VIDEO");
            json.addProperty("fileUrl", sight.getMediaUrl() == null ? "" : sight.getMediaUrl().toString());
            json.addProperty("content", base64(sight.getThumbUri()));
            json.addProperty("name", sight.getName());
            json.addProperty("duration", String.valueOf(sight.getDuration()));
            json.addProperty("size", String.valueOf(sight.getSize()));
            json.addProperty("sendTime", sendTime);
            json.addProperty("displayName", displayName);
        } else {
            return;
        }
        request.favContent = json;
        request.sourceCode = message.getTargetId();
        // A conversation type value of 3 is sent as GROUP and every other value as PERSON; the
        // target id goes in as sourceCode.
        request.sourceType = message.getConversationType().getValue() == 3 ? "GROUP" : "PERSON";
        request.sourceMsgId = message.getUId();
        LiveData<Resource<Void>> result = userTask.addFav(request);
        // Shows the success toast on SUCCESS and the failure toast on any other final status.
        main.post(() -> result.observeForever(new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> resource) {
                if (resource.status != Status.LOADING) {
                    result.removeObserver(this);
                    ToastUtils.showToast(resource.status == Status.SUCCESS ? "收藏成功" : "收藏失败");
                }
            }
        }));
    }

    /** A local file's bytes in Base64 ("" if it cannot be read). */
    private static String base64(Uri uri) {
        try {
            // A null Uri or a Uri with no path gives an empty string, and any read failure is
            // caught and gives the same result, so the caller never sees an exception.
            if (uri == null || uri.getPath() == null) {
                return "";
            }
            // NO_WRAP keeps the whole encoding on one line, with no inserted line breaks.
            return Base64.encodeToString(Files.readAllBytes(new File(uri.getPath()).toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Recalls a message for everyone through the server. */
    public void reCall(String senderUserId, String targetId, String conversationType, String uId, String sentTime) {
        // Only failures are reported: an ERROR shows the server's message, or a default text when
        // that is empty, and success shows nothing.
        LiveData<Resource<Void>> result = userTask.recallMessage(senderUserId, targetId, conversationType, uId, sentTime);
        main.post(() -> result.observeForever(new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> resource) {
                if (resource.status != Status.LOADING) {
                    result.removeObserver(this);
                    if (resource.status == Status.ERROR) {
                        ToastUtils.showToast(TextUtils.isEmpty(resource.message) ? "撤回失败" : resource.message);
                    }
                }
            }
        }));
    }

    /** Adds a picture to the user's stickers; the sticker tabs are told to refresh. */
    public void addEmoticon(String url) {
        AddEmoticon addEmoticon = new AddEmoticon();
        // Sends the single URL as a one-item list inside AddEmoticon.
        addEmoticon.emoticons.add(url);
        LiveData<Resource<List<com.mibenia.leyan.model.EmoticonItem>>> result = userTask.addEmoticons(addEmoticon);
        main.post(() -> result.observeForever(new Observer<Resource<List<com.mibenia.leyan.model.EmoticonItem>>>() {
            @Override
            public void onChanged(Resource<List<com.mibenia.leyan.model.EmoticonItem>> resource) {
                if (resource.status == Status.LOADING) {
                    return;
                }
                result.removeObserver(this);
                // The new items go into AppInfo before EmoticonRefreshEvent is posted, so anything
                // that reads AppInfo in response to the event already sees them.
                if (resource.status == Status.SUCCESS) {
                    AppInfo.getInstance().addEmoticonItems(resource.data);
                    EventBus.getDefault().post(new EmoticonRefreshEvent());
                    ToastUtils.showToast("已添加到表情包");
                } else {
                    ToastUtils.showToast(TextUtils.isEmpty(resource.message) ? "添加失败" : resource.message);
                }
            }
        }));
    }

    /** Takes the server's poke setting into IMManager. */
    public void refreshReceivePokeMessageStatus() {
        // IMManager is updated only when a non-null status comes back.
        whenDone(userTask.getPokeStatus(), status -> {
            if (status != null) {
                IMManager.getInstance().updateReceivePokeMessageStatus(status);
            }
        });
    }
}

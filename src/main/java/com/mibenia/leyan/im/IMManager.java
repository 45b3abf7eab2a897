/*
 * Wraps the RongIM chat SDK in one process-wide object that registers the app's message types,
 * item templates, extension modules and click and long-click handlers, and exposes chat operations
 * as LiveData or callbacks. init must run first with a Context. It stores the application context
 * and creates the config cache and the IMInfoProvider, and most other methods and listeners
 * dereference these. Each received message is posted to EventBus and to messageRouter, then
 * dispatched by content type to refresh or delete local friend and group data, clear conversations
 * or open a poke invite screen. Async SDK results are wrapped in Resource values and posted to a
 * new MutableLiveData per call. Shared mutable state is held here too: the kicked-offline flag,
 * the lazily loaded poke preference, the last opened conversation and the isMannager flag that
 * widens message recall.
 */
package com.mibenia.leyan.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.mibenia.leyan.BuildConfig;
import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.R;
import com.mibenia.leyan.common.ErrorCode;
import com.mibenia.leyan.common.LogTag;
import com.mibenia.leyan.common.ResultCallback;
import com.mibenia.leyan.control.ConversationImageActivity;
import com.mibenia.leyan.db.DbManager;
import com.mibenia.leyan.im.message.GroupApplyMessage;
import com.mibenia.leyan.im.message.GroupClearMessage;
import com.mibenia.leyan.im.message.MemberProtocetMessage;
import com.mibenia.leyan.im.message.MemberProtocetMessageProvide;
import com.mibenia.leyan.im.message.PokeMessage;
import com.mibenia.leyan.im.message.SealContactNotificationMessage;
import com.mibenia.leyan.im.message.SealGroupConNtfMessage;
import com.mibenia.leyan.im.message.SealGroupNotificationMessage;
import com.mibenia.leyan.im.provider.ContactNotificationMessageProvider;
import com.mibenia.leyan.im.provider.PokeMessageItemProvider;
import com.mibenia.leyan.im.provider.SealGroupConNtfMessageProvider;
import com.mibenia.leyan.im.provider.SealGroupNotificationMessageItemProvider;
import com.mibenia.leyan.message.CyAccountShareMessage;
import com.mibenia.leyan.message.CyAccountShareMessageProvider;
import com.mibenia.leyan.message.CyCustomChatMessage;
import com.mibenia.leyan.message.CyExpressionMessage;
import com.mibenia.leyan.message.CyExpressionMessageProvide;
import com.mibenia.leyan.message.CyFriendMessage;
import com.mibenia.leyan.message.CyFriendRequestMessage;
import com.mibenia.leyan.message.CyGroupApplyMessage;
import com.mibenia.leyan.message.CyGroupApplyMessageItemProvider;
import com.mibenia.leyan.message.CyGroupAuthMessage;
import com.mibenia.leyan.message.CyGroupAuthMessageItemProvide;
import com.mibenia.leyan.message.CyGroupCommonMessage;
import com.mibenia.leyan.message.CyGroupCommonMessageProvide;
import com.mibenia.leyan.message.CyGroupRefreshMessage;
import com.mibenia.leyan.message.CyInvGroupMessage;
import com.mibenia.leyan.message.CyInvGroupMessageItemProvide;
import com.mibenia.leyan.message.CyLiveShareMessage;
import com.mibenia.leyan.message.CyLiveShareMessageProvider;
import com.mibenia.leyan.message.CyResearchReportMessage;
import com.mibenia.leyan.message.CyResearchReportMessageProvide;
import com.mibenia.leyan.message.CySubShareImageMessage;
import com.mibenia.leyan.message.CySubShareImageMessageProvide;
import com.mibenia.leyan.message.FriendNoticeEvent;
import com.mibenia.leyan.message.GroupNotificationMessageItemProvider;
import com.mibenia.leyan.message.RecallMessageItemProvider;
import com.mibenia.leyan.message.RefreshTitleEvent;
import com.mibenia.leyan.message.ShareMessage;
import com.mibenia.leyan.message.ShareMessageItemProvide;
import com.mibenia.leyan.message.UserRiskLevelMessage;
import com.mibenia.leyan.model.ChatRoomAction;
import com.mibenia.leyan.model.ContactNotificationMessageData;
import com.mibenia.leyan.model.ConversationRecord;
import com.mibenia.leyan.model.FileContent;
import com.mibenia.leyan.model.KeFuServiceEntity;
import com.mibenia.leyan.model.QuietHours;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.rebuildkit.ConnectSuccess;
import com.mibenia.leyan.rebuildkit.ConversationTopEvent;
import com.mibenia.leyan.rebuildkit.DUserInfoCrash;
import com.mibenia.leyan.rebuildkit.DaiernaImContext;
import com.mibenia.leyan.rebuildkit.NewMessageEvent;
import com.mibenia.leyan.sp.UserCache;
import com.mibenia.leyan.sp.UserConfigCache;
import com.mibenia.leyan.ui.activity.CustomerMapActivity;
import com.mibenia.leyan.ui.activity.FileWebViewActivity;
import com.mibenia.leyan.ui.activity.ForwardActivity;
import com.mibenia.leyan.ui.activity.GroupNoticeListActivity;
import com.mibenia.leyan.ui.activity.NewFriendListActivity;
import com.mibenia.leyan.ui.activity.PokeInviteChatActivity;
import com.mibenia.leyan.ui.activity.SealPicturePagerActivity;
import com.mibenia.leyan.ui.activity.TRTCLiveActivity;
import com.mibenia.leyan.ui.activity.TencentSuperPlayerActivity;
import com.mibenia.leyan.ui.activity.UserDetailActivity;
import com.mibenia.leyan.ui.activity.VideoActivity;
import com.mibenia.leyan.utils.ToastUtils;
import com.mibenia.leyan.utils.log.SLog;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.BannedUtil;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imkit.widget.provider.SightMessageItemProvider;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMManager {
    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to a not yet constructed object.
     */
    private static volatile IMManager instance;
    /**
     * Holds the application context set in init; it stays null until init runs, so connectIM, the
     * caches and the receive listener all depend on init having been called.
     */
    private Context context;
    /**
     * Receives one ChatRoomAction per joining, joined, quited or error callback of the SDK chat
     * room listener registered in initChatRoomActionListener.
     */
    private MutableLiveData<ChatRoomAction> chatRoomActionLiveData = new MutableLiveData<>();
    /**
     * Per-user settings store, keyed by the current user id on every read and write: quiet hours,
     * do-not-disturb flag, new-message remind flag and poke preference.
     */
    private UserConfigCache configCache;
    /**
     * Created in initInfoProvider and then used by the receive listener, the contact card module
     * and the favourite, recall and emoticon long-click actions, so those paths need init to have
     * completed.
     */
    private IMInfoProvider imInfoProvider;
    private UserCache userCache;
    private MutableLiveData<Boolean> autologinResult = new MutableLiveData<>();
    /**
     * Every received message is posted here. postValue only hands the newest value to observers,
     * so messages that arrive in quick succession can reach observers as just the last one.
     */
    private MutableLiveData<Message> messageRouter = new MutableLiveData<>();
    /**
     * Set to true when the connection listener reports KICKED_OFFLINE_BY_OTHER_CLIENT; it stays
     * true until resetKickedOfflineState is called.
     */
    private MutableLiveData<Boolean> kickedOffline = new MutableLiveData<>();
    /**
     * Three states: null means the preference has not been read yet, and true or false is the
     * cached value. See getReceivePokeMessageStatus for how the null state is filled in.
     */
    private volatile Boolean isReceivePokeMessage = null;
    /**
     * The conversation last recorded as open. The poke handler compares incoming poke target ids
     * against it so that no invite screen is shown for that conversation.
     */
    private ConversationRecord lastConversationRecord;

    /**
     * Read by the recall long-click filter on every check. While true, any message that is not
     * failed, canceled or encrypted offers recall, regardless of sender or age.
     */
    public boolean isMannager = false;

    private IMManager() {

    }

    /**
     * Lazily creates the singleton with double-checked locking: the unsynchronized null check
     * keeps later calls lock-free, and the second check inside the lock stops two racing threads
     * from both constructing an instance.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the setup steps in a fixed order: caches and push config, then RongIM.init, then the
     * info provider, message types and extension modules, and finally the conversation,
     * connection, receive, chat room and long-click listeners. Calling it twice would register
     * every listener and module a second time.
     */
    public void init(Context context) {
        // The application context is kept instead of the argument, so the long-lived singleton
        // never holds on to an Activity.
        this.context = context.getApplicationContext();
        // Tags crash reports with the current chat user id so reports can be grouped per user.
        CrashReport.putUserData(this.context, "userCode", RongIM.getInstance().getCurrentUserId());
        initIMCache();
        initPush();
        initRongIM(context);
        initInfoProvider(context);
        initMessageAndTemplate();
        initExtensionModules(context);
        this.initReadReceiptConversation();
        this.initConversation();
        this.initConversationList();
        this.initConnectStateChangeListener();
        this.initOnReceiveMessage(context);
        this.initChatRoomActionListener();
        this.initMessageItemLongClickAction(context);
    }

    /**
     * 提交 评论
     *
     * @param targetId  客服 的 id
     * @param value     此次客服的总评价
     * @param solved    已解决未解决
     * @param suggest   建议
     * @param extra     备用字段
     * @param dialogId  此次人工服务的 id。
     */
    public void evaluateCustomService(String targetId, int value, CustomServiceConfig.CSEvaSolveStatus solved,
                                      String suggest, String extra, String dialogId) {
        // Passes a null callback, so whether the evaluation was accepted is never reported to the
        // caller.
        RongIMClient.getInstance()
                .evaluateCustomService(targetId, value, solved, suggest, extra, dialogId, null);

    }

    public void setCustomServiceHumanEvaluateListener(CustomServiceManager.OnHumanEvaluateListener onHumanEvaluateListener) {

        // Delegates directly to the SDK client; the listener is held by RongIMClient, not by this
        // class.
        RongIMClient.getInstance()
                .setCustomServiceHumanEvaluateListener(onHumanEvaluateListener);
    }

    public void setTypingStatusListener(RongIMClient.TypingStatusListener listener) {
        // Static registration on RongIMClient: the listener applies to typing events in every
        // conversation, not just one.
        RongIMClient.setTypingStatusListener(listener);
    }

    /**
     * Reports whether a conversation is pinned: loading first, then success(isTop). A conversation
     * the SDK returns as null (none stored locally) counts as success(false), and an SDK error
     * becomes error with the IM_ERROR code.
     */
    public LiveData<Resource<Boolean>> getConversationIsOnTop(Conversation.ConversationType type, String targetId) {
        MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        // postValue is used because the LiveData is returned before any observer attaches;
        // observers that attach later still see the newest state.
        result.postValue(Resource.loading(null));
        RongIM.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    result.postValue(Resource.success(conversation.isTop()));
                } else {
                    result.postValue(Resource.success(false));
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                SLog.e(LogTag.IM, "get conversation error, msg:" + e.getMessage() + ", code:" + e.getValue());
                result.postValue(Resource.error(ErrorCode.IM_ERROR.getCode(), null));
            }
        });

        return result;
    }

    /**
     * Clears local messages through RongIM and reports only that result. It also asks the server
     * to delete all remote history up to the current time, but that request has a null callback,
     * so a remote failure never reaches the LiveData.
     */
    public LiveData<Resource<Boolean>> cleanHistoryMessage(Conversation.ConversationType conversationType, String targetId) {
        MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        result.postValue(Resource.loading(null));
        RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                result.postValue(Resource.success(true));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                SLog.e(LogTag.IM, "clean history message, msg:" + e.getMessage() + ", code:" + e.getValue());
                result.postValue(Resource.error(ErrorCode.IM_ERROR.getCode(), false));
            }
        });

        // System.currentTimeMillis() as the cutoff means every remote message sent before this
        // call is removed.
        RongIMClient.getInstance().cleanRemoteHistoryMessages(conversationType, targetId, System.currentTimeMillis(), null);

        return result;
    }

    /**
     * Clears history up to the given time, on the server too when alsoDeleteRemote is true. Used
     * by the GroupClearMessage handler. On success it also checks whether any message is left, so
     * the conversation view can be emptied.
     */
    public LiveData<Resource<Boolean>> cleanHistoryMessage(Conversation.ConversationType conversationType, String targetId, long time, boolean alsoDeleteRemote) {
        MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        result.postValue(Resource.loading(null));
        RongIMClient.getInstance().cleanHistoryMessages(conversationType, targetId, time, alsoDeleteRemote, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                result.postValue(Resource.success(true));
                // Fetches just the single newest message: a count of 1 is enough to tell whether
                // anything survived the clear.
                RongIMClient.getInstance().getLatestMessages(conversationType, targetId, 1, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Only when nothing remains is MessagesClearEvent posted on the SDK event
                        // bus. If newer messages survived the cutoff, the open conversation keeps
                        // them on screen.
                        if (messages == null || messages.size() <= 0) {
                            RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(conversationType, targetId));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                SLog.e(LogTag.IM, "clean history message, msg:" + e.getMessage() + ", code:" + e.getValue());
                result.postValue(Resource.error(ErrorCode.IM_ERROR.getCode(), false));
            }
        });


        return result;
    }


    /**
     * Installs the conversation click handlers. For each handler, true means the app consumed the
     * click and false hands it back to the SDK's default behaviour.
     */
    private void initConversation() {
        // Turns on the new-message and unread-count indicator icons inside conversations.
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user,
                                               String targetId) {
                Intent intent;
                // Portraits of customer service accounts are consumed without opening anything.
                // The match is by userCode against each entry from AppInfo.
                for (KeFuServiceEntity kefu : AppInfo.getInstance().getKeFuServiceEntities()) {
                    if (kefu.userCode.equals(user.getUserId())) {
                        return true;
                    }
                }
                // The same applies to any user id listed in BuildConfig.POINT_USER_ID. The array
                // is wrapped in a list only for the contains check.
                if (Arrays.asList(BuildConfig.POINT_USER_ID).contains(user.getUserId())) {
                    return true;
                }

                intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("target_id", user.getUserId());
                // In a group conversation, the group id and name are added so the detail screen
                // can show the user in the context of that group. If group info is not cached,
                // only target_id is sent.
                if (conversationType == Conversation.ConversationType.GROUP) {
                    Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                    if (groupInfo != null) {
                        intent.putExtra("group_id", groupInfo.getId());
                        intent.putExtra("group_name", groupInfo.getName());
                    }
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
                // Long-clicking a portrait is never consumed, so the SDK default action always
                // runs.
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {


                // Text messages are only logged. Execution continues and ends with false, so the
                // SDK handles the click.
                if (message.getContent() instanceof TextMessage) {
                    SLog.e("TAG", "((TextMessage) message.getContent()).getContent() = " + ((TextMessage) message.getContent()).getContent());
                }

                // Images open the pager screen with the whole Message parcelled in, and setPackage
                // keeps the intent inside this app.
                if (message.getContent() instanceof ImageMessage) {
                    Intent intent = new Intent(view.getContext(), SealPicturePagerActivity.class);
                    intent.setPackage(view.getContext().getPackageName());
                    intent.putExtra("message", message);
                    view.getContext().startActivity(intent);
                    return true;
                }

                //表情单独处理
                if (message.getContent() instanceof CyExpressionMessage) {
                    List<String> listImg = new ArrayList<>();           //所有图片集合
                    listImg.add(((CyExpressionMessage) message.getContent()).getUrl());
                    Intent intent = new Intent(view.getContext(), ConversationImageActivity.class);
                    intent.putExtra("IMG", ((CyExpressionMessage) message.getContent()).getUrl());
                    intent.putExtra("MESSAGE", message);
                    view.getContext().startActivity(intent);
                    return true;
                }

                //直播间地址
                if (message.getContent() instanceof CyLiveShareMessage) {
                    CyLiveShareMessage liveShareMessage = (CyLiveShareMessage) message.getContent();
                    if ("LIVE".equals(liveShareMessage.getDataType())) {
                        TRTCLiveActivity.watchLive(view.getContext(), liveShareMessage.getRoomId());
                    } else if ("UNLIVE".equals(liveShareMessage.getDataType())) {
                        SLog.e("TAG", "videoId = " + liveShareMessage.getVideoId());
                        TencentSuperPlayerActivity.watchVideo(view.getContext(), liveShareMessage.getDataId(), liveShareMessage.getVideoId());
                    }
                    return true;
                }

                if (message.getContent() instanceof SightMessage) {
                    // Destruct (burn-after-reading) short videos are left to the SDK's own
                    // handling by returning false.
                    if (message.getContent().isDestruct()) {
                        return false;
                    }
                    // Without both a thumbnail and a media URL there is nothing to play, so the
                    // SDK default handles it.
                    if (((SightMessage) message.getContent()).getThumbUri() == null || ((SightMessage) message.getContent()).getMediaUrl() == null) {
                        return false;
                    }
                    Intent intent = new Intent(view.getContext(), VideoActivity.class);
                    intent.setPackage(view.getContext().getPackageName());
                    String imgUri = ((SightMessage) message.getContent()).getThumbUri().toString();
                    intent.putExtra("videoUri", ((SightMessage) message.getContent()).getMediaUrl().toString());
                    intent.putExtra("IMG_URI", ((SightMessage) message.getContent()).getThumbUri().toString());
                    intent.putExtra("MESSAGE", message);
                    intent.putExtra("FROM", "message");
                    view.getContext().startActivity(intent);
                    return true;
                }

                //添加文件
                if (message.getContent() instanceof FileMessage) {
                    // A file with no remote URL is handed back to the SDK. Otherwise its type,
                    // name, size (turned into a string) and URL are packed into a FileContent for
                    // the web viewer.
                    if (((FileMessage) message.getContent()).getFileUrl() == null) {
                        return false;
                    }
                    Intent intent = new Intent(view.getContext(), FileWebViewActivity.class);
                    FileContent fileContent = new FileContent();
                    fileContent.fileType = ((FileMessage) message.getContent()).getType();
                    fileContent.fileName = ((FileMessage) message.getContent()).getName();
                    fileContent.fileSize = String.valueOf(((FileMessage) message.getContent()).getSize());
                    fileContent.fileUrl = ((FileMessage) message.getContent()).getFileUrl().toString();
                    intent.putExtra("FILE_RESULT", fileContent);
                    view.getContext().startActivity(intent);
                    return true;
                }

                // Locations always open the map screen with latitude, longitude and point of
                // interest as separate extras.
                if (message.getContent() instanceof LocationMessage) {
                    Intent intent = new Intent(view.getContext(), CustomerMapActivity.class);
                    intent.putExtra("LAT", ((LocationMessage) message.getContent()).getLat());
                    intent.putExtra("LNG", ((LocationMessage) message.getContent()).getLng());
                    intent.putExtra("POI", ((LocationMessage) message.getContent()).getPoi());
                    view.getContext().startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link, Message message) {
                // Links containing "cy/live" are parsed by hand into in-app live or replay
                // screens; every other link goes to the system browser. All links are consumed.
                if (link.contains("cy/live")) {     //文章内链接跳转
                    SLog.e("TAG", "share url = " + link);
                    if (link.contains("room?roomId")) {
                        // The room id is everything after "roomId=" (7 characters). For example,
                        // ".../cy/live/room?roomId=88" gives "88", and any later parameters would
                        // stay attached to it.
                        int index = link.indexOf("roomId=");
                        if (index > 0) {
                            String roomId = link.substring(index + 7);
                            TRTCLiveActivity.watchLive(context, roomId);
                        }

                    } else if (link.contains("video?liveId")) {
                        // The live id runs from after "liveId=" (7 characters) up to the next '&',
                        // and the video id runs from after "videoId=" (8 characters) to the end.
                        // For example, "...video?liveId=5&videoId=9" gives liveId "5" and videoId
                        // "9".
                        String liveKey = "liveId=";
                        String videoKey = "videoId=";
                        int indexLiveId = link.indexOf(liveKey);
                        String liveId = "";
                        if (indexLiveId > 0) {
                            liveId = link.substring(indexLiveId + 7).split("&")[0];
                        }
                        int indexVideoId = link.indexOf(videoKey);
                        String videoId = "";
                        if (indexVideoId > 0) {
                            videoId = link.substring(indexVideoId + 8);
                        }

                        // If either id is missing or empty, a toast is shown and the click is
                        // still consumed, so the link is never passed to the browser.
                        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(videoId)) {
                            ToastUtils.showToast("链接错误");
                            return true;
                        }
                        TencentSuperPlayerActivity.watchVideo(context, liveId, videoId);
                    }
                } else {
                    // Other links go to whatever app handles ACTION_VIEW for the parsed URI.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    context.startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean onMessageLongClick(final Context context, View view, Message message) {
                // Messages with a destruct time are consumed on long click, which suppresses the
                // long-click action menu for them; all others get the SDK default.
                if (message.getContent().getDestructTime() > 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both caches are created from the application context; they must exist before any settings
     * method or the poke check runs.
     */
    private void initIMCache() {
        configCache = new UserConfigCache(context.getApplicationContext());
        userCache = new UserCache(context.getApplicationContext());
    }

    /**
     * Installs click handlers for the conversation list. As before, true means consumed and false
     * means the SDK default.
     */
    private void initConversationList() {
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {

            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType,
                                                       String targetId) {
                // The list entry with target id "__group_apply__" gathers group applications, so
                // tapping its portrait opens the group notice list rather than a profile.
                if (targetId.equals("__group_apply__")) {
                    Intent intent = new Intent(context, GroupNoticeListActivity.class);
                    context.startActivity(intent);
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                                           String targetId) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, final UIConversation uiConversation) {
                MessageContent messageContent = uiConversation.getMessageContent();
                if (messageContent instanceof ContactNotificationMessage) {
                    ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
                    // An AcceptResponse notification opens a private chat with the sender. The
                    // title is the source nickname parsed from the JSON extra, or null if parsing
                    // fails. With no extra at all, nothing opens but the click is still consumed.
                    if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {
                        if (contactNotificationMessage.getExtra() != null) {

                            ContactNotificationMessageData data = null;
                            try {
                                data = new Gson().fromJson(contactNotificationMessage.getExtra(), ContactNotificationMessageData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            RongIM.getInstance().startPrivateChat(context, uiConversation.getConversationSenderId(),
                                    data != null ? data.getSourceUserNickname() : null);
                        }
                    } else {
                        // Any other contact operation, such as Request, opens the new-friend list.
                        Intent intent = new Intent(context, NewFriendListActivity.class);
                        context.startActivity(intent);
                    }
                    return true;
                }
                // A conversation whose last message is a group application also opens the group
                // notice list.
                if (messageContent instanceof GroupApplyMessage) {
                    Intent intent = new Intent(context, GroupNoticeListActivity.class);
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Refreshes the SDK user cache only when the entry is missing or its name or portrait differs
     * from the arguments. For example, an unchanged name and portrait URI cause no refresh at all.
     * Changes are mirrored into DUserInfoCrash as well.
     */
    public void updateUserInfoCache(String userId, String name, Uri imgUrl) {

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo == null || !userInfo.getName().equals(name) || userInfo.getPortraitUri() == null ||
                !userInfo.getPortraitUri().equals(imgUrl)) {

            UserInfo user = new UserInfo(userId, name, imgUrl);

            RongIM.getInstance().refreshUserInfoCache(user);
            DUserInfoCrash.Companion.instance(null).updateUserInfo(userId, name, imgUrl.toString());
        }
    }

    /**
     * Same change check as for users, but for groups. Only the SDK group cache is refreshed; no
     * second store is written.
     */
    public void updateGroupInfoCache(String groupId, String name, Uri imgUri) {
        Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(groupId);
        if (groupInfo == null || !groupInfo.getName().equals(name) || groupInfo.getPortraitUri() == null ||
                !groupInfo.getPortraitUri().equals(imgUri)) {
            Group group = new Group(groupId, name, imgUri);
            RongIM.getInstance().refreshGroupInfoCache(group);

        }
    }

    /**
     * Refreshes a member's group nickname only when it is missing or different; portrait data is
     * not part of this cache entry.
     */
    public void updateGroupMemberInfoCache(String groupId, String userId, String name) {
        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(groupId, userId);
        if (groupUserInfo == null || !groupUserInfo.getNickname().equals(name)) {
            GroupUserInfo newGroupUserInfo = new GroupUserInfo(groupId, userId, name);
            RongIM.getInstance().refreshGroupUserInfoCache(newGroupUserInfo);
        }
    }

    public String getCurrentId() {
        return RongIM.getInstance().getCurrentUserId();
    }

    /**
     * Chains four SDK steps, each starting only after the previous one succeeds: unpin, fetch the
     * conversation, clear its messages, remove it. An error at any step stops the chain silently,
     * which can leave the conversation unpinned but not removed.
     */
    public void clearConversationAndMessage(String target, Conversation.ConversationType conversationType) {
        RongIM.getInstance().setConversationToTop(conversationType, target, false, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().getConversation(conversationType, target, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        RongIM.getInstance().clearMessages(conversationType, target, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RongIM.getInstance().removeConversation(conversationType, target, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }


    /**
     * Runs before initRongIM in init, so the push channel settings are in place when the SDK
     * starts.
     */
    private void initPush() {
        RongPushClient.setPushConfig(new PushConfig.Builder()
                .enableHWPush(true)
                .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                .enableMeiZuPush("YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY")
                .enableVivoPush(true)
                .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET")
                .build());
    }

    /**
     * Registers each custom content class so the SDK can decode it from the wire, and registers
     * item providers that draw a type in the chat view. Types registered here without a provider,
     * such as GroupClearMessage, CyGroupRefreshMessage, CyFriendMessage, CyCustomChatMessage,
     * CyFriendRequestMessage and UserRiskLevelMessage, get no provider from this method and are
     * acted on in the receive listener.
     */
    private void initMessageAndTemplate() {
        SLog.d("ss_register_message", "initMessageAndTemplate");
        RongIM.registerMessageType(SealGroupNotificationMessage.class);     //通知消息
        RongIM.registerMessageType(SealContactNotificationMessage.class);
        RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
        RongIM.registerMessageTemplate(new SealGroupNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new GroupNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());

        RongIM.registerMessageType(SealGroupConNtfMessage.class);         // 查看群申请
        RongIM.registerMessageType(GroupApplyMessage.class);
        RongIM.registerMessageTemplate(new SealGroupConNtfMessageProvider());

        RongIM.registerMessageType(GroupClearMessage.class);                // 群内的阅后即焚
        RongIM.registerMessageType(PokeMessage.class);
        RongIM.registerMessageTemplate(new PokeMessageItemProvider());

        RongIM.registerMessageType(SightMessage.class);              //视频
        RongIM.registerMessageTemplate(new SightMessageItemProvider());

        RongIM.registerMessageType(CyGroupApplyMessage.class);     // 群通知 -- 查看群申请
        RongIM.registerMessageTemplate(new CyGroupApplyMessageItemProvider());

        RongIM.registerMessageType(CyGroupAuthMessage.class);         //群通知--群权限更改
        RongIM.registerMessageTemplate(new CyGroupAuthMessageItemProvide());

        RongIM.registerMessageType(CyInvGroupMessage.class);         //通知--邀请入群
        RongIM.registerMessageTemplate(new CyInvGroupMessageItemProvide());

        RongIM.registerMessageType(CyGroupCommonMessage.class);         //群通知--成用的message
        RongIM.registerMessageTemplate(new CyGroupCommonMessageProvide());

        RongIM.registerMessageType(CyResearchReportMessage.class);              //研究报告分享
        RongIM.registerMessageTemplate(new CyResearchReportMessageProvide());

        RongIM.registerMessageType(ShareMessage.class);             //share message
        RongIM.registerMessageTemplate(new ShareMessageItemProvide());

        RongIM.registerMessageType(CyGroupRefreshMessage.class);            //刷新群名称 -
        RongIM.registerMessageType(CyFriendMessage.class);          //更新好友信息

        RongIM.registerMessageType(CyExpressionMessage.class);                  //表情
        RongIM.registerMessageTemplate(new CyExpressionMessageProvide());

        RongIM.registerMessageType(CyCustomChatMessage.class);          //自定义人人点对点通信消息
        RongIM.registerMessageType(MemberProtocetMessage.class);
        RongIM.registerMessageTemplate(new MemberProtocetMessageProvide());

        RongIM.registerMessageType(CyFriendRequestMessage.class);

        RongIM.registerMessageType(CySubShareImageMessage.class);
        RongIM.registerMessageTemplate(new CySubShareImageMessageProvide());

        RongIM.registerMessageType(CyAccountShareMessage.class);        //share message
        RongIM.registerMessageTemplate(new CyAccountShareMessageProvider());

        RongIM.registerMessageType(RecallNotificationMessage.class);        //撤回提示消息
        RongIM.registerMessageTemplate(new RecallMessageItemProvider());

        RongIM.registerMessageType(CyLiveShareMessage.class);        //视频消息 - 直播
        RongIM.registerMessageTemplate(new CyLiveShareMessageProvider());

        RongIM.registerMessageType(UserRiskLevelMessage.class);

    }

    /**
     * Removes the SDK's DefaultExtensionModule, if present, before adding SealExtensionModule and
     * the contact card module, so the input panel gets these modules instead of the default one.
     */
    private void initExtensionModules(Context context) {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                // Only the first DefaultExtensionModule found is removed; the loop stops there.
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new SealExtensionModule(context));
        RongExtensionManager.getInstance().registerExtensionModule(createContactCardExtensionModule());
    }

    private void initRongIM(Context context) {
        // Second argument is the SDK app key used to initialize RongIM, and true is the last
        // argument.
        RongIM.init(context, "YOUR_RONGCLOUD_APP_KEY", true);
    }

    private void initInfoProvider(Context context) {
        // The provider needs the Context passed to init; its methods are called from several
        // listeners registered later in init.
        imInfoProvider = new IMInfoProvider();
        imInfoProvider.init(context);
    }

    /**
     * Builds the contact card module. Contact lists come from imInfoProvider, and tapping a card
     * opens the user detail screen with the same group extras as a portrait click.
     */
    private ContactCardExtensionModule createContactCardExtensionModule() {
        return new ContactCardExtensionModule(new IContactCardInfoProvider() {
            @Override
            public void getContactAllInfoProvider(IContactCardInfoCallback callBack) {
                imInfoProvider.getAllContactUserInfo(callBack); //获取所有的名片联系人
            }

            @Override
            public void getContactAppointedInfoProvider(String tId, String content, String profileImageUrl,
                                                        UIMessage message, IContactCardInfoCallback callBack) {
                //获取指定的名片联系人,tId 为联系人id
                if (tId != null) {
                    imInfoProvider.getContactUserInfo(tId, callBack);
                }
            }
        }, (v, contactMessage, message) -> {
            // 查看个人信息
            Context context = v.getContext();
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("target_id", contactMessage.getId());
            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(message.getTargetId());
                if (groupInfo != null) {
                    intent.putExtra("group_id", groupInfo.getId());
                    intent.putExtra("group_name", groupInfo.getName());
                }
            }
            context.startActivity(intent);
        });
    }

    private void initReadReceiptConversation() {
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.ENCRYPTED};

        // Read receipts are enabled only for private, group and encrypted conversations; other
        // conversation types send none.
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationTypes);
    }

    private void initConnectStateChangeListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                SLog.d(LogTag.IM, "ConnectionStatus onChanged = " + connectionStatus.getMessage());
                // Only KICKED_OFFLINE_BY_OTHER_CLIENT changes state here, by posting true so
                // observers of getKickedOffline can react. Every status is still logged.
                if (connectionStatus.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    kickedOffline.postValue(true);
                } else if (connectionStatus.equals(ConnectionStatus.TOKEN_INCORRECT)) {
                }

            }
        });
    }

    /**
     * Handles every incoming message. It always publishes the message first, then, unless
     * isFirstUser is true for the current user, acts on its content type. The return value varies
     * by branch: true for group notifications, group applications, group clears, group invites,
     * auth changes and pokes while poke receiving is off; false everywhere else.
     */
    private void initOnReceiveMessage(Context context) {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                SLog.e("tangdi", "targerId:" + message.getTargetId() + " left:" + left + " hasPackage:" + hasPackage + " offline:" + offline + " messageId:" + message.getUId()
                        + "message unread:  " + ", message getObjectName = " + message.getObjectName());
                // Posted as a sticky event, so a subscriber that registers later still gets the
                // most recent message with its left, hasPackage and offline values.
                EventBus.getDefault().postSticky(new NewMessageEvent(message, left, hasPackage, offline));
                messageRouter.postValue(message);
                MessageContent content = message.getContent();
                String targetId = message.getTargetId();
                // For a user that AppInfo reports as first, no type-specific handling runs, and
                // the method falls through to return false.
                if (!AppInfo.getInstance().isFirstUser(RongIM.getInstance().getCurrentUserId())) {
                    if (content instanceof CyFriendRequestMessage) {
                        // A friend request triggers a reload of the whole friend list instead of
                        // inserting the single request.
                        imInfoProvider.getFriendAll();
                    } else if (content instanceof CyFriendMessage) {                //好友通知
                        // Friend notifications are stored locally first and then broadcast to
                        // screens as FriendNoticeEvent.
                        imInfoProvider.insertMessage((CyFriendMessage) content);
                        EventBus.getDefault().post(new FriendNoticeEvent((CyFriendMessage) content));
                    } else if (content instanceof CyGroupRefreshMessage) {    //刷新聊天室名称
                        EventBus.getDefault().post(new RefreshTitleEvent());
                    } else if (content instanceof ContactNotificationMessage) {     //好友同意
                        ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) content;

                        // Only AcceptResponse does anything: it refreshes the stored info of the
                        // user who accepted. Request notifications are left as they are.
                        if (contactNotificationMessage.getOperation().equals("Request")) {

                        } else if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {
                            String sourceUserId = contactNotificationMessage.getSourceUserId();
                            imInfoProvider.updateFriendInfo(sourceUserId);

                        }

                    } else if (content instanceof GroupNotificationMessage) {       //群
                        GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) content;

                        SLog.d(LogTag.IM, "onReceived GroupNotificationMessage:" + groupNotificationMessage.getMessage());

                        try {
                            List<String> targetUserIds = null;
                            GroupNotificationMessageData groupNotificationMessageData = null;

                            String currentUserId = RongIM.getInstance().getCurrentUserId();
                            try {
                                // If the data JSON fails to parse, groupNotificationMessageData
                                // stays null. Kicked then treats the current user as not kicked,
                                // and Rename skips its update.
                                groupNotificationMessageData = new Gson().fromJson(groupNotificationMessage.getData(), GroupNotificationMessageData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (groupNotificationMessage.getOperation().equals("Create")) {
                                imInfoProvider.updateGroupInfo(targetId);
                                imInfoProvider.updateGroupMember(targetId);

                                SLog.e("tangdi", "Create===>" + targetId);
                            } else if (groupNotificationMessage.getOperation().equals("Dismiss")) {
                                // A group dismissal is reported to crash reporting as a caught
                                // exception that includes the group id. The local group is then
                                // deleted and its conversation cleared.
                                CrashReport.putUserData(context, "userCode", RongIM.getInstance().getCurrentUserId());
                                CrashReport.postCatchedException(new Throwable("收到群组解散消息， 群组ID：" + targetId));

                                imInfoProvider.deleteGroupInfoInDb(targetId);
                                clearConversationAndMessage(targetId, Conversation.ConversationType.GROUP);
                            } else if (groupNotificationMessage.getOperation().equals("Kicked")) {

                                // The current user counts as kicked only if their id appears in
                                // the notification's targetUserIds. For example, with
                                // targetUserIds ["a","b"] and current user "b", isKicked becomes
                                // true.
                                boolean isKicked = false;

                                if (groupNotificationMessageData != null) {
                                    targetUserIds = groupNotificationMessageData.getTargetUserIds();
                                    if (targetUserIds != null) {
                                        for (String targetUserId : targetUserIds) {

                                            if (currentUserId.equals(targetUserId)) {
                                                isKicked = true;
                                                break;
                                            }
                                        }
                                    }

                                }
                                // The kicked user loses the conversation and the local group data;
                                // for other members, the title, group info and member list are
                                // refreshed.
                                if (isKicked) {
                                    clearConversationAndMessage(targetId, Conversation.ConversationType.GROUP);
                                    imInfoProvider.deleteGroupInfoInDb(targetId);
                                } else {
                                    EventBus.getDefault().post(new RefreshTitleEvent());
                                    imInfoProvider.updateGroupInfo(targetId);
                                    imInfoProvider.updateGroupMember(targetId);
                                    SLog.e("tangdi", "isKicked===>" + targetId);
                                }
                            } else if (groupNotificationMessage.getOperation().equals("Add")) {
                                EventBus.getDefault().post(new RefreshTitleEvent());
                                imInfoProvider.updateGroupInfo(targetId);
                                imInfoProvider.updateGroupMember(targetId);
                                SLog.e("tangdi", "Add===>" + targetId);
                            } else if (groupNotificationMessage.getOperation().equals("Quit")) {
                                // Exit info is refreshed for every Quit. When the current user is
                                // the operator, the conversation is cleared; otherwise group info
                                // and members are reloaded.
                                imInfoProvider.refreshGroupExitedInfo(targetId);
                                if (!currentUserId.equals(groupNotificationMessage.getOperatorUserId())) {
                                    imInfoProvider.updateGroupInfo(targetId);
                                    imInfoProvider.updateGroupMember(targetId);
                                    SLog.e("tangdi", "Quit===>" + targetId);
                                } else {
                                    clearConversationAndMessage(targetId, Conversation.ConversationType.GROUP);
                                }
                            } else if (groupNotificationMessage.getOperation().equals("Rename")) {
                                // Rename writes the new name straight into the local database
                                // without a server round trip, and does so only when the data JSON
                                // parsed.
                                if (groupNotificationMessageData != null) {
                                    String targetGroupName = groupNotificationMessageData.getTargetGroupName();
                                    imInfoProvider.updateGroupNameInDb(targetId, targetGroupName);
                                }

                            } else if (groupNotificationMessage.getOperation().equals("Transfer")) {
                                imInfoProvider.updateGroupInfo(targetId);
                                imInfoProvider.updateGroupMember(targetId);
                                SLog.e("tangdi", "Transfer===>" + targetId);
                            } else if (groupNotificationMessage.getOperation().equals("SetManager")) {
                                imInfoProvider.updateGroupInfo(targetId);
                                imInfoProvider.updateGroupMember(targetId);
                                SLog.e("tangdi", "SetManager===>" + targetId);
                            } else if (groupNotificationMessage.getOperation().equals("RemoveManager")) {
                                imInfoProvider.updateGroupInfo(targetId);
                                imInfoProvider.updateGroupMember(targetId);
                                SLog.e("tangdi", "RemoveManager===>" + targetId);
                            }

                        } catch (Exception e) {
                            SLog.d(LogTag.IM, "onReceived process GroupNotificationMessage catch exception:" + e.getMessage());
                            e.printStackTrace();
                        }
                        return true;

                    } else if (content instanceof GroupApplyMessage) {
                        // A group application only refreshes the notice data; nothing is opened.
                        imInfoProvider.refreshGroupNoticeInfo();
                        return true;
                    } else if (content instanceof PokeMessage) {

                        PokeMessage pokeMessage = (PokeMessage) content;
                        // When the user has poke receiving turned off, the method returns true and
                        // no invite is shown.
                        if (getReceivePokeMessageStatus()) {

                            boolean pokeInviteExist = false;
                            ConversationRecord pokePageRecord = getInstance().getLastConversationRecord();
                            // No invite is built when the poke's target id matches the last
                            // recorded conversation.
                            if (pokePageRecord != null && targetId.equals(pokePageRecord.targetId)) {
                                pokeInviteExist = true;
                            }

                            if (!pokeInviteExist) {
                                Intent intent = new Intent(context, PokeInviteChatActivity.class);
                                // NEW_TASK is required because this callback runs with the Context
                                // passed to init, which need not be an Activity. SINGLE_TOP reuses
                                // an invite screen already at the top instead of stacking another.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("from_id", message.getSenderUserId());
                                intent.putExtra("poke_message", pokeMessage.getContent());
                                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                    Group group = io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().getGroupInfo(targetId);
                                    if (group != null) {
                                        intent.putExtra("group_name", group.getName());
                                    }
                                }
                                intent.putExtra("conversation_type", message.getConversationType());
                                intent.putExtra("target_id", targetId);

                                // With the app in the foreground and its main activity created,
                                // the invite opens immediately. Otherwise it is stored as the
                                // intent to start the next time the app comes to the foreground.
                                if (ChangXiangApp.getApplication().isAppInForeground() && ChangXiangApp.getApplication().isMainActivityCreated()) {
                                    context.startActivity(intent);
                                    return false;
                                } else {
                                    Intent lastStartIntent = ChangXiangApp.getApplication().getLastOnAppForegroundStartIntent();
                                    // A pending intent is replaced only when none exists or it
                                    // targets a different activity. If one already points at
                                    // PokeInviteChatActivity, the earlier poke is kept; a pending
                                    // intent with no component is also kept.
                                    if (lastStartIntent == null || (lastStartIntent.getComponent() != null && !lastStartIntent.getComponent().getClassName().equals(PokeInviteChatActivity.class.getName()))) {
                                        ChangXiangApp.getApplication().setOnAppForegroundStartIntent(intent);
                                    }

                                    return false;
                                }
                            }

                            return false;

                        } else {
                            return true;
                        }

                    } else if (content instanceof GroupClearMessage) {              //群阅后即焚

                        GroupClearMessage clearMessage = (GroupClearMessage) content;
                        SLog.i("GroupClearMessage", clearMessage.toString() + "***" + message.getTargetId());
                        // A clear time of zero or below is ignored; a positive one deletes local
                        // and remote history up to that time, using the clean path that can empty
                        // the open conversation view.
                        if (clearMessage.getClearTime() > 0) {
                            cleanHistoryMessage(message.getConversationType(), message.getTargetId(), clearMessage.getClearTime(), true);
                        }
                        return true;
                    } else if (content instanceof CyInvGroupMessage) {              //通知--邀请入群

                        // An invite to the group reloads group info and members and refreshes the
                        // title, just as Add does.
                        imInfoProvider.updateGroupInfo(targetId);
                        imInfoProvider.updateGroupMember(targetId);
                        SLog.e("tangdi", "CyInvGroupMessage===>" + targetId);
                        EventBus.getDefault().post(new RefreshTitleEvent());
                        return true;
                    } else if (content instanceof CyGroupAuthMessage) {                //群通知--群权限更改

                        return true;
                    } else if (content instanceof CyCustomChatMessage) {
                        CyCustomChatMessage cyCustomChatMessage = (CyCustomChatMessage) content;
                        // TopChat and CancelTop become ConversationTopEvent only while
                        // AppInfo.getTop() is true. A conversationType of 1 maps to PRIVATE, and
                        // any other value to GROUP.
                        if (cyCustomChatMessage.getOperation().equals("TopChat")) {
                            if (AppInfo.getInstance().getTop()) {
                                EventBus.getDefault().post(new ConversationTopEvent(cyCustomChatMessage.getTargetId(), true,
                                        cyCustomChatMessage.getConversationType() == 1 ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP));
                            }
                        } else if (cyCustomChatMessage.getOperation().equals("CancelTop")) {
                            if (AppInfo.getInstance().getTop()) {
                                EventBus.getDefault().post(new ConversationTopEvent(cyCustomChatMessage.getTargetId(), false,
                                        cyCustomChatMessage.getConversationType() == 1 ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP));
                            }
                        } else if (cyCustomChatMessage.getOperation().equals("MuteChat")) {

                        } else if (cyCustomChatMessage.getOperation().equals("CancelMute")) {

                        }

                    } else if (content instanceof UserRiskLevelMessage) { //用户风险等级
                        UserRiskLevelMessage msg = (UserRiskLevelMessage) content;
                        BannedUtil bannedUtil = BannedUtil.getInstance();
                        // The config update is skipped when BannedUtil has no stored unfreeze time
                        // and TimeUtils.diff of the message's unfreeze time is negative. Otherwise
                        // the risk level string is parsed to an int and stored with the unfreeze
                        // time.
                        if (TextUtils.isEmpty(bannedUtil.getUnfreezeTime()) && TimeUtils.diff(msg.unfreezeTime) < 0) {
                            SLog.e("TAG", "UserRiskLevelMessage 不需要更新用户风险等级");
                        } else {
                            bannedUtil.updateConfig(Integer.parseInt(msg.riskLevel), msg.unfreezeTime);
                        }
                    } else if (content instanceof CyLiveShareMessage) {
                        SLog.e("tangdi", " 直播分享消息 ");
                    }
                }

                // All branches that don't return earlier end here with false.
                return false;
            }
        });
    }

    /**
     * Builds four long-click menu actions: forward, favourite, recall and add-to-emoticons. Each
     * filter decides per message whether its entry appears, and each listener returns true to mark
     * the click as consumed.
     */
    private void initMessageItemLongClickAction(Context context) {
        MessageItemLongClickAction forwardAction = new MessageItemLongClickAction.Builder()
                .titleResId(R.string.forward)
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        MessageContent messageContent = data.getContent();
                        // Forward is hidden for notifications, voice, real-time location starts,
                        // contact cards, location messages, failed or canceled sends, destruct
                        // messages and encrypted conversations; every other message can be
                        // forwarded.
                        if (messageContent instanceof NotificationMessage || messageContent instanceof VoiceMessage ||
                                messageContent instanceof RealTimeLocationStartMessage || messageContent instanceof ContactMessage ||
                                data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.CANCELED ||
                                data.getMessage().getContent().getDestructTime() != 0 || data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)
                                || messageContent instanceof LocationMessage) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        Message msg = message.getMessage();
                        // Mentions are cleared on the Message taken from the UIMessage before it
                        // is parcelled, so the forwarded copy does not carry the @ targets of the
                        // source conversation.
                        msg.getContent().setMentionedInfo(null);
                        Intent intent = new Intent(context, ForwardActivity.class);
                        intent.putExtra("PLAT_FORM", "PLAT_FORM");
                        ArrayList<Message> messages = new ArrayList<>();
                        messages.add(msg);
                        intent.putParcelableArrayListExtra("forward_message_list", messages);
                        context.startActivity(intent);
                        return true;
                    }
                }).build();

        // Favourite shows only for file, voice, image and short video content, and never for
        // failed or canceled sends or encrypted conversations.
        MessageItemLongClickAction faveAction = new MessageItemLongClickAction.Builder().title("收藏").showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UIMessage data) {
                MessageContent messageContent = data.getContent();
                if (messageContent instanceof NotificationMessage || messageContent instanceof RealTimeLocationStartMessage ||
                        data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.CANCELED
                        || data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)) {
                    return false;
                }
                return messageContent instanceof FileMessage || messageContent instanceof VoiceMessage ||
                        messageContent instanceof ImageMessage || messageContent instanceof SightMessage;
            }
        }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
            @Override
            public boolean onMessageItemLongClick(Context context, UIMessage message) {
                // 收藏
                imInfoProvider.addFav(message);
                return true;
            }
        }).build();

        MessageItemLongClickAction recallAction = new MessageItemLongClickAction.Builder().title("撤回").showFilter(new MessageItemLongClickAction.Filter() {

            @Override
            public boolean filter(UIMessage data) {
                MessageContent messageContent = data.getContent();
                //群中吧，有权限控制的也应该是 可以
                if (isMannager) {
                    // Managers may recall any message from any sender at any age, except failed or
                    // canceled sends and encrypted conversations.
                    return !(data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.CANCELED
                            || data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED));
                } else {
                    // 自己发送且两分钟内的消息才可撤回
                    return !(!data.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId()) || System.currentTimeMillis() - data.getSentTime() >= 120 * 1000 ||
                            data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.CANCELED
                            || data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED));
                }

            }

        }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {


            @Override
            public boolean onMessageItemLongClick(Context context, UIMessage message) {
                // Recall goes through imInfoProvider, which receives the conversation type's
                // numeric value and the sent time as strings, rather than through the SDK's own
                // recall call.
                imInfoProvider.reCall(message.getSenderUserId(), message.getTargetId(),
                        String.valueOf(message.getConversationType().getValue()), message.getUId(), String.valueOf(message.getSentTime()));
                return true;
            }
        }).build();

        MessageItemLongClickAction addEmoticon = new MessageItemLongClickAction.Builder().title("添加到表情").showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UIMessage data) {
                MessageContent messageContent = data.getContent();
                // The entry shows only for CyExpressionMessage content that was not failed or
                // canceled and is not in an encrypted conversation.
                return !(data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.CANCELED
                        || data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)) && messageContent instanceof CyExpressionMessage;

            }
        }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
            @Override
            public boolean onMessageItemLongClick(Context context, UIMessage message) {
                if (message.getContent() instanceof ImageMessage) {
                    imInfoProvider.addEmoticon(((ImageMessage) message.getContent()).getRemoteUri().toString());
                }

                if (message.getContent() instanceof CyExpressionMessage) {
                    imInfoProvider.addEmoticon(((CyExpressionMessage) message.getContent()).getUrl());
                }

                if (message.getContent() instanceof GIFMessage) {
                    imInfoProvider.addEmoticon((((GIFMessage) message.getContent()).getRemoteUri().toString()));
                }
                return true;
            }
        }).build();

        // addEmoticon is added with position 0 and the other three with -1, in the order forward,
        // favourite, recall.
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(addEmoticon, 0);
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(forwardAction, -1);
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(faveAction, -1);
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(recallAction, -1);
    }

    /**
     * Sets quiet hours on the server and, on success, in the local notification manager. Only when
     * needCache is true are the do-not-disturb flag and schedule stored and a success value
     * delivered; with needCache false, the LiveData receives nothing on success.
     */
    public MutableLiveData<Resource<QuietHours>> setNotificationQuietHours(final String startTime, final int spanMinutes, final boolean needCache) {
        MutableLiveData<Resource<QuietHours>> result = new MutableLiveData<>();
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                MessageNotificationManager.getInstance().setNotificationQuietHours(startTime, spanMinutes);
                if (needCache) {
                    configCache.setNotifiDonotDistrabStatus(getCurrentId(), true);
                    configCache.setNotifiQuietHours(getCurrentId(), startTime, spanMinutes);
                    // setValue is used here while the other callbacks in this class use postValue.
                    result.setValue(Resource.success(configCache.getNotifiQUietHours(getCurrentId())));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                result.postValue(Resource.error(ErrorCode.IM_ERROR.getCode(), null));

            }
        });

        return result;
    }

    public MutableLiveData<Resource<Boolean>> removeNotificationQuietHours() {
        MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        // On success the stored do-not-disturb flag is switched off; the stored schedule itself is
        // kept.
        RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                configCache.setNotifiDonotDistrabStatus(getCurrentId(), false);
                result.postValue(Resource.success(true));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                result.postValue(Resource.error(ErrorCode.IM_ERROR.getCode(), false));

            }
        });
        return result;
    }

    /**
     * Turning reminders on removes quiet hours only if the user has no do-not-disturb flag of
     * their own, so their own schedule survives. Turning them off sets quiet hours from "00:00:00"
     * for 1439 minutes, which is 23 h 59 min, covering the day up to 23:59, without touching the
     * cached schedule. The remind flag is stored either way.
     */
    public void setRemindStatus(boolean status) {
        if (status) {
            if (!configCache.getNotifiDonotDistrabStatus(this.getCurrentId())) {
                removeNotificationQuietHours();
            }
        } else {
            setNotificationQuietHours("00:00:00", 1439, false);
        }

        configCache.setNewMessageRemind(this.getCurrentId(), status);
    }

    public boolean getRemindStatus() {
        return configCache.getNewMessageRemind(this.getCurrentId());
    }

    public QuietHours getNotifiQuietHours() {
        return configCache.getNotifiQUietHours(this.getCurrentId());
    }

    /**
     * Turns each SDK chat room callback into a ChatRoomAction posted to chatRoomActionLiveData;
     * the error code is dropped and only the room id is kept.
     */
    private void initChatRoomActionListener() {
        RongIMClient.setChatRoomActionListener(new RongIMClient.ChatRoomActionListener() {
            @Override
            public void onJoining(String chatRoomId) {
                chatRoomActionLiveData.postValue(ChatRoomAction.joining(chatRoomId));
            }

            @Override
            public void onJoined(String chatRoomId) {
                chatRoomActionLiveData.postValue(ChatRoomAction.joined(chatRoomId));

            }

            @Override
            public void onQuited(String chatRoomId) {
                chatRoomActionLiveData.postValue(ChatRoomAction.quited(chatRoomId));

            }

            @Override
            public void onError(String chatRoomId, RongIMClient.ErrorCode errorCode) {
                chatRoomActionLiveData.postValue(ChatRoomAction.error(chatRoomId));
            }
        });
    }

    /**
     * Loads the conversation list for the given types and clears the unread state of each one
     * individually, without callbacks. A list error is ignored, and a null or empty list does
     * nothing.
     */
    public void clearMessageUnreadStatus(Conversation.ConversationType[] conversationTypes) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation conversation : conversations) {
                        RongIM.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(),
                                conversation.getTargetId(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, conversationTypes);
    }

    /**
     * Every mention trigger posts the conversation's target id to the LiveData returned by this
     * call, and returning true reports the input as handled.
     */
    public LiveData<String> mentionedInput() {
        MutableLiveData<String> result = new MutableLiveData<>();
        RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType type, String targetId) {
                result.postValue(targetId);
                return true;
            }
        });

        return result;
    }

    public LiveData<List<UserInfo>> getGroupMembers(String targetId) {
        MutableLiveData<List<UserInfo>> result = new MutableLiveData<>();
        RongIM.IGroupMembersProvider groupMembersProvider = RongMentionManager.getInstance().getGroupMembersProvider();
        // With no group member provider registered, the result is null rather than an empty list.
        if (groupMembersProvider == null) {
            result.postValue(null);
        } else {
            groupMembersProvider.getGroupMembers(targetId, new RongIM.IGroupMemberCallback() {
                @Override
                public void onGetGroupMembersResult(List<UserInfo> list) {
                    result.postValue(list);
                }
            });
        }

        return result;
    }

    /**
     * Only members whose UserInfo is already cached are included, so the list can be shorter than
     * the discussion. An empty member list or an SDK error both deliver null.
     */
    public LiveData<List<UserInfo>> getDiscussionMembers(String targetId) {
        MutableLiveData<List<UserInfo>> result = new MutableLiveData<>();
        RongIMClient.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                List<String> memberIdList = discussion.getMemberIdList();
                if (memberIdList != null && memberIdList.size() > 0) {
                    List<UserInfo> userInfos = new ArrayList<>();
                    for (String memberId : memberIdList) {
                        UserInfo info = io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo(memberId);
                        if (info != null) {
                            userInfos.add(info);
                        }
                    }
                    result.postValue(userInfos);
                } else {
                    result.postValue(null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                result.postValue(null);
            }
        });
        return result;
    }

    /**
     * Returned as the mutable object itself, so callers can also post into it.
     */
    public MutableLiveData<Message> getMessageRouter() {
        return messageRouter;
    }

    public void logout() {
        RongIM.getInstance().logout();
    }

    /**
     * On success, the user id is stored, the app database for that user is opened,
     * DaiernaImContext is initialised and UserInfoService is started, all before the caller's
     * callback fires. That makes the database available as soon as onSuccess reaches the caller.
     */
    public void connectIM(String token, boolean reconnect, ResultCallback<String> callback) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                com.mibenia.leyan.user.UserInfo.getInstance().setUserId(userId);
                DbManager.getInstance(context).openDb(userId);
                DaiernaImContext.INSTANCE.init(context.getApplicationContext());
                context.startService(new Intent(context, com.mibenia.leyan.service.UserInfoService.class));
                callback.onSuccess(userId);
                SLog.e("tangdi", "onSuccess" + userId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                SLog.e(LogTag.IM, "connect error - code:" + errorCode.getValue());
                if (callback != null) {
                    callback.onFail(errorCode.getValue());
                }
                SLog.e("tangdi", "ErrorCode" + errorCode);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                // Both the ConnectSuccess event and the string "INIT_SUCCESS" are posted sticky,
                // so subscribers that register after the database opens still receive them.
                if (databaseOpenStatus == RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS) {

                    EventBus.getDefault().postSticky(new ConnectSuccess());
                    EventBus.getDefault().postSticky("INIT_SUCCESS");
                } else {
                    // A failure to open the database is reported to crash reporting and shown to
                    // the user as a short toast.
                    CrashReport.postCatchedException(new Throwable("数据库连接失败，请重试"));

                    Toast.makeText(context.getApplicationContext(), "数据库连接失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public LiveData<Boolean> getKickedOffline() {
        return kickedOffline;
    }

    /**
     * LiveData.setValue is only allowed on the main thread, so the current thread is compared with
     * the main looper's thread: off the main thread, postValue is used instead.
     */
    public void resetKickedOfflineState() {
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            kickedOffline.setValue(false);
        } else {
            kickedOffline.postValue(false);
        }
    }

    public void sendImageMessage(Conversation.ConversationType conversationType, String targetId, List<Uri> uris, boolean isOriginal) {
        // Hands the URIs to the SDK's SendImageManager; isOriginal is passed through unchanged.
        SendImageManager.getInstance().sendImages(conversationType, targetId, uris, isOriginal);
    }


    /**
     * On the first call the preference is read from configCache and cached in the field, and a
     * refresh through imInfoProvider is also started. Later calls return the cached value, which
     * only updateReceivePokeMessageStatus changes.
     */
    public boolean getReceivePokeMessageStatus() {
        if (isReceivePokeMessage == null) {
            boolean status = configCache.getReceivePokeMessageStatus(getCurrentId());
            imInfoProvider.refreshReceivePokeMessageStatus();
            this.isReceivePokeMessage = status;
        }
        return isReceivePokeMessage;
    }

    public void updateReceivePokeMessageStatus(boolean status) {
        // Writes to the cache only when the value is unknown or changed. For example, a cached
        // true and a new status of true does nothing.
        if (this.isReceivePokeMessage == null || this.isReceivePokeMessage != status) {
            this.isReceivePokeMessage = status;
            configCache.setReceivePokeMessageStatus(getCurrentId(), status);
        }
    }

    /**
     * Always replaces the previous record with a new one; only one conversation is tracked at a
     * time.
     */
    public void setLastConversationRecord(String targetId, Conversation.ConversationType conversationType) {
        ConversationRecord record = new ConversationRecord();
        record.targetId = targetId;
        record.conversationType = conversationType;
        lastConversationRecord = record;
    }

    public void clearConversationRecord(String targetId) {
        // The record is cleared only when its target id matches, so leaving an older conversation
        // cannot wipe the record of a newer one.
        if (lastConversationRecord != null && lastConversationRecord.targetId.equals(targetId)) {
            this.lastConversationRecord = null;
        }
    }

    public ConversationRecord getLastConversationRecord() {
        return lastConversationRecord;
    }
}

// Stand-in for the IM kit's entry point (no registry serves it).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.GIFMessageItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM kit over {@link RongIMClient}: message templates, the app's listeners and info providers,
 * and the conversation screen. Sends and inserts made through it are also posted (the Message) on
 * RongContext's event bus, so open conversation screens show them.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> TEMPLATES = new LinkedHashMap<>();
    private static final List<RongIMClient.OnReceiveMessageWrapperListener> RECEIVE_LISTENERS = new CopyOnWriteArrayList<>();
    private static ConversationClickListener conversationClickListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the kit: the client, the stock message types and templates, and the default extension
     * module. Receive listeners, info caches, long-press actions and extension modules kept from an
     * earlier start in the same process are dropped (so each Robolectric application starts clean).
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        RongContext.init(context);
        RongIMClient.init(context, appKey);
        ImageLoader.getInstance().init(context);
        RongUserInfoManager.getInstance().clear();
        RongMessageItemLongClickActionManager.getInstance().clear();
        RECEIVE_LISTENERS.clear();
        for (Class<? extends MessageContent> type : Arrays.asList(TextMessage.class, ImageMessage.class, GIFMessage.class,
                VoiceMessage.class, FileMessage.class, LocationMessage.class, InformationNotificationMessage.class,
                RecallNotificationMessage.class, GroupNotificationMessage.class, ContactNotificationMessage.class)) {
            RongIMClient.registerMessageType(type);
        }
        synchronized (TEMPLATES) {
            for (IContainerItemProvider.MessageProvider<?> provider : Arrays.asList(new TextMessageItemProvider(),
                    new ImageMessageItemProvider(), new GIFMessageItemProvider(), new InfoNotificationMsgItemProvider(),
                    new UnknownMessageItemProvider())) {
                Class<? extends MessageContent> type = provider.getClass().getAnnotation(ProviderTag.class).messageContent();
                if (!TEMPLATES.containsKey(type)) {
                    TEMPLATES.put(type, provider);
                }
            }
        }
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                RongContext.getInstance().getEventBus().post(message);
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    module.onReceivedMessage(message);
                }
                boolean consumed = false;
                for (RongIMClient.OnReceiveMessageWrapperListener listener : RECEIVE_LISTENERS) {
                    consumed |= listener.onReceived(message, left, hasPackage, offline);
                }
                return consumed;
            }
        });
        RongIMClient.setOnRecallMessageListener((message, notice) -> {
            RongContext.getInstance().getEventBus().post(message);
            return true;
        });
        RongIMClient.setConnectionStatusListener(status -> {
            if (connectionStatusListener != null) {
                connectionStatusListener.onChanged(status);
            }
        });
        RongExtensionManager.init(context, appKey);
    }

    /** Connects the client (see RongIMClient.connect) and tells the extension modules. */
    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    module.onConnect(token);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                if (callback != null) {
                    callback.onDatabaseOpened(status);
                }
            }
        });
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Makes the provider render the content type named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (TEMPLATES) {
            TEMPLATES.put(tag.messageContent(), provider);
        }
    }

    /** The template of the content type, else of its nearest registered superclass. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> type) {
        synchronized (TEMPLATES) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                IContainerItemProvider.MessageProvider<?> provider = TEMPLATES.get(c);
                if (provider != null) {
                    return provider;
                }
            }
        }
        return new UnknownMessageItemProvider();
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Replaces the receive listeners by this one. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RECEIVE_LISTENERS.clear();
        RECEIVE_LISTENERS.add(listener);
    }

    /**
     * The isCacheUserInfo flag is ignored in this stub, unlike the IM kit, where it decides
     * whether the kit caches the user info this provider returns.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /**
     * The isCacheGroupInfo flag is ignored in this stub, unlike the IM kit, where it decides
     * whether the kit caches the group info this provider returns.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public static GroupInfoProvider getGroupInfoProvider() {
        return groupInfoProvider;
    }

    // ---- connection and settings ----

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDisconnect();
        }
    }

    public void logout() {
        disconnect();
        RongIMClient.getInstance().logout();
    }

    /**
     * Does nothing in this stub, unlike the IM kit, where it sets whether the conversation screen
     * shows a prompt for newly arrived messages.
     */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /**
     * Does nothing in this stub, unlike the IM kit, where it sets whether the conversation screen
     * shows a prompt with the unread message count.
     */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    /**
     * Does nothing in this stub, unlike the IM kit, where it sets which conversation types send
     * and show read receipts.
     */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
    }

    // ---- conversation screen ----

    /**
     * Opens the app's conversation screen with the implicit intent ACTION_VIEW
     * {@code rong://<package>/conversation/<type name>?targetId=<id>&title=<title>}.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    // ---- messages ----

    /** Sends through the client, posting the message on the kit's event bus as it is stored, sent or failed. */
    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new Posting(callback));
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }

            @Override
            public void onCanceled(Message m) {
            }

            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode code) {
                if (callback != null) {
                    callback.onError(m, code);
                }
            }
        });
    }

    /** Posts the message on the event bus at each step, then hands it on. */
    private static final class Posting implements IRongCallback.ISendMediaMessageCallback {
        private final IRongCallback.ISendMessageCallback callback;

        Posting(IRongCallback.ISendMessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAttached(Message message) {
            RongContext.getInstance().getEventBus().post(message);
            if (callback != null) {
                callback.onAttached(message);
            }
        }

        @Override
        public void onSuccess(Message message) {
            RongContext.getInstance().getEventBus().post(message);
            if (callback != null) {
                callback.onSuccess(message);
            }
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            RongContext.getInstance().getEventBus().post(message);
            if (callback != null) {
                callback.onError(message, errorCode);
            }
        }

        @Override
        public void onProgress(Message message, int progress) {
            if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, progress);
            }
        }

        @Override
        public void onCanceled(Message message) {
            if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                ((IRongCallback.ISendMediaMessageCallback) callback).onCanceled(message);
            }
        }
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, posting(callback));
    }

    private static RongIMClient.ResultCallback<Message> posting(final RongIMClient.ResultCallback<Message> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                RongContext.getInstance().getEventBus().post(message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
    }

    public void setMessageExtra(int messageId, String value, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageExtra(messageId, value, callback);
    }

    // ---- conversations ----

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    /** Removes the conversation; the list hears of it through Event.ConversationRemoveEvent on the kit's event bus. */
    public void removeConversation(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean removed) {
                RongContext.getInstance().getEventBus().post(new Event.ConversationRemoveEvent());
                if (callback != null) {
                    callback.onSuccess(removed);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }
}

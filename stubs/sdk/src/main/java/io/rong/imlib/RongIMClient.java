// Stand-in for the IM SDK's client (IMLib) (no registry serves it).
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.common.RLog;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM client over the stub server's relay. {@link #connect} resolves the token there; while
 * connected a daemon thread ("rong-poll") pulls this user's messages every {@link #POLL_MILLIS} ms,
 * decodes them through the registered types' (byte[]) constructors, stores them and hands them to
 * the receive listener. Sends and uploads run on one worker thread ("rong-work"). Messages
 * and conversations live in memory per user and process. Every callback and listener runs on the
 * main thread (posted to the main Looper, also when the call came from it).
 */
public class RongIMClient {
    public static final long POLL_MILLIS = 300;
    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();

    private static Context context;
    private static volatile ConnectionStatusListener connectionStatusListener;
    private static volatile OnReceiveMessageWrapperListener receiveMessageListener;
    private static volatile OnRecallMessageListener recallMessageListener;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-work");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, LocalStore> stores = new ConcurrentHashMap<>();
    private volatile String token;
    private volatile String session;
    private volatile String currentUserId;
    private volatile LocalStore store;

    /**
     * This stub defines only these seven codes, so `valueOf` turns any other relay code into
     * `UNKNOWN`; the SDK's `ErrorCode` has many more entries.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        NOT_IN_DISCUSSION(21406, "not in the discussion"),
        NOT_IN_GROUP(22406, "not in the group"),
        RC_NET_UNAVAILABLE(30002, "not connected"),
        RC_CONN_USER_KICKED(31010, "kicked offline by another client"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_MESSAGE_NOT_FOUND(33005, "message not found");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Only these three connection codes exist in this stub: `doConnect` reports
     * `RC_CONN_TOKEN_INCORRECT` for that relay code and `UNKNOWN` for every other relay failure,
     * where the SDK's enum names many more causes.
     */
    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_NET_UNAVAILABLE(30002), RC_CONN_TOKEN_INCORRECT(31004);

        private final int code;

        ConnectionErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public enum MediaType {
        IMAGE, AUDIO, VIDEO, FILE
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        /** Called after onSuccess: the local store of the user is open. */
        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE("Network is unavailable."),
            CONNECTED("Connect Success."),
            CONNECTING("Connecting"),
            DISCONNECTED("Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT("Token incorrect.");

            private final String msg;

            ConnectionStatus(String msg) {
                this.msg = msg;
            }

            public String getMessage() {
                return msg;
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /** Receives each incoming message; left is how many of the same pull are still to come. */
    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface TypingStatusListener {
    }

    public interface ChatRoomActionListener {
        void onJoining(String chatRoomId);

        void onJoined(String chatRoomId);

        void onQuited(String chatRoomId);

        void onError(String chatRoomId, ErrorCode code);
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client for this application; what an earlier start kept in memory is dropped. */
    public static void init(Context ctx, String appKey) {
        // The app key is ignored in this stub, while the SDK uses it to choose the application
        // that connection tokens are checked against.
        context = ctx.getApplicationContext();
        INSTANCE.session = null;
        INSTANCE.store = null;
        INSTANCE.stores.clear();
        INSTANCE.currentUserId = context.getSharedPreferences("rong_client", Context.MODE_PRIVATE).getString("user_id", null);
    }

    /** Makes a type known to the decoder under its @MessageTag value. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            RLog.e(TAG, type.getName() + " has no @MessageTag");
            return;
        }
        TYPES.put(tag.value(), type);
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.worker.execute(() -> INSTANCE.doConnect(token, callback));
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveMessageListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallMessageListener = listener;
    }

    /**
     * The listener is dropped in this stub, so typing status is never reported; the SDK calls it
     * when the other side's typing state changes.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    /**
     * The listener is dropped in this stub, so joining, joined, quit and error events for chat
     * rooms are never reported, unlike the SDK.
     */
    public static void setChatRoomActionListener(ChatRoomActionListener listener) {
    }

    // ---- connection ----

    private void doConnect(String token, ConnectCallback callback) {
        session = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        try {
            JsonObject data = Relay.post("im/connect", body, null, null);
            final String userId = data.get("userId").getAsString();
            this.token = token;
            currentUserId = userId;
            store = stores.computeIfAbsent(userId, LocalStore::new);
            if (context != null) {
                context.getSharedPreferences("rong_client", Context.MODE_PRIVATE).edit().putString("user_id", userId).apply();
            }
            String newSession = data.get("session").getAsString();
            session = newSession;
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            startPolling(token, newSession);
            post(() -> {
                if (callback != null) {
                    callback.onSuccess(userId);
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                }
            });
        } catch (Relay.Failure f) {
            boolean badToken = f.code == ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.getValue();
            setStatus(badToken ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT : ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            post(() -> {
                if (callback != null) {
                    callback.onError(badToken ? ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT : ConnectionErrorCode.UNKNOWN);
                }
            });
        } catch (IOException e) {
            RLog.e(TAG, "connect failed", e);
            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            post(() -> {
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_NET_UNAVAILABLE);
                }
            });
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        post(() -> {
            ConnectionStatusListener listener = connectionStatusListener;
            if (listener != null) {
                listener.onChanged(newStatus);
            }
        });
    }

    /** Stops pulling messages; the current user id stays. */
    public void disconnect() {
        if (session != null) {
            session = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** Disconnects and forgets the current user. */
    public void logout() {
        disconnect();
        currentUserId = null;
        store = null;
        token = null;
        if (context != null) {
            context.getSharedPreferences("rong_client", Context.MODE_PRIVATE).edit().remove("user_id").apply();
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    private void startPolling(final String token, final String mySession) {
        Thread t = new Thread(() -> {
            boolean offline = true;
            while (mySession.equals(session)) {
                try {
                    JsonObject data = Relay.get("im/pull", token, mySession);
                    if (!mySession.equals(session)) {
                        return;
                    }
                    if (data.has("kicked") && data.get("kicked").getAsBoolean()) {
                        session = null;
                        setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                        return;
                    }
                    receive(data.getAsJsonArray("messages"), offline);
                    offline = false;
                } catch (Exception e) {
                    RLog.w(TAG, "pull failed: " + e);
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-poll");
        t.setDaemon(true);
        t.start();
    }

    // ---- receiving ----

    /** Decodes, stores and dispatches one pull's messages (see the relay's wire format). */
    private void receive(JsonArray items, boolean offline) {
        LocalStore s = store;
        if (items == null || s == null) {
            return;
        }
        final List<Message> received = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String objectName = item.get("objectName").getAsString();
            byte[] bytes = Base64.decode(item.get("content").getAsString(), Base64.NO_WRAP);
            MessageContent content = decode(objectName, bytes);
            if (content == null) {
                RLog.w(TAG, "no registered type for " + objectName);
                continue;
            }
            String uid = item.get("uid").getAsString();
            if (content instanceof RecallNotificationMessage) {
                Message original = s.byUid(uid);
                if (original != null) {
                    recalled(original, (RecallNotificationMessage) content);
                    continue;
                }
            }
            Message m = new Message();
            m.setConversationType(Conversation.ConversationType.setValue(item.get("conversationType").getAsInt()));
            m.setTargetId(item.get("targetId").getAsString());
            m.setSenderUserId(item.get("senderUserId").getAsString());
            m.setMessageDirection(Message.MessageDirection.RECEIVE);
            m.setSentStatus(Message.SentStatus.RECEIVED);
            m.setSentTime(item.get("sentTime").getAsLong());
            m.setUId(uid);
            m.setContent(content);
            m.setObjectName(objectName);
            int flag = flag(content);
            if ((flag & MessageTag.ISPERSISTED) != 0) {
                s.add(m, (flag & 2) != 0);
            }
            received.add(m);
        }
        post(() -> {
            OnReceiveMessageWrapperListener listener = receiveMessageListener;
            for (int i = 0; i < received.size(); i++) {
                if (listener != null) {
                    // `hasPackage` is always false in this stub, because one pull carries
                    // everything the relay holds; the SDK sets it while more offline message
                    // packages still wait on the server.
                    listener.onReceived(received.get(i), received.size() - 1 - i, false, offline);
                }
            }
        });
    }

    /** The content of a wire message, through its registered type's (byte[]) constructor; null when unknown. */
    static MessageContent decode(String objectName, byte[] bytes) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance(bytes);
        } catch (ReflectiveOperationException e) {
            RLog.e(TAG, "cannot decode " + objectName, e);
            return null;
        }
    }

    private static int flag(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISCOUNTED : tag.flag();
    }

    /** Replaces a message's content by its recall notice (same local id) and tells the recall listener. */
    private void recalled(Message original, RecallNotificationMessage notice) {
        original.setContent(notice);
        LocalStore s = store;
        if (s != null) {
            s.refresh(original.getConversationType(), original.getTargetId());
        }
        post(() -> {
            OnRecallMessageListener listener = recallMessageListener;
            if (listener != null) {
                listener.onMessageRecalled(original, notice);
            }
        });
    }

    // ---- sending ----

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // `pushContent` and `pushData` are ignored in this stub, whereas the SDK hands them to its
        // push service for the notification an offline receiver sees.
        if (!attach(message, callback)) {
            return;
        }
        worker.execute(() -> transmit(message, callback));
    }

    public void sendMediaMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        // Media goes through the same path as any message in this stub: `onProgress` comes at most
        // once, with 100, after the upload, and `onCanceled` is never called, while the SDK
        // reports upload progress step by step and supports cancelling.
        sendMessage(message, pushContent, pushData, callback);
    }

    /** Marks the message outgoing, stores it if its type is persisted and reports onAttached. */
    private boolean attach(final Message message, final IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null || message.getConversationType() == null || message.getTargetId() == null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
            });
            return false;
        }
        message.setContent(message.getContent());
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        LocalStore s = store;
        if (s != null && (flag(message.getContent()) & MessageTag.ISPERSISTED) != 0) {
            s.add(message, false);
        }
        post(() -> {
            if (callback != null) {
                callback.onAttached(message);
            }
        });
        return true;
    }

    private void transmit(final Message message, final IRongCallback.ISendMessageCallback callback) {
        ErrorCode error;
        try {
            if (session == null) {
                throw new Relay.Failure(ErrorCode.RC_NET_UNAVAILABLE.getValue(), "not connected");
            }
            if (message.getContent() instanceof MediaMessageContent && upload((MediaMessageContent) message.getContent())
                    && callback instanceof IRongCallback.ISendMediaMessageCallback) {
                post(() -> ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100));
            }
            JsonObject body = new JsonObject();
            body.addProperty("objectName", message.getObjectName());
            byte[] bytes = message.getContent().encode();
            body.addProperty("content", Base64.encodeToString(bytes == null ? new byte[0] : bytes, Base64.NO_WRAP));
            body.addProperty("conversationType", message.getConversationType().getValue());
            body.addProperty("targetId", message.getTargetId());
            JsonObject data = Relay.post("im/send", body, token, session);
            message.setUId(data.get("uid").getAsString());
            message.setSentTime(data.get("sentTime").getAsLong());
            message.setSentStatus(Message.SentStatus.SENT);
            refresh(message);
            post(() -> {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            });
            return;
        } catch (Relay.Failure f) {
            error = ErrorCode.valueOf(f.code);
        } catch (IOException e) {
            RLog.e(TAG, "send failed", e);
            error = ErrorCode.RC_NET_UNAVAILABLE;
        }
        message.setSentStatus(Message.SentStatus.FAILED);
        refresh(message);
        final ErrorCode code = error;
        post(() -> {
            if (callback != null) {
                callback.onError(message, code);
            }
        });
    }

    private void refresh(Message message) {
        LocalStore s = store;
        if (s != null && message.getMessageId() > 0) {
            s.refresh(message.getConversationType(), message.getTargetId());
        }
    }

    /** Puts a local file of the content into the relay's file store and sets its remote address; true if it uploaded. */
    private boolean upload(MediaMessageContent content) throws IOException, Relay.Failure {
        Uri local = content.getLocalPath();
        if (content.getMediaUrl() != null || local == null) {
            return false;
        }
        String scheme = local.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            content.setMediaUrl(local);
            return false;
        }
        byte[] bytes;
        try (InputStream in = "content".equals(scheme) ? context.getContentResolver().openInputStream(local)
                : new FileInputStream(new File(local.getPath()))) {
            bytes = readAll(in);
        }
        String name = content.getName() != null ? content.getName() : local.getLastPathSegment();
        JsonObject data = Relay.call("POST", "im/upload?name=" + URLEncoder.encode(name == null ? "file" : name, "UTF-8"),
                bytes, "application/octet-stream", token, session);
        content.setMediaUrl(Uri.parse(data.get("url").getAsString()));
        if (content instanceof ImageMessage) {
            ((ImageMessage) content).setRemoteUri(content.getMediaUrl());
        } else if (content instanceof GIFMessage) {
            ((GIFMessage) content).setRemoteUri(content.getMediaUrl());
        } else if (content instanceof SightMessage && ((SightMessage) content).getThumbUri() == null) {
            ((SightMessage) content).setThumbUri(content.getMediaUrl());
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("cannot open the file");
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- local store ----

    /** Stores a message as if sent by the current user, without sending it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(currentUserId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(sentStatus);
        m.setSentTime(sentTime);
        insert(m, callback);
    }

    private void insert(Message m, ResultCallback<Message> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        s.add(m, (flag(m.getContent()) & 2) != 0);
        ok(callback, m);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        LocalStore s = store;
        Message m = s == null ? null : s.get(messageId);
        if (m == null) {
            fail(callback, ErrorCode.RC_MESSAGE_NOT_FOUND);
        } else {
            ok(callback, m);
        }
    }

    public void setMessageExtra(int messageId, String value, ResultCallback<Boolean> callback) {
        LocalStore s = store;
        Message m = s == null ? null : s.get(messageId);
        if (m != null) {
            m.setExtra(value);
        }
        ok(callback, m != null);
    }

    /** Up to count messages older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        LocalStore s = store;
        ok(callback, s == null ? new ArrayList<>() : s.history(type, targetId, oldestMessageId, count));
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        LocalStore s = store;
        ok(callback, s == null ? null : s.conversation(type, targetId, false));
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        LocalStore s = store;
        ok(callback, s == null ? new ArrayList<>() : s.list(types));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        LocalStore s = store;
        ok(callback, s != null && s.remove(type, targetId));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        LocalStore s = store;
        if (s == null) {
            fail(callback, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        s.conversation(type, targetId, true).setTop(isTop);
        ok(callback, true);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        LocalStore s = store;
        if (s != null) {
            s.clear(type, targetId, 0);
        }
        ok(callback, s != null);
    }

    /** Removes the conversation's messages sent at or before recordTime; the relay keeps no history, so remote is the same. */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote,
                                     OperationCallback callback) {
        LocalStore s = store;
        if (s != null) {
            s.clear(type, targetId, recordTime <= 0 ? System.currentTimeMillis() : recordTime);
        }
        done(callback, s == null ? ErrorCode.RC_NET_UNAVAILABLE : null);
    }

    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, OperationCallback callback) {
        // Only success is reported in this stub; the SDK deletes the conversation's history kept
        // on its server up to `recordTime`.
        done(callback, null);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        LocalStore s = store;
        if (s != null) {
            s.markRead(type, targetId);
        }
        ok(callback, s != null);
    }

    // ---- settings ----

    /** Quiet hours for notifications: from startTime ("HH:mm:ss") for spanMinutes. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        // Nothing is stored in this stub and success is always reported, while the SDK saves the
        // quiet hours on its server so notifications inside the span stay silent.
        done(callback, null);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        // Likewise reports success without any effect in this stub, unlike the SDK, which clears
        // the saved quiet hours.
        done(callback, null);
    }

    /** Discussions are not kept by the relay. */
    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        // Always fails in this stub, whatever the id; the SDK fetches the discussion's details
        // from its server.
        fail(callback, ErrorCode.NOT_IN_DISCUSSION);
    }

    /** Customer service has no agent here: the rating is only logged. */
    public void evaluateCustomService(String kefuId, int source, CustomServiceConfig.CSEvaSolveStatus solveStatus, String tagText,
                                      String suggest, String dialogId, String extra) {
        RLog.i(TAG, "customer service " + kefuId + " rated " + source + " " + solveStatus + " " + suggest);
    }

    /**
     * The listener is dropped in this stub, so no request to rate a human agent is ever raised,
     * unlike the SDK.
     */
    public void setCustomServiceHumanEvaluateListener(CustomServiceManager.OnHumanEvaluateListener listener) {
    }

    // ---- main thread ----

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private <T> void ok(final ResultCallback<T> callback, final T value) {
        post(() -> {
            if (callback != null) {
                callback.onSuccess(value);
            }
        });
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        post(() -> {
            if (callback != null) {
                callback.onError(code);
            }
        });
    }

    private void done(final OperationCallback callback, final ErrorCode error) {
        post(() -> {
            if (callback == null) {
                return;
            }
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(error);
            }
        });
    }
}

package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.mibenia.leyan.server.StubServer.strOrNull;

/**
 * The IM relay the app's IM SDK stand-in ({@code io.rong.imlib.RongIMClient}) talks to. Messages
 * are kept per receiver until that receiver's client pulls them.
 *
 * <p>Endpoints (answers in the usual {code, message, data} envelope; all but connect need the
 * headers {@code imToken} and {@code imSession}):
 * <ul>
 * <li>{@code POST im/connect} {token} → {userId, session}. The token is the user's IM token (given
 * at login); a new session replaces the user's earlier one, whose next pull answers kicked.</li>
 * <li>{@code POST im/send} {objectName, content, conversationType, targetId} → {uid, sentTime}.</li>
 * <li>{@code GET im/pull} → {kicked, messages: [wire message, ...]}, taking the caller's queue.</li>
 * <li>{@code POST im/upload?name=} (raw bytes) → {url}, kept in the {@link FileStore}.</li>
 * </ul>
 *
 * <p>Wire message: {uid, objectName (the content type's @MessageTag value), content (base64 of the
 * content's encode() bytes, UTF-8 JSON for every type here), senderUserId, targetId (as the
 * receiver sees it), conversationType (ConversationType value: 1 private, 2 discussion, 3 group,
 * 6 system, ...), sentTime (ms)}.
 *
 * <p>Routing: discussion and group messages go to every member but the sender, with targetId = the
 * group id (members are the server's groups in {@link Store#groups}; over HTTP only
 * members may send). Any other type goes to the user named by targetId, with targetId = the sender.
 *
 * <p>Failure codes: 31004 unknown token, 31010 session replaced (kicked), 22406 not a group member,
 * 33003 bad request, 33005 unknown uid.
 *
 * <p>Other endpoint groups reach it with {@link #of(StubServer)}: {@link #deliver} sends a message
 * as a user or as {@link #SYSTEM}, {@link #recall} recalls one.
 */
public class ImRelay {
    /** The sender id of messages the server itself sends. */
    public static final String SYSTEM = "__system__";
    private static final Map<StubServer, ImRelay> RELAYS = Collections.synchronizedMap(new HashMap<>());

    private final StubServer server;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> queues = new HashMap<>();
    private final Map<String, Sent> sent = new HashMap<>();

    private static final class Sent {
        final String senderId;
        final int conversationType;
        final String targetId;
        final String objectName;
        final List<String> receivers;

        Sent(String senderId, int conversationType, String targetId, String objectName, List<String> receivers) {
            this.senderId = senderId;
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.objectName = objectName;
            this.receivers = receivers;
        }
    }

    ImRelay(StubServer server) {
        this.server = server;
        RELAYS.put(server, this);
        server.route("POST", "im/connect", this::connect);
        server.route("POST", "im/send", this::send);
        server.route("GET", "im/pull", this::pull);
        server.route("POST", "im/upload", this::upload);
    }

    /** The relay of the server. */
    public static ImRelay of(StubServer server) {
        return RELAYS.get(server);
    }

    // ---- Java API for the other endpoint groups ----

    /** Sets a group's members (user ids), replacing the earlier list. */
    public synchronized void setGroupMembers(String groupId, List<String> userIds) {
        Store.Group group = server.store.groups.computeIfAbsent(groupId, Store.Group::new);
        group.members.clear();
        group.members.addAll(userIds);
    }

    /** A group's members (empty when unknown). */
    public synchronized List<String> groupMembers(String groupId) {
        Store.Group group = server.store.groups.get(groupId);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.members);
    }

    /**
     * Sends a message as senderId (a user id or {@link #SYSTEM}): contentJson is the JSON the
     * content type's (byte[]) constructor reads. Returns the message's uid.
     */
    public String deliver(String senderId, int conversationType, String targetId, String objectName, String contentJson) {
        return deliver(senderId, conversationType, targetId, objectName, contentJson.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis());
    }

    // ---- routing ----

    private static boolean isGroup(int conversationType) {
        return conversationType == 2 || conversationType == 3;
    }

    private synchronized String deliver(String senderId, int type, String targetId, String objectName, byte[] content, long sentTime) {
        String uid = UUID.randomUUID().toString();
        List<String> receivers = new ArrayList<>();
        if (isGroup(type)) {
            for (String member : groupMembers(targetId)) {
                if (!member.equals(senderId)) {
                    receivers.add(member);
                }
            }
        } else {
            receivers.add(targetId);
        }
        String encoded = Base64.getEncoder().encodeToString(content);
        for (String receiver : receivers) {
            enqueue(receiver, uid, objectName, encoded, senderId, isGroup(type) ? targetId : senderId, type, sentTime);
        }
        sent.put(uid, new Sent(senderId, type, targetId, objectName, receivers));
        StubServer.LOG.info("im " + objectName + " " + senderId + " -> " + type + "/" + targetId + " (" + receivers.size() + " receivers)");
        return uid;
    }

    private void enqueue(String receiver, String uid, String objectName, String content, String senderId, String targetId,
                         int type, long sentTime) {
        JsonObject item = new JsonObject();
        item.addProperty("uid", uid);
        item.addProperty("objectName", objectName);
        item.addProperty("content", content);
        item.addProperty("senderUserId", senderId);
        item.addProperty("targetId", targetId);
        item.addProperty("conversationType", type);
        item.addProperty("sentTime", sentTime);
        queues.computeIfAbsent(receiver, k -> new ArrayList<>()).add(item);
    }

    /**
     * Recalls a message on the server's behalf: every participant, the operator too, gets an "RC:RcNtf" wire message
     * carrying the recalled message's uid, which replaces that message on their side.
     */
    public synchronized void recall(String operatorId, String uid) {
        Sent original = sent.get(uid);
        if (original == null) {
            throw new StubServer.ApiError(33005, "unknown message " + uid);
        }
        boolean allowed = operatorId.equals(original.senderId)
                || (isGroup(original.conversationType) && groupMembers(original.targetId).contains(operatorId));
        if (!allowed) {
            throw new StubServer.ApiError(22406, "not allowed to recall " + uid);
        }
        long now = System.currentTimeMillis();
        JsonObject notice = new JsonObject();
        notice.addProperty("operatorId", operatorId);
        notice.addProperty("recallTime", now);
        notice.addProperty("originalObjectName", original.objectName);
        String content = Base64.getEncoder().encodeToString(notice.toString().getBytes(StandardCharsets.UTF_8));
        List<String> parties = new ArrayList<>(original.receivers);
        parties.add(original.senderId);
        for (String party : parties) {
            String targetId = isGroup(original.conversationType) ? original.targetId
                    : party.equals(original.senderId) ? original.targetId : original.senderId;
            enqueue(party, uid, "RC:RcNtf", content, original.senderId, targetId, original.conversationType, now);
        }
        sent.remove(uid);
    }

    // ---- endpoints ----

    private Object connect(StubServer.Call call) throws Exception {
        Store.User user = server.store.userByImToken(strOrNull(call.json(), "token"));
        if (user == null) {
            throw new StubServer.ApiError(31004, "token incorrect");
        }
        String session = UUID.randomUUID().toString();
        synchronized (this) {
            sessions.put(user.id, session);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.id);
        data.addProperty("session", session);
        return data;
    }

    /** The user of the call's token; a replaced session fails with 31010. */
    private Store.User caller(StubServer.Call call) {
        Store.User user = server.store.userByImToken(call.header("imToken"));
        if (user == null) {
            throw new StubServer.ApiError(31004, "token incorrect");
        }
        synchronized (this) {
            if (!String.valueOf(call.header("imSession")).equals(sessions.get(user.id))) {
                throw new StubServer.ApiError(31010, "kicked offline by another client");
            }
        }
        return user;
    }

    private Object send(StubServer.Call call) throws Exception {
        Store.User user = caller(call);
        JsonObject body = call.json();
        String objectName = strOrNull(body, "objectName");
        String targetId = strOrNull(body, "targetId");
        if (objectName == null || targetId == null || !body.has("conversationType")) {
            throw new StubServer.ApiError(33003, "objectName, conversationType and targetId are needed");
        }
        int type = body.get("conversationType").getAsInt();
        byte[] content = Base64.getDecoder().decode(body.has("content") ? body.get("content").getAsString() : "");
        long sentTime = System.currentTimeMillis();
        String uid;
        synchronized (this) {
            if (isGroup(type) && !groupMembers(targetId).contains(user.id)) {
                throw new StubServer.ApiError(22406, "not in the group");
            }
            uid = deliver(user.id, type, targetId, objectName, content, sentTime);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("sentTime", sentTime);
        return data;
    }

    private Object pull(StubServer.Call call) {
        JsonObject data = new JsonObject();
        JsonArray messages = new JsonArray();
        try {
            Store.User user = caller(call);
            synchronized (this) {
                List<JsonObject> queue = queues.remove(user.id);
                if (queue != null) {
                    queue.forEach(messages::add);
                }
            }
            data.addProperty("kicked", false);
        } catch (StubServer.ApiError e) {
            if (e.code != 31010) {
                throw e;
            }
            data.addProperty("kicked", true);
        }
        data.add("messages", messages);
        return data;
    }

    private Object upload(StubServer.Call call) throws Exception {
        caller(call);
        String name = call.param("name") == null ? "file" : call.param("name");
        JsonObject data = new JsonObject();
        data.addProperty("url", server.files.put(call.baseUrl(), name, call.body()));
        return data;
    }
}

package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the IM screens read over the shared store: {@code friend/list}, {@code group/list},
 * {@code group/info/{id}}, {@code group/members/{id}} (members only), {@code conversation/top/list},
 * {@code user/setting/poke}; and {@code trajectory/add}, which keeps each tracking record with its user.
 * Tops, poke refusals and records are kept here; other groups and tests reach them through {@link #of}.
 */
public class ImCoreApi {
    private static final Map<StubServer, ImCoreApi> APIS = new ConcurrentHashMap<>();

    /** Per user: "type/targetId" → {targetId, topStatue, conversationType}. */
    private final Map<String, Map<String, JsonObject>> tops = new ConcurrentHashMap<>();
    /** Users who refuse pokes. */
    public final Set<String> pokeRefused = ConcurrentHashMap.newKeySet();
    /** Tracking records as uploaded, each with "userId" added. */
    public final List<JsonObject> trajectories = new CopyOnWriteArrayList<>();

    ImCoreApi(StubServer server) {
        APIS.put(server, this);
        Store store = server.store;
        server.route("GET", "friend/list", call -> {
            JsonArray list = new JsonArray();
            for (String id : call.user().friends) {
                Store.User friend = store.users.get(id);
                if (friend != null) {
                    list.add(friend(friend));
                }
            }
            return list;
        });
        server.route("GET", "group/list", call -> {
            String me = call.user().id;
            JsonArray list = new JsonArray();
            for (Store.Group group : store.groups.values()) {
                if (group.members.contains(me)) {
                    list.add(group(group));
                }
            }
            return list;
        });
        server.route("GET", "group/info/([^/]+)", call -> {
            call.user();
            return group(group(store, call.group(1)));
        });
        server.route("GET", "group/members/([^/]+)", call -> {
            Store.Group group = group(store, call.group(1));
            if (!group.members.contains(call.user().id)) {
                throw new StubServer.ApiError(22406, "不在该群中");
            }
            JsonArray list = new JsonArray();
            for (String id : group.members) {
                Store.User user = store.users.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("groupId", group.id);
                o.addProperty("userId", id);
                o.addProperty("nickname", user == null ? "" : user.name);
                o.addProperty("groupNickname", "");
                o.addProperty("portraitUri", user == null ? "" : user.portraitUri);
                o.addProperty("role", id.equals(group.ownerId) ? 0 : 2);
                list.add(o);
            }
            return list;
        });
        server.route("GET", "conversation/top/list", call ->
                new ArrayList<>(tops.getOrDefault(call.user().id, Map.of()).values()));
        server.route("GET", "user/setting/poke", call -> !pokeRefused.contains(call.user().id));
        server.route("POST", "trajectory/add", call -> {
            String userId = call.user().id;
            JsonObject record = call.json();
            if (!record.has("trajectoryDis")) {
                throw new StubServer.ApiError(400, "trajectoryDis is needed");
            }
            record.addProperty("userId", userId);
            trajectories.add(record);
            return null;
        });
    }

    public static ImCoreApi of(StubServer server) {
        return APIS.get(server);
    }

    /** Puts a conversation of the user on top or takes it off (conversationType 1 private, 3 group). */
    public void setTop(String userId, int conversationType, String targetId, boolean top) {
        Map<String, JsonObject> mine = tops.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
        JsonObject o = new JsonObject();
        o.addProperty("targetId", targetId);
        o.addProperty("topStatue", top);
        o.addProperty("conversationType", conversationType);
        mine.put(conversationType + "/" + targetId, o);
    }

    /** A friend as the app's FriendShipInfo reads it. */
    public static JsonObject friend(Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("nickname", user.name);
        o.addProperty("portraitUri", user.portraitUri);
        o.addProperty("phone", user.phone);
        o.addProperty("stAccount", user.id);
        o.addProperty("displayName", "");
        o.addProperty("message", "");
        o.addProperty("status", 1);
        return o;
    }

    /** A group as the app's GroupEntity reads it. */
    public static JsonObject group(Store.Group group) {
        JsonObject o = new JsonObject();
        o.addProperty("id", group.id);
        o.addProperty("name", group.name);
        o.addProperty("portraitUri", group.portraitUri);
        o.addProperty("ownerUserId", group.ownerId);
        o.addProperty("memberCount", group.members.size());
        return o;
    }

    static Store.Group group(Store store, String id) {
        Store.Group group = store.groups.get(id);
        if (group == null) {
            throw new StubServer.ApiError(404, "群组不存在");
        }
        return group;
    }
}

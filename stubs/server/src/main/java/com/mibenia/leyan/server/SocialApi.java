package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import static com.mibenia.leyan.server.StubServer.strOrNull;

/**
 * Friends, groups, customer service and friend circles.
 * <ul>
 * <li>Friend requests: {@code friend/invite {friendId, message}} (one pending request per pair; the receiver gets an
 * "RC:ContactNtf" Request from the asker), {@code friend/request/list}, {@code friend/agree {friendId}} (both become
 * friends; the asker gets an AcceptResponse, the accepting user an "app:CyFriendRequestMessage" that reloads its
 * friends), {@code friend/info/{id}}.</li>
 * <li>Groups in {@link Store#groups}: {@code group/create {name, memberIds}}, {@code group/add {groupId, memberIds}};
 * each sends its "RC:GrpNtf" (Create, Add) to the members. The owner adds;
 * another member's invitations wait for the owner: they go to the group as "app:CyGroupApplyMessage", the owner
 * reads them at {@code group/invite/list?userIds} and answers {@code group/invite/confirm {groupId, receiverIds,
 * status ("1" accept)}}; {@code group/notice/list} lists the invitations that concern the user.</li>
 * <li>{@code kefu/list}: the seed's "kefu" agents ({userCode, nickname, avatar}).</li>
 * <li>{@code friendCircle/user?userCode&queryTime&page&size}: a user's posts (the user's own and friends' only),
 * newest first; the first page's queryTime pins the later pages. {@code friendCircle/shape}: friends' posts newer
 * than the user's last look at the own circle. Posts come from {@link #post}.</li>
 * </ul>
 */
public class SocialApi {
    private static final Map<StubServer, SocialApi> APIS = Collections.synchronizedMap(new HashMap<>());
    private static final int GROUP = 3, SYSTEM = 6;

    private final StubServer server;
    private final Store store;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<Invite> invites = new CopyOnWriteArrayList<>();
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    private final Map<String, Long> circleSeen = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    private static class Request {
        String from, to, message;
        long time;
        int status;
    }

    private static class Invite {
        String id, groupId, from, to;
        long time;
        int status;
    }

    private static class Post {
        String id, userId, content;
        List<String> images;
        long time;
    }

    SocialApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        APIS.put(server, this);
        server.route("POST", "friend/invite", this::invite);
        server.route("GET", "friend/request/list", call -> {
            Store.User me = call.user();
            JsonArray list = new JsonArray();
            requests.stream().filter(r -> r.to.equals(me.id)).sorted(Comparator.comparingLong((Request r) -> r.time).reversed())
                    .forEach(r -> list.add(friendJson(store.users.get(r.from), r.message, r.status, r.time)));
            return list;
        });
        server.route("POST", "friend/agree", this::agree);
        server.route("GET", "friend/info/([^/]+)", call -> {
            Store.User me = call.user();
            Store.User user = UserApi.find(store, call.group(1));
            return friendJson(user, "", me.friends.contains(user.id) ? 1 : 0, 0);
        });
        server.route("POST", "group/(create|add)", this::changeGroup);
        server.route("GET", "group/invite/list", call -> {
            Store.User me = call.user();
            List<String> userIds = List.of(String.valueOf(call.param("userIds")).split(","));
            return invitesJson(i -> i.status == 0 && userIds.contains(i.to) && members(i.groupId).contains(me.id));
        });
        server.route("POST", "group/invite/confirm", this::confirm);
        server.route("GET", "group/notice/list", call -> {
            Store.User me = call.user();
            return invitesJson(i -> me.id.equals(i.from) || me.id.equals(i.to) || store.groups.containsKey(i.groupId)
                    && me.id.equals(store.groups.get(i.groupId).ownerId));
        });
        server.route("GET", "kefu/list", call -> {
            call.user();
            return server.seed.has("kefu") ? server.seed.get("kefu") : new JsonArray();
        });
        server.route("GET", "friendCircle/user", this::circle);
        server.route("GET", "friendCircle/shape", this::shape);
        // The seed's users' posts {content, images (files under /files)}, oldest first.
        for (JsonElement u : server.seed.has("users") ? server.seed.getAsJsonArray("users") : new JsonArray()) {
            for (JsonElement p : u.getAsJsonObject().has("posts") ? u.getAsJsonObject().getAsJsonArray("posts") : new JsonArray()) {
                List<String> images = new ArrayList<>();
                p.getAsJsonObject().getAsJsonArray("images").forEach(i -> images.add(server.files.putResource(server.baseUrl(), i.getAsString())));
                post(store.userByPhone(strOrNull(u, "phone")).id, strOrNull(p, "content"), images.toArray(new String[0]));
            }
        }
    }

    /** The endpoint group of the server (tests reach {@link #post} through it). */
    public static SocialApi of(StubServer server) {
        return APIS.get(server);
    }

    /** Adds a post to the user's friend circle; answers its id. */
    public String post(String userId, String content, String... images) {
        Post post = new Post();
        post.id = String.valueOf(ids.incrementAndGet());
        post.userId = userId;
        post.content = content;
        post.images = List.of(images);
        post.time = System.currentTimeMillis();
        posts.add(post);
        return post.id;
    }

    // ---- friends ----

    private Object invite(StubServer.Call call) throws Exception {
        Store.User me = call.user();
        JsonObject body = call.json();
        Store.User friend = UserApi.find(store, String.valueOf(strOrNull(body, "friendId")));
        if (friend == me) {
            throw new StubServer.ApiError(400, "不能添加自己为好友");
        }
        if (me.friends.contains(friend.id)) {
            throw new StubServer.ApiError(400, "对方已经是你的好友");
        }
        Request request = pending(me.id, friend.id);
        if (request == null) {
            request = new Request();
            request.from = me.id;
            request.to = friend.id;
            requests.add(request);
        }
        // A repeated request stays one request, with the newest message.
        request.message = strOrNull(body, "message") == null ? "" : strOrNull(body, "message");
        request.time = System.currentTimeMillis();
        contactNotice("Request", me, friend, request.message);
        return null;
    }

    private Object agree(StubServer.Call call) throws Exception {
        Store.User me = call.user();
        Request request = pending(String.valueOf(strOrNull(call.json(), "friendId")), me.id);
        if (request == null) {
            throw new StubServer.ApiError(404, "好友申请不存在");
        }
        Store.User asker = store.users.get(request.from);
        request.status = 1;
        request.time = System.currentTimeMillis();
        me.friends.add(asker.id);
        asker.friends.add(me.id);
        contactNotice("AcceptResponse", me, asker, "");
        JsonObject reload = new JsonObject();
        reload.addProperty("sourceUserId", asker.id);
        reload.addProperty("message", request.message);
        ImRelay.of(server).deliver(asker.id, SYSTEM, me.id, "app:CyFriendRequestMessage", reload.toString());
        return null;
    }

    private Request pending(String from, String to) {
        return requests.stream().filter(r -> r.status == 0 && r.from.equals(from) && r.to.equals(to)).findFirst().orElse(null);
    }

    private void contactNotice(String operation, Store.User from, Store.User to, String message) {
        JsonObject extra = new JsonObject();
        extra.addProperty("sourceUserNickname", from.name);
        JsonObject notice = new JsonObject();
        notice.addProperty("operation", operation);
        notice.addProperty("sourceUserId", from.id);
        notice.addProperty("targetUserId", to.id);
        notice.addProperty("message", message);
        notice.addProperty("extra", extra.toString());
        ImRelay.of(server).deliver(from.id, SYSTEM, to.id, "RC:ContactNtf", notice.toString());
    }

    /** A user as a FriendShipInfo. */
    static JsonObject friendJson(Store.User user, String message, int status, long time) {
        JsonObject o = ImCoreApi.friend(user);
        o.addProperty("message", message);
        o.addProperty("status", status);
        o.addProperty("updatedAt", time);
        return o;
    }

    // ---- groups ----

    private Object changeGroup(StubServer.Call call) throws Exception {
        Store.User me = call.user();
        JsonObject body = call.json();
        String action = call.group(1);
        if (action.equals("create")) {
            String name = strOrNull(body, "name");
            if (name == null || name.trim().isEmpty()) {
                throw new StubServer.ApiError(400, "群名称不能为空");
            }
            Store.Group group = new Store.Group("g" + ids.incrementAndGet());
            group.name = name.trim();
            group.ownerId = me.id;
            Set<String> members = new LinkedHashSet<>();
            members.add(me.id);
            members.addAll(users(body));
            group.members.addAll(members);
            store.groups.put(group.id, group);
            members.remove(me.id);
            groupNotice(group, me, "Create", members);
            JsonObject data = new JsonObject();
            data.addProperty("id", group.id);
            return data;
        }
        Store.Group group = store.groups.get(String.valueOf(strOrNull(body, "groupId")));
        if (group == null || !group.members.contains(me.id)) {
            throw new StubServer.ApiError(22406, "你不在该群组中");
        }
        boolean owner = me.id.equals(group.ownerId);
        List<String> newcomers = users(body);
        newcomers.removeAll(group.members);
        if (newcomers.isEmpty()) {
            throw new StubServer.ApiError(400, "对方已在群组中");
        }
        if (owner) {
            group.members.addAll(newcomers);
            groupNotice(group, me, "Add", newcomers);
            return null;
        }
        // Another member's invitation waits for the owner; one per invited user.
        for (String id : newcomers) {
            if (invites.stream().noneMatch(i -> i.status == 0 && i.groupId.equals(group.id) && i.to.equals(id))) {
                Invite invite = new Invite();
                invite.id = String.valueOf(ids.incrementAndGet());
                invite.groupId = group.id;
                invite.from = me.id;
                invite.to = id;
                invite.time = System.currentTimeMillis();
                invites.add(invite);
            }
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("content", "邀请" + newcomers.size() + "位朋友加入群聊");
        apply.addProperty("nickname", me.name);
        apply.addProperty("beInvitedUserIds", String.join(",", newcomers));
        apply.addProperty("invitorId", me.id);
        ImRelay.of(server).deliver(me.id, GROUP, group.id, "app:CyGroupApplyMessage", apply.toString());
        return null;
    }

    private Object confirm(StubServer.Call call) throws Exception {
        Store.User me = call.user();
        JsonObject body = call.json();
        Store.Group group = store.groups.get(String.valueOf(strOrNull(body, "groupId")));
        if (group == null) {
            throw new StubServer.ApiError(404, "群组不存在");
        }
        if (!me.id.equals(group.ownerId)) {
            throw new StubServer.ApiError(403, "只有群主可以确认邀请");
        }
        List<String> receivers = new ArrayList<>();
        body.getAsJsonArray("receiverIds").forEach(e -> receivers.add(e.getAsString()));
        boolean accept = "1".equals(strOrNull(body, "status"));
        List<String> joined = new ArrayList<>();
        int answered = 0;
        for (Invite invite : invites) {
            if (invite.status == 0 && invite.groupId.equals(group.id) && receivers.contains(invite.to)) {
                answered++;
                invite.status = accept ? 1 : 2;
                if (accept && !group.members.contains(invite.to) && !joined.contains(invite.to)) {
                    joined.add(invite.to);
                }
            }
        }
        if (answered == 0) {
            throw new StubServer.ApiError(404, "没有待确认的邀请");
        }
        group.members.addAll(joined);
        if (!joined.isEmpty()) {
            groupNotice(group, me, "Add", joined);
        }
        return null;
    }

    private List<String> members(String groupId) {
        Store.Group group = store.groups.get(groupId);
        return group == null ? List.of() : group.members;
    }

    /** The body's memberIds, each an existing user. */
    private List<String> users(JsonObject body) {
        List<String> list = new ArrayList<>();
        if (body.has("memberIds")) {
            for (JsonElement e : body.getAsJsonArray("memberIds")) {
                String id = UserApi.find(store, e.getAsString()).id;
                if (!list.contains(id)) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    private void groupNotice(Store.Group group, Store.User operator, String operation, java.util.Collection<String> targets) {
        JsonObject data = new JsonObject();
        data.addProperty("operatorNickname", operator.name);
        data.addProperty("targetGroupName", group.name);
        data.addProperty("timestamp", System.currentTimeMillis());
        JsonArray ids = new JsonArray(), names = new JsonArray();
        for (String id : targets) {
            ids.add(id);
            names.add(store.users.get(id).name);
        }
        data.add("targetUserIds", ids);
        data.add("targetUserDisplayNames", names);
        JsonObject notice = new JsonObject();
        notice.addProperty("operatorUserId", operator.id);
        notice.addProperty("operation", operation);
        notice.addProperty("data", data.toString());
        notice.addProperty("message", "");
        ImRelay.of(server).deliver(ImRelay.SYSTEM, GROUP, group.id, "RC:GrpNtf", notice.toString());
    }

    /** Invitations as GroupNoticeInfoResult, newest first. */
    private JsonArray invitesJson(Predicate<Invite> filter) {
        JsonArray list = new JsonArray();
        invites.stream().filter(filter).sorted(Comparator.comparingLong((Invite i) -> i.time).reversed()).forEach(i -> {
            Store.Group group = store.groups.get(i.groupId);
            JsonObject o = new JsonObject();
            o.addProperty("id", i.id);
            o.addProperty("groupId", i.groupId);
            o.addProperty("groupName", group == null ? "" : group.name);
            o.addProperty("status", i.status);
            o.addProperty("createdAt", time(i.time));
            o.add("requester", person(i.from));
            o.add("receiver", person(i.to));
            list.add(o);
        });
        return list;
    }

    private JsonObject person(String id) {
        Store.User user = store.users.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nickname", user.name);
        o.addProperty("avatar", user.portraitUri);
        return o;
    }

    // ---- friend circles ----

    private Object circle(StubServer.Call call) {
        Store.User me = call.user();
        Store.User user = UserApi.find(store, String.valueOf(call.param("userCode")));
        int page = number(call.param("page"), 1), size = number(call.param("size"), 40);
        if (page < 1 || size < 1) {
            throw new StubServer.ApiError(400, "page and size start at 1");
        }
        String query = call.param("queryTime");
        long queryTime = query == null || query.isEmpty() ? System.currentTimeMillis() : Long.parseLong(query);
        if (user == me && page == 1) {
            circleSeen.put(me.id, queryTime);
        }
        JsonArray list = new JsonArray();
        if (user == me || me.friends.contains(user.id)) {
            posts.stream().filter(p -> p.userId.equals(user.id) && p.time <= queryTime)
                    .sorted(Comparator.comparingLong((Post p) -> p.time).thenComparingLong(p -> Long.parseLong(p.id)).reversed())
                    .skip((long) (page - 1) * size).limit(size).forEach(p -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("momentId", p.id);
                        o.addProperty("userCode", user.id);
                        o.addProperty("nickname", user.name);
                        o.addProperty("avatar", user.portraitUri);
                        o.addProperty("content", p.content);
                        o.add("images", server.gson.toJsonTree(p.images));
                        o.addProperty("createTime", time(p.time));
                        list.add(o);
                    });
        }
        JsonObject data = new JsonObject();
        data.addProperty("queryTime", String.valueOf(queryTime));
        data.add("list", list);
        return data;
    }

    private Object shape(StubServer.Call call) {
        Store.User me = call.user();
        long seen = circleSeen.getOrDefault(me.id, 0L);
        Map<String, Post> newest = new HashMap<>();
        for (Post p : posts) {
            if (me.friends.contains(p.userId) && p.time > seen && (!newest.containsKey(p.userId) || newest.get(p.userId).time <= p.time)) {
                newest.put(p.userId, p);
            }
        }
        JsonArray list = new JsonArray();
        newest.values().stream().sorted(Comparator.comparingLong((Post p) -> p.time).reversed()).forEach(p -> {
            Store.User user = store.users.get(p.userId);
            JsonObject o = new JsonObject();
            o.addProperty("momentId", p.id);
            o.addProperty("userCode", user.id);
            o.addProperty("nickname", user.name);
            o.addProperty("portraitUri", user.portraitUri);
            o.addProperty("createTime", time(p.time));
            list.add(o);
        });
        return list;
    }

    private static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}

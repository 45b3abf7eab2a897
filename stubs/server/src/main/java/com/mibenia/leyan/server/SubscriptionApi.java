package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import static com.mibenia.leyan.server.StubServer.str;

/**
 * Subscription accounts (subscription/*). An account is admin-made (the seed's "subscriptions":
 * [{id?, owner: phone of a seeded user or "", name, descr, audios: [{name, seconds}], posts: [contentObj]}],
 * or {@link #create}); its owner publishes posts, which readers see with views, likes (once per user)
 * and comments (the owner replies; the writer or the owner deletes). Users follow accounts and write to
 * them; the owner answers each follower. The owner may change the name and the description
 * {@value #CHANGES_PER_MONTH} times a month each.
 * Also OSS: the SDK puts an object at //{key} on an address endpoint; GET {key} (its public URL) serves it.
 */
public class SubscriptionApi {
    static final int PAGE = 20;
    static final int CHANGES_PER_MONTH = 3;
    private static final Set<String> TYPES = Set.of("TEXT", "IMAGE", "VIDEO", "AUDIO", "ARTICLE");
    private static final String[] CONTENT_KEYS = {"type", "name", "content", "fileUrl", "duration", "descr", "description"};
    private static final Map<StubServer, SubscriptionApi> APIS = Collections.synchronizedMap(new HashMap<>());

    private final StubServer server;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Post> posts = new ConcurrentHashMap<>();
    private final Map<String, Comment> comments = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    private long lastMillis;

    public static class Account {
        public final String id;
        public final String ownerId;
        public String name;
        public String descr;
        public String portrait = "";
        public String followReply = "";
        public String autoReply = "";
        final String createTime = time(System.currentTimeMillis(), false);
        public final Set<String> followers = ConcurrentHashMap.newKeySet();
        final List<JsonObject> audios = new CopyOnWriteArrayList<>();
        /** Newest first. */
        public final List<Post> posts = new CopyOnWriteArrayList<>();
        /** Messages with the followers, oldest first. */
        final List<Chat> chats = new CopyOnWriteArrayList<>();
        /** Changes made per field and month ("NAME 2020-06"). */
        final Map<String, Integer> changes = new ConcurrentHashMap<>();

        Account(String id, String ownerId, String name, String descr) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            this.descr = descr;
        }
    }

    public static class Post {
        public final String id;
        final Account account;
        public final JsonObject content;
        final String createTime = time(System.currentTimeMillis(), false);
        final int receivers;
        public int views;
        public final Set<String> likers = ConcurrentHashMap.newKeySet();
        /** Top-level comments, oldest first. */
        public final List<Comment> comments = new CopyOnWriteArrayList<>();

        Post(String id, Account account, JsonObject content) {
            this.id = id;
            this.account = account;
            this.content = content;
            this.receivers = account.followers.size();
        }
    }

    /** A message between an account and one of its followers (userId), read once its receiver cleared it. */
    static class Chat {
        final String id;
        final String userId;
        final boolean fromOwner;
        final JsonObject content;
        final String createTime;
        volatile boolean read;

        Chat(String id, String userId, boolean fromOwner, JsonObject content, String createTime) {
            this.id = id;
            this.userId = userId;
            this.fromOwner = fromOwner;
            this.content = content;
            this.createTime = createTime;
        }
    }

    public static class Comment {
        public final String id;
        public final String userId;
        final Post post;
        final String parentId;
        final String type;
        public final String content;
        final String createTime;
        public final List<Comment> replies = new CopyOnWriteArrayList<>();

        Comment(String id, String userId, Post post, String parentId, String type, String content, String createTime) {
            this.id = id;
            this.userId = userId;
            this.post = post;
            this.parentId = parentId;
            this.type = type;
            this.content = content;
            this.createTime = createTime;
        }
    }

    SubscriptionApi(StubServer server) {
        this.server = server;
        APIS.put(server, this);
        if (server.seed.has("subscriptions")) {
            for (JsonElement e : server.seed.getAsJsonArray("subscriptions")) {
                JsonObject o = e.getAsJsonObject();
                Store.User owner = server.store.userByPhone(str(o, "owner"));
                Account a = add(o.has("id") ? str(o, "id") : null, owner, str(o, "name"), str(o, "descr"));
                for (JsonElement audio : o.has("audios") ? o.getAsJsonArray("audios") : new JsonArray()) {
                    addAudio(a, str(audio.getAsJsonObject(), "name"), audio.getAsJsonObject().get("seconds").getAsInt());
                }
                for (JsonElement post : o.has("posts") ? o.getAsJsonArray("posts") : new JsonArray()) {
                    publish(a, post.getAsJsonObject());
                }
            }
        }
        server.route("GET", "subscription/mine", c -> {
            Store.User u = c.user();
            Account a = owned(u);
            return a == null ? null : json(a, u);
        });
        server.route("GET", "subscription/detail/([^/]+)", c -> json(account(c.group(1)), c.user()));
        server.route("POST", "subscription/publish", c -> {
            JsonObject body = c.json();
            Account a = mine(c.user(), str(body, "subscriptionId"));
            publish(a, body.has("contentObj") && body.get("contentObj").isJsonObject() ? body.getAsJsonObject("contentObj") : new JsonObject());
            return null;
        });
        // The owner's list asks once and counts what it gets: all of the account's posts, whatever the page.
        server.route("GET", "subscription/published/([^/]+)", c -> {
            JsonArray all = new JsonArray();
            mine(c.user(), c.group(1)).posts.forEach(p -> all.add(json(p)));
            return all;
        });
        server.route("GET", "subscription/feed/([^/]+)", c -> {
            c.user();
            return page(account(c.group(1)).posts, c.param("page"));
        });
        server.route("POST", "subscription/post/delete/([^/]+)", c -> {
            Post p = post(c.group(1));
            mine(c.user(), p.account.id);
            posts.remove(p.id);
            p.account.posts.remove(p);
            comments.values().removeIf(x -> x.post == p);
            return null;
        });
        server.route("GET", "subscription/audio/list", c -> {
            Account a = owned(c.user());
            return a == null ? new JsonArray() : a.audios;
        });
        server.route("POST", "subscription/reply/(follow|auto)", c -> {
            Account a = ownedOrRefused(c.user());
            String text = str(c.json(), "content");
            if (c.group(1).equals("follow")) {
                a.followReply = text;
            } else {
                a.autoReply = text;
            }
            return text;
        });
        server.route("POST", "subscription/(follow|unfollow)/([^/]+)", c -> {
            Store.User u = c.user();
            Account a = account(c.group(2));
            boolean follow = c.group(1).equals("follow");
            if (follow ? !a.followers.add(u.id) : !a.followers.remove(u.id)) {
                throw new StubServer.ApiError(400, follow ? "已关注该订阅号" : "未关注该订阅号");
            }
            return null;
        });
        server.route("GET", "subscription/followed", c -> {
            Store.User u = c.user();
            return listed(u, a -> a.followers.contains(u.id), c.param("page"));
        });
        server.route("POST", "subscription/post/view/([^/]+)", c -> {
            c.user();
            Post p = post(c.group(1));
            synchronized (p) {
                p.views++;
            }
            return null;
        });
        server.route("GET", "subscription/post/admire/([^/]+)", c -> {
            Store.User u = c.user();
            Post p = post(c.group(1));
            JsonObject o = new JsonObject();
            o.addProperty("countIncense", p.likers.size());
            o.addProperty("incense", p.likers.contains(u.id));
            o.addProperty("readNum", p.views);
            o.addProperty("author", u.id.equals(p.account.ownerId));
            return o;
        });
        server.route("POST", "subscription/post/comment", c -> comment(c.user(), c.json()));
        server.route("GET", "subscription/post/comments/([^/]+)", c -> {
            c.user();
            List<Comment> list = new ArrayList<>(post(c.group(1)).comments);
            Collections.reverse(list);
            String before = c.param("createTime");
            if (before == null || before.isEmpty()) {
                return page(list, c.param("page"));
            }
            list.removeIf(x -> x.createTime.compareTo(before) >= 0);
            return page(list, "1");
        });
        server.route("POST", "subscription/post/comment/delete/([^/]+)", c -> {
            Store.User u = c.user();
            Comment x = comments.get(c.group(1));
            if (x == null) {
                throw new StubServer.ApiError(404, "留言不存在");
            }
            if (!u.id.equals(x.userId) && !u.id.equals(x.post.account.ownerId)) {
                throw new StubServer.ApiError(403, "只能删除自己的留言");
            }
            Comment parent = comments.get(x.parentId);
            (parent == null ? x.post.comments : parent.replies).remove(x);
            comments.remove(x.id);
            x.replies.forEach(r -> comments.remove(r.id));
            return null;
        });
        server.route("GET", "subscription/modifyNumber", c -> {
            Account a = mine(c.user(), c.param("id"));
            return CHANGES_PER_MONTH - a.changes.getOrDefault(change(c.param("type")), 0);
        });
        server.route("POST", "subscription/update", c -> {
            JsonObject body = c.json();
            Account a = mine(c.user(), str(body, "id"));
            String name = str(body, "name").trim();
            String descr = str(body, "descr").trim();
            if (name.isEmpty()) {
                throw new StubServer.ApiError(400, "请输入订阅号名称");
            }
            synchronized (a) {
                boolean newName = !a.name.equals(name);
                boolean newDescr = !a.descr.equals(descr);
                if (newName && a.changes.getOrDefault(change("NAME"), 0) >= CHANGES_PER_MONTH
                        || newDescr && a.changes.getOrDefault(change("DESCR"), 0) >= CHANGES_PER_MONTH) {
                    throw new StubServer.ApiError(400, "本月修改次数已用完");
                }
                if (newName) {
                    a.changes.merge(change("NAME"), 1, Integer::sum);
                    a.name = name;
                }
                if (newDescr) {
                    a.changes.merge(change("DESCR"), 1, Integer::sum);
                    a.descr = descr;
                }
            }
            return null;
        });
        server.route("POST", "subscription/portrait", c -> {
            Account a = ownedOrRefused(c.user());
            a.portrait = str(c.json(), "portrait");
            return a.portrait;
        });
        server.route("GET", "subscription/select", c -> {
            return listed(c.user(), a -> true, c.param("page"));
        });
        // sendDirection false: the follower senderId writes to the account targetId; true: the owner's account senderId answers the follower targetId.
        server.route("POST", "subscription/chat/send", c -> {
            Store.User u = c.user();
            JsonObject body = c.json();
            boolean fromOwner = body.has("sendDirection") && body.get("sendDirection").getAsBoolean();
            Account a = fromOwner ? mine(u, str(body, "senderId")) : account(str(body, "targetId"));
            String follower = str(body, fromOwner ? "targetId" : "senderId");
            if (!fromOwner && !follower.equals(u.id) || !server.store.users.containsKey(follower)) {
                throw new StubServer.ApiError(403, "不能发送给该用户");
            }
            JsonElement given = body.get("content");
            JsonObject content = new JsonObject();
            for (String key : CONTENT_KEYS) {
                content.addProperty(key, given != null && given.isJsonObject() ? str(given, key) : "");
            }
            if (given != null && given.isJsonPrimitive()) {
                content.addProperty("type", "TEXT");
                content.addProperty("content", given.getAsString());
            }
            if (str(content, "content").isBlank() && str(content, "fileUrl").isEmpty()) {
                throw new StubServer.ApiError(400, "请输入消息内容");
            }
            a.chats.add(new Chat(String.valueOf(ids.incrementAndGet()), follower, fromOwner, content, time(now(), true)));
            return null;
        });
        // The owner's view: one row per follower who wrote, latest first, with the follower's unread messages.
        server.route("GET", "subscription/conversations/([^/]+)", c -> {
            Account a = mine(c.user(), c.group(1));
            List<JsonObject> list = new ArrayList<>();
            for (String userId : writers(a)) {
                Store.User follower = server.store.users.get(userId);
                JsonArray unread = new JsonArray();
                a.chats.stream().filter(x -> x.userId.equals(userId) && !x.fromOwner && !x.read).forEach(x -> unread.add(json(a, x)));
                JsonObject o = new JsonObject();
                o.addProperty("userId", userId);
                o.addProperty("nickName", follower.name);
                o.addProperty("avatar", follower.portraitUri);
                o.addProperty("receiverId", a.id);
                o.add("subscriptionMsgs", unread);
                list.add(o);
            }
            return page(list, c.param("page"));
        });
        server.route("GET", "subscription/chat/([^/]+)", c -> chats(mine(c.user(), c.group(1)), null, c.param("page")));
        server.route("POST", "subscription/unread/clear", c -> {
            Account a = ownedOrRefused(c.user());
            a.chats.stream().filter(x -> !x.fromOwner).forEach(x -> x.read = true);
            return null;
        });
        // A follower's conversation with the account; the owner may read any follower's.
        server.route("GET", "subscription/followed/chat/([^/]+)", c -> {
            Store.User u = c.user();
            Account a = account(c.group(1));
            String userId = c.param("userId") == null || c.param("userId").isEmpty() ? u.id : c.param("userId");
            if (!userId.equals(u.id) && !u.id.equals(a.ownerId)) {
                throw new StubServer.ApiError(403, "不能查看他人的消息");
            }
            return chats(a, userId, c.param("page"));
        });
        server.route("POST", "subscription/followed/unread/clear/([^/]+)", c -> {
            String userId = c.user().id;
            account(c.group(1)).chats.stream().filter(x -> x.fromOwner && x.userId.equals(userId)).forEach(x -> x.read = true);
            return null;
        });
        // OSS PutObject and GET, only for keys of OssService's shape (folder/<millis><4 digits>.<ext>).
        server.route("PUT", "/([^/]+/\\d{17}\\.\\w+)", c -> {
            objects.put(c.group(1), c.body());
            // The ETag here is the hex of the body's Arrays.hashCode, unlike OSS, whose PutObject
            // ETag for a simple upload is the MD5 of the object's content.
            c.exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(c.body())) + "\"");
            return new StubServer.Raw(new byte[0], "text/plain");
        });
        server.route("GET", "([^/]+/\\d{17}\\.\\w+)", c -> {
            byte[] bytes = objects.get(c.group(1));
            if (bytes == null) {
                throw new StubServer.ApiError(404, "no such object");
            }
            // The type is guessed from the key's extension, and any Content-Type sent with the PUT
            // is ignored, unlike OSS, which serves the Content-Type given at upload.
            String type = java.net.URLConnection.guessContentTypeFromName(c.group(1));
            return new StubServer.Raw(bytes, type == null ? "application/octet-stream" : type);
        });
    }

    public static SubscriptionApi of(StubServer server) {
        return APIS.get(server);
    }

    /** A new account of the owner (null: an account without owner); the owner's profile then says subscribe 1. */
    public Account create(Store.User owner, String name, String descr) {
        return add(null, owner, name, descr);
    }

    private Account add(String id, Store.User owner, String name, String descr) {
        Account a = new Account(id != null ? id : "DYH" + ids.incrementAndGet(), owner == null ? "" : owner.id, name, descr);
        accounts.put(a.id, a);
        if (owner != null) {
            owner.subscribe = 1;
        }
        return a;
    }

    /** An audio file the owner may publish: silence of that length, as an 8 kHz 8-bit mono WAV. */
    public JsonObject addAudio(Account a, String name, int seconds) {
        int n = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        Arrays.fill(wav.array(), 44, 44 + n, (byte) 128);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(ids.incrementAndGet()));
        o.addProperty("name", name);
        o.addProperty("fileName", name + ".wav");
        o.addProperty("url", server.files.put(server.baseUrl(), name + ".wav", wav.array()));
        o.addProperty("durationTime", String.format("%02d:%02d", seconds / 60, seconds % 60));
        o.addProperty("status", "NORMAL");
        o.addProperty("createTime", a.createTime);
        o.addProperty("updateTime", a.createTime);
        a.audios.add(o);
        return o;
    }

    /** Checks the content by its type and publishes it to the account's followers and readers. */
    public Post publish(Account a, JsonObject body) {
        JsonObject content = new JsonObject();
        for (String key : CONTENT_KEYS) {
            content.addProperty(key, str(body, key));
        }
        String type = str(content, "type");
        String fileUrl = str(content, "fileUrl");
        if (!TYPES.contains(type)) {
            throw new StubServer.ApiError(400, "不支持的内容类型");
        }
        boolean titled = type.equals("ARTICLE") || type.equals("VIDEO");
        if (type.equals("TEXT") ? str(content, "content").isBlank() : fileUrl.isEmpty() || titled && str(content, "name").isBlank()
                || type.equals("ARTICLE") && str(content, "content").isBlank()) {
            throw new StubServer.ApiError(400, "内容不完整");
        }
        if (type.equals("AUDIO")) {
            JsonObject audio = a.audios.stream().filter(x -> str(x, "url").equals(fileUrl)).findFirst()
                    .orElseThrow(() -> new StubServer.ApiError(400, "请选择音频文件"));
            if (str(content, "duration").isEmpty()) {
                content.addProperty("duration", str(audio, "durationTime"));
            }
        }
        Post p = new Post(String.valueOf(ids.incrementAndGet()), a, content);
        posts.put(p.id, p);
        a.posts.add(0, p);
        return p;
    }

    /** A like (type INCENSE), a comment (COMMENT) or the owner's reply (REPLY, parentId) on the post msgId. */
    public synchronized JsonObject comment(Store.User u, JsonObject body) {
        Post p = post(str(body, "msgId"));
        String type = str(body, "type");
        String text = str(body, "content").trim();
        if (type.equals("INCENSE")) {
            if (!p.likers.add(u.id)) {
                throw new StubServer.ApiError(400, "已经赞赏过了");
            }
            return json(new Comment("", u.id, p, "0", type, "", time(now(), true)));
        }
        if (text.isEmpty() || !type.equals("COMMENT") && !type.equals("REPLY")) {
            throw new StubServer.ApiError(400, "请输入留言内容");
        }
        Comment parent = type.equals("REPLY") ? comments.get(str(body, "parentId")) : null;
        if (type.equals("REPLY") && (parent == null || parent.post != p || !parent.parentId.equals("0"))) {
            throw new StubServer.ApiError(404, "留言不存在");
        }
        if (parent != null && !u.id.equals(p.account.ownerId)) {
            throw new StubServer.ApiError(403, "只有作者可以回复留言");
        }
        Comment x = new Comment(String.valueOf(ids.incrementAndGet()), u.id, p, parent == null ? "0" : parent.id, type, text,
                time(now(), true));
        comments.put(x.id, x);
        (parent == null ? p.comments : parent.replies).add(x);
        return json(parent == null ? x : parent);
    }

    /** Milliseconds that never repeat, so comments keep a strict order by create time. */
    private synchronized long now() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return lastMillis;
    }

    static String time(long millis, boolean precise) {
        return new SimpleDateFormat(precise ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private Account owned(Store.User u) {
        return accounts.values().stream().filter(a -> a.ownerId.equals(u.id)).findFirst().orElse(null);
    }

    /** The user's own account, which the user must have. */
    private Account ownedOrRefused(Store.User u) {
        Account a = owned(u);
        if (a == null) {
            throw new StubServer.ApiError(403, "没有订阅号");
        }
        return a;
    }

    private Account account(String id) {
        Account a = accounts.get(id == null ? "" : id);
        if (a == null) {
            throw new StubServer.ApiError(404, "订阅号不存在");
        }
        return a;
    }

    /** The account, which must be the user's own. */
    private Account mine(Store.User u, String id) {
        Account a = account(id);
        if (!a.ownerId.equals(u.id)) {
            throw new StubServer.ApiError(403, "不是你的订阅号");
        }
        return a;
    }

    private Post post(String id) {
        Post p = posts.get(id == null ? "" : id);
        if (p == null) {
            throw new StubServer.ApiError(404, "内容不存在或已删除");
        }
        return p;
    }

    /** One page (from 1) of 20, each item as the app reads it. */
    private JsonArray page(List<?> list, String page) {
        int from = (Math.max(page == null || page.isEmpty() ? 1 : Integer.parseInt(page), 1) - 1) * PAGE;
        JsonArray array = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
            Object o = list.get(i);
            array.add(o instanceof Post ? json((Post) o) : o instanceof Comment ? json((Comment) o) : (JsonObject) o);
        }
        return array;
    }

    /** "NAME 2020-06": the key of this month's changes of a field (NAME or DESCR). */
    private static String change(String type) {
        if (!"NAME".equals(type) && !"DESCR".equals(type)) {
            throw new StubServer.ApiError(400, "不支持的修改类型");
        }
        return type + " " + new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    /** The followers who wrote to the account, the one who wrote last first. */
    private static List<String> writers(Account a) {
        List<String> ids = new ArrayList<>();
        for (int i = a.chats.size() - 1; i >= 0; i--) {
            Chat x = a.chats.get(i);
            if (!x.fromOwner && !ids.contains(x.userId)) {
                ids.add(x.userId);
            }
        }
        return ids;
    }

    /** One page of the account's messages (with one follower, or all when userId is null), newest first. */
    private JsonArray chats(Account a, String userId, String page) {
        List<JsonObject> list = new ArrayList<>();
        a.chats.stream().filter(x -> userId == null || x.userId.equals(userId)).forEach(x -> list.add(0, json(a, x)));
        return page(list, page);
    }

    /** A message as the app reads it (SubMessage): the sender is the account (its id) or the follower. */
    private JsonObject json(Account a, Chat x) {
        Store.User follower = server.store.users.get(x.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", x.id);
        o.addProperty("name", a.name);
        o.addProperty("portrait", a.portrait);
        o.addProperty("avatar", follower == null ? "" : follower.portraitUri);
        o.addProperty("senderId", x.fromOwner ? a.id : x.userId);
        o.addProperty("createTime", x.createTime);
        o.add("contentObj", x.content.deepCopy());
        return o;
    }

    /** One page of the accounts that pass, the one updated last first. */
    private JsonArray listed(Store.User u, Predicate<Account> which, String page) {
        List<JsonObject> list = new ArrayList<>();
        accounts.values().stream().filter(which).forEach(a -> list.add(listed(a, u)));
        list.sort((x, y) -> y.get("updateTime").getAsString().compareTo(x.get("updateTime").getAsString()));
        return page(list, page);
    }

    /** An account in a list to choose from or of those followed (SelectSub, MyFouceseSub). */
    private JsonObject listed(Account a, Store.User u) {
        JsonObject o = json(a, u);
        o.addProperty("msgNum", a.posts.size());
        o.addProperty("status", "NORMAL");
        o.addProperty("updateTime", a.posts.isEmpty() ? a.createTime : a.posts.get(0).createTime);
        o.addProperty("followUnreadMsgNum", a.chats.stream().filter(x -> x.fromOwner && !x.read && x.userId.equals(u.id)).count());
        return o;
    }

    private JsonObject json(Account a, Store.User asking) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("userId", a.ownerId);
        o.addProperty("name", a.name);
        o.addProperty("descr", a.descr);
        o.addProperty("portrait", a.portrait);
        o.addProperty("followNum", String.valueOf(a.followers.size()));
        o.addProperty("internal", a.ownerId.isEmpty());
        o.addProperty("createTime", a.createTime);
        o.addProperty("followReplyMsg", a.followReply);
        o.addProperty("autoReplayMsg", a.autoReply);
        o.addProperty("subscribe", a.followers.contains(asking.id));
        return o;
    }

    /** A post as the app reads it (SubMessage). */
    public JsonObject json(Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.account.name);
        o.addProperty("portrait", p.account.portrait);
        o.addProperty("avatar", p.account.portrait);
        o.addProperty("senderId", p.account.id);
        o.addProperty("createTime", p.createTime);
        o.add("contentObj", p.content.deepCopy());
        o.addProperty("receiverNum", p.receivers);
        return o;
    }

    private JsonObject json(Comment x) {
        Store.User writer = server.store.users.get(x.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", x.id);
        o.addProperty("userId", x.userId);
        o.addProperty("msgId", x.post.id);
        o.addProperty("parentId", x.parentId);
        o.addProperty("type", x.type);
        o.addProperty("content", x.content);
        o.addProperty("createTime", x.createTime);
        o.addProperty("updateTime", x.createTime);
        o.addProperty("nickname", writer == null ? "" : writer.name);
        o.addProperty("avatar", writer == null ? "" : writer.portraitUri);
        JsonArray replies = new JsonArray();
        x.replies.forEach(r -> replies.add(json(r)));
        o.add("replyComments", replies);
        return o;
    }
}

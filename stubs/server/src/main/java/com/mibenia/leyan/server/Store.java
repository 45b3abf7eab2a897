package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The accounts and their tokens, shared by every endpoint group. Seeded from the seed file's "users" (with their friends). */
public class Store {
    /** How long an access token stays valid; tests may shorten it. */
    public volatile long accessTokenMillis = 2 * 60 * 60 * 1000L;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> imTokens = new ConcurrentHashMap<>();
    /** Shared by every store of the process, so servers started one after another (tests) never reuse an id. */
    private static final AtomicLong nextId = new AtomicLong(100000000L);

    /** An account; fields that the app reads are named as the app names them. */
    public static class User {
        public String id;
        public String phone;
        public String password;
        public String name = "";
        public String portraitUri = "";
        public String gender = "";
        public String signature = "";
        public int role;
        /** 1 when the user may run (or owns) a subscription account (the Me tab's entry). */
        public int subscribe;
        public int riskLevel;
        public String unfreezeTime = "";
        public int registerStep = 1;
        public String imToken;
        /** Ids of this user's friends. */
        public final Set<String> friends = ConcurrentHashMap.newKeySet();
        /** Stickers {id, emoticon (URL), width, height}, in the user's order. */
        public final List<JsonObject> stickers = new CopyOnWriteArrayList<>();
        /** The user's devices by device id: {deviceId, phoneBrand, phoneModel, osAPI, appVer, time}. */
        public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    }

    /** A group; its members receive its messages at the IM relay. */
    public static class Group {
        public final String id;
        public String name = "";
        public String ownerId;
        public String portraitUri = "";
        public final List<String> members = new CopyOnWriteArrayList<>();

        public Group(String id) {
            this.id = id;
        }
    }

    private static class Token {
        final String userId;
        final long expires;

        Token(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    Store(JsonObject seed) {
        JsonArray list = seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray();
        for (JsonElement element : list) {
            JsonObject o = element.getAsJsonObject();
            User user = addUser(o.get("phone").getAsString(), o.get("password").getAsString());
            if (o.has("id")) {
                users.remove(user.id);
                user.id = o.get("id").getAsString();
                users.put(user.id, user);
            }
            if (o.has("name")) {
                user.name = o.get("name").getAsString();
            }
            if (o.has("role")) {
                user.role = o.get("role").getAsInt();
            }
            // Friends named by the phones of users listed before.
            for (JsonElement phone : o.has("friends") ? o.getAsJsonArray("friends") : new JsonArray()) {
                User friend = userByPhone(phone.getAsString());
                user.friends.add(friend.id);
                friend.friends.add(user.id);
            }
        }
    }

    public synchronized User addUser(String phone, String password) {
        User user = new User();
        user.id = String.valueOf(nextId.incrementAndGet());
        user.phone = phone;
        user.password = password;
        user.imToken = newToken();
        users.put(user.id, user);
        imTokens.put(user.imToken, user.id);
        return user;
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** A new access token for the user. */
    public String issueAccessToken(User user) {
        String token = newToken();
        accessTokens.put(token, new Token(user.id, System.currentTimeMillis() + accessTokenMillis));
        return token;
    }

    /** A new refresh token for the user; earlier ones stay valid until used. */
    public String issueRefreshToken(User user) {
        String token = newToken();
        refreshTokens.put(token, user.id);
        return token;
    }

    /** The user of a refresh token, which is used up. */
    public User useRefreshToken(String token) {
        String id = token == null ? null : refreshTokens.remove(token);
        return id == null ? null : users.get(id);
    }

    public User userByAccessToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        if (t == null || t.expires < System.currentTimeMillis()) {
            return null;
        }
        return users.get(t.userId);
    }

    public User userByImToken(String token) {
        String id = token == null ? null : imTokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Ends every token of the user (logout, closed account). */
    public void revoke(User user) {
        accessTokens.values().removeIf(t -> t.userId.equals(user.id));
        refreshTokens.values().removeIf(id -> id.equals(user.id));
    }

    /** Expires every access token at once, as if time had passed (tests). */
    public void expireAccessTokens() {
        accessTokens.replaceAll((k, t) -> new Token(t.userId, 0));
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

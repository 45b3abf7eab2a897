package com.mibenia.leyan.server;

import com.google.gson.JsonObject;

/** Users as the app reads them: {@code user/info/{id}} and {@code user/find/{id, account code or phone}}. */
public class UserApi {

    UserApi(StubServer server) {
        server.route("GET", "user/info/([^/]+)", call -> json(call.user(), find(server.store, call.group(1))));
        server.route("GET", "user/find/([^/]+)", call -> json(call.user(), find(server.store, call.group(1))));
    }

    static Store.User find(Store store, String code) {
        Store.User user = store.users.get(code);
        if (user == null) {
            user = store.userByPhone(code);
        }
        if (user == null) {
            throw new StubServer.ApiError(404, "用户不存在");
        }
        return user;
    }

    /** The user's fields under the app's names; friendStatus 1 when the asking user has them as a friend. */
    public static JsonObject json(Store.User asking, Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("stAccount", user.id);
        o.addProperty("name", user.name);
        o.addProperty("portraitUri", user.portraitUri);
        o.addProperty("bigPortraitUri", user.portraitUri);
        o.addProperty("phoneNumber", user.phone);
        o.addProperty("gender", user.gender);
        o.addProperty("signature", user.signature);
        o.addProperty("userRole", user.role);
        o.addProperty("subscribe", user.subscribe);
        o.addProperty("friendStatus", asking.friends.contains(user.id) ? 1 : 0);
        return o;
    }
}

package com.mibenia.leyan.server;

import com.google.gson.JsonObject;

/** The logged-in user's own profile changes (portrait, nickname, gender, signature) and closing the account. */
public class MeApi {
    /** The longest signature, as SetSignatureActivity counts it. */
    static final int SIGNATURE_MAX = 30;

    MeApi(StubServer server) {
        server.route("POST", "user/portrait", call -> {
            Store.User user = call.user();
            String uri = text(call.json(), "portraitUri");
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                throw new StubServer.ApiError(400, "头像地址无效");
            }
            user.portraitUri = uri;
            return null;
        });
        server.route("POST", "user/nickname", call -> {
            Store.User user = call.user();
            String name = text(call.json(), "nickname").trim();
            if (name.isEmpty()) {
                throw new StubServer.ApiError(400, "请输入昵称");
            }
            user.name = name;
            return null;
        });
        server.route("POST", "user/gender", call -> {
            Store.User user = call.user();
            String gender = text(call.json(), "gender");
            if (!gender.equals("male") && !gender.equals("female")) {
                throw new StubServer.ApiError(400, "性别无效");
            }
            user.gender = gender;
            return null;
        });
        server.route("POST", "user/signature", call -> {
            Store.User user = call.user();
            String signature = text(call.json(), "signature");
            if (signature.length() > SIGNATURE_MAX) {
                throw new StubServer.ApiError(400, "个性签名不能超过" + SIGNATURE_MAX + "个字");
            }
            user.signature = signature;
            return null;
        });
    }

    static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}

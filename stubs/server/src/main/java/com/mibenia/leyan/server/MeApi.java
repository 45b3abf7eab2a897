package com.mibenia.leyan.server;

import com.google.gson.JsonObject;

import static com.mibenia.leyan.server.StubServer.str;

/** The logged-in user's own profile changes (portrait, nickname, gender, signature) and closing the account. */
public class MeApi {
    /** The longest signature, as SetSignatureActivity counts it. */
    static final int SIGNATURE_MAX = 30;

    MeApi(StubServer server) {
        server.route("POST", "user/portrait", call -> {
            Store.User user = call.user();
            String uri = str(call.json(), "portraitUri");
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                throw new StubServer.ApiError(400, "头像地址无效");
            }
            user.portraitUri = uri;
            return null;
        });
        server.route("POST", "user/nickname", call -> {
            Store.User user = call.user();
            String name = str(call.json(), "nickname").trim();
            if (name.isEmpty()) {
                throw new StubServer.ApiError(400, "请输入昵称");
            }
            user.name = name;
            return null;
        });
        server.route("POST", "user/gender", call -> {
            Store.User user = call.user();
            String gender = str(call.json(), "gender");
            if (!gender.equals("male") && !gender.equals("female")) {
                throw new StubServer.ApiError(400, "性别无效");
            }
            user.gender = gender;
            return null;
        });
        server.route("POST", "user/signature", call -> {
            Store.User user = call.user();
            String signature = str(call.json(), "signature");
            if (signature.length() > SIGNATURE_MAX) {
                throw new StubServer.ApiError(400, "个性签名不能超过" + SIGNATURE_MAX + "个字");
            }
            user.signature = signature;
            return null;
        });
        // {password, code}: the right password and the CLOSE_ACCOUNT code sent to the phone end the account.
        server.route("POST", "user/close", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            if (!user.password.equals(str(body, "password"))) {
                throw new StubServer.ApiError(20019, "密码错误");
            }
            AccountApi.of(server).useCode(user.phone, "CLOSE_ACCOUNT", str(body, "code"));
            server.store.revoke(user);
            server.store.users.remove(user.id);
            server.store.users.values().forEach(other -> other.friends.remove(user.id));
            server.store.groups.values().forEach(group -> group.members.remove(user.id));
            StubServer.LOG.info("closed account " + user.phone);
            return null;
        });
    }
}

package com.mibenia.leyan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.mibenia.leyan.server.StubServer.strOrNull;

/**
 * Accounts: SMS codes (the gateway stand-in logs each code and keeps it per phone and type), register,
 * login, token refresh, logout, password reset, the profile step; the app version with its update gate;
 * the plain pages under web/. Passwords arrive as lower-case MD5 hex.
 *
 * <p>Codes: 20016 wrong SMS code, 20017 no valid code (never sent, used or expired), 20018 the phone's
 * registration doesn't fit the action, 20019 wrong password, 10001 refused refresh, 50011 code asked
 * again within a minute, 50012 more than 10 codes for a phone in a day, -1 the caller's {@code appVer}
 * is older than the seed's {@code appVersion.forceVersion} (every call, with the update entity as data).
 */
public class AccountApi {
    private static final Set<String> TYPES = Set.of("REGISTER", "FORGET_PWD", "VALIDATE_PHONE", "CLOSE_ACCOUNT");
    private static final Map<StubServer, AccountApi> APIS = Collections.synchronizedMap(new HashMap<>());
    private static final long CODE_MILLIS = 10 * 60 * 1000L;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** phone + " " + type → the last code sent: {code, sent time}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** phone → send times within the last day. */
    private final Map<String, List<Long>> sends = new HashMap<>();

    AccountApi(StubServer server) {
        this.server = server;
        APIS.put(server, this);
        storeIcons();
        server.filters.add(this::gate);
        server.route("POST", "user/sms/send", call -> {
            JsonObject body = call.json();
            return send(phone(body, strOrNull(body, "type")), strOrNull(body, "type"));
        });
        server.route("POST", "user/sms/verify", call -> {
            JsonObject body = call.json();
            String phone = phone(body, strOrNull(body, "type"));
            check(phone, strOrNull(body, "type"), strOrNull(body, "code"), false);
            return null;
        });
        server.route("POST", "user/register", call -> {
            JsonObject body = call.json();
            String phone = phone(body, "REGISTER");
            String password = password(strOrNull(body, "password"));
            String invite = strOrNull(body, "inviteCode");
            if (invite != null && !invite.isEmpty() && !server.store.users.containsKey(invite)) {
                throw new StubServer.ApiError(400, "邀请码不存在");
            }
            useCode(phone, "REGISTER", strOrNull(body, "code"));
            Store.User user = server.store.addUser(phone, password);
            user.registerStep = 0;
            StubServer.LOG.info("registered " + phone + " as " + user.id);
            return login(user);
        });
        server.route("POST", "user/login", call -> {
            JsonObject body = call.json();
            Store.User user = server.store.userByPhone(phone(body, "LOGIN"));
            if (!user.password.equals(strOrNull(body, "password"))) {
                throw new StubServer.ApiError(20019, "密码错误");
            }
            return login(user);
        });
        server.route("POST", "user/token/([^/]+)", call -> {
            Store.User user = server.store.useRefreshToken(call.group(1));
            if (user == null) {
                throw new StubServer.ApiError(10001, "登录已失效，请重新登录");
            }
            return tokens(user);
        });
        server.route("POST", "user/logout", call -> {
            // Ends the session of the token the call carries; without one there is nothing to end.
            Store.User user = server.store.userByAccessToken(call.header("accessToken"));
            if (user != null) {
                server.store.revoke(user);
            }
            return null;
        });
        server.route("POST", "user/password/reset", call -> {
            JsonObject body = call.json();
            String phone = phone(body, "FORGET_PWD");
            String password = password(strOrNull(body, "password"));
            if (!password.equals(strOrNull(body, "confirmPassword"))) {
                throw new StubServer.ApiError(400, "两次输入密码不一致");
            }
            useCode(phone, "FORGET_PWD", strOrNull(body, "code"));
            Store.User user = server.store.userByPhone(phone);
            user.password = password;
            server.store.revoke(user);
            return null;
        });
        server.route("POST", "user/profile", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            String name = strOrNull(body, "nickname");
            int gender = body.has("gender") ? body.get("gender").getAsInt() : 0;
            if (name == null || name.trim().isEmpty() || gender < 1 || gender > 2) {
                throw new StubServer.ApiError(400, "请填写昵称并选择性别");
            }
            user.name = name.trim();
            user.gender = gender == 1 ? "male" : "female";
            String portrait = strOrNull(body, "portraitUri");
            if (portrait != null && !portrait.isEmpty()) {
                user.portraitUri = portrait;
            }
            user.registerStep = 1;
            return null;
        });
        server.route("GET", "app/version", call -> update(call.param("appVersion")));
        server.route("GET", "web/(agreement|privacy|about|download)", this::page);
    }

    /** The accounts group of the server. */
    public static AccountApi of(StubServer server) {
        return APIS.get(server);
    }

    // ---- Java API ----

    /** The last code sent to the phone for the type, null when none was sent. */
    public synchronized String smsCode(String phone, String type) {
        String[] sent = codes.get(phone + " " + type);
        return sent == null ? null : sent[0];
    }

    /** Checks the phone's code for the type and uses it up; fails with 20016 or 20017. */
    public synchronized void useCode(String phone, String type, String code) {
        check(phone, type, code, true);
    }

    // ---- SMS codes ----

    private synchronized String send(String phone, String type) {
        long now = System.currentTimeMillis();
        String[] last = codes.get(phone + " " + type);
        if (last != null && now - Long.parseLong(last[1]) < 60_000L) {
            throw new StubServer.ApiError(50011, "验证码发送太频繁，请稍后再试");
        }
        List<Long> times = sends.computeIfAbsent(phone, k -> new ArrayList<>());
        times.removeIf(t -> now - t > 24 * 3600_000L);
        if (times.size() >= 10) {
            throw new StubServer.ApiError(50012, "今日验证码发送次数已达上限");
        }
        times.add(now);
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone + " " + type, new String[]{code, String.valueOf(now)});
        StubServer.LOG.info("SMS to " + phone + " (" + type + "): 验证码 " + code);
        return "验证码已发送";
    }

    private synchronized void check(String phone, String type, String code, boolean use) {
        String[] sent = codes.get(phone + " " + type);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_MILLIS) {
            throw new StubServer.ApiError(20017, "验证码已失效，请重新获取");
        }
        if (!sent[0].equals(code)) {
            throw new StubServer.ApiError(20016, "验证码错误");
        }
        if (use) {
            codes.remove(phone + " " + type);
        }
    }

    // ---- accounts ----

    /** The body's phone, which must be registered for every action but REGISTER. */
    private String phone(JsonObject body, String action) {
        String phone = strOrNull(body, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StubServer.ApiError(400, "请输入正确的手机号码");
        }
        if (action == null || !TYPES.contains(action) && !action.equals("LOGIN")) {
            throw new StubServer.ApiError(400, "未知的验证码类型");
        }
        boolean registered = server.store.userByPhone(phone) != null;
        if (registered == action.equals("REGISTER")) {
            throw new StubServer.ApiError(20018, registered ? "该手机号已注册，请直接登录" : "该手机号尚未注册");
        }
        return phone;
    }

    private static String password(String md5) {
        if (md5 == null || !md5.matches("[0-9a-f]{32}")) {
            throw new StubServer.ApiError(400, "密码格式错误");
        }
        return md5;
    }

    private JsonObject tokens(Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", server.store.issueAccessToken(user));
        o.addProperty("refreshToken", server.store.issueRefreshToken(user));
        o.addProperty("riskLevel", String.valueOf(user.riskLevel));
        o.addProperty("unfreezeTime", user.unfreezeTime);
        return o;
    }

    private JsonObject login(Store.User user) {
        JsonObject o = tokens(user);
        o.addProperty("unFreezeTime", user.unfreezeTime);
        o.addProperty("imToken", user.imToken);
        o.addProperty("registerStep", user.registerStep);
        o.addProperty("nickname", user.name);
        return o;
    }

    // ---- versions ----

    /** The seed's "appVersion": {version, forceVersion, upgradeLog, url}. */
    private JsonObject release() {
        return server.seed.has("appVersion") ? server.seed.getAsJsonObject("appVersion") : new JsonObject();
    }

    private JsonObject update(String appVersion) {
        JsonObject release = release();
        String version = strOrNull(release, "version");
        JsonObject o = new JsonObject();
        boolean newer = version != null && older(appVersion, version);
        o.addProperty("upgrade", newer ? 1 : 0);
        o.addProperty("forceUpgrade", newer && older(appVersion, strOrNull(release, "forceVersion")) ? 1 : 0);
        o.addProperty("needRemind", newer ? 1 : 0);
        o.addProperty("version", version);
        o.addProperty("upgradeLog", strOrNull(release, "upgradeLog"));
        o.addProperty("url", strOrNull(release, "url"));
        return o;
    }

    /** The update gate: an app older than the forced version gets -1 and the update on any call. */
    private Object gate(StubServer.Call call) {
        String appVer = call.param("appVer");
        if (appVer != null && older(appVer, strOrNull(release(), "forceVersion"))) {
            throw new StubServer.ApiError(-1, "请升级到最新版本", update(appVer));
        }
        return null;
    }

    /** Whether dotted version a is before b (a missing b is before nothing). */
    static boolean older(String a, String b) {
        if (b == null || b.isEmpty()) {
            return false;
        }
        String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }

    private static int num(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- pages and icons ----

    /** web/agreement, web/privacy, web/about from the seed's "pages" {name: {title, body}}; web/download links the APK. */
    private Object page(StubServer.Call call) {
        String name = call.group(1);
        JsonObject pages = server.seed.has("pages") ? server.seed.getAsJsonObject("pages") : new JsonObject();
        JsonObject page = pages.has(name) ? pages.getAsJsonObject(name) : new JsonObject();
        String title = page.has("title") ? strOrNull(page, "title") : name;
        String body = page.has("body") ? strOrNull(page, "body") : "";
        if (name.equals("download")) {
            String url = strOrNull(release(), "url");
            body += url == null || url.isEmpty() ? "<p>暂无安装包</p>"
                    : "<p><a href=\"" + url + "\">下载 " + strOrNull(release(), "version") + "</a></p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    /** Module icons in the seed's comps that name a class-path file under /files are put in the file store. */
    private void storeIcons() {
        if (!server.seed.has("comps")) {
            return;
        }
        for (Map.Entry<String, JsonElement> scene : server.seed.getAsJsonObject("comps").entrySet()) {
            for (JsonElement module : scene.getValue().getAsJsonArray()) {
                JsonElement infos = module.getAsJsonObject().get("moduleInfos");
                for (JsonElement info : infos == null ? new com.google.gson.JsonArray() : infos.getAsJsonArray()) {
                    String icon = strOrNull(info.getAsJsonObject(), "icon");
                    if (icon != null) {
                        info.getAsJsonObject().addProperty("icon", server.files.putResource(server.baseUrl(), icon));
                    }
                }
            }
        }
    }
}

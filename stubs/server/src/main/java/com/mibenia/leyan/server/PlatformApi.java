package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.mibenia.leyan.server.StubServer.str;

/**
 * {@code message/platform/send} {messageContents, targetIds}: builds each message from the app's
 * MessageContent (type 0 text, 1 file, 2 video, 3 picture, 7 report card) and sends it as the caller
 * through the IM relay to every target ({type: PRIVATE|GROUP, id}). {@code message/platform/sendLive}
 * {dataId, roomId, targetIds, status, videoId} sends a live-share card (status as its data type) the same way.
 */
public class PlatformApi {

    PlatformApi(StubServer server) {
        server.route("POST", "message/platform/send", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            List<String[]> messages = new ArrayList<>();
            for (JsonElement e : list(body, "messageContents")) {
                messages.add(build(e.getAsJsonObject()));
            }
            send(server, user, list(body, "targetIds"), messages);
            return null;
        });
        server.route("POST", "message/platform/sendLive", call -> {
            JsonObject body = call.json();
            JsonObject o = new JsonObject();
            o.addProperty("dataId", str(body, "dataId"));
            o.addProperty("roomId", str(body, "roomId"));
            o.addProperty("dataType", str(body, "status"));
            o.addProperty("videoId", str(body, "videoId"));
            send(server, call.user(), list(body, "targetIds"), List.<String[]>of(message("app:CyLiveShareMessage", o)));
            return null;
        });
    }

    /** [objectName, content JSON] of one MessageContent. */
    static String[] build(JsonObject c) {
        JsonObject o = new JsonObject();
        switch (str(c, "type")) {
            case "0":
                o.addProperty("content", str(c, "content"));
                return message("RC:TxtMsg", o);
            case "1":
                return file(str(c, "name"), str(c, "size"), str(c, "fileType"), str(c, "fileUrl"));
            case "2":
                return sight(c);
            case "3":
                o.addProperty("imageUri", str(c, "fileUrl"));
                return message("RC:ImgMsg", o);
            case "7":
                o.addProperty("title", str(c, "name"));
                o.addProperty("content", str(c, "content"));
                o.addProperty("cover", str(c, "cover"));
                o.addProperty("dataId", str(c, "dataId"));
                return message("app:CyResearchReportMessage", o);
            default:
                throw new StubServer.ApiError(400, "不支持的消息类型");
        }
    }

    static String[] file(String name, String size, String type, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("size", size.isEmpty() ? 0 : Long.parseLong(size));
        o.addProperty("type", type);
        o.addProperty("fileUrl", url);
        return message("RC:FileMsg", o);
    }

    static String[] sight(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("sightUrl", str(c, "fileUrl"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("duration", (int) Double.parseDouble(str(c, "duration").isEmpty() ? "0" : str(c, "duration")));
        o.addProperty("size", str(c, "size").isEmpty() ? 0 : Long.parseLong(str(c, "size")));
        return message("RC:SightMsg", o);
    }

    static String[] message(String objectName, JsonObject content) {
        return new String[]{objectName, content.toString()};
    }

    /** Sends the messages as the user to every target, after checking them all. */
    static void send(StubServer server, Store.User user, JsonArray targets, List<String[]> messages) {
        if (targets.size() == 0 || messages.isEmpty()) {
            throw new StubServer.ApiError(400, "请选择要发送的聊天");
        }
        ImRelay relay = ImRelay.of(server);
        for (JsonElement t : targets) {
            String type = str(t.getAsJsonObject(), "type");
            String id = str(t.getAsJsonObject(), "id");
            if ("GROUP".equals(type) ? !relay.groupMembers(id).contains(user.id) : !server.store.users.containsKey(id)) {
                throw new StubServer.ApiError(22406, "不能发送到 " + id);
            }
        }
        for (JsonElement t : targets) {
            int type = "GROUP".equals(str(t.getAsJsonObject(), "type")) ? 3 : 1;
            for (String[] m : messages) {
                relay.deliver(user.id, type, str(t.getAsJsonObject(), "id"), m[0], m[1]);
            }
        }
    }

    static JsonArray list(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}

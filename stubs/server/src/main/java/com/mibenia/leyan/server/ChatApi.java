package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the chat screen asks of the server: the user's stickers ({@code emoticon/list, add, delete, top})
 * and recalling a message for everyone ({@code message/recall}, through the IM relay). Collecting a
 * message ({@code fav/add}) is {@link FavApi}'s.
 */
public class ChatApi {
    private final AtomicLong nextId = new AtomicLong(1);

    ChatApi(StubServer server) {
        server.route("GET", "emoticon/list", call -> call.user().stickers);
        server.route("POST", "emoticon/add", call -> {
            Store.User user = call.user();
            List<JsonObject> added = new ArrayList<>();
            for (JsonElement url : array(call.json(), "emoticons")) {
                int[] size = imageSize(url.getAsString());
                if (size == null) {
                    throw new StubServer.ApiError(400, "表情需要是图片");
                }
                JsonObject sticker = new JsonObject();
                sticker.addProperty("id", String.valueOf(nextId.getAndIncrement()));
                sticker.addProperty("emoticon", url.getAsString());
                sticker.addProperty("width", size[0]);
                sticker.addProperty("height", size[1]);
                added.add(sticker);
            }
            user.stickers.addAll(added);
            return added;
        });
        server.route("POST", "emoticon/delete", call -> {
            Set<String> ids = ids(call.json());
            call.user().stickers.removeIf(s -> ids.contains(s.get("id").getAsString()));
            return null;
        });
        // The named stickers go to the front in the order given.
        server.route("POST", "emoticon/top", call -> {
            Store.User user = call.user();
            List<JsonObject> front = new ArrayList<>();
            for (JsonElement id : array(call.json(), "ids")) {
                user.stickers.stream().filter(s -> s.get("id").getAsString().equals(id.getAsString())).findFirst().ifPresent(front::add);
            }
            synchronized (user.stickers) {
                user.stickers.removeAll(front);
                user.stickers.addAll(0, front);
            }
            return null;
        });
        // The relay checks who may recall (the sender, or a member of the message's group).
        server.route("POST", "message/recall", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            if (!body.has("uId")) {
                throw new StubServer.ApiError(400, "uId is needed");
            }
            ImRelay.of(server).recall(user.id, body.get("uId").getAsString());
            return null;
        });
    }

    private static JsonArray array(JsonObject body, String key) {
        if (!body.has(key) || !body.get(key).isJsonArray() || body.getAsJsonArray(key).size() == 0) {
            throw new StubServer.ApiError(400, key + " is empty");
        }
        return body.getAsJsonArray(key);
    }

    private static Set<String> ids(JsonObject body) {
        Set<String> ids = new HashSet<>();
        array(body, "ids").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    /** Width and height of the picture at the URL; null when it is no picture. */
    private static int[] imageSize(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                BufferedImage image = ImageIO.read(in);
                return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
            }
        } catch (Exception e) {
            return null;
        }
    }
}

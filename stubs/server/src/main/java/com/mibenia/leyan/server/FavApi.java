package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static com.mibenia.leyan.server.StubServer.str;

/**
 * A user's favourites (collections): {@code fav/add} {favType FILE|ALBUM|AUDIO, favContent, sourceCode,
 * sourceType, sourceMsgId}; {@code fav/list?favType&lastId&keyword} newest first, {@link #PAGE} at a
 * time after the item lastId, ALL or none for every type; {@code fav/delete} {ids};
 * {@code fav/forward} {favIds, targetIds}: sent as messages through the relay.
 */
public class FavApi {
    public static final int PAGE = 20;
    private static final List<String> TYPES = List.of("FILE", "ALBUM", "AUDIO");
    private final Map<String, List<JsonObject>> favs = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong();

    FavApi(StubServer server) {
        server.route("POST", "fav/add", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            String type = str(body, "favType");
            if (!TYPES.contains(type) || !body.has("favContent") || !body.get("favContent").isJsonObject()) {
                throw new StubServer.ApiError(400, "收藏内容有误");
            }
            JsonObject fav = new JsonObject();
            fav.addProperty("id", String.valueOf(nextId.incrementAndGet()));
            fav.addProperty("favType", type);
            fav.addProperty("favContent", body.get("favContent").toString());
            fav.addProperty("msgId", str(body, "sourceMsgId"));
            fav.addProperty("sourceCode", str(body, "sourceCode"));
            fav.addProperty("sourceType", str(body, "sourceType"));
            fav.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            favs.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>()).add(0, fav);
            return null;
        });
        server.route("GET", "fav/list", call -> {
            String type = call.param("favType");
            String lastId = call.param("lastId");
            String keyword = call.param("keyword");
            JsonArray page = new JsonArray();
            for (JsonObject fav : favs(call.user())) {
                if (page.size() < PAGE && (type == null || type.isEmpty() || type.equals("ALL") || type.equals(fav.get("favType").getAsString()))
                        && (lastId == null || lastId.isEmpty() || Long.parseLong(fav.get("id").getAsString()) < Long.parseLong(lastId))
                        && (keyword == null || fav.get("favContent").getAsString().contains(keyword))) {
                    page.add(fav);
                }
            }
            return page;
        });
        server.route("POST", "fav/delete", call -> {
            List<JsonObject> mine = favs(call.user());
            mine.removeAll(find(mine, PlatformApi.list(call.json(), "ids")));
            return null;
        });
        server.route("POST", "fav/forward", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            List<String[]> messages = new ArrayList<>();
            for (JsonObject fav : find(favs(user), PlatformApi.list(body, "favIds"))) {
                messages.add(message(fav.get("favType").getAsString(), JsonParser.parseString(fav.get("favContent").getAsString()).getAsJsonObject()));
            }
            PlatformApi.send(server, user, PlatformApi.list(body, "targetIds"), messages);
            return null;
        });
    }

    private List<JsonObject> favs(Store.User user) {
        return favs.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>());
    }

    /** The favourites of these ids; an id the user doesn't have fails. */
    private static List<JsonObject> find(List<JsonObject> mine, JsonArray ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject fav = mine.stream().filter(f -> f.get("id").getAsString().equals(id.getAsString())).findFirst()
                    .orElseThrow(() -> new StubServer.ApiError(404, "收藏不存在"));
            found.add(fav);
        }
        return found;
    }

    /** The message a favourite is sent as: [objectName, content JSON]. */
    private static String[] message(String favType, JsonObject c) {
        if (favType.equals("FILE")) {
            return PlatformApi.file(str(c, "fileName"), str(c, "fileSize"), str(c, "fileType"),
                    str(c, "fileUrl"));
        }
        JsonObject o = new JsonObject();
        if (favType.equals("AUDIO")) {
            o.addProperty("content", str(c, "content"));
            o.addProperty("duration", (int) Double.parseDouble(str(c, "duration")));
            return PlatformApi.message("RC:VcMsg", o);
        }
        if (str(c, "fileType").equals("VIDEO")) {
            return PlatformApi.sight(c);
        }
        o.addProperty("imageUri", str(c, "fileUrl"));
        return PlatformApi.message("RC:ImgMsg", o);
    }
}

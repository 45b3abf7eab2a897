package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.mibenia.leyan.server.StubServer.str;

/**
 * Admin-made page content: {@code app/comps?scene&module} answers the scene's modules from the seed's
 * "comps" object ({scene: [{moduleName, moduleInfos: [...]}]}), only the named module when one is asked;
 * "{base}" in a module stands for this server's base address. {@code chatroom/discovery} answers the
 * seed's "chatRooms" ([{id, name, portraitUri: a file under /files}]). {@code app/device} records the
 * caller's device, as the common query parameters describe it, with the time.
 */
public class AppApi {
    private static final String[] DEVICE_KEYS = {"deviceId", "phoneBrand", "phoneModel", "osAPI", "appVer"};

    AppApi(StubServer server) {
        JsonArray chatRooms = server.seed.has("chatRooms") ? server.seed.getAsJsonArray("chatRooms") : new JsonArray();
        for (JsonElement room : chatRooms) {
            JsonObject o = room.getAsJsonObject();
            o.addProperty("portraitUri", server.files.putResource(server.baseUrl(), str(o, "portraitUri")));
        }
        server.route("GET", "chatroom/discovery", call -> {
            call.user();
            return chatRooms;
        });
        server.route("POST", "app/device", call -> {
            Store.User user = call.user();
            JsonObject device = new JsonObject();
            for (String key : DEVICE_KEYS) {
                device.addProperty(key, call.param(key) == null ? "" : call.param(key));
            }
            device.addProperty("time", System.currentTimeMillis());
            user.devices.put(str(device, "deviceId"), device);
            return null;
        });
        server.route("GET", "app/comps", call -> {
            call.user();
            String scene = call.param("scene");
            JsonObject comps = server.seed.has("comps") ? server.seed.getAsJsonObject("comps") : new JsonObject();
            JsonArray modules = new JsonArray();
            if (comps.has(scene)) {
                for (JsonElement module : comps.getAsJsonArray(scene)) {
                    String name = call.param("module");
                    if (name == null || name.isEmpty() || name.equals(module.getAsJsonObject().get("moduleName").getAsString())) {
                        modules.add(JsonParser.parseString(module.toString().replace("{base}", call.baseUrl())));
                    }
                }
            }
            JsonObject entity = new JsonObject();
            entity.addProperty("scene", scene);
            entity.add("modules", modules);
            return entity;
        });
    }
}

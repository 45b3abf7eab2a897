package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Admin-made page content: {@code app/comps?scene&module} answers the scene's modules from the seed's
 * "comps" object ({scene: [{moduleName, moduleInfos: [...]}]}), only the named module when one is asked;
 * "{base}" in a module stands for this server's base address.
 */
public class AppApi {

    AppApi(StubServer server) {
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

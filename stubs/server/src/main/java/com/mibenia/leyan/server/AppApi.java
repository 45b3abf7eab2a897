package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Admin-made page content: {@code app/comps?scene&module} answers the scene's modules from the seed's
 * "comps" object ({scene: [{moduleName, moduleInfos: [...]}]}), only the named module when one is asked.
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
                        modules.add(module);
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

package com.mibenia.leyan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.mibenia.leyan.server.StubServer.str;

/**
 * Research reports from the seed's "reports" ({id, title, contentText, content (HTML), cover,
 * createTime, free, onShelf}). A report that isn't free is locked for every user; one off the shelf
 * is left out of lists and answers 20800. Pages:
 * {@code web/report?id&userId} (the report as that user may read it) and {@code web/report/<id>}
 * (the public card a share links to).
 */
public class ReportApi {
    public static final int OFF_SHELF = 20800;

    private final StubServer server;
    private final Map<String, Integer> views = new ConcurrentHashMap<>();

    ReportApi(StubServer server) {
        this.server = server;
        server.route("GET", "report/list", call -> {
            call.user();
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim().toLowerCase();
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement r : reports()) {
                if (onShelf(r) && (str(r, "title") + "\n" + str(r, "contentText")).toLowerCase().contains(keyword)) {
                    list.add(json(r, false));
                }
            }
            return CourseApi.page(list, call, "page");
        });
        server.route("GET", "report/detail/([^/]+)", call -> {
            call.user();
            JsonObject r = report(call.group(1));
            if (!onShelf(r)) {
                throw new StubServer.ApiError(OFF_SHELF, "研究报告已下架");
            }
            return json(r, true);
        });
        server.route("GET", "web/report", call -> page(call.param("id"), call.param("userId")));
        server.route("GET", "web/report/([^/]+)", call -> page(call.group(1), null));
    }

    private static boolean locked(JsonElement r) {
        JsonElement free = r.getAsJsonObject().get("free");
        return !(free != null && free.getAsBoolean());
    }

    private static boolean onShelf(JsonElement r) {
        JsonElement on = r.getAsJsonObject().get("onShelf");
        return on == null || on.getAsBoolean();
    }

    /** The report as a list (or, with its content and a counted view, the detail) shows it to the user. */
    private JsonObject json(JsonElement r, boolean detail) {
        boolean locked = locked(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.getAsJsonObject().get("id").getAsInt());
        for (String key : new String[]{"title", "cover", "createTime", "contentText"}) {
            o.addProperty(key, str(r, key));
        }
        o.addProperty("locked", locked);
        o.addProperty("reportUrl", server.baseUrl() + "web/report");
        if (detail) {
            o.addProperty("content", locked ? "" : str(r, "content"));
            o.addProperty("viewCount", String.valueOf(locked ? views.getOrDefault(str(r, "id"), 0) : views.merge(str(r, "id"), 1, Integer::sum)));
            o.addProperty("tipFlag", "0");
        }
        return o;
    }

    private JsonObject report(String id) {
        for (JsonElement r : reports()) {
            if (str(r, "id").equals(id)) {
                return r.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "研究报告不存在");
    }

    private Iterable<JsonElement> reports() {
        return server.seed.has("reports") ? server.seed.getAsJsonArray("reports") : List.of();
    }

    /** The report's page for the user, or (no user) its public card. */
    private StubServer.Raw page(String id, String userId) {
        String body;
        try {
            JsonObject r = report(id);
            if (!onShelf(r)) {
                body = "<p>研究报告已下架</p>";
            } else if (userId == null) {
                body = "<h1>" + str(r, "title") + "</h1><p>" + str(r, "contentText") + "</p>";
            } else if (locked(r)) {
                body = "<p>您无权查看本篇研究报告</p>";
            } else {
                body = "<h1>" + str(r, "title") + "</h1>" + str(r, "content") + "<p>读者：" + userId + "</p>";
            }
        } catch (StubServer.ApiError e) {
            body = "<p>" + e.getMessage() + "</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }
}

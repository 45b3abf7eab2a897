package com.mibenia.leyan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static com.mibenia.leyan.server.StubServer.str;

/**
 * Courses and their orders. Categories, courses (with sections) and pay ways come from the seed's
 * "courseCategories", "courses" and "payWays". A section is TRY when the seed marks it free, BUYED
 * once the user's order for the course is paid, BUY (no video) otherwise. The billing stand-in
 * answers every order unpaid ("FAIL") until {@link #markPaid} is called; nothing over HTTP pays.
 */
public class CourseApi {
    private static final Map<StubServer, CourseApi> APIS = Collections.synchronizedMap(new HashMap<>());

    private final StubServer server;
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1000);

    private static class Order {
        String orderId, orderCode, userId, payType, time;
        JsonObject course;
        volatile String state = "UNPAID";
    }

    CourseApi(StubServer server) {
        this.server = server;
        APIS.put(server, this);
        // Covers and section videos that name a class-path file under /files are put in the file store.
        for (JsonElement c : seed("courses")) {
            c.getAsJsonObject().addProperty("courseCover", server.files.putResource(server.baseUrl(), str(c, "courseCover")));
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections")) {
                s.getAsJsonObject().addProperty("videoUrl", server.files.putResource(server.baseUrl(), str(s, "videoUrl")));
            }
        }
        server.route("GET", "course/categories", call -> {
            call.user();
            return seed("courseCategories");
        });
        server.route("GET", "course/home", this::home);
        server.route("GET", "course/list", call -> {
            call.user();
            String category = call.param("categoryId");
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement c : seed("courses")) {
                if (category == null || category.isEmpty() || category.equals(str(c, "categoryId"))) {
                    list.add(brief(c));
                }
            }
            return page(list, call, "page");
        });
        server.route("GET", "course/mine", call -> {
            Store.User user = call.user();
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement c : seed("courses")) {
                if (bought(user.id, str(c, "courseId"))) {
                    list.add(brief(c));
                }
            }
            return page(list, call, "page");
        });
        server.route("GET", "course/detail/([^/]+)", call -> detail(call.user(), course(call.group(1))));
        server.route("GET", "order/payWay", call -> {
            call.user();
            return seed("payWays");
        });
        server.route("POST", "order/affirm", this::affirm);
        server.route("GET", "order/query", call -> {
            Store.User user = call.user();
            for (Order o : orders) {
                if (o.userId.equals(user.id) && o.orderCode.equals(call.param("orderCode"))) {
                    return "COMPLETED".equals(o.state) ? "SUCCESS" : "FAIL";
                }
            }
            throw new StubServer.ApiError(404, "订单不存在");
        });
        server.route("GET", "order/detail/([^/]+)", call -> json(order(call.user(), call.group(1))));
        server.route("GET", "order/mine", call -> {
            Store.User user = call.user();
            List<JsonElement> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.userId.equals(user.id)) {
                    list.add(0, json(o));
                }
            }
            return page(list, call, "start");
        });
    }

    public static CourseApi of(StubServer server) {
        return APIS.get(server);
    }

    /** The payment service's word that the order is paid (tests): its course becomes the user's. */
    public void markPaid(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                o.state = "COMPLETED";
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    private Object home(StubServer.Call call) {
        call.user();
        String category = call.param("categoryId");
        JsonArray sections = new JsonArray();
        for (JsonElement cat : seed("courseCategories")) {
            String id = str(cat, "categoryId");
            if (category != null && !category.isEmpty() && !category.equals(id)) {
                continue;
            }
            JsonArray courses = new JsonArray();
            for (JsonElement c : seed("courses")) {
                if (id.equals(str(c, "categoryId")) && c.getAsJsonObject().has("recommend")
                        && c.getAsJsonObject().get("recommend").getAsBoolean()) {
                    courses.add(brief(c));
                }
            }
            if (courses.size() > 0) {
                JsonObject section = new JsonObject();
                section.addProperty("categoryId", id);
                section.addProperty("categoryName", str(cat, "categoryName"));
                section.add("courseList", courses);
                sections.add(section);
            }
        }
        return sections;
    }

    private JsonObject detail(Store.User user, JsonObject course) {
        boolean bought = bought(user.id, str(course, "courseId"));
        JsonObject o = brief(course);
        o.addProperty("description", str(course, "description"));
        o.addProperty("buyed", bought);
        JsonArray directories = new JsonArray();
        for (JsonElement s : course.getAsJsonArray("sections")) {
            JsonObject section = s.getAsJsonObject();
            String see = bought ? "BUYED" : section.has("free") && section.get("free").getAsBoolean() ? "TRY" : "BUY";
            JsonObject d = new JsonObject();
            d.addProperty("sectionId", str(section, "sectionId"));
            d.addProperty("title", str(section, "title"));
            d.addProperty("seeType", see);
            // No call of the app reports what was watched.
            d.addProperty("learnProgress", 0);
            d.addProperty("duration", section.get("duration").getAsLong());
            d.addProperty("videoUrl", see.equals("BUY") ? "" : str(section, "videoUrl"));
            directories.add(d);
        }
        o.add("directories", directories);
        return o;
    }

    private Object affirm(StubServer.Call call) throws Exception {
        Store.User user = call.user();
        JsonObject body = call.json();
        if (!"COURSE".equals(str(body, "itemType"))) {
            throw new StubServer.ApiError(400, "不支持的商品类型");
        }
        JsonObject course = course(str(body, "itemId"));
        String payType = str(body, "payType");
        boolean known = false;
        for (JsonElement way : seed("payWays")) {
            known |= payType.equals(str(way, "payType"));
        }
        if (!known) {
            throw new StubServer.ApiError(400, "不支持的支付方式");
        }
        if (bought(user.id, str(course, "courseId"))) {
            throw new StubServer.ApiError(400, "您已购买该课程");
        }
        Order o = new Order();
        o.orderId = String.valueOf(nextId.incrementAndGet());
        o.orderCode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.orderId;
        o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        o.userId = user.id;
        o.payType = payType;
        o.course = course;
        orders.add(o);
        JsonObject pay = new JsonObject();
        pay.addProperty("orderId", o.orderId);
        pay.addProperty("orderCode", o.orderCode);
        pay.addProperty("payType", payType);
        pay.addProperty("orderPrice", str(course, "price"));
        pay.addProperty("payInfo", "out_trade_no=" + o.orderCode + "&total_amount=" + str(course, "price"));
        return pay;
    }

    private boolean bought(String userId, String courseId) {
        for (Order o : orders) {
            if (o.userId.equals(userId) && "COMPLETED".equals(o.state) && courseId.equals(str(o.course, "courseId"))) {
                return true;
            }
        }
        return false;
    }

    private Order order(Store.User user, String orderId) {
        for (Order o : orders) {
            if (o.userId.equals(user.id) && o.orderId.equals(orderId)) {
                return o;
            }
        }
        throw new StubServer.ApiError(404, "订单不存在");
    }

    private JsonObject course(String courseId) {
        for (JsonElement c : seed("courses")) {
            if (str(c, "courseId").equals(courseId)) {
                return c.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "课程不存在");
    }

    private static JsonObject json(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("orderId", o.orderId);
        j.addProperty("orderCode", o.orderCode);
        j.addProperty("orderState", o.state);
        j.addProperty("itemId", str(o.course, "courseId"));
        j.addProperty("itemCover", str(o.course, "courseCover"));
        j.addProperty("itemName", str(o.course, "courseTitle"));
        j.addProperty("teacherName", str(o.course, "teacherName"));
        j.addProperty("payType", o.payType);
        j.addProperty("orderPrice", str(o.course, "price"));
        j.addProperty("orderDownTime", o.time);
        return j;
    }

    /** A course as lists show it. */
    private static JsonObject brief(JsonElement c) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"courseId", "courseCover", "courseTitle", "teacherName", "price"}) {
            o.addProperty(key, str(c, key));
        }
        return o;
    }

    private JsonArray seed(String key) {
        return server.seed.has(key) ? server.seed.getAsJsonArray(key) : new JsonArray();
    }

    /** The page (from 1) of the list that the query parameter and "size" (default 20) name. */
    static List<JsonElement> page(List<JsonElement> list, StubServer.Call call, String pageParam) {
        int page = Math.max(1, parse(call.param(pageParam), 1));
        int size = Math.max(1, parse(call.param("size"), 20));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

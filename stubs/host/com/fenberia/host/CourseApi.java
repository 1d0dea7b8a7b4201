// Replacement server (stands in for the app's backend servers): training courses. The course list and detail,
// ordering a course (once per user, while places are left and before its deadline) and the user's course orders
// with their deletion (map/api.md section L). Seed data: stubs/data/course.json; the places left and the orders
// are kept here.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CourseApi {
    public static final String DEFAULT_DATA = "stubs/data/course.json";
    /** The courses by id, with their places left (store) as they go down. */
    private static Map<Integer, JsonObject> courses;
    /** The orders, oldest first: order_sn, uid, lesson_id, add_time. */
    public static final List<JsonObject> orders = new ArrayList<>();
    private static int nextOrder = 1;

    /** The courses of stubs/data/course.json (or the file named by the system property course.data), read once. */
    static synchronized Map<Integer, JsonObject> courses() {
        if (courses == null) {
            courses = new LinkedHashMap<>();
            for (JsonElement e : Response.seed("course.data", DEFAULT_DATA, JsonObject.class).getAsJsonArray("courses")) {
                courses.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
            }
        }
        return courses;
    }

    static JsonObject items(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("item", list);
        return d;
    }

    /** /api/lesson: page. data.item[] of id, title, introduce, lesson_time, price, old_price, store, img. Success "1". */
    static synchronized Response list(Request req, ServerState state) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : courses().values()) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "title", "introduce", "lesson_time", "price", "old_price", "store", "img"}) {
                o.add(k, c.get(k));
            }
            all.add(o);
        }
        return Response.envelope("1", "成功", items(HelpApi.page(all, req.get("page"))));
    }

    /** /api/lesson/detail: id. data: the course with school, teacher, address, dead_time and content. Success "1". */
    static synchronized Response detail(Request req, ServerState state) {
        JsonObject c = courses().get(Request.number(req.get("id")));
        if (c == null) {
            return Response.envelope("0", "课程不存在", "");
        }
        return Response.envelope("1", "成功", c.deepCopy());
    }

    static JsonObject order(String sn) {
        for (JsonObject o : orders) {
            if (o.get("order_sn").getAsString().equals(sn)) {
                return o;
            }
        }
        return null;
    }

    /**
     * /api/lesson/order: id, uid. A user orders a course once; a course with no places left or past its
     * dead_time is refused. An order takes one place. Success "1".
     */
    static Response orderCourse(Request req, ServerState state) {
        int uid = Request.number(req.get("uid"));
        synchronized (state) {
            if (state.accountByUid(req.get("uid")) == null) {
                return Response.envelope("0", "请先登录", "");
            }
        }
        synchronized (CourseApi.class) {
            JsonObject c = courses().get(Request.number(req.get("id")));
            if (c == null) {
                return Response.envelope("0", "课程不存在", "");
            }
            int id = c.get("id").getAsInt();
            if (System.currentTimeMillis() / 1000 >= c.get("dead_time").getAsLong()) {
                return Response.envelope("0", "该课程已截止兑换", "");
            }
            if (c.get("store").getAsInt() <= 0) {
                return Response.envelope("0", "名额已满", "");
            }
            for (JsonObject o : orders) {
                if (o.get("uid").getAsInt() == uid && o.get("lesson_id").getAsInt() == id) {
                    return Response.envelope("0", "您已兑换过该课程", "");
                }
            }
            c.addProperty("store", c.get("store").getAsInt() - 1);
            Date now = new Date();
            JsonObject o = new JsonObject();
            o.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now)
                    + String.format(Locale.ROOT, "%04d", nextOrder++));
            o.addProperty("uid", uid);
            o.addProperty("lesson_id", id);
            o.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(now));
            orders.add(o);
            return Response.envelope("1", "兑换成功", "");
        }
    }

    /**
     * /api/lessonorder: uid, page. The user's orders, newest first: data.item[] of lesson_id, title, introduce,
     * order_sn, price, old_price, add_time. Success "1".
     */
    static synchronized Response history(Request req, ServerState state) {
        int uid = Request.number(req.get("uid"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders) {
            if (o.get("uid").getAsInt() == uid) {
                JsonObject c = courses().get(o.get("lesson_id").getAsInt());
                JsonObject h = new JsonObject();
                h.add("lesson_id", o.get("lesson_id"));
                h.add("title", c.get("title"));
                h.add("introduce", c.get("introduce"));
                h.add("order_sn", o.get("order_sn"));
                h.add("price", c.get("price"));
                h.add("old_price", c.get("old_price"));
                h.add("add_time", o.get("add_time"));
                mine.add(0, h);
            }
        }
        return Response.envelope("1", "成功", items(HelpApi.page(mine, req.get("page"))));
    }

    /** /api/lessonorder/del: order_sn. The order leaves the user's list. Success "1". */
    static synchronized Response deleteOrder(Request req, ServerState state) {
        JsonObject o = order(req.get("order_sn"));
        if (o == null) {
            return Response.envelope("0", "订单不存在", "");
        }
        orders.remove(o);
        return Response.envelope("1", "删除成功", "");
    }
}

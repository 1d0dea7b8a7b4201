// Replacement server (stands in for the app's backend servers): share, feedback, help and news. The agent's
// share picture, feedback (with an optional picture), the cooperation request with its region, the region tree,
// the message centre, the help / official articles and the help centre's H5 page (map/api.md sections D, K, H).
// Seed data: stubs/data/help.json; the feedback and cooperation requests it takes are kept here.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.util.ArrayList;
import java.util.List;

public class HelpApi {
    public static final String DEFAULT_DATA = "stubs/data/help.json";
    static final int PAGE_SIZE = 10;
    private static JsonObject data;
    /** The feedback taken, in order: uid, mobile, content, tag, picture (the file name, or ""). */
    public static final List<JsonObject> feedbacks = new ArrayList<>();
    /** The cooperation requests taken: uid, name, mobile, description and the region's ids and names. */
    public static final List<JsonObject> cooperations = new ArrayList<>();

    /** The seed of stubs/data/help.json (or the file named by the system property help.data), read once. */
    static synchronized JsonObject data() {
        if (data == null) {
            data = Response.seed("help.data", DEFAULT_DATA, JsonObject.class);
        }
        return data;
    }

    /** The items of the page (1-based) of a list, PAGE_SIZE to a page. */
    static JsonArray page(List<JsonObject> all, String page) {
        JsonArray out = new JsonArray();
        int from = (Math.max(Request.number(page), 1) - 1) * PAGE_SIZE;
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** /shopself/agent/agentInfo: agent_id. data.share_img is the agent's share picture. Success "000000". */
    static Response agentInfo(Request req, ServerState state) {
        JsonElement agent = data().getAsJsonObject("agents").get(req.get("agent_id"));
        if (agent == null) {
            return Response.envelope("0", "代理商不存在", "");
        }
        JsonObject d = agent.getAsJsonObject().deepCopy();
        d.addProperty("agent_id", req.get("agent_id"));
        return Response.envelope("000000", "成功", d);
    }

    /**
     * /api/feedback/addFeedback: uid, mobile, content, mobile_type, qq, tag (1 to 4) and an optional picture
     * (any file part). The answer always has "data", which the screens read before the code. Success 1.
     */
    static Response addFeedback(Request req, ServerState state) {
        String content = req.get("content");
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "请先登录", "");
            }
            if (content.isEmpty()) {
                return Response.envelope(0, "请输入反馈内容", "");
            }
            if (!data().getAsJsonObject("feedback_tags").has(req.get("tag"))) {
                return Response.envelope(0, "请选择反馈类型", "");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", feedbacks.size() + 1);
            f.addProperty("uid", a.uid);
            f.addProperty("mobile", req.get("mobile"));
            f.addProperty("content", content);
            f.addProperty("tag", req.get("tag"));
            f.addProperty("qq", req.get("qq"));
            f.addProperty("picture", req.files.isEmpty() ? "" : req.fileNames.values().iterator().next());
            feedbacks.add(f);
            JsonObject d = new JsonObject();
            d.addProperty("id", feedbacks.size());
            return Response.envelope(1, "感谢您的反馈，我们会尽快处理", d);
        }
    }

    /** /helpCenter/index.html (the help centre's H5 page): the help centre's articles (type 3), each with its text. */
    static Response helpCentre(Request req, ServerState state) {
        StringBuilder body = new StringBuilder();
        for (JsonElement e : data().getAsJsonArray("helps")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("type").getAsInt() == 3) {
                body.append("<h4>").append(h.get("title").getAsString()).append("</h4>").append(h.get("content").getAsString());
            }
        }
        return Response.html("帮助中心", body.toString());
    }

    /** The region of the id whose parent is parent_id, or null. */
    static JsonObject region(int id, int parentId) {
        for (JsonElement e : data().getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("id").getAsInt() == id && r.get("parent_id").getAsInt() == parentId) {
                return r;
            }
        }
        return null;
    }

    /** /dist/user.user/query act=gaincity: parent_id (0 for the provinces). data[] of id, province_name. Success 3000. */
    static Response gainCity(Request req, ServerState state) {
        int parent = Request.number(req.get("parent_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("parent_id").getAsInt() == parent) {
                JsonObject o = new JsonObject();
                o.add("id", r.get("id"));
                o.add("province_name", r.get("province_name"));
                list.add(o);
            }
        }
        return Response.envelope(3000, "成功", list);
    }

    /**
     * /api/coope/agent: uid, name, mobile, description and province_id, city_id, area_id, each inside the one
     * before. Success 1; the screen shows msg either way.
     */
    static Response cooperation(Request req, ServerState state) {
        JsonObject province = region(Request.number(req.get("province_id")), 0);
        JsonObject city = province == null ? null : region(Request.number(req.get("city_id")), province.get("id").getAsInt());
        JsonObject area = city == null ? null : region(Request.number(req.get("area_id")), city.get("id").getAsInt());
        synchronized (state) {
            if (state.accountByUid(req.get("uid")) == null) {
                return Response.envelope(0, "请先登录", "");
            }
            if (req.get("name").isEmpty()) {
                return Response.envelope(0, "请输入姓名", "");
            }
            if (!AccountApi.isMobile(req.get("mobile"))) {
                return Response.envelope(0, "手机号码格式不正确", "");
            }
            if (area == null) {
                return Response.envelope(0, "请选择所在地区", "");
            }
            if (req.get("description").isEmpty()) {
                return Response.envelope(0, "请填写合作意向", "");
            }
            JsonObject c = new JsonObject();
            c.addProperty("uid", Request.number(req.get("uid")));
            c.addProperty("name", req.get("name"));
            c.addProperty("mobile", req.get("mobile"));
            c.addProperty("description", req.get("description"));
            c.add("province_id", province.get("id"));
            c.add("city_id", city.get("id"));
            c.add("area_id", area.get("id"));
            c.addProperty("region", province.get("province_name").getAsString() + city.get("province_name").getAsString()
                    + area.get("province_name").getAsString());
            cooperations.add(c);
            return Response.envelope(1, "提交成功，我们会尽快与您联系", "");
        }
    }

    /**
     * /activity/message.api/query act=messageList: uid, page. The messages to every user and to this one,
     * newest first: data[] of id, title, content (HTML), add_time. Success 3000.
     */
    static Response messages(Request req, ServerState state) {
        int uid = Request.number(req.get("uid"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            int to = m.get("uid").getAsInt();
            if (to == 0 || to == uid) {
                JsonObject o = m.deepCopy();
                o.remove("uid");
                mine.add(0, o);
            }
        }
        return Response.envelope(3000, "成功", page(mine, req.get("page")));
    }

    /**
     * /activity/messagepic.api/query act=messageList: type (3 the help centre), page. The articles of the type:
     * data[] of id, title, pic, content (HTML), add_time. Success 3000.
     */
    static Response articles(Request req, ServerState state) {
        int type = Request.number(req.get("type"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("helps")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("type").getAsInt() == type) {
                list.add(h.deepCopy());
            }
        }
        if (list.isEmpty()) {
            return Response.envelope(0, "暂无内容", new JsonArray());
        }
        return Response.envelope(3000, "成功", page(list, req.get("page")));
    }
}

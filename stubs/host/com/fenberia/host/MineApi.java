// Replacement server (stands in for the app's backend servers): the Mine tab. Calling and coupon balance,
// profile changes, articles (official site, help, download address), the "often used" menu and the
// "my" page of the distribution server (map/api.md sections 6 B, C, D, E). Seed data: stubs/data/mine.json.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MineApi {
    public static final String DEFAULT_DATA = "stubs/data/mine.json";
    private static JsonObject data;

    /** The seed of stubs/data/mine.json (or the file named by the system property mine.data), read once. */
    public static synchronized JsonObject data() {
        if (data == null) {
            data = Response.seed("mine.data", DEFAULT_DATA, JsonObject.class);
        }
        return data;
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static String day(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(epochSeconds * 1000));
    }

    /** The account named by uid, else by mobile (the callers send one or the other). */
    static Account account(Request req, ServerState state) {
        Account a = req.get("uid").isEmpty() ? null : state.accountByUid(req.get("uid"));
        return a != null || req.get("mobile").isEmpty() ? a : state.account(req.get("mobile"));
    }

    /**
     * /api/oem/query act=balance: mobile or uid. The calling credit: balance, and its validity as a
     * date in valid_time and format_valid_time. Success 4000.
     */
    static Response callBalance(Request req, ServerState state) {
        synchronized (state) {
            Account a = account(req, state);
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            JsonObject d = new JsonObject();
            d.addProperty("balance", money(a.balance));
            d.addProperty("valid_time", day(a.valid_time));
            d.addProperty("format_valid_time", day(a.valid_time));
            return Response.envelope(4000, "成功", d);
        }
    }

    /**
     * /api/coupon/query act=balance: uid. The coupon (cash voucher) balance; valid_time in epoch
     * seconds, format_valid_time as a date. Success 1.
     */
    static Response couponBalance(Request req, ServerState state) {
        synchronized (state) {
            Account a = account(req, state);
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            JsonObject d = new JsonObject();
            d.addProperty("balance", money(a.coupon_balance));
            d.addProperty("valid_time", String.valueOf(a.valid_time));
            d.addProperty("format_valid_time", day(a.valid_time));
            return Response.envelope(1, "成功", d);
        }
    }

    /** Keeps an uploaded head picture: the account's head becomes a new picture address. */
    static void keepHead(Request req, Account a) {
        byte[] head = req.files.get("head");
        if (head != null && head.length > 0) {
            a.head = "http://img.example/uploads/head/" + a.uid + "_" + System.currentTimeMillis() + ".png";
        }
    }

    /**
     * /api/user/set_user_info (multipart): uid, nickname, sex (1 male, 2 female), birthday
     * (yyyy-MM-dd), head file. Success 1.
     */
    static Response setUserInfo(Request req, ServerState state) {
        String nickname = req.get("nickname");
        String sex = req.get("sex");
        String birthday = req.get("birthday");
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            if (nickname.isEmpty()) {
                return Response.envelope(0, "昵称不能为空", "");
            }
            if (!sex.equals("1") && !sex.equals("2")) {
                return Response.envelope(0, "性别不正确", "");
            }
            if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                return Response.envelope(0, "生日格式不正确", "");
            }
            a.nickname = nickname;
            a.sex = sex.equals("1") ? "男" : "女";
            a.birthday = birthday;
            keepHead(req, a);
            return Response.envelope(1, "修改成功", AccountApi.user(a));
        }
    }

    /** /api/user/usersetbase (multipart): uid, nickname, optional head file. Success 3000. */
    static Response setBase(Request req, ServerState state) {
        String nickname = req.get("nickname");
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            if (nickname.isEmpty()) {
                return Response.envelope(0, "昵称不能为空", "");
            }
            a.nickname = nickname;
            keepHead(req, a);
            return Response.envelope(3000, "修改成功", AccountApi.user(a));
        }
    }

    /** /api/article/detail: type. data.content is the article's HTML. Success 1. */
    static Response article(Request req, ServerState state) {
        JsonElement content = data().getAsJsonObject("articles").get(req.get("type"));
        if (content == null) {
            return Response.envelope(0, "文章不存在", "");
        }
        JsonObject d = new JsonObject();
        d.addProperty("type", req.get("type"));
        d.add("content", content);
        return Response.envelope(1, "成功", d);
    }

    /** /dist/menu.my/query act=oftenuse: the Mine tab's menu, data[] of title, icon, url (text). Success 1. */
    static Response oftenUse(Request req, ServerState state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("oftenuse")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("url", ServerState.linkText(o.get("url")));
            list.add(o);
        }
        return Response.envelope(1, "成功", list);
    }

    /**
     * /dist/user/query act=my: uid. The "my" page of the distribution server: the user, the level name
     * of the rank, the withdrawable income, its least withdrawal and fee (cash_cost, DistApi's) and the coupon
     * balance, and the income estimates (gain) from the account's income records by month: this month's (monthUp),
     * last month's (last_monyh_yugu), and what settles this month (month), last month's, as income settles in the
     * month after it is earned. Success 3000.
     */
    static Response my(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            JsonObject d = AccountApi.user(a);
            JsonArray levels = data().getAsJsonArray("levels");
            d.addProperty("level_name", levels.get(Math.min(a.rank, levels.size() - 1)).getAsString());
            d.addProperty("balance", money(a.income));
            d.addProperty("coupon_balance", money(a.coupon_balance));
            d.addProperty("least_money", data().get("least_money").getAsString());
            d.addProperty("cash_cost", DistApi.cashCost(state));
            JsonObject gain = new JsonObject();
            double lastMonth = DistApi.monthIncome(state, a.uid, 1);
            gain.addProperty("monthUp", money(DistApi.monthIncome(state, a.uid, 0)));
            gain.addProperty("month", money(lastMonth));
            gain.addProperty("last_monyh_yugu", money(lastMonth));
            d.add("gain", gain);
            return Response.envelope(3000, "成功", d);
        }
    }
}

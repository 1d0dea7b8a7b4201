// Replacement server (stands in for the app's backend servers): the H5 portal of the shop pages (HttpClient.BASE_URL,
// app.example / portal.example: register, auto-login to the shop, WeChat pay orders, the pay-success page), the
// picture upload of the H5 forms (ADVERTISEURL api/upload/upload) and the BugHD endpoints of im.fir.sdk
// (bughd.example: crash, install, launch, version), which it logs (map/api.md sections 4, M, O). Seed data:
// stubs/data/portal.json; the uploads and the SDK's reports it takes are kept here.
package com.fenberia.host;

import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PortalApi {
    public static final String DEFAULT_DATA = "stubs/data/portal.json";

    public static class User {
        public String user_id;
        public String mobile;
        public String address_id;
        public String address;
    }

    public static class Good {
        public String id;
        public String name;
        public String price;
    }

    public static class Order {
        public String order_sn;
        public String user_id;
        public String good_id;
        public String address_id;
        public boolean paid;
    }

    public static class Data {
        public String token_key;
        public String mch_id;
        public String share_title;
        public String share_desc;
        public int next_user_id;
        public int next_order;
        public List<User> users = new ArrayList<>();
        public List<Good> goods = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();

        User user(String userId) {
            for (User u : users) {
                if (u.user_id.equals(userId)) {
                    return u;
                }
            }
            return null;
        }

        Good good(String id) {
            for (Good g : goods) {
                if (g.id.equals(id)) {
                    return g;
                }
            }
            return null;
        }
    }

    private static final Map<ServerState, Data> DATA = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The pictures the H5 forms uploaded: field name, file name and size, and the address given back. */
    public static final List<JsonObject> uploads = new ArrayList<>();
    /** The BugHD reports taken, in order: kind (crash, install, launch) and the report's JSON. */
    public static final List<JsonObject> reports = new ArrayList<>();

    /** This server's portal state, seeded from the data file (or the file named by portal.data) the first time. */
    public static synchronized Data data(ServerState state) {
        Data d = DATA.get(state);
        if (d == null) {
            d = Response.seed("portal.data", DEFAULT_DATA, Data.class);
            DATA.put(state, d);
        }
        return d;
    }

    static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * /Api/User/register (DashBoardActivityNew, loopj): phone, pass_word, agent_id, time, token. The account's portal
     * user, made on its first register; data.user_id is the id the shop pages log in with. Success "1".
     */
    static Response register(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Account a = state.account(req.get("phone"));
            if (a == null) {
                return Response.envelope("0", "该手机号未注册", "");
            }
            if (!a.password.equals(req.get("pass_word"))) {
                return Response.envelope("0", "密码错误", "");
            }
            User u = null;
            for (User each : d.users) {
                if (each.mobile.equals(a.mobile)) {
                    u = each;
                }
            }
            if (u == null) {
                u = new User();
                u.user_id = String.valueOf(d.next_user_id++);
                u.mobile = a.mobile;
                u.address_id = "";
                u.address = "";
                d.users.add(u);
            }
            JsonObject data = new JsonObject();
            data.addProperty("user_id", u.user_id);
            // no WeChat authorisation can be made here, so the portal knows no openid
            data.addProperty("wx_openid", "");
            data.addProperty("wx_app_openid", "");
            data.addProperty("share_link_pc", "http://" + req.host + "/Home/Index/share?u=" + u.user_id);
            data.addProperty("weixin_share_title", d.share_title);
            data.addProperty("weixin_share_desc", d.share_desc);
            return Response.envelope("1", "成功", data);
        }
    }

    /** A link that asks the app to log the user in to the shop page (ViVoJSInterface.autoLogin, of both H5 browsers). */
    static String shopLink(Request req, String text) {
        String shop = "http://" + req.host + "/Home/Index/index";
        return "<p><a href=\"javascript:ViVoJSInterface.autoLogin('" + shop + "','" + shop + "')\">" + text + "</a></p>";
    }

    /** /Home/Index/login: the portal's entry page, whose link has the app log the user in. */
    static Response login(Request req, ServerState state) {
        return Response.html("微店", "<p>登录后进入微店商城</p>" + shopLink(req, "进入微店"));
    }

    /**
     * /Api/User/autoLogin: user_id, url, time, token = md5(user_id + url + time + key). A known user with a right token
     * gets the shop page: the goods, each bought through the app's bridge (setGoodId), and the user's orders.
     */
    static Response autoLogin(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            User u = d.user(req.get("user_id"));
            if (u == null) {
                return Response.html("登录失败", "<p>该用户未开通微店</p>");
            }
            if (!md5(u.user_id + req.get("url") + req.get("time") + d.token_key).equals(req.get("token"))) {
                return Response.html("登录失败", "<p>登录验证失败，请重新进入</p>");
            }
            StringBuilder body = new StringBuilder("<p>欢迎您，").append(u.mobile).append("（会员号 ").append(u.user_id)
                    .append("）</p><p>收货地址：").append(u.address.isEmpty() ? "未设置" : u.address).append("</p>");
            for (Good g : d.goods) {
                body.append("<p>").append(g.name).append(" ￥").append(g.price)
                        .append(" <a href=\"javascript:ViVoJSInterface.setGoodId('").append(g.id).append("','")
                        .append(u.address_id).append("')\">购买").append(g.name).append("</a></p>");
            }
            body.append("<p>我的订单</p>");
            for (Order o : d.orders) {
                if (o.user_id.equals(u.user_id)) {
                    body.append("<p><a href=\"/Home/Static/pay_success/?id=").append(o.order_sn).append("&u=")
                            .append(u.user_id).append("\">").append(o.order_sn).append("</a> ")
                            .append(o.paid ? "已支付" : "未支付").append("</p>");
                }
            }
            return Response.html("微店商城", body.toString());
        }
    }

    /**
     * /Api/Pay/wechatPay: user_id, good_id (or value1), address_id (or value2). Makes the order, unpaid; WeChat's
     * unified order cannot be reached from here, so the prepay id only names the order and no payment can complete.
     * Success "1" with order_sn, mch_id, nonce_str, prepay_id.
     */
    static Response wechatPay(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            User u = d.user(req.get("user_id"));
            String goodId = req.get("good_id").isEmpty() ? req.get("value1") : req.get("good_id");
            String addressId = req.get("address_id").isEmpty() ? req.get("value2") : req.get("address_id");
            if (u == null) {
                return Response.envelope("0", "用户不存在", "");
            }
            if (d.good(goodId) == null) {
                return Response.envelope("0", "商品不存在", "");
            }
            Order o = new Order();
            o.order_sn = String.format("W%s%06d", new SimpleDateFormat("yyyyMMdd").format(new Date()), d.next_order++);
            o.user_id = u.user_id;
            o.good_id = goodId;
            o.address_id = addressId;
            d.orders.add(o);
            JsonObject data = new JsonObject();
            data.addProperty("order_sn", o.order_sn);
            data.addProperty("mch_id", d.mch_id);
            data.addProperty("nonce_str", String.format("%032x", new BigInteger(128, RANDOM)));
            data.addProperty("prepay_id", "wx" + o.order_sn);
            return Response.envelope("1", "下单成功", data);
        }
    }

    /**
     * /Home/Static/pay_success: id (order_sn), u (user_id), the page WebViewActivity and WebView2Activity show after a
     * payment. The order with its state, and links through their bridge to the shop page, which lists the orders.
     */
    static Response paySuccess(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Order o = null;
            for (Order each : d.orders) {
                if (each.order_sn.equals(req.get("id")) && each.user_id.equals(req.get("u"))) {
                    o = each;
                }
            }
            if (o == null) {
                return Response.html("支付结果", "<p>订单不存在</p>");
            }
            Good g = d.good(o.good_id);
            return Response.html("支付结果", "<p>订单号：" + o.order_sn + "</p><p>商品：" + g.name + "</p><p>金额：￥" + g.price
                    + "</p><p>" + (o.paid ? "支付成功" : "订单未支付：微信支付未完成") + "</p>" + shopLink(req, "查看订单")
                    + shopLink(req, "继续购物"));
        }
    }

    /** /api/upload/upload (multipart): agent_id, images (a picture), time, token. data.url is the picture's address. Success 1. */
    static Response upload(Request req, ServerState state) {
        byte[] picture = req.files.get("images");
        if (picture == null || picture.length == 0) {
            return Response.envelope(0, "请选择图片", "");
        }
        synchronized (uploads) {
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://img.example/uploads/h5/" + req.get("agent_id") + "_" + (uploads.size() + 1)
                    + ".png");
            JsonObject kept = data.deepCopy();
            kept.addProperty("file", req.fileNames.get("images"));
            kept.addProperty("size", picture.length);
            uploads.add(kept);
            return Response.envelope(1, "上传成功", data);
        }
    }

    /**
     * bughd.example /api/crash, /api/install, /api/launch (JSON posts of im.fir.sdk, key in the query): logs and keeps
     * each report; a crash is printed with its error and where it was thrown.
     */
    static Response report(Request req, ServerState state) {
        String kind = req.path.substring(req.path.lastIndexOf('/') + 1);
        JsonObject r = req.json == null ? new JsonObject() : req.json.deepCopy();
        r.addProperty("kind", kind);
        int count;
        synchronized (reports) {
            reports.add(r);
            count = reports.size();
        }
        if (kind.equals("crash")) {
            String stack = req.get("stack");
            String[] lines = stack.split("\n");
            System.out.println("[bughd] CRASH from device " + req.get("id") + " (thread " + req.get("thread") + "): "
                    + req.get("exception") + ": " + req.get("message") + (lines.length > 1 ? " " + lines[1].trim() : ""));
        } else {
            System.out.println("[bughd] " + kind + " from device " + req.get("id"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("kind", kind);
        data.addProperty("count", count);
        return Response.envelope(0, "ok", data);
    }

    /** bughd.example /api/version (GET): app, version_code. The latest version of the app, as the update check has it. */
    static Response version(Request req, ServerState state) {
        synchronized (state) {
            JsonObject data = new JsonObject();
            data.addProperty("app", req.get("app"));
            data.addProperty("version_code", state.update.version);
            data.addProperty("update_url", state.update.url);
            data.addProperty("changelog", state.update.describe);
            data.addProperty("has_update", state.update.version > Request.number(req.get("version_code")));
            return Response.envelope(0, "ok", data);
        }
    }

}

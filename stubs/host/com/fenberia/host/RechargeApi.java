// Replacement server (stands in for the app's backend servers): recharging the account (map/api.md section
// 6 E). Recharge cards (calling credit, and cash cards for the cash balance), the quick charge packages and
// their orders, the cash-recharge orders, and the "recharged yet" check. Seed data: stubs/data/recharge.json
// (or the file named by the system property recharge.data). Online payments (Alipay, WeChat) never complete
// here: an order stays unpaid.
package com.fenberia.host;

import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RechargeApi {
    public static final String DEFAULT_DATA = "stubs/data/recharge.json";

    /** A recharge card: kind "call" raises the calling balance, kind "cash" the cash (coupon) balance. */
    public static class Card {
        public String card_number;
        public String card_password;
        public String kind;
        public double value;
        /** The mobile it was used for, "" while unused. */
        public String used_by = "";
    }

    /** A quick charge package of /api/chargeset. */
    public static class ChargePackage {
        public int id;
        public String name;
        public String money;
    }

    public static class Order {
        public String out_trade_no;
        public int uid;
        public String mobile;
        public String subject;
        public double money;
        /** "wechat", "alipay", or what the caller sent as pay_code. */
        public String pay;
        public boolean paid;
    }

    public static class Data {
        public List<Card> cards = new ArrayList<>();
        public List<ChargePackage> packages = new ArrayList<>();
        /** Mobiles that have recharged. */
        public List<String> recharged = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public String notify_url;
        int nextOrder = 1;
    }

    private static final Map<ServerState, Data> DATA = new WeakHashMap<>();

    /** This server's recharge state, seeded from the data file the first time. */
    public static synchronized Data data(ServerState state) {
        Data d = DATA.get(state);
        if (d == null) {
            d = Response.seed("recharge.data", DEFAULT_DATA, Data.class);
            DATA.put(state, d);
        }
        return d;
    }

    static Order newOrder(Data d, Account a, String mobile, String subject, double money, String pay) {
        Order o = new Order();
        o.out_trade_no = String.format("CZ%d%04d", System.currentTimeMillis() / 1000, d.nextOrder++);
        o.uid = a.uid;
        o.mobile = mobile;
        o.subject = subject;
        o.money = money;
        o.pay = pay;
        d.orders.add(o);
        return o;
    }

    /**
     * /api/combination/query (act=recharge_card, or no act) and /api/coupon/query act=recharge: mobile,
     * card_number, card_password. An unused card of the right kind with the right password adds its value
     * to the mobile's account once. data.chargeInfo is the result text, lines of "label:value" that the
     * result screens show (ChongzhiFeedBackActivity picks rows by label). Success 1.
     */
    static Response rechargeCard(Request req, ServerState state) {
        String kind = req.path.equals("/api/coupon/query") ? "cash" : "call";
        String number = req.get("card_number");
        String password = req.get("card_password");
        synchronized (state) {
            Data d = data(state);
            Account a = state.account(req.get("mobile"));
            if (a == null) {
                return Response.envelope(0, "该手机号未注册", "");
            }
            if (number.isEmpty() || password.isEmpty()) {
                return Response.envelope(0, "请输入卡号和密码", "");
            }
            Card card = null;
            for (Card c : d.cards) {
                if (c.card_number.equals(number) && c.kind.equals(kind)) {
                    card = c;
                }
            }
            if (card == null || !card.card_password.equals(password)) {
                return Response.envelope(0, "卡号或密码错误", "");
            }
            if (!card.used_by.isEmpty()) {
                return Response.envelope(0, "该充值卡已被使用", "");
            }
            card.used_by = a.mobile;
            double now;
            if (kind.equals("cash")) {
                a.coupon_balance += card.value;
                now = a.coupon_balance;
            } else {
                a.balance += card.value;
                now = a.balance;
            }
            if (!d.recharged.contains(a.mobile)) {
                d.recharged.add(a.mobile);
            }
            JsonObject info = new JsonObject();
            info.addProperty("card_no", card.card_number);
            JsonObject data = new JsonObject();
            data.addProperty("chargeInfo", "充值号码:" + a.mobile + "\n充值金额:" + MineApi.money(card.value)
                    + "元\n当前余额:" + MineApi.money(now) + "元");
            data.add("chargeInfoArr", info);
            return Response.envelope(1, "充值成功", data);
        }
    }

    /** /api/chargeset: the quick charge packages (id, name, money). Success 1. */
    static Response chargeSet(Request req, ServerState state) {
        synchronized (state) {
            return Response.envelope(1, "成功", data(state).packages);
        }
    }

    /**
     * /api/charge/addorder: uid, mobile, gid (a package id), pway (1 WeChat, 2 Alipay). Makes an unpaid
     * order and answers the Alipay order fields (biz_content, notify_url) the app signs. Success 1.
     */
    static Response addOrder(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            if (state.account(req.get("mobile")) == null) {
                return Response.envelope(0, "该手机号未注册", "");
            }
            ChargePackage p = null;
            for (ChargePackage c : d.packages) {
                if (String.valueOf(c.id).equals(req.get("gid"))) {
                    p = c;
                }
            }
            if (p == null) {
                return Response.envelope(0, "充值套餐不存在", "");
            }
            String pay = req.get("pway").equals("2") ? "alipay" : "wechat";
            Order o = newOrder(d, a, req.get("mobile"), "话费充值" + p.money + "元（" + p.name + "）",
                    Double.parseDouble(p.money), pay);
            JsonObject biz = new JsonObject();
            biz.addProperty("total_amount", MineApi.money(o.money));
            biz.addProperty("subject", o.subject);
            biz.addProperty("out_trade_no", o.out_trade_no);
            JsonObject data = new JsonObject();
            data.add("biz_content", biz);
            data.addProperty("notify_url", d.notify_url);
            data.addProperty("out_trade_no", o.out_trade_no);
            return Response.envelope(1, "订单" + o.out_trade_no + "已生成，待支付" + MineApi.money(o.money) + "元",
                    data);
        }
    }

    /**
     * /api/coupon/chargeOrder: uid, money, pay_code (alipay, wxpay). Makes an unpaid cash-recharge order
     * and answers what the app hands to Alipay (biz_content, notify_url) or WeChat (mch_id, prepay_id,
     * nonce_str). Success "3000".
     */
    static Response chargeOrder(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope("0", "用户不存在", "");
            }
            double money;
            try {
                money = Double.parseDouble(req.get("money"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) {
                return Response.envelope("0", "请输入充值金额", "");
            }
            String pay = req.get("pay_code");
            Order o = newOrder(d, a, a.mobile, "现金充值" + MineApi.money(money) + "元", money, pay);
            JsonObject data = new JsonObject();
            if (pay.equals("wxpay")) {
                data.addProperty("mch_id", "1000000001");
                data.addProperty("prepay_id", "wx" + o.out_trade_no);
                data.addProperty("nonce_str", o.out_trade_no.substring(o.out_trade_no.length() - 8));
            } else {
                JsonObject biz = new JsonObject();
                biz.addProperty("total_amount", MineApi.money(money));
                biz.addProperty("subject", o.subject);
                biz.addProperty("out_trade_no", o.out_trade_no);
                biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
                data.add("biz_content", biz);
                data.addProperty("notify_url", d.notify_url);
            }
            return Response.envelope("3000", "订单已生成，待支付", data);
        }
    }

    /** /api/coupon/checkCharge: uid. The body holds -3000 while the account has never recharged. */
    static Response checkCharge(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            if (data(state).recharged.contains(a.mobile)) {
                return Response.envelope(3000, "已充值", "");
            }
            return Response.envelope(-3000, "您还没有充值", "");
        }
    }
}

// Replacement server (stands in for the app's backend servers): oil cards (map/api.md section 6 I). The account's
// bound cards (add, edit, delete, set the default, report lost), the recharge packages, recharge orders with their
// web cashier (the payment cannot be made here, so an order stays unpaid) and the recharge history; and the physical
// card one applies for, a self-run goods whose order is priced by the shop's freight rule and goes to an address of
// the account's address book (ShopApi), into the shop's orders. Seed data: stubs/data/oil.json (or the file named by
// the system property oil.data); what the app changes is kept here.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;
import com.fenberia.host.ShopApi.Address;
import com.fenberia.host.ShopApi.Bill;
import com.fenberia.host.ShopApi.Goods;
import com.fenberia.host.ShopApi.Order;
import com.fenberia.host.ShopApi.OrderGoods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OilApi {
    public static final String DEFAULT_DATA = "stubs/data/oil.json";
    /** Success code of the oil-card service; orders (chargeOrder) and the product answer "000000". */
    static final int OK = 3000;

    public static class Suit {
        public int id;
        public int money;
        public String pay_money;
        public String coupon;
    }

    public static class Card {
        public int id;
        public int uid;
        public String name;
        public String mobile;
        public String ID_card;
        public String IC_card;
        public String time;
        public int is_default;
        /** 1 in use, 2 reported lost. */
        public int type;
        /** Of a lost card: 1 registered, 2 checking. */
        public int audit;
    }

    public static class Recharge {
        public int id;
        public int uid;
        public String order_id;
        public String IC_card;
        public int money;
        public String pay_money;
        public String coupon;
        public String pay_code;
        public String submit_time;
        /** 1 unpaid, 2 done, 3 recharging, 4 failed. */
        public int status;
    }

    public static class Data {
        public int page_size;
        public Goods product;
        public List<Suit> suits;
        public List<Card> cards;
        public List<Recharge> orders;
    }

    private static Data data;

    /** The oil-card data, read once per JVM; the app's changes are made to it. */
    public static synchronized Data oil() {
        if (data == null) {
            data = Response.seed("oil.data", DEFAULT_DATA, Data.class);
        }
        return data;
    }

    static List<Card> cards(Account a, int type) {
        List<Card> mine = new ArrayList<>();
        for (Card c : oil().cards) {
            if (c.uid == a.uid && c.type == type) {
                mine.add(c);
            }
        }
        return mine;
    }

    static Card card(Account a, String id) {
        for (Card c : oil().cards) {
            if (a != null && c.uid == a.uid && String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A card number is a Sinopec card's 19 digits or a PetroChina card's 16. */
    static String cardNumberProblem(String number) {
        return number.matches("\\d{19}|\\d{16}") ? null : "油卡卡号长度不正确，中石化卡为19位，中石油卡为16位";
    }

    /** The checks of adding and editing a card: the message of the first that fails, or null. */
    static String cardProblem(Request req) {
        if (req.get("name").isEmpty()) {
            return "请输入持卡人姓名";
        }
        if (!req.get("mobile").matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        if (!req.get("ID_card").matches("\\d{17}[0-9Xx]")) {
            return "请输入正确的身份证号";
        }
        return cardNumberProblem(req.get("IC_card"));
    }

    /** After the default card left the cards in use, the first card still in use becomes the default. */
    static void keepDefault(Account a) {
        List<Card> inUse = cards(a, 1);
        for (Card c : inUse) {
            if (c.is_default == 1) {
                return;
            }
        }
        if (!inUse.isEmpty()) {
            inUse.get(0).is_default = 1;
        }
    }

    static String day() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** /api/wanheng.gas/userCard: uid, type (1 in use, 2 reported lost). The account's cards. */
    static Response userCards(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "请先登录", "");
            }
            return Response.envelope(OK, "成功", cards(a, Request.number(req.get("type"))));
        }
    }

    /** /api/wanheng.gas/addUserCard: uid, name, mobile, ID_card, IC_card. Binds a card; the first card is the default. */
    static Response addCard(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "请先登录", "");
            }
            String problem = cardProblem(req);
            if (problem != null) {
                return Response.envelope(0, problem, "");
            }
            for (Card c : cards(a, 1)) {
                if (c.IC_card.equals(req.get("IC_card"))) {
                    return Response.envelope(0, "该油卡已绑定", "");
                }
            }
            Card c = new Card();
            for (Card other : oil().cards) {
                c.id = Math.max(c.id, other.id);
            }
            c.id++;
            c.uid = a.uid;
            c.name = req.get("name");
            c.mobile = req.get("mobile");
            c.ID_card = req.get("ID_card");
            c.IC_card = req.get("IC_card");
            c.time = day();
            c.is_default = cards(a, 1).isEmpty() ? 1 : 0;
            c.type = 1;
            oil().cards.add(c);
            return Response.envelope(OK, "添加成功", "");
        }
    }

    /** /api/wanheng.gas/editUserCard: id, uid, name, mobile, ID_card, IC_card. Changes a card in use. */
    static Response editCard(Request req, ServerState state) {
        synchronized (state) {
            Card c = card(state.accountByUid(req.get("uid")), req.get("id"));
            if (c == null || c.type != 1) {
                return Response.envelope(0, "油卡不存在", "");
            }
            String problem = cardProblem(req);
            if (problem != null) {
                return Response.envelope(0, problem, "");
            }
            c.name = req.get("name");
            c.mobile = req.get("mobile");
            c.ID_card = req.get("ID_card");
            c.IC_card = req.get("IC_card");
            return Response.envelope(OK, "修改成功", "");
        }
    }

    /** /api/wanheng.gas/deleteUserCard: id, uid. Unbinds a card. */
    static Response deleteCard(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Card c = card(a, req.get("id"));
            if (c == null) {
                return Response.envelope(0, "油卡不存在", "");
            }
            oil().cards.remove(c);
            keepDefault(a);
            return Response.envelope(OK, "删除成功", "");
        }
    }

    /** /api/wanheng.gas/setDefaultUserCard: id, uid. The card in use that recharges go to by default. */
    static Response setDefault(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Card c = card(a, req.get("id"));
            if (c == null || c.type != 1) {
                return Response.envelope(0, "油卡不存在", "");
            }
            for (Card other : cards(a, 1)) {
                other.is_default = other == c ? 1 : 0;
            }
            return Response.envelope(OK, "已设为默认油卡", "");
        }
    }

    /** /api/wanheng.gas/lossUserCard: id, uid. Reports a card in use lost: it can no longer be recharged, the loss is checked. */
    static Response reportLost(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Card c = card(a, req.get("id"));
            if (c == null || c.type != 1) {
                return Response.envelope(0, "油卡不存在或已挂失", "");
            }
            c.type = 2;
            c.audit = 2;
            c.is_default = 0;
            keepDefault(a);
            return Response.envelope(OK, "挂失申请已提交，请等待审核", "");
        }
    }

    /** /api/wanheng.gas/chargeSuit: the recharge packages, data[] of id, money, pay_money, coupon. */
    static Response suits(Request req, ServerState state) {
        return Response.envelope(OK, "成功", oil().suits);
    }

    static Suit suit(String id) {
        for (Suit s : oil().suits) {
            if (String.valueOf(s.id).equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The web cashier of a recharge order: what it costs; neither way of paying can be completed here. */
    static Response cashier(Recharge o) {
        String way = o.pay_code.contains("wxpay") ? "微信支付" : "支付宝";
        return Response.html("油卡充值收银台", "<p>订单号：" + o.order_id + "</p><p>油卡：" + o.IC_card + "</p><p>充值面额：" + o.money
                + "元</p><p>应付：" + o.pay_money + "元 + " + o.coupon + "元抵用券</p><p>支付方式：" + way + "</p><p>订单状态："
                + (o.status == 1 ? "待支付" : "已支付") + "</p><p>此处无法完成" + way + "付款，订单仍为待支付。</p>");
    }

    /**
     * /api/wanheng.gas/chargeOrder: suit_id, card, pay_code, uid. Makes an unpaid recharge order of the package for
     * the card. The browser opens it with the H5_ pay codes and gets the web cashier; other pay codes get the
     * cashier's address in data (success "000000").
     */
    static Response chargeOrder(Request req, ServerState state) {
        synchronized (state) {
            boolean page = req.get("pay_code").startsWith("H5_");
            Account a = state.accountByUid(req.get("uid"));
            Suit s = suit(req.get("suit_id"));
            String problem = a == null ? "请先登录" : s == null ? "请选择充值面额" : cardNumberProblem(req.get("card"));
            if (problem == null) {
                for (Card c : cards(a, 2)) {
                    if (c.IC_card.equals(req.get("card"))) {
                        problem = "该油卡已挂失，无法充值";
                    }
                }
            }
            if (problem != null) {
                return page ? Response.html("油卡充值收银台", "<p>" + problem + "</p>") : Response.envelope("0", problem, "");
            }
            Recharge o = new Recharge();
            for (Recharge other : oil().orders) {
                o.id = Math.max(o.id, other.id);
            }
            o.id++;
            o.uid = a.uid;
            o.order_id = "YK" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", o.id);
            o.IC_card = req.get("card");
            o.money = s.money;
            o.pay_money = s.pay_money;
            o.coupon = s.coupon;
            o.pay_code = req.get("pay_code");
            o.submit_time = ShopApi.now();
            o.status = 1;
            oil().orders.add(o);
            return page ? cashier(o) : Response.envelope(ShopApi.OK, "订单已生成",
                    "http://api.example/api/wanheng.gas/payPage?order_id=" + o.order_id);
        }
    }

    /** /api/wanheng.gas/payPage: order_id. The web cashier of a recharge order. */
    static Response payPage(Request req, ServerState state) {
        synchronized (state) {
            for (Recharge o : oil().orders) {
                if (o.order_id.equals(req.get("order_id"))) {
                    return cashier(o);
                }
            }
            return Response.html("油卡充值收银台", "<p>订单不存在</p>");
        }
    }

    static JsonObject row(Recharge o) {
        JsonObject r = Response.GSON.toJsonTree(o).getAsJsonObject();
        r.remove("uid");
        r.addProperty("descrition", "油卡" + o.IC_card.substring(o.IC_card.length() - 4) + "充值" + o.money + "元");
        return r;
    }

    /** /api/wanheng.gas/chargeLog: uid, page; or id, one order. The account's recharge orders, newest first. */
    static Response chargeLog(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "请先登录", "");
            }
            List<Recharge> mine = new ArrayList<>();
            for (Recharge o : oil().orders) {
                if (o.uid == a.uid) {
                    if (String.valueOf(o.id).equals(req.get("id"))) {
                        return Response.envelope(OK, "成功", row(o));
                    }
                    mine.add(0, o);
                }
            }
            if (!req.get("id").isEmpty()) {
                return Response.envelope(0, "充值记录不存在", "");
            }
            JsonArray list = new JsonArray();
            for (Recharge o : Request.page(mine, req.get("page"), oil().page_size)) {
                list.add(row(o));
            }
            return Response.envelope(OK, "成功", list);
        }
    }

    /** /api/shop_self.good/detail: good_id (type 2: the oil card). The physical oil card, a self-run goods. */
    static Response product(Request req, ServerState state) {
        synchronized (state) {
            Goods g = oil().product;
            if (!String.valueOf(g.id).equals(req.get("good_id"))) {
                return Response.envelope("0", "商品不存在或已下架", "");
            }
            JsonObject d = Response.GSON.toJsonTree(g).getAsJsonObject();
            JsonArray gallery = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                gallery.add("http://img.example/uploads/oil/card_" + i + ".jpg");
            }
            d.add("gallary", gallery);
            d.addProperty("stock", String.valueOf(g.stock));
            d.addProperty("is_collect", false);
            return Response.envelope(ShopApi.OK, "成功", d);
        }
    }

    /**
     * /api/shop_self.order/orderCaculate: good_id, num, uid. What num oil cards cost with the shop's freight: the
     * freight, weight, the total to pay and the address the cards go to.
     */
    static Response calculate(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Goods g = String.valueOf(oil().product.id).equals(req.get("good_id")) ? oil().product : null;
            int num = Request.number(req.get("num"));
            String problem = ShopApi.orderProblem(a, g, num);
            if (problem != null) {
                return Response.envelope("0", problem, "");
            }
            Bill b = new Bill(g, num, a, 0);
            JsonObject d = new JsonObject();
            d.addProperty("shipping_name", ShopApi.shop().shipping.name);
            d.addProperty("shipping_fee", b.shippingFee);
            d.addProperty("shipping_info", ShopApi.shop().shipping.info);
            d.addProperty("weight", b.weight);
            d.addProperty("shop_price", g.shop_price);
            d.addProperty("total_fee", b.total.toPlainString());
            Address ad = ShopApi.defaultAddress(a.uid);
            if (ad != null) {
                d.add("address", ShopApi.addressJson(ad));
            }
            return Response.envelope(ShopApi.OK, "成功", d);
        }
    }

    /**
     * /api/shop_self.order/orderSubmit, opened in the browser: good_id, num, spec, color, address_id, pay_code (H5_wxpay,
     * H5_alipay), user_note, uid. Makes the account's shop order of the oil cards to the address, unpaid, and shows its
     * web cashier (the payment cannot be made here).
     */
    static Response submit(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Goods g = String.valueOf(oil().product.id).equals(req.get("good_id")) ? oil().product : null;
            int num = Request.number(req.get("num"));
            String problem = ShopApi.orderProblem(a, g, num);
            Address ad = problem == null ? ShopApi.address(a.uid, req.get("address_id")) : null;
            if (problem == null && ad == null) {
                problem = "请选择收货地址";
            }
            String payCode = req.get("pay_code");
            if (problem == null && !payCode.equals("H5_wxpay") && !payCode.equals("H5_alipay")) {
                problem = "不支持的支付方式";
            }
            if (problem != null) {
                return Response.html("提交订单", "<p>" + problem + "</p>");
            }
            Bill b = new Bill(g, num, a, 0);
            g.stock -= num;
            Order o = new Order();
            o.id = 1;
            for (Order other : ShopApi.shop().orders) {
                o.id = Math.max(o.id, other.id + 1);
            }
            o.uid = a.uid;
            o.order_sn = "SR" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", o.id);
            o.order_status = 1;
            o.consignee = ad.name;
            o.mobile = ad.mobile;
            o.address = ad.address;
            o.total_amount = b.total.toPlainString();
            o.pay_code = payCode;
            o.shipping_name = ShopApi.shop().shipping.name;
            o.shipping_no = "";
            o.admin_note = req.get("user_note");
            o.add_time = ShopApi.now();
            o.goods = new OrderGoods();
            o.goods.goods_id = g.id;
            o.goods.goods_name = g.goods_name;
            o.goods.goods_image = "http://img.example/uploads/oil/card_1.jpg";
            o.goods.spec = req.get("spec");
            o.goods.color = req.get("color");
            o.goods.goods_num = num;
            ShopApi.shop().orders.add(o);
            String way = payCode.equals("H5_wxpay") ? "微信支付" : "支付宝";
            return Response.html("订单支付", "<p>订单号：" + o.order_sn + "</p><p>" + g.goods_name + " × " + num + "</p><p>收货人：" + ad.name
                    + " " + ad.mobile + "</p><p>收货地址：" + ad.address + "</p><p>应付金额：¥" + o.total_amount + "（含运费"
                    + b.shippingFee + "元）</p><p>支付方式：" + way + "</p><p>此处无法完成" + way + "付款，订单仍为待付款。</p>");
        }
    }
}

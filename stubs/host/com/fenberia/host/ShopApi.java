// Replacement server (stands in for the app's backend servers): the self-run shop (the /shopself/ service, map/api.md
// section 6 H) and the shipping address book (H2). Its home, categories, goods lists, details and favourites; order
// prices computed from the goods, the quantity, the freight rule and the part paid from the coupon or the other
// balance; orders and their states (submit, pay, confirm receipt, delete, the offline payment picture); the coupon
// mall's tracked orders; the account's addresses checked against the region tree of HelpApi. Seed data:
// stubs/data/shop.json (or the file named by the system property shop.data); what the app changes is kept here.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import com.fenberia.host.ServerState.Account;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShopApi {
    public static final String DEFAULT_DATA = "stubs/data/shop.json";
    /** Success code of the shop service (its refusals carry an empty data object: callers read data first); the address book answers 3000. */
    static final String OK = "000000";
    static final int ORDER_PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class Goods {
        public int id;
        public String goods_name;
        public int category;
        /** 1 self-run, 2 a partner's. */
        public int self;
        public String shop_price;
        public String market_price;
        public String shop_price_vip;
        /** The part of one piece that may be paid from the coupon balance. */
        public String coupon;
        /** The part of one piece that may be paid from the other (calling) balance. */
        public String charge;
        public int sales_num;
        public int stock;
        /** Grams. */
        public int weight;
        public List<String> spec;
        public List<String> color;
        public String reduction;
        public String server;
        public String activity;
        public String param;
        public String editorValue;
    }

    public static class Category {
        public int id;
        public String name;
        public String pic;
    }

    public static class Block {
        public int type;
        public JsonElement content;
        public JsonElement url;
        public String pic;
        public int category;
        /** How many goods the hot-sale block shows. */
        public int goods;
    }

    public static class Shipping {
        public String name;
        public int fee;
        public double free_over;
        public String info;
    }

    public static class Store {
        public int sid;
        public String name;
        public String qrcode;
    }

    public static class Address {
        public int id;
        public int uid;
        public String name;
        public String mobile;
        public int province;
        public int city;
        public int area;
        public String address;
        @SerializedName("default")
        public int isDefault;
    }

    public static class OrderGoods {
        public int goods_id;
        public String goods_name;
        public String goods_image;
        public String spec;
        public String color;
        public int goods_num;
    }

    public static class Order {
        public int id;
        public int uid;
        public String order_sn;
        /** 1 unpaid, 2 shipped, 3 paid and awaiting shipment, 4 received, 5 closed. */
        public int order_status;
        public String consignee;
        public String mobile;
        public String address;
        /** What is left to pay after the part paid from a balance, yuan. */
        public String total_amount;
        public String pay_code;
        public String shipping_name;
        public String shipping_no;
        public String admin_note;
        public String add_time;
        public OrderGoods goods;
        /** 0 none, 1 the coupon balance, 2 the other balance; and the yuan taken from it. */
        public int other_balance;
        public String balance_used = "0.00";
        /** The payment pictures uploaded (offline payment): their file names. */
        public List<String> images = new ArrayList<>();
    }

    public static class RebateOrder {
        public int uid;
        public String order_sn;
        public String itemid;
        public int itemtype;
        public String title;
        public String itempic;
        public String order_amount;
        public String comission_money;
        public int estimate_commission;
        public String add_time;
        /** The order tab it shows under besides all: 2 待付款, 3 待收货, 4 待发货, 5 已完成. */
        public int status;
    }

    public static class Collect {
        public int uid;
        public int good_id;
    }

    public static class Data {
        public int page_size;
        public int hot_category;
        public String agent_name;
        public String notify_url;
        public String mch_id;
        public Store store;
        public Shipping shipping;
        public List<Category> categories;
        public List<Goods> goods;
        public List<Block> home;
        public List<Address> addresses;
        public List<Order> orders;
        public List<RebateOrder> rebate_orders;
        public List<Collect> collects = new ArrayList<>();
    }

    private static Data data;

    /** The shop's data, read once per JVM; the app's changes are made to it. */
    public static synchronized Data shop() {
        if (data == null) {
            data = Response.seed("shop.data", DEFAULT_DATA, Data.class);
        }
        return data;
    }

    static BigDecimal yuan(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal yuan(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
    }

    static Goods goods(String id) {
        for (Goods g : shop().goods) {
            if (String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    static boolean collected(int uid, int goodId) {
        for (Collect c : shop().collects) {
            if (c.uid == uid && c.good_id == goodId) {
                return true;
            }
        }
        return false;
    }

    /** A goods row of the lists (the adapters read these fields). */
    static JsonObject row(Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("goods_name", g.goods_name);
        o.addProperty("goods_thumb", "http://img.example/uploads/shop/" + g.id + ".jpg");
        o.addProperty("self", g.self);
        o.addProperty("shop_price", g.shop_price);
        o.addProperty("market_price", g.market_price);
        o.addProperty("coupon_final", yuan(g.shop_price).subtract(yuan(g.coupon)).toPlainString());
        o.addProperty("sales_num", g.sales_num);
        return o;
    }

    static JsonArray rows(List<Goods> list) {
        JsonArray a = new JsonArray();
        for (Goods g : list) {
            a.add(row(g));
        }
        return a;
    }

    /** The goods of a category (the hot category: all goods, best sellers first). */
    static List<Goods> inCategory(int category) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : shop().goods) {
            if (category == shop().hot_category || g.category == category) {
                out.add(g);
            }
        }
        if (category == shop().hot_category) {
            out.sort(Comparator.comparingInt((Goods g) -> g.sales_num).reversed());
        }
        return out;
    }

    /** /shopself/good/index: uid, page. The home's blocks; the all-goods block (99) has the page's goods. */
    static Response index(Request req, ServerState state) {
        JsonArray blocks = new JsonArray();
        synchronized (state) {
            for (Block b : shop().home) {
                JsonObject o = new JsonObject();
                o.addProperty("type", b.type);
                o.addProperty("is_set", true);
                if (b.type == 4) {
                    JsonObject c = new JsonObject();
                    c.addProperty("url", b.url.getAsString());
                    c.add("goods", rows(Request.page(inCategory(shop().hot_category), "1", b.goods)));
                    o.add("content", c);
                } else if (b.type == 7) {
                    JsonObject c = new JsonObject();
                    c.addProperty("pic", b.pic);
                    c.addProperty("url", ServerState.linkText(b.url));
                    c.add("goods", rows(inCategory(b.category)));
                    o.add("content", c);
                } else if (b.type == 99) {
                    JsonObject c = new JsonObject();
                    c.add("goods", rows(Request.page(shop().goods, req.get("page"), shop().page_size)));
                    o.add("content", c);
                } else {
                    o.add("content", b.content);
                }
                blocks.add(o);
            }
        }
        return Response.envelope(OK, "成功", blocks);
    }

    /** /shopself/good/goodCategory: the categories, data[] of id, name, pic. */
    static Response categories(Request req, ServerState state) {
        return Response.envelope(OK, "成功", shop().categories);
    }

    /**
     * /shopself/good/goodList: category_id1 or cat_id, page, and from the category screen order (1 as listed, 2 and 3
     * price up and down, 4 and 5 sales up and down) and keyword. data[] of the page's goods.
     */
    static Response goodsList(Request req, ServerState state) {
        int category = Request.number(req.param("category_id1") != null ? req.get("category_id1") : req.get("cat_id"));
        List<Goods> list = new ArrayList<>();
        synchronized (state) {
            for (Goods g : inCategory(category)) {
                if (g.goods_name.contains(req.get("keyword"))) {
                    list.add(g);
                }
            }
            switch (req.get("order")) {
                case "2":
                    list.sort(Comparator.comparing((Goods g) -> yuan(g.shop_price)));
                    break;
                case "3":
                    list.sort(Comparator.comparing((Goods g) -> yuan(g.shop_price)).reversed());
                    break;
                case "4":
                    list.sort(Comparator.comparingInt((Goods g) -> g.sales_num));
                    break;
                case "5":
                    list.sort(Comparator.comparingInt((Goods g) -> g.sales_num).reversed());
                    break;
                default:
                    break;
            }
            return Response.envelope(OK, "成功", rows(Request.page(list, req.get("page"), shop().page_size)));
        }
    }

    /**
     * /shopself/good/detail: good_id, uid. The goods with its prices (charge_final: the price less the part the other
     * balance may pay), texts, pictures, whether the account keeps it and the account's rank.
     */
    static Response detail(Request req, ServerState state) {
        synchronized (state) {
            Goods g = goods(req.get("good_id"));
            if (g == null) {
                return Response.envelope("0", "商品不存在或已下架", new JsonObject());
            }
            Account a = state.accountByUid(req.get("uid"));
            JsonObject d = Response.GSON.toJsonTree(g).getAsJsonObject();
            d.addProperty("goods_thumb", "http://img.example/uploads/shop/" + g.id + ".jpg");
            d.addProperty("charge_final", yuan(g.shop_price).subtract(yuan(g.charge)).toPlainString());
            d.addProperty("stock", String.valueOf(g.stock));
            JsonArray gallery = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                gallery.add("http://img.example/uploads/shop/" + g.id + "_" + i + ".jpg");
            }
            d.add("gallary", gallery);
            d.addProperty("is_collect", a != null && collected(a.uid, g.id));
            d.addProperty("rank", a == null ? "0" : String.valueOf(a.rank));
            return Response.envelope(OK, "成功", d);
        }
    }

    /** /shopself/good/goodCollect: good_id, uid. Keeps the goods for the account. Success "700003". */
    static Response collect(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Goods g = goods(req.get("good_id"));
            if (a == null || g == null) {
                return Response.envelope("0", a == null ? "请先登录" : "商品不存在或已下架", new JsonObject());
            }
            if (!collected(a.uid, g.id)) {
                Collect c = new Collect();
                c.uid = a.uid;
                c.good_id = g.id;
                shop().collects.add(c);
            }
            return Response.envelope("700003", "收藏成功", "");
        }
    }

    /** /shopself/good/goodCollectUn: good_id, uid. Success "700004". */
    static Response uncollect(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope("0", "请先登录", new JsonObject());
            }
            shop().collects.removeIf(c -> c.uid == a.uid && String.valueOf(c.good_id).equals(req.get("good_id")));
            return Response.envelope("700004", "已取消收藏", "");
        }
    }

    /** /shopself/good/goodCollectList: uid, page, size. The goods the account keeps. */
    static Response collectList(Request req, ServerState state) {
        synchronized (state) {
            List<Goods> kept = new ArrayList<>();
            for (Collect c : shop().collects) {
                if (String.valueOf(c.uid).equals(req.get("uid"))) {
                    kept.add(goods(String.valueOf(c.good_id)));
                }
            }
            int size = Request.number(req.get("size"));
            return Response.envelope(OK, "成功", rows(Request.page(kept, req.get("page"), size > 0 ? size : shop().page_size)));
        }
    }

    /** The account's default address, else its first, else null. */
    static Address defaultAddress(int uid) {
        Address first = null;
        for (Address ad : shop().addresses) {
            if (ad.uid == uid && ad.isDefault == 1) {
                return ad;
            }
            if (ad.uid == uid && first == null) {
                first = ad;
            }
        }
        return first;
    }

    static Address address(int uid, String id) {
        for (Address ad : shop().addresses) {
            if (ad.uid == uid && String.valueOf(ad.id).equals(id)) {
                return ad;
            }
        }
        return null;
    }

    /** What an order of num pieces costs the account, paying part from a balance (other_balance 1 coupon, 2 other). */
    static class Bill {
        BigDecimal amount;
        int shippingFee;
        int weight;
        BigDecimal coupon;
        BigDecimal charge;
        BigDecimal used;
        BigDecimal total;

        Bill(Goods g, int num, Account a, int otherBalance) {
            BigDecimal n = BigDecimal.valueOf(num);
            amount = yuan(g.shop_price).multiply(n);
            shippingFee = amount.compareTo(BigDecimal.valueOf(shop().shipping.free_over)) >= 0 ? 0 : shop().shipping.fee;
            weight = g.weight * num;
            coupon = yuan(g.coupon).multiply(n).min(yuan(a.coupon_balance));
            charge = yuan(g.charge).multiply(n).min(yuan(a.balance));
            used = otherBalance == 1 ? coupon : otherBalance == 2 ? charge : BigDecimal.ZERO.setScale(2);
            total = amount.add(BigDecimal.valueOf(shippingFee)).subtract(used);
        }
    }

    /** The checks of orderCaculate and orderSubmit: the message of the first that fails, or null. */
    static String orderProblem(Account a, Goods g, int num) {
        if (a == null) {
            return "请先登录";
        }
        if (g == null) {
            return "商品不存在或已下架";
        }
        if (num < 1) {
            return "购买数量不正确";
        }
        return num > g.stock ? "库存不足" : null;
    }

    static JsonObject addressJson(Address ad) {
        JsonObject o = Response.GSON.toJsonTree(ad).getAsJsonObject();
        o.remove("uid");
        o.add("province_name", HelpApi.region(ad.province, 0).get("province_name"));
        o.add("city_name", HelpApi.region(ad.city, ad.province).get("province_name"));
        o.add("area_name", HelpApi.region(ad.area, ad.city).get("province_name"));
        return o;
    }

    /**
     * /shopself/order/orderCaculate: good_id, num, other_balance, uid. The freight, weight, the parts the coupon and
     * the other balance may pay, the unit price, what is left to pay (total_fee) and the address the order goes to.
     */
    static Response calculate(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Goods g = goods(req.get("good_id"));
            int num = Request.number(req.get("num"));
            String problem = orderProblem(a, g, num);
            if (problem != null) {
                return Response.envelope("0", problem, new JsonObject());
            }
            Bill b = new Bill(g, num, a, Request.number(req.get("other_balance")));
            JsonObject d = new JsonObject();
            d.addProperty("shipping_name", shop().shipping.name);
            d.addProperty("shipping_fee", b.shippingFee);
            d.addProperty("shipping_info", shop().shipping.info);
            d.addProperty("weight", b.weight);
            d.addProperty("shop_price", g.shop_price);
            d.addProperty("coupon", b.coupon.toPlainString());
            d.addProperty("charge", b.charge.toPlainString());
            d.addProperty("total_fee", b.total);
            Address ad = defaultAddress(a.uid);
            if (ad != null) {
                d.add("address", addressJson(ad));
            }
            return Response.envelope(OK, "成功", d);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The answer that starts a payment of the order: Alipay's order content or WeChat's prepay, or the store to pay at. */
    static JsonObject payment(Order o, String payCode) {
        JsonObject d = new JsonObject();
        d.addProperty("order_sn", o.order_sn);
        if (payCode.equals("APP_alipay")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.order_sn);
            biz.addProperty("total_amount", o.total_amount);
            biz.addProperty("subject", o.goods.goods_name);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            biz.addProperty("timeout_express", "30m");
            d.add("biz_content", biz);
            d.addProperty("notify_url", shop().notify_url);
        } else if (payCode.equals("APP_wxpay")) {
            d.addProperty("mch_id", shop().mch_id);
            d.addProperty("prepay_id", "wx" + o.order_sn);
            d.addProperty("nonce_str", Long.toHexString(RANDOM.nextLong()));
        } else {
            d.addProperty("sid", shop().store.sid);
        }
        return d;
    }

    /**
     * /shopself/order/orderSubmit: good_id, num, spec, color, address_id, other_balance, pay_code (APP_alipay,
     * APP_wxpay, offline), user_note, uid. Makes the account's order, unpaid: the part paid from a balance is taken
     * from it now, the rest waits for the payment (an order with nothing left to pay is paid at once).
     */
    static Response submit(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Goods g = goods(req.get("good_id"));
            int num = Request.number(req.get("num"));
            String problem = orderProblem(a, g, num);
            if (problem != null) {
                return Response.envelope("0", problem, new JsonObject());
            }
            Address ad = address(a.uid, req.get("address_id"));
            if (ad == null) {
                return Response.envelope("0", "请选择收货地址", new JsonObject());
            }
            String payCode = req.get("pay_code");
            if (!payCode.equals("APP_alipay") && !payCode.equals("APP_wxpay") && !payCode.equals("offline")) {
                return Response.envelope("0", "不支持的支付方式", new JsonObject());
            }
            int otherBalance = Request.number(req.get("other_balance"));
            Bill b = new Bill(g, num, a, otherBalance);
            if (otherBalance == 1) {
                a.coupon_balance = yuan(a.coupon_balance).subtract(b.used).doubleValue();
            } else if (otherBalance == 2) {
                a.balance = yuan(a.balance).subtract(b.used).doubleValue();
            }
            g.stock -= num;
            Order o = new Order();
            o.id = 1;
            for (Order other : shop().orders) {
                o.id = Math.max(o.id, other.id + 1);
            }
            o.uid = a.uid;
            o.order_sn = "SR" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format("%04d", o.id);
            o.order_status = b.total.signum() > 0 ? 1 : 3;
            o.consignee = ad.name;
            o.mobile = ad.mobile;
            o.address = ad.address;
            o.total_amount = b.total.toPlainString();
            o.pay_code = payCode;
            o.shipping_name = shop().shipping.name;
            o.shipping_no = "";
            o.admin_note = req.get("user_note");
            o.add_time = now();
            o.goods = new OrderGoods();
            o.goods.goods_id = g.id;
            o.goods.goods_name = g.goods_name;
            o.goods.goods_image = "http://img.example/uploads/shop/" + g.id + ".jpg";
            o.goods.spec = req.get("spec");
            o.goods.color = req.get("color");
            o.goods.goods_num = num;
            o.other_balance = otherBalance;
            o.balance_used = b.used.toPlainString();
            shop().orders.add(o);
            return Response.envelope(OK, "下单成功", payment(o, payCode));
        }
    }

    static Order order(Account a, String field, String value) {
        for (Order o : shop().orders) {
            if (a != null && o.uid == a.uid && value.equals(field.equals("id") ? String.valueOf(o.id) : o.order_sn)) {
                return o;
            }
        }
        return null;
    }

    /**
     * /shopself/order/orderPay: order_sn, pay_code, uid. Starts paying an unpaid order again: APP_alipay and
     * APP_wxpay as orderSubmit answers, "alipay" the address of the web cashier page.
     */
    static Response pay(Request req, ServerState state) {
        synchronized (state) {
            Order o = order(state.accountByUid(req.get("uid")), "order_sn", req.get("order_sn"));
            if (o == null || o.order_status != 1) {
                return Response.envelope("0", o == null ? "订单不存在" : "订单已支付", new JsonObject());
            }
            if (req.get("pay_code").equals("alipay")) {
                return Response.envelope(OK, "成功", "http://mall.shop.example/shopself/order/payPage?order_sn=" + o.order_sn);
            }
            return Response.envelope(OK, "成功", payment(o, req.get("pay_code")));
        }
    }

    /** /shopself/order/payPage: order_sn. The web cashier: what the order still owes; it cannot be paid here. */
    static Response payPage(Request req, ServerState state) {
        synchronized (state) {
            for (Order o : shop().orders) {
                if (o.order_sn.equals(req.get("order_sn"))) {
                    return Response.html("支付宝收银台", "<p>订单号：" + o.order_sn + "</p><p>" + o.goods.goods_name + "</p><p>应付金额：¥"
                            + o.total_amount + "</p><p>订单状态：" + (o.order_status == 1 ? "待付款" : "已付款")
                            + "</p><p>此处无法完成支付宝付款，订单仍为待付款。</p>");
                }
            }
            return Response.html("支付宝收银台", "<p>订单不存在</p>");
        }
    }

    /**
     * /app/oemStoreQrcode.html and /store/oemStoreQrcode.html: sid. The store's payment code for offline payment, shown
     * by BrowserActivity218, with links through its bridge to the orders and to the upload of the payment receipt.
     */
    static Response storeQrcode(Request req, ServerState state) {
        Store s = shop().store;
        if (Request.number(req.get("sid")) != s.sid) {
            return Response.html("线下付款", "<p>门店不存在</p>");
        }
        return Response.html("线下付款", "<p>" + s.name + "</p><img src=\"" + s.qrcode + "\" width=\"200\">"
                + "<p>请扫码付款，付款后在“我的订单”中上传付款凭证。</p>"
                + "<p><a href=\"javascript:ViVoJSInterface.SWebViewGoToOrderList()\">查看订单</a></p>"
                + "<p><a href=\"javascript:ViVoJSInterface.upLoadUserImage()\">上传付款凭证</a></p>");
    }

    /** /shopself/order: uid, order_status (0 all), page. The account's orders, newest first. */
    static Response orders(Request req, ServerState state) {
        synchronized (state) {
            int status = Request.number(req.get("order_status"));
            List<Order> mine = new ArrayList<>();
            for (Order o : shop().orders) {
                if (String.valueOf(o.uid).equals(req.get("uid")) && (status == 0 || o.order_status == status)) {
                    mine.add(0, o);
                }
            }
            return Response.envelope(OK, "成功", Request.page(mine, req.get("page"), ORDER_PAGE));
        }
    }

    static JsonObject statusData(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("order_status", o == null ? 0 : o.order_status);
        return d;
    }

    /** /shopself/order/orderConfirm: order_id, uid. A shipped order (2) is received (4). */
    static Response confirm(Request req, ServerState state) {
        synchronized (state) {
            Order o = order(state.accountByUid(req.get("uid")), "id", req.get("order_id"));
            if (o == null || o.order_status != 2) {
                return Response.envelope("0", o == null ? "订单不存在" : "订单未发货，不能确认收货", statusData(o));
            }
            o.order_status = 4;
            return Response.envelope(OK, "确认收货成功", statusData(o));
        }
    }

    /** /shopself/order/orderDelete: order_id, uid. A received (4) or closed (5) order is deleted. */
    static Response delete(Request req, ServerState state) {
        synchronized (state) {
            Order o = order(state.accountByUid(req.get("uid")), "id", req.get("order_id"));
            if (o == null || o.order_status < 4) {
                return Response.envelope("0", o == null ? "订单不存在" : "订单未完成，不能删除", statusData(o));
            }
            shop().orders.remove(o);
            return Response.envelope(OK, "删除成功", statusData(o));
        }
    }

    /**
     * /shopself/order/uploadOrderImg: order_sn, uid and the picture (images). The payment picture of an unpaid
     * offline order; the order waits for the shop to check it. Success 3000.
     */
    static Response uploadImage(Request req, ServerState state) {
        synchronized (state) {
            Order o = order(state.accountByUid(req.get("uid")), "order_sn", req.get("order_sn"));
            if (o == null || o.order_status != 1) {
                return Response.envelope(0, o == null ? "订单不存在" : "订单已支付", "");
            }
            if (!req.files.containsKey("images") || req.files.get("images").length == 0) {
                return Response.envelope(0, "请选择付款凭证图片", "");
            }
            o.images.add(req.fileNames.get("images"));
            o.admin_note = "付款凭证已上传，等待商家确认";
            return Response.envelope(3000, "上传成功，等待商家确认", "");
        }
    }

    static JsonArray rebateRows(List<RebateOrder> list, boolean withAgent) {
        JsonArray a = new JsonArray();
        for (RebateOrder r : list) {
            JsonObject o = Response.GSON.toJsonTree(r).getAsJsonObject();
            o.remove("uid");
            o.addProperty("order_status", r.status);
            if (withAgent) {
                o.addProperty("agent_name", shop().agent_name);
            }
            a.add(o);
        }
        return a;
    }

    /** The tracked orders of the platform type and status (1 all), of one account or (uid null) of all. */
    static List<RebateOrder> rebates(String uid, String type, String status) {
        List<RebateOrder> out = new ArrayList<>();
        for (RebateOrder r : shop().rebate_orders) {
            if ((uid == null || String.valueOf(r.uid).equals(uid)) && String.valueOf(r.itemtype).equals(type)
                    && (Request.number(status) <= 1 || r.status == Request.number(status))) {
                out.add(r);
            }
        }
        return out;
    }

    /** BASEURL api/v5/order: uid, type (1 Taobao, 3 JD, 4 PDD), status (1 all), page. The account's tracked orders. */
    static Response rebateOrders(Request req, ServerState state) {
        synchronized (state) {
            if (state.accountByUid(req.get("uid")) == null) {
                return Response.envelope("0", "请先登录", new JsonArray());
            }
            return Response.envelope(OK, "成功",
                    rebateRows(Request.page(rebates(req.get("uid"), req.get("type"), req.get("status")), req.get("page"), ORDER_PAGE), false));
        }
    }

    /** ADVERTISEURL api/agent.order/orderList: type, status (1 all), page. The agent's users' tracked orders. Success 3000. */
    static Response agentOrders(Request req, ServerState state) {
        synchronized (state) {
            return Response.envelope(3000, "成功",
                    rebateRows(Request.page(rebates(null, req.get("type"), req.get("status")), req.get("page"), ORDER_PAGE), true));
        }
    }

    /** /dist/user.user/query act=queryuseraddress: uid. The account's addresses. Success 3000. */
    static Response addresses(Request req, ServerState state) {
        synchronized (state) {
            if (state.accountByUid(req.get("uid")) == null) {
                return Response.envelope(0, "请先登录", new JsonArray());
            }
            JsonArray list = new JsonArray();
            for (Address ad : shop().addresses) {
                if (String.valueOf(ad.uid).equals(req.get("uid"))) {
                    list.add(addressJson(ad));
                }
            }
            return Response.envelope(3000, "成功", list);
        }
    }

    /**
     * /dist/user.user/query act=keepuseraddress: id (0 a new one), name, mobile, province, city, area (each inside
     * the one before), address (the region's names and the street), default, uid. Success 3000.
     */
    static Response keepAddress(Request req, ServerState state) {
        JsonObject province = HelpApi.region(Request.number(req.get("province")), 0);
        JsonObject city = province == null ? null : HelpApi.region(Request.number(req.get("city")), province.get("id").getAsInt());
        JsonObject area = city == null ? null : HelpApi.region(Request.number(req.get("area")), city.get("id").getAsInt());
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "请先登录", "");
            }
            if (req.get("name").isEmpty()) {
                return Response.envelope(0, "请输入收货人姓名", "");
            }
            if (!AccountApi.isMobile(req.get("mobile"))) {
                return Response.envelope(0, "请输入正确的手机号码", "");
            }
            if (area == null) {
                return Response.envelope(0, "请选择正确的省市区", "");
            }
            String region = province.get("province_name").getAsString() + city.get("province_name").getAsString()
                    + area.get("province_name").getAsString();
            if (req.get("address").replace(region, "").trim().isEmpty()) {
                return Response.envelope(0, "请输入详细地址", "");
            }
            Address ad;
            if (Request.number(req.get("id")) == 0) {
                ad = new Address();
                ad.uid = a.uid;
                for (Address other : shop().addresses) {
                    ad.id = Math.max(ad.id, other.id);
                }
                ad.id++;
                shop().addresses.add(ad);
            } else {
                ad = address(a.uid, req.get("id"));
                if (ad == null) {
                    return Response.envelope(0, "地址不存在", "");
                }
            }
            ad.name = req.get("name");
            ad.mobile = req.get("mobile");
            ad.province = province.get("id").getAsInt();
            ad.city = city.get("id").getAsInt();
            ad.area = area.get("id").getAsInt();
            ad.address = req.get("address");
            ad.isDefault = req.get("default").equals("1") ? 1 : 0;
            if (ad.isDefault == 1) {
                for (Address other : shop().addresses) {
                    if (other.uid == a.uid && other != ad) {
                        other.isDefault = 0;
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", ad.id);
            return Response.envelope(3000, "保存成功", d);
        }
    }

    /** /dist/user.user/query act=deleteaddress: id, uid. Success 3000. */
    static Response deleteAddress(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Address ad = a == null ? null : address(a.uid, req.get("id"));
            if (ad == null) {
                return Response.envelope(0, "地址不存在", "");
            }
            shop().addresses.remove(ad);
            return Response.envelope(3000, "删除成功", "");
        }
    }
}

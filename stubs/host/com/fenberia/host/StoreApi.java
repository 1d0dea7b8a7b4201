// Replacement server (stands in for the app's backend servers): the merchant alliance, local stores (the
// /shopself/store/ paths of map/api.md section 6 H3). Cities and the one nearest the phone, store categories and their
// banners, the stores of a city, category or keyword nearest the phone first, a store's details and goods, and
// exchange codes for a store's goods paid from the account's coupon balance. Seed data: stubs/data/store.json (or the
// file named by the system property store.data); the codes the app gets are kept here.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StoreApi {
    public static final String DEFAULT_DATA = "stubs/data/store.json";
    static final String OK = "000000";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class City {
        public int id;
        public String name;
        public double lat;
        public double lng;
    }

    public static class Category {
        public int id;
        public String name;
        public String pic;
        public List<String> banners;
    }

    public static class Store {
        public int id;
        public String shop_name;
        public int category;
        public int city;
        public double lat;
        public double lng;
        public String address;
        public String mobile;
        public int is_open;
        public String open_time;
        public String content;
    }

    public static class Goods {
        public int id;
        public int store;
        public String goods_name;
        public String shop_price;
        public String market_price;
        public int stock;
        public int sales_num;
        public String editorValue;
    }

    public static class Code {
        public String code;
        public int uid;
        public int good_id;
        /** 0 unused, 1 used, 2 expired, 3 void. */
        public int status;
        public String add_time;
    }

    public static class Data {
        public int page_size;
        public List<String> banners;
        public List<City> cities;
        public List<Category> categories;
        public List<Store> stores;
        public List<Goods> goods;
        public List<Code> codes;
    }

    private static Data data;

    /** The alliance's data, read once per JVM; the codes the app gets are added to it. */
    public static synchronized Data stores() {
        if (data == null) {
            data = Response.seed("store.data", DEFAULT_DATA, Data.class);
        }
        return data;
    }

    static Store store(String id) {
        for (Store s : stores().stores) {
            if (String.valueOf(s.id).equals(id)) {
                return s;
            }
        }
        return null;
    }

    static Goods goods(String id) {
        for (Goods g : stores().goods) {
            if (String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    static Category category(int id) {
        for (Category c : stores().categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The phone's place as the app sends it, or null when it has none yet (0, empty or not a number). */
    static double[] place(Request req) {
        try {
            double lat = Double.parseDouble(req.get("lat"));
            double lng = Double.parseDouble(req.get("lng"));
            return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double[] from, double lat, double lng) {
        double p1 = Math.toRadians(from[0]);
        double p2 = Math.toRadians(lat);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng - from[1]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String distance(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    /** A store as the lists show it, with its distance from the phone when the phone's place is known. */
    static JsonObject row(Store s, double[] from) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("shop_name", s.shop_name);
        o.addProperty("stores_pics", "http://img.example/uploads/store/" + s.id + ".jpg");
        o.addProperty("category_id", s.category);
        o.addProperty("category_name", category(s.category).name);
        o.addProperty("distance", from == null ? "" : distance(metres(from, s.lat, s.lng)));
        o.addProperty("address", s.address);
        o.addProperty("mobile", s.mobile);
        o.addProperty("lat", String.valueOf(s.lat));
        o.addProperty("lng", String.valueOf(s.lng));
        return o;
    }

    /** A store's goods as the lists show them. */
    static JsonObject row(Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("goods_name", g.goods_name);
        o.addProperty("goods_thumb", "http://img.example/uploads/store/goods_" + g.id + ".jpg");
        o.addProperty("shop_price", g.shop_price);
        o.addProperty("market_price", g.market_price);
        o.addProperty("stock", g.stock);
        o.addProperty("sales_num", g.sales_num);
        return o;
    }

    static JsonObject city(City c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        return o;
    }

    /** /shopself/store/cate: the store categories, data[] of id, name, pic. */
    static Response categories(Request req, ServerState state) {
        JsonArray list = new JsonArray();
        for (Category c : stores().categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("pic", c.pic);
            list.add(o);
        }
        return Response.envelope(OK, "成功", list);
    }

    /** /shopself/store/catePics: category_id (empty: the alliance's own). The banner pictures of the category. */
    static Response categoryPictures(Request req, ServerState state) {
        if (req.get("category_id").isEmpty()) {
            return Response.envelope(OK, "成功", stores().banners);
        }
        Category c = category(Request.number(req.get("category_id")));
        return c == null ? Response.envelope("0", "分类不存在", "") : Response.envelope(OK, "成功", c.banners);
    }

    /**
     * /shopself/store/getCity: lat, lng, only_now. data.now.city[0] is the city nearest the phone (the first city when
     * the phone's place is unknown); with only_now 0 also data.city_list, every city.
     */
    static Response cities(Request req, ServerState state) {
        double[] from = place(req);
        City now = stores().cities.get(0);
        for (City c : stores().cities) {
            if (from != null && metres(from, c.lat, c.lng) < metres(from, now.lat, now.lng)) {
                now = c;
            }
        }
        JsonObject d = new JsonObject();
        JsonObject nowJson = new JsonObject();
        JsonArray nowCity = new JsonArray();
        nowCity.add(city(now));
        nowJson.add("city", nowCity);
        d.add("now", nowJson);
        if (!req.get("only_now").equals("1")) {
            JsonArray all = new JsonArray();
            for (City c : stores().cities) {
                all.add(city(c));
            }
            d.add("city_list", all);
        }
        return Response.envelope(OK, "成功", d);
    }

    /**
     * /shopself/store/storeList: city, category_id, keyword (in the name, address or category), lat, lng, page. The
     * stores that match (an empty or 0 city or category matches all), nearest the phone first (by number when its place
     * is unknown).
     */
    static Response storeList(Request req, ServerState state) {
        double[] from = place(req);
        int city = Request.number(req.get("city"));
        int category = Request.number(req.get("category_id"));
        String keyword = req.get("keyword");
        List<Store> found = new ArrayList<>();
        for (Store s : stores().stores) {
            if ((city == 0 || s.city == city) && (category == 0 || s.category == category)
                    && (keyword.isEmpty() || s.shop_name.contains(keyword) || s.address.contains(keyword)
                    || category(s.category).name.contains(keyword))) {
                found.add(s);
            }
        }
        if (from != null) {
            found.sort(Comparator.comparingDouble(s -> metres(from, s.lat, s.lng)));
        }
        JsonArray list = new JsonArray();
        for (Store s : Request.page(found, req.get("page"), stores().page_size)) {
            list.add(row(s, from));
        }
        return Response.envelope(OK, "成功", list);
    }

    /** /shopself/store/storeDetail: id. The store: picture, name, address, phone, open or resting and when, the text. */
    static Response storeDetail(Request req, ServerState state) {
        Store s = store(req.get("id"));
        if (s == null) {
            return Response.envelope("0", "商家不存在", "");
        }
        JsonObject d = row(s, place(req));
        d.addProperty("is_open", String.valueOf(s.is_open));
        d.addProperty("open_time", s.open_time);
        d.addProperty("content", s.content);
        return Response.envelope(OK, "成功", d);
    }

    /** /shopself/store/storeGoods: id (the store), page. The store's goods. */
    static Response storeGoods(Request req, ServerState state) {
        synchronized (state) {
            List<Goods> found = new ArrayList<>();
            for (Goods g : stores().goods) {
                if (String.valueOf(g.store).equals(req.get("id"))) {
                    found.add(g);
                }
            }
            JsonArray list = new JsonArray();
            for (Goods g : Request.page(found, req.get("page"), stores().page_size)) {
                list.add(row(g));
            }
            return Response.envelope(OK, "成功", list);
        }
    }

    /** /shopself/store/detail: good_id. A store's goods with its pictures and text. */
    static Response detail(Request req, ServerState state) {
        synchronized (state) {
            Goods g = goods(req.get("good_id"));
            if (g == null) {
                return Response.envelope("0", "商品不存在或已下架", "");
            }
            JsonObject d = row(g);
            JsonArray gallery = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                gallery.add("http://img.example/uploads/store/goods_" + g.id + "_" + i + ".jpg");
            }
            d.add("gallary", gallery);
            d.addProperty("editorValue", g.editorValue);
            d.addProperty("shop_name", store(String.valueOf(g.store)).shop_name);
            return Response.envelope(OK, "成功", d);
        }
    }

    /**
     * /shopself/store/getCode: good_id, uid. An exchange code for the goods, paid with its price from the account's
     * coupon balance; the store takes the code in place of the money.
     */
    static Response getCode(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            Goods g = goods(req.get("good_id"));
            if (a == null) {
                return Response.envelope("0", "请先登录", "");
            }
            if (g == null) {
                return Response.envelope("0", "商品不存在或已下架", "");
            }
            if (g.stock < 1) {
                return Response.envelope("0", "库存不足", "");
            }
            BigDecimal price = ShopApi.yuan(g.shop_price);
            if (ShopApi.yuan(a.coupon_balance).compareTo(price) < 0) {
                return Response.envelope("0", "抵用券余额不足，需" + price.toPlainString() + "元", "");
            }
            a.coupon_balance = ShopApi.yuan(a.coupon_balance).subtract(price).doubleValue();
            g.stock--;
            g.sales_num++;
            Code c = new Code();
            do {
                c.code = String.format(Locale.ROOT, "%012d", Math.floorMod(RANDOM.nextLong(), 1000000000000L));
            } while (code(c.code) != null);
            c.uid = a.uid;
            c.good_id = g.id;
            c.status = 0;
            c.add_time = ShopApi.now();
            stores().codes.add(c);
            return Response.envelope(OK, "兑换成功，兑换码：" + c.code, "");
        }
    }

    static Code code(String code) {
        for (Code c : stores().codes) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** /shopself/store/userCode: uid, page. The account's exchange codes, newest first, with the store to use them at. */
    static Response userCodes(Request req, ServerState state) {
        synchronized (state) {
            List<Code> mine = new ArrayList<>();
            for (Code c : stores().codes) {
                if (String.valueOf(c.uid).equals(req.get("uid"))) {
                    mine.add(0, c);
                }
            }
            JsonArray list = new JsonArray();
            for (Code c : Request.page(mine, req.get("page"), stores().page_size)) {
                Goods g = goods(String.valueOf(c.good_id));
                JsonObject o = row(store(String.valueOf(g.store)), null);
                o.remove("distance");
                o.addProperty("code", c.code);
                o.addProperty("status", c.status);
                o.addProperty("goods_name", g.goods_name);
                o.addProperty("add_time", c.add_time);
                list.add(o);
            }
            return Response.envelope(OK, "成功", list);
        }
    }
}

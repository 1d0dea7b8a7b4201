// Replacement server (stands in for the app's backend servers): the coupon mall's search and each account's own
// lists on the goods server (Common.BASEURL, map/api.md section 6 G): hot keys, keyword search of every version,
// suggestions, the exchange history and its delete. Computed from MallApi's goods and the
// hot keys and exchanges of stubs/data/lists.json (or the file named by the system property lists.data).
package com.fenberia.host;

import com.fenberia.host.MallApi.Goods;
import com.fenberia.host.ServerState.Account;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchApi {
    public static final String DEFAULT_DATA = "stubs/data/lists.json";

    public static class Exchange {
        public int id;
        public int uid;
        public int goods;
        public String order_sn;
        public long add_time;
        public int order_from;
        public int price;
    }

    public static class Data {
        public List<String> hot_keys;
        public List<Exchange> exchanges;
    }

    private static Data data;

    /** The lists, read once per JVM; the app's changes are made to them. */
    public static synchronized Data lists() {
        if (data == null) {
            data = Response.seed("lists.data", DEFAULT_DATA, Data.class);
        }
        return data;
    }

    /** /api/v1/hotkey, /api/v4/hotkey: the hot keys, comma-separated, as data.key. */
    static Response hotKeys(Request req, ServerState state) {
        JsonObject o = new JsonObject();
        o.addProperty("key", String.join(",", lists().hot_keys));
        return Response.envelope(MallApi.OK, "成功", o);
    }

    /** The goods whose title holds the keyword (all goods for an empty one), of the platform when one is given. */
    static List<Goods> matching(String keyword, String platform) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : MallApi.mall().goods) {
            if (g.title.contains(keyword) && (platform == null || g.platform.equals(platform))) {
                list.add(g);
            }
        }
        return list;
    }

    /** Sorts as the search screens ask: order 2/3 sales up/down, 4/5 price after coupon up/down, else as listed. */
    static List<Goods> ordered(List<Goods> list, int order) {
        Comparator<Goods> bySales = Comparator.comparingInt(g -> g.sales);
        Comparator<Goods> byPrice = Comparator.comparing(g -> new BigDecimal(g.finalPrice()));
        switch (order) {
            case 2: list.sort(bySales); break;
            case 3: list.sort(bySales.reversed()); break;
            case 4: list.sort(byPrice); break;
            case 5: list.sort(byPrice.reversed()); break;
            default: break;
        }
        return list;
    }

    /** A page of goods as both list beans read it: data.data (SearchCommdityBean) and data.goods.data (CommdityBean). */
    static JsonObject goodsPage(List<Goods> list, int page) {
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", MallApi.lastPage(list));
        JsonArray rows = MallApi.goodsArray(MallApi.page(list, page));
        o.add("data", rows);
        JsonObject goods = new JsonObject();
        goods.addProperty("current_page", page);
        goods.add("data", rows);
        o.add("goods", goods);
        return o;
    }

    /**
     * /api/v1/search, /api/v2/search, /api/v4/allarea/type/Search: keyword, order, page (and cate_id: 0 = all).
     * The goods whose title holds the keyword.
     */
    static Response search(Request req, ServerState state) {
        int cate = MallApi.intParam(req, "cate_id", 0);
        List<Goods> list = new ArrayList<>();
        for (Goods g : matching(req.get("keyword"), null)) {
            if (cate == 0 || g.category == cate) {
                list.add(g);
            }
        }
        return Response.envelope(MallApi.OK, "成功", goodsPage(ordered(list, MallApi.intParam(req, "order", 0)), MallApi.intParam(req, "page", 1)));
    }

    /** /api/v6/tb act=suggest: keyword. Up to ten titles that hold it. */
    static Response suggest(Request req, ServerState state) {
        JsonArray a = new JsonArray();
        for (Goods g : matching(req.get("keyword"), null)) {
            if (a.size() < 10) {
                a.add(g.title);
            }
        }
        return Response.envelope(MallApi.OK, "成功", a);
    }

    /** One exchange as OrderHistoryBean reads it. */
    static JsonObject exchangeJson(Exchange e, Account a) {
        Goods g = MallApi.goods(e.goods);
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("add_time", e.add_time);
        o.addProperty("agent_id", 1000);
        o.addProperty("goods_id", g.id);
        o.addProperty("item_type", g.itemType());
        o.addProperty("mobile", a.mobile);
        o.addProperty("order_from", e.order_from);
        o.addProperty("order_sn", e.order_sn);
        o.addProperty("price", e.price);
        o.addProperty("supplier", 0);
        JsonObject goods = MallApi.goodsJson(g);
        goods.addProperty("goods_id", g.id);
        goods.addProperty("itemsurl", "https://item.taobao.example/item.htm?id=" + g.itemid);
        o.add("goods", goods);
        return o;
    }

    /** /api/v2/exchange, /api/v3/exchange (GET): mobile, page. The account's exchanges, newest first. */
    static Response exchanges(Request req, ServerState state) {
        Account a = state.account(req.get("mobile"));
        if (a == null) {
            return Response.envelope("100002", "请先登录", "");
        }
        List<Exchange> mine = new ArrayList<>();
        synchronized (lists()) {
            for (Exchange e : lists().exchanges) {
                if (e.uid == a.uid) {
                    mine.add(e);
                }
            }
        }
        mine.sort(Comparator.comparingLong((Exchange e) -> e.add_time).reversed());
        int page = MallApi.intParam(req, "page", 1);
        int size = MallApi.mall().page_size;
        int last = Math.max(1, (mine.size() + size - 1) / size);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
            rows.add(exchangeJson(mine.get(i), a));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", last);
        o.addProperty("per_page", size);
        o.addProperty("total", mine.size());
        o.add("data", rows);
        return Response.envelope(MallApi.OK, "成功", o);
    }

    /** /api/v1/exchange act=delete: mobile, id. Removes the account's exchange. */
    static Response deleteExchange(Request req, ServerState state) {
        Account a = state.account(req.get("mobile"));
        if (a == null) {
            return Response.envelope("100002", "请先登录", "");
        }
        boolean removed;
        synchronized (lists()) {
            removed = lists().exchanges.removeIf(e -> e.uid == a.uid && String.valueOf(e.id).equals(req.get("id")));
        }
        return removed ? Response.envelope(MallApi.OK, "删除成功", "") : Response.envelope("100003", "记录不存在", "");
    }
}

// Replacement server (stands in for the app's backend servers): the coupon mall's goods server (Common.BASEURL,
// map/api.md section 6 G and its notices and message items). Home modules, goods feeds by page, by category and
// by coupon, the best sellers and the bargains (cheapest first), buy notices and recommended posts, all computed
// from the goods, categories, modules, notices and flash-sale sessions of stubs/data/mall.json (or the file named by
// the system property mall.data).
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MallApi {
    public static final String DEFAULT_DATA = "stubs/data/mall.json";
    /** Success code of the goods server. */
    static final String OK = "000000";

    public static class Goods {
        public int id;
        public String itemid;
        public String title;
        public String shop;
        /** The original price (itemfee). */
        public String price;
        /** The coupon value (itemfee_coupon). */
        public String coupon;
        public int category;
        public int subcategory;
        /** taobao, jd or pdd. */
        public String platform;
        public boolean tmall;
        /** An /uploads/ path. */
        public String pic;
        public int sales;

        /** The price after the coupon (itemfee_final). */
        public String finalPrice() {
            return new BigDecimal(price).subtract(new BigDecimal(coupon)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        /** 1 Tmall, 2 Taobao, 3 JD, 4 PDD. */
        public int itemType() {
            return platformType(platform, tmall);
        }
    }

    public static class Category {
        public int id;
        public String name;
        public String platform;
        public String pic;
        /** The path (under BASEURL) that gives the category's goods. */
        public String url;
        public List<Category> children = new ArrayList<>();
    }

    public static class Module {
        public String name;
        public String icon;
        public String url;
    }

    /** A picture block that leads to a category (columns, brand). */
    public static class Column {
        public String name;
        public String icon;
        public int category;
    }

    public static class Seckill {
        public List<String> sessions;
        public String pic;
    }

    public static class Notice {
        public String mobile;
        public int goods;
    }

    public static class Message {
        public int id;
        public String logo;
        public String title;
        public String content;
        public String add_time;
        public int share_count;
        public int goods;
    }

    public static class Data {
        public String picture_host;
        public int page_size;
        public double commission_rate;
        public String search_key;
        public List<Category> categories;
        public List<Goods> goods;
        public List<Module> modules;
        public List<Column> columns;
        public Column brand;
        public Seckill seckill;
        public List<Notice> notices;
        public List<Message> messages;
    }

    private static Data data;

    /** The mall's data, read once per JVM. */
    public static synchronized Data mall() {
        if (data == null) {
            data = Response.seed("mall.data", DEFAULT_DATA, Data.class);
        }
        return data;
    }

    static int platformType(String platform, boolean tmall) {
        switch (platform) {
            case "jd":
                return 3;
            case "pdd":
                return 4;
            default:
                return tmall ? 1 : 2;
        }
    }

    /** The platform a goods path serves: /api/v6/tb, /api/v6/jd, /api/v6/pdd. */
    static String platformOf(Request req) {
        if (req.path.endsWith("/jd")) {
            return "jd";
        }
        return req.path.endsWith("/pdd") ? "pdd" : "taobao";
    }

    public static String picture(String path) {
        return mall().picture_host + path;
    }

    public static Goods goods(int id) {
        for (Goods g : mall().goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public static Category category(int id) {
        for (Category c : mall().categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** One goods with the field names of every feed (v6: item_id, main_pic, ...; v1-v5: itemid, itempic, itemfee2, ...). */
    public static JsonObject goodsJson(Goods g) {
        JsonObject o = new JsonObject();
        String fin = g.finalPrice();
        String commission = new BigDecimal(fin).multiply(BigDecimal.valueOf(mall().commission_rate)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        o.addProperty("id", g.id);
        o.addProperty("item_id", g.itemid);
        o.addProperty("itemid", g.itemid);
        o.addProperty("item_type", g.itemType());
        o.addProperty("itemtype", g.itemType());
        o.addProperty("istmall", g.tmall ? 1 : 0);
        o.addProperty("title", g.title);
        o.addProperty("shop_name", g.shop);
        o.addProperty("main_pic", picture(g.pic));
        o.addProperty("itempic", picture(g.pic));
        o.addProperty("itemfee", g.price);
        o.addProperty("itemfee_coupon", g.coupon);
        o.addProperty("itemfee_final", fin);
        o.addProperty("itemfee2", fin);
        o.addProperty("itemfee3", g.coupon);
        o.addProperty("item_sell", String.valueOf(g.sales));
        o.addProperty("itemmsell", String.valueOf(g.sales));
        o.addProperty("comission_money", commission);
        o.addProperty("url", "");
        return o;
    }

    static JsonArray goodsArray(List<Goods> list) {
        JsonArray a = new JsonArray();
        for (Goods g : list) {
            a.add(goodsJson(g));
        }
        return a;
    }

    /** The page (from 1) of the list; empty past the end. */
    static List<Goods> page(List<Goods> list, int page) {
        int size = mall().page_size;
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    static int lastPage(List<Goods> list) {
        return Math.max(1, (list.size() + mall().page_size - 1) / mall().page_size);
    }

    static int intParam(Request req, String name, int dflt) {
        try {
            return Integer.parseInt(req.get(name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static List<Goods> onPlatform(String platform) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : mall().goods) {
            if (g.platform.equals(platform)) {
                list.add(g);
            }
        }
        return list;
    }

    /** The goods of a category (0 = all) and subcategory (0 = all). */
    static List<Goods> inCategory(int category, int subcategory) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : mall().goods) {
            if ((category == 0 || g.category == category) && (subcategory == 0 || g.subcategory == subcategory)) {
                list.add(g);
            }
        }
        return list;
    }

    static List<Goods> bySales(List<Goods> list) {
        List<Goods> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt((Goods g) -> g.sales).reversed());
        return sorted;
    }

    /** The flash sale: the session running now (HH:mm), the seconds until the next one starts, its picture. */
    static JsonObject seckill() {
        Seckill s = mall().seckill;
        LocalDateTime now = LocalDateTime.now();
        String current = s.sessions.get(s.sessions.size() - 1);
        LocalDateTime next = null;
        for (String session : s.sessions) {
            LocalDateTime start = now.toLocalDate().atTime(LocalTime.parse(session));
            if (!start.isAfter(now)) {
                current = session;
            } else if (next == null) {
                next = start;
            }
        }
        if (next == null) {
            next = now.toLocalDate().plusDays(1).atTime(LocalTime.parse(s.sessions.get(0)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("left_second", Math.max(1, ChronoUnit.SECONDS.between(now, next)));
        o.addProperty("pic", picture(s.pic));
        return o;
    }

    /** A category (or subcategory) of the platform. */
    static JsonObject categoryJson(Category c, String platform) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("cat_id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("pic", picture(c.pic));
        o.addProperty("itemtype", platformType(platform, false));
        o.addProperty("url", c.url);
        return o;
    }

    /** /api/v6/index act=home10: the home's category tabs, module icons, flash sale and best sellers. */
    static Response home10(Request req, ServerState state) {
        Data d = mall();
        JsonObject o = new JsonObject();
        JsonArray category = new JsonArray();
        for (Category c : d.categories) {
            category.add(categoryJson(c, c.platform));
        }
        o.add("category", category);
        JsonArray model = new JsonArray();
        for (Module m : d.modules) {
            JsonObject mo = new JsonObject();
            mo.addProperty("name", m.name);
            mo.addProperty("icon", picture(m.icon));
            mo.addProperty("url", m.url);
            model.add(mo);
        }
        o.add("model", model);
        o.add("seckill", seckill());
        o.add("hot", goodsArray(page(bySales(d.goods), 1)));
        return Response.envelope(OK, "成功", o);
    }

    /** /api/v6/index act=hot (the home's best sellers, "更多 >"): page. The best sellers, a page at a time. */
    static Response hot(Request req, ServerState state) {
        return Response.envelope(OK, "成功", goodsArray(page(bySales(mall().goods), intParam(req, "page", 1))));
    }

    /**
     * /api/v6/index act=icon4 (the home's fourth icon, 9块9包邮): cid1 (a category, -1 all), q (titles that hold it),
     * sort (as act=search; 1 the cheapest first), page. data: data (the page of goods), category (the category tags),
     * search 0 (the tags show, not a search field) and sort 1 (the sort bar shows).
     */
    static Response bargains(Request req, ServerState state) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : inCategory(Math.max(0, intParam(req, "cid1", 0)), 0)) {
            if (g.title.contains(req.get("q"))) {
                list.add(g);
            }
        }
        int sort = intParam(req, "sort", 1);
        sort(list, sort == 1 ? 4 : sort);
        JsonObject o = new JsonObject();
        o.add("data", goodsArray(page(list, intParam(req, "page", 1))));
        JsonArray category = new JsonArray();
        for (Category c : mall().categories) {
            category.add(categoryJson(c, c.platform));
        }
        o.add("category", category);
        o.addProperty("search", "0");
        o.addProperty("sort", "1");
        return Response.envelope(OK, "成功", o);
    }

    /** /api/v6/tb act=guess: page. The platform's goods, a page at a time. */
    static Response guess(Request req, ServerState state) {
        return Response.envelope(OK, "成功", goodsArray(page(onPlatform(platformOf(req)), intParam(req, "page", 1))));
    }

    /** /api/v6/tb act=material: material_id=coupon_best, page. The platform's goods with the largest coupons first. */
    static Response material(Request req, ServerState state) {
        List<Goods> list = onPlatform(platformOf(req));
        list.sort(Comparator.comparing((Goods g) -> new BigDecimal(g.coupon)).reversed());
        return Response.envelope(OK, "成功", goodsArray(page(list, intParam(req, "page", 1))));
    }

    /**
     * /api/v6/tb|jd|pdd act=search by category and keyword q (titles that hold it): cid1 (category), cid2 (subcategory, 0 = all), sort (1 as listed,
     * 2/3 sales up/down, 4/5 final price up/down), page.
     */
    static Response search(Request req, ServerState state) {
        List<Goods> list = new ArrayList<>();
        String platform = platformOf(req);
        for (Goods g : inCategory(intParam(req, "cid1", 0), intParam(req, "cid2", 0))) {
            if (g.platform.equals(platform) && g.title.contains(req.get("q"))) {
                list.add(g);
            }
        }
        sort(list, intParam(req, "sort", 1));
        return Response.envelope(OK, "成功", goodsArray(page(list, intParam(req, "page", 1))));
    }

    /** Sorts the list by the sort code of the goods lists: 1 as it is, 2/3 sales up/down, 4/5 final price up/down. */
    static void sort(List<Goods> list, int sort) {
        Comparator<Goods> bySales = Comparator.comparingInt(g -> g.sales);
        Comparator<Goods> byPrice = Comparator.comparing(g -> new BigDecimal(g.finalPrice()));
        switch (sort) {
            case 2:
                list.sort(bySales);
                break;
            case 3:
                list.sort(bySales.reversed());
                break;
            case 4:
                list.sort(byPrice);
                break;
            case 5:
                list.sort(byPrice.reversed());
                break;
            default:
                break;
        }
    }

    /** /api/v6/tb|jd|pdd act=getCateNew: cid. The category's subcategories (cat_id, name, pic). */
    static Response subcategories(Request req, ServerState state) {
        Category c = category(intParam(req, "cid", 0));
        if (c == null) {
            return Response.envelope("100001", "分类不存在", new JsonArray());
        }
        JsonArray a = new JsonArray();
        for (Category child : c.children) {
            a.add(categoryJson(child, c.platform));
        }
        return Response.envelope(OK, "成功", a);
    }

    /** /api/v5.index/notice: who bought what (mobile, title, itempic, itemid, itemtype). */
    static Response notice(Request req, ServerState state) {
        JsonArray a = new JsonArray();
        for (Notice n : mall().notices) {
            Goods g = goods(n.goods);
            JsonObject o = goodsJson(g);
            o.addProperty("mobile", n.mobile);
            a.add(o);
        }
        return Response.envelope(OK, "成功", a);
    }

    static JsonArray group(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static JsonObject block(int type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    /** {"data": {"data": [goods]}}, as the V5 blocks hold their goods. */
    static JsonObject withGoods(JsonObject block, List<Goods> list) {
        JsonObject inner = new JsonObject();
        inner.add("data", goodsArray(list));
        block.add("data", inner);
        return block;
    }

    /**
     * BASEURL + CommonValues.V5_PAGE (/api/v5/index): page. The V5 home: numbered blocks, each an array whose first
     * item's type says what it is (1 search word, 2 category tabs, 3 icons, 4 recommended goods, 5 brand, 6 best
     * sellers, 7 flash sale, 8 columns), then "goods": the page of all goods with current_page and last_page.
     */
    static Response v5Page(Request req, ServerState state) {
        Data d = mall();
        int page = intParam(req, "page", 1);
        JsonObject o = new JsonObject();
        JsonObject search = block(1);
        search.addProperty("key", d.search_key);
        search.addProperty("name", d.search_key);
        o.add("0", group(search));
        JsonObject tabs = block(2);
        JsonArray cats = new JsonArray();
        for (Category c : d.categories) {
            cats.add(categoryJson(c, c.platform));
        }
        tabs.add("data", cats);
        o.add("1", group(tabs));
        JsonArray icons = new JsonArray();
        for (Category c : d.categories) {
            JsonObject icon = block(3);
            icon.addProperty("icon", picture(c.pic));
            icon.addProperty("name", c.name);
            icon.addProperty("url", c.url + "?cid=" + c.id);
            icons.add(icon);
        }
        o.add("2", icons);
        List<Goods> recommended = new ArrayList<>();
        for (Message m : d.messages) {
            recommended.add(goods(m.goods));
        }
        JsonObject recommend = withGoods(block(4), recommended);
        recommend.addProperty("icon", picture("/uploads/recommend/bg.png"));
        recommend.addProperty("url", "api/v5/allarea/type/Category?best=1");
        o.add("3", group(recommend));
        JsonObject countdown = block(7);
        countdown.add("data", seckill());
        countdown.addProperty("icon", countdown.getAsJsonObject("data").get("pic").getAsString());
        o.add("4", group(countdown));
        JsonObject hot = withGoods(block(6), page(bySales(d.goods), 1));
        hot.addProperty("icon", picture("/uploads/hot/bg.png"));
        hot.addProperty("url", "api/v5/allarea/type/Category?best=1");
        o.add("5", group(hot));
        Category brandCategory = category(d.brand.category);
        JsonObject brand = withGoods(block(5), page(bySales(inCategory(brandCategory.id, 0)), 1));
        brand.addProperty("icon", picture(d.brand.icon));
        brand.addProperty("name", d.brand.name);
        brand.addProperty("url", brandCategory.url + "?cid=" + brandCategory.id);
        o.add("6", group(brand));
        JsonArray columns = new JsonArray();
        for (Column c : d.columns) {
            JsonObject col = block(8);
            col.addProperty("icon", picture(c.icon));
            col.addProperty("url", category(c.category).url + "?cid=" + c.category);
            columns.add(col);
        }
        o.add("7", columns);
        JsonObject goods = new JsonObject();
        goods.addProperty("current_page", page);
        goods.addProperty("last_page", lastPage(d.goods));
        goods.add("data", goodsArray(page(d.goods, page)));
        o.add("goods", goods);
        return Response.envelope(OK, "成功", o);
    }

    /**
     * BASEURL + JDHOMAPAGE (/api/v3/index; /api/v2/index in YouhuishangchengActivity) and /api/v1/index: cate_id
     * (0 = all), page. A CommdityBean: the page of the category's goods, the categories as model and cate, one area
     * of the columns, and the header pictures.
     */
    static Response goodsHome(Request req, ServerState state) {
        Data d = mall();
        int page = intParam(req, "page", 1);
        List<Goods> list = inCategory(intParam(req, "cate_id", 0), 0);
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", lastPage(list));
        JsonObject goods = new JsonObject();
        goods.addProperty("current_page", page);
        goods.add("data", goodsArray(page(list, page)));
        o.add("goods", goods);
        JsonArray model = new JsonArray();
        JsonArray cate = new JsonArray();
        for (Category c : d.categories) {
            JsonObject m = new JsonObject();
            m.addProperty("name", c.name);
            m.addProperty("icon", picture(c.pic));
            m.addProperty("url", c.url + "?cid=" + c.id);
            m.addProperty("method", "get");
            m.addProperty("flag", "0");
            model.add(m);
            cate.add(categoryJson(c, c.platform));
        }
        o.add("model", model);
        o.add("cate", cate);
        JsonArray areaData = new JsonArray();
        for (Column c : d.columns) {
            List<Goods> best = bySales(inCategory(c.category, 0));
            JsonObject a = new JsonObject();
            a.addProperty("icon", picture(c.icon));
            a.addProperty("describe", category(c.category).name);
            a.addProperty("url", category(c.category).url + "?cid=" + c.category);
            a.addProperty("method", "get");
            a.addProperty("flag", "0");
            a.add("goods", goodsJson(best.get(0)));
            a.add("recommend", goodsArray(best.subList(0, Math.min(2, best.size()))));
            areaData.add(a);
        }
        JsonObject area = new JsonObject();
        area.addProperty("icon", picture("/uploads/area/title.png"));
        area.add("data", areaData);
        JsonArray areas = new JsonArray();
        areas.add(area);
        o.add("area", areas);
        o.addProperty("pic", picture("/uploads/area/cate_bg.png"));
        o.addProperty("icon", picture("/uploads/area/goods_title.png"));
        return Response.envelope(OK, "成功", o);
    }

    /**
     * /api/v5/allarea/type/Category: the category named by cid (the query of the links the server gives) or else by
     * cate_id (0 = all), best=1 for the best sellers first, page. The goods as a CommdityBean (data.goods with
     * current_page; current_page and last_page).
     */
    static Response categoryGoods(Request req, ServerState state) {
        List<Goods> list = inCategory(intParam(req, "cid", intParam(req, "cate_id", 0)), 0);
        int page = intParam(req, "page", 1);
        if (req.param("best") != null) {
            list = bySales(list);
        }
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", lastPage(list));
        JsonObject goods = new JsonObject();
        goods.addProperty("current_page", page);
        goods.add("data", goodsArray(page(list, page)));
        o.add("goods", goods);
        return Response.envelope(OK, "成功", o);
    }

    /** /api/v3/best: the best sellers (HomepageProductListBean). */
    static Response best(Request req, ServerState state) {
        return Response.envelope(OK, "成功", goodsArray(page(bySales(mall().goods), 1)));
    }

    /** /api/info/message_item/index: page. The recommended posts with their goods (good). */
    static Response messageItems(Request req, ServerState state) {
        int page = intParam(req, "page", 1);
        List<Message> all = mall().messages;
        int size = mall().page_size;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            Message m = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("logo", picture(m.logo));
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("add_time", m.add_time);
            o.addProperty("share_count", m.share_count);
            o.add("good", goodsJson(goods(m.goods)));
            a.add(o);
        }
        return Response.envelope(OK, "成功", a);
    }
}

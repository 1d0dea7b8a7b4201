// Replacement server (stands in for the app's backend servers): the coupon mall's goods detail (Common.BASEURL,
// map/api.md section 6 G; jobs.md J16). The detail of each version, similar goods, the coupon exchange that spends
// the account's coupon balance (kept with SearchApi's exchanges, which the exchange history lists), the platform
// links, the Taobao authorisation and the share text, all computed from MallApi's goods and the account.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.fenberia.host.MallApi.Goods;
import com.fenberia.host.ServerState.Account;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DetailApi {

    /** The goods by its id or its platform item id. */
    static Goods find(String id) {
        for (Goods g : MallApi.mall().goods) {
            if (String.valueOf(g.id).equals(id) || g.itemid.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The goods' page on its platform (platformurl). */
    static String platformUrl(Goods g) {
        switch (g.platform) {
            case "jd":
                return "http://item.m.jd.example/product/item.html?id=" + g.itemid;
            case "pdd":
                return "http://mobile.yangkeduo.example/goods.html?goods_id=" + g.itemid;
            default:
                return "http://item.taobao.example/item.htm?id=" + g.itemid;
        }
    }

    /** The goods' coupon page on its platform (itemsurl, link): where the app sends the buyer. */
    static String couponUrl(Goods g) {
        switch (g.platform) {
            case "jd":
                return "http://coupon.m.jd.example/coupons/show.action?item_id=" + g.itemid;
            case "pdd":
                return "http://mobile.yangkeduo.example/duo_coupon_landing.html?goods_id=" + g.itemid;
            default:
                return "http://uland.taobao.example/coupon/edetail?itemId=" + g.itemid;
        }
    }

    /** The pictures of the goods' description, protocol-relative as the platforms give them. */
    static List<String> detailPictures(Goods g) {
        List<String> list = new ArrayList<>();
        String host = MallApi.mall().picture_host.replaceFirst("^https?:", "");
        for (int i = 1; i <= 2; i++) {
            list.add(host + g.pic.replace(".jpg", "_d" + i + ".jpg"));
        }
        return list;
    }

    static String detailHtml(Goods g) {
        StringBuilder html = new StringBuilder("<p>" + g.title + "</p><p>" + g.shop + "</p>");
        for (String pic : detailPictures(g)) {
            html.append("<img src=\"").append(pic).append("\">");
        }
        return html.toString();
    }

    static boolean collected(Account a, Goods g) {
        return a != null && a.collects.contains(g.id);
    }

    /** CommdityDetailBean.data: the feed fields plus links, description, commission and favourite. */
    static JsonObject detailJson(Goods g, Account a) {
        JsonObject o = MallApi.goodsJson(g);
        o.addProperty("pic", MallApi.picture(g.pic));
        o.addProperty("itemsurl", couponUrl(g));
        o.addProperty("platformurl", platformUrl(g));
        o.addProperty("link", couponUrl(g));
        o.addProperty("detail", detailHtml(g));
        o.addProperty("itemyhj_etime", "");
        o.addProperty("is_collect", collected(a, g) ? 1 : 0);
        return o;
    }

    /** The account of the request: by uid, else by mobile (user_id in api/v3/goods). */
    static Account account(Request req, ServerState state) {
        Account a = state.accountByUid(req.get("uid"));
        if (a == null) {
            a = state.accountByUid(req.get("user_id"));
        }
        return a != null ? a : state.account(req.get("mobile"));
    }

    /**
     * /api/v1|v2|v3/goods/{id} (id in the path), /api/v5/goods and /api/v5.Goods/detail (itemid). CommdityDetailBean;
     * an unknown goods is answered with its message, which the screens show.
     */
    static Response detail(Request req, ServerState state) {
        String id = req.param("itemid") != null ? req.get("itemid") : req.path.substring(req.path.lastIndexOf('/') + 1);
        Goods g = find(id);
        if (g == null) {
            return Response.envelope("100001", "商品不存在或已下架", "");
        }
        synchronized (state) {
            return Response.envelope(MallApi.OK, "成功", detailJson(g, account(req, state)));
        }
    }

    /**
     * /api/v6/tb|jd|pdd act=detail: itemid, uid. data: link, main_pic, prices, item_sell and content (the Taobao
     * description as picture URLs, the others as HTML); is_collect at the top.
     */
    static Response v6Detail(Request req, ServerState state) {
        Goods g = find(req.get("itemid"));
        if (g == null) {
            return Response.envelope("100001", "商品不存在或已下架", "");
        }
        JsonObject d = MallApi.goodsJson(g);
        d.addProperty("link", couponUrl(g));
        if (MallApi.platformOf(req).equals("taobao")) {
            JsonArray content = new JsonArray();
            for (String pic : detailPictures(g)) {
                content.add(pic);
            }
            d.add("content", content);
        } else {
            d.addProperty("content", detailHtml(g));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", MallApi.OK);
        o.addProperty("msg", "成功");
        o.add("data", d);
        synchronized (state) {
            o.addProperty("is_collect", collected(account(req, state), g) ? 1 : 0);
        }
        return Response.json(o);
    }

    /**
     * /api/v5/allarea/type/Search: keyword, page. The similar goods of a detail screen (it sends the title): the
     * other goods of the titled goods' category; for another keyword the goods whose title holds it. A CommdityBean.
     */
    static Response similar(Request req, ServerState state) {
        String keyword = req.get("keyword");
        List<Goods> list = new ArrayList<>();
        Goods titled = null;
        for (Goods g : MallApi.mall().goods) {
            if (g.title.equals(keyword)) {
                titled = g;
            }
        }
        for (Goods g : MallApi.mall().goods) {
            if (titled != null ? g.category == titled.category && g != titled : g.title.contains(keyword)) {
                list.add(g);
            }
        }
        int page = MallApi.intParam(req, "page", 1);
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", MallApi.lastPage(list));
        JsonObject goods = new JsonObject();
        goods.addProperty("current_page", page);
        goods.add("data", MallApi.goodsArray(MallApi.page(list, page)));
        o.add("goods", goods);
        return Response.envelope(MallApi.OK, "成功", o);
    }

    /**
     * POST /api/v1|v2/exchange, /api/v3/exchange|cash|compreEx: mobile, goods_id (the goods id, or its item id),
     * type, from. Spends the goods' coupon value from the account's coupon balance and keeps the exchange; with too
     * little balance the answer is 700002, whose message the screens show in their dialog.
     */
    static Response exchange(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.account(req.get("mobile"));
            if (a == null) {
                return Response.envelope("100002", "请先登录", "");
            }
            Goods g = find(req.get("goods_id"));
            if (g == null) {
                return Response.envelope("100001", "商品不存在或已下架", "");
            }
            BigDecimal coupon = new BigDecimal(g.coupon);
            BigDecimal balance = BigDecimal.valueOf(a.coupon_balance);
            if (balance.compareTo(coupon) < 0) {
                return Response.envelope("700002", "您的余额不足" + coupon.toPlainString() + "元，无法兑换此券\\n您可以直接去领券购买", "");
            }
            a.coupon_balance = balance.subtract(coupon).doubleValue();
            SearchApi.Exchange e = new SearchApi.Exchange();
            e.uid = a.uid;
            e.goods = g.id;
            e.price = coupon.intValue();
            e.order_from = 1;
            e.add_time = System.currentTimeMillis() / 1000;
            synchronized (SearchApi.lists()) {
                List<SearchApi.Exchange> all = SearchApi.lists().exchanges;
                e.id = all.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                e.order_sn = String.format("EX%tY%<tm%<td%04d", new java.util.Date(e.add_time * 1000), e.id);
                all.add(e);
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", e.id);
            d.addProperty("goods_id", g.id);
            d.addProperty("coupon", g.coupon);
            d.addProperty("coupon_balance", a.coupon_balance);
            d.addProperty("link", couponUrl(g));
            return Response.envelope(MallApi.OK, "兑换成功", d);
        }
    }

    /** The Taobao authorisation page of the account (opened when isAuth says 111111). */
    static String authUrl(String uid) {
        return "http://oauth.taobao.example/authorize?uid=" + uid;
    }

    /** /api/v6/tb act=isAuth: uid. 111111 with the authorisation page while the account has not authorised Taobao. */
    static Response isAuth(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope("100002", "请先登录", "");
            }
            if (!a.taobao_auth) {
                return Response.envelope("111111", "未授权", authUrl(req.get("uid")));
            }
            return Response.envelope(MallApi.OK, "已授权", "");
        }
    }

    /** /authorize (the authorisation page): uid. The account has authorised Taobao. */
    static Response authorize(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope("100002", "请先登录", "");
            }
            a.taobao_auth = true;
        }
        return new Response(200, "text/html; charset=utf-8", "<html><body><p>授权成功</p></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** /api/v6/tb act=linkAuth: itemid, uid. data: the goods' coupon link for the account. */
    static Response linkAuth(Request req, ServerState state) {
        Goods g = find(req.get("itemid"));
        if (g == null) {
            return Response.envelope("100001", "商品不存在或已下架", "");
        }
        return Response.envelope(MallApi.OK, "成功", couponUrl(g) + "&relation_id=" + req.get("uid"));
    }

    /** /api/v6/tb|jd|pdd act=link: coupon_link, itemid, uid. data: the coupon link turned into the account's link. */
    static Response link(Request req, ServerState state) {
        Goods g = find(req.get("itemid"));
        if (g == null) {
            return Response.envelope("100001", "商品不存在或已下架", "");
        }
        String link = req.get("coupon_link").isEmpty() ? couponUrl(g) : req.get("coupon_link");
        return Response.envelope(MallApi.OK, "成功", link + (link.contains("?") ? "&" : "?") + "uid=" + req.get("uid"));
    }

    /**
     * /api/v5.Goods/share: itemid, uid. The share data: title, prices, coupon link, the goods' picture and the
     * share poster (sharePic), and the commission of a sale through the share.
     */
    static Response share(Request req, ServerState state) {
        Goods g = find(req.get("itemid"));
        if (g == null) {
            return Response.envelope("100001", "商品不存在或已下架", "");
        }
        JsonObject o = MallApi.goodsJson(g);
        o.addProperty("itemsurl", couponUrl(g) + "&uid=" + req.get("uid"));
        o.addProperty("comission_share", o.get("comission_money").getAsString());
        o.addProperty("sharePic", MallApi.picture(g.pic.replace(".jpg", "_share.jpg")));
        return Response.envelope(MallApi.OK, "成功", o);
    }

    /**
     * The coupon pages of the platforms (/coupon/edetail itemId, /coupons/show.action item_id,
     * /duo_coupon_landing.html goods_id) and the goods pages (/item.htm id, /product/item.html id, /goods.html
     * goods_id): the goods with its coupon and the price after it, as the in-app browser shows them.
     */
    static Response page(Request req, ServerState state) {
        String id = req.get("itemId") + req.get("item_id") + req.get("goods_id") + req.get("id");
        Goods g = find(id);
        String body = g == null ? "<p>商品不存在或已下架</p>"
                : "<h3>" + g.title + "</h3><p>" + g.shop + "</p><p>原价 ¥" + g.price + " 券 ¥" + g.coupon
                + " 券后价 ¥" + g.finalPrice() + "</p><p>已售 " + g.sales + "</p>";
        return new Response(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** api/collect/addCollect: mobile, good_id, item_id. The goods joins the account's favourites. */
    static Response addCollect(Request req, ServerState state) {
        return collect(req, state, true);
    }

    /** api/collect/cancleCollect: mobile, good_id, item_id. The goods leaves the account's favourites. */
    static Response cancelCollect(Request req, ServerState state) {
        return collect(req, state, false);
    }

    /** api/collect/lists: mobile, page. The account's favourites, newest first, as V5StockBean reads them. */
    static Response collectList(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.account(req.get("mobile"));
            if (a == null) {
                return Response.envelope("100002", "请先登录", "");
            }
            int size = MallApi.mall().page_size;
            int page = MallApi.intParam(req, "page", 1);
            JsonArray rows = new JsonArray();
            for (int i = a.collects.size() - 1 - (page - 1) * size; i >= 0 && rows.size() < size; i--) {
                Goods g = MallApi.goods(a.collects.get(i));
                JsonObject o = new JsonObject();
                o.addProperty("goodid", String.valueOf(g.id));
                o.addProperty("itemid", g.itemid);
                o.addProperty("type", g.itemType());
                o.addProperty("title", g.title);
                o.addProperty("itempic", g.pic);
                o.addProperty("itemfee", g.price);
                o.addProperty("itemfee2", g.finalPrice());
                rows.add(o);
            }
            return Response.envelope(MallApi.OK, "成功", rows);
        }
    }

    static Response collect(Request req, ServerState state, boolean add) {
        synchronized (state) {
            Account a = state.account(req.get("mobile"));
            if (a == null) {
                return Response.envelope("100002", "请先登录", "");
            }
            Goods g = find(req.get("good_id"));
            if (g == null) {
                g = find(req.get("item_id"));
            }
            if (g == null) {
                return Response.envelope("100001", "商品不存在或已下架", "");
            }
            if (add) {
                if (!a.collects.contains(g.id)) {
                    a.collects.add(g.id);
                }
                return Response.envelope(MallApi.OK, "收藏成功", "");
            }
            a.collects.remove(Integer.valueOf(g.id));
            return Response.envelope(MallApi.OK, "已取消收藏", "");
        }
    }
}

// Replacement server (stands in for the app's backend servers): the coupon mall's categories and flash sales on the
// goods server (Common.BASEURL, map/api.md section 6 G): the category list of each version and platform, and the
// flash sale's time slots (from the server's clock) with each slot's goods, computed from MallApi's categories,
// goods and seckill sessions (stubs/data/mall.json).
package com.fenberia.host;

import com.fenberia.host.MallApi.Category;
import com.fenberia.host.MallApi.Goods;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class CategoryApi {

    /** /api/v1/category: every category (id, name, pic, url, itemtype), as CategoryListBean reads it. */
    static Response categories(Request req, ServerState state) {
        JsonArray a = new JsonArray();
        for (Category c : MallApi.mall().categories) {
            a.add(MallApi.categoryJson(c, c.platform));
        }
        return Response.envelope(MallApi.OK, "成功", a);
    }

    /** /api/v6/tb|jd|pdd act=getCate: the platform's categories (id, name). */
    static Response platformCategories(Request req, ServerState state) {
        String platform = MallApi.platformOf(req);
        JsonArray a = new JsonArray();
        for (Category c : MallApi.mall().categories) {
            if (c.platform.equals(platform)) {
                a.add(MallApi.categoryJson(c, platform));
            }
        }
        return Response.envelope(MallApi.OK, "成功", a);
    }

    /** Today's slot starts, from the sessions (HH:mm) and the server's clock. */
    static List<LocalDateTime> slots() {
        List<LocalDateTime> list = new ArrayList<>();
        for (String s : MallApi.mall().seckill.sessions) {
            list.add(LocalDate.now().atTime(LocalTime.parse(s)));
        }
        return list;
    }

    /** The index of the slot running now (the last one started). */
    static int currentSlot() {
        List<LocalDateTime> slots = slots();
        LocalDateTime now = LocalDateTime.now();
        int current = 0;
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).isAfter(now)) {
                current = i;
            }
        }
        return current;
    }

    /** The goods of a slot: every goods whose place in the list falls to that slot, in turn. */
    static List<Goods> slotGoods(int slot) {
        List<Goods> all = MallApi.mall().goods;
        int n = slots().size();
        List<Goods> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (i % n == slot) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    static long seconds(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** /api/v1/ddqtime: today's slots (ddqstime in seconds; is_start 2 over, 0 running now, 1 to come). */
    static Response times(Request req, ServerState state) {
        List<LocalDateTime> slots = slots();
        int current = currentSlot();
        JsonArray a = new JsonArray();
        for (int i = 0; i < slots.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("ddqstime", seconds(slots.get(i)));
            o.addProperty("is_start", i < current ? 2 : i == current ? 0 : 1);
            a.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("data", a);
        return Response.envelope(MallApi.OK, "成功", d);
    }

    /** /api/v1/ddq: ddqstime (seconds), page. The goods of the slot that starts then. */
    static Response slot(Request req, ServerState state) {
        List<LocalDateTime> slots = slots();
        int slot = -1;
        for (int i = 0; i < slots.size(); i++) {
            if (String.valueOf(seconds(slots.get(i))).equals(req.get("ddqstime"))) {
                slot = i;
            }
        }
        if (slot < 0) {
            return Response.envelope("100004", "该场次不存在", "");
        }
        return Response.envelope(MallApi.OK, "成功", SearchApi.goodsPage(slotGoods(slot), MallApi.intParam(req, "page", 1)));
    }

    /** /api/v5/allarea/type/secKill: page. The goods of the slot running now (CommdityBean). */
    static Response secKill(Request req, ServerState state) {
        return Response.envelope(MallApi.OK, "成功", SearchApi.goodsPage(slotGoods(currentSlot()), MallApi.intParam(req, "page", 1)));
    }

    /** /api/v6/index act=seckill: page. The goods of the slot running now, a page at a time. */
    static Response seckillPage(Request req, ServerState state) {
        return Response.envelope(MallApi.OK, "成功", MallApi.goodsArray(MallApi.page(slotGoods(currentSlot()), MallApi.intParam(req, "page", 1))));
    }
}

// Replacement server (stands in for the app's backend servers): video and flow-rate cards, video membership
// and the video pages (map/api.md section 6 F). The video sites with their packages and exchange price, the
// video categories, the player lines, the flow-rate packages, the users' cards and memberships, and the pay
// orders. Seed data: stubs/data/video.json (or the file named by the system property video.data). A card is
// bought through the pay page (act=pay), which the app opens in its browser; the order is paid from the
// calling balance (act=chargeOppt) when it suffices, and the card then belongs to the buyer. WeChat payments
// never complete here.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VideoApi {
    public static final String DEFAULT_DATA = "stubs/data/video.json";
    static final long DAY = 24 * 3600;
    static final int PAGE_SIZE = 10;
    static final String[] STATUS = {"", "未使用", "已使用", "已过期"};

    public static class Pack {
        public String sid;
        public String name;
        public String desc;
        public String remarks;
        public String money;
        public String charge;
        public String successMsg;
        /** Video packages: the membership days a card gives. */
        public int days;
    }

    public static class Site {
        public int id;
        public String name;
        public String icon;
        public String url;
        public String regex;
        public String login_url;
        public int is_video;
        /** The membership that /api/video/exchange gives for the price, paid from the balance. */
        public double exchange_money;
        public int exchange_days;
        public List<Pack> packages = new ArrayList<>();
    }

    public static class Item {
        public String cateName = "";
        public int site;
    }

    public static class Category {
        public int id;
        public String name;
        public int hasChild;
        public String ad_position;
        public List<Item> items = new ArrayList<>();
    }

    public static class Flowrate {
        public String flowrate_num;
        public String province;
        public List<Pack> info = new ArrayList<>();
    }

    public static class Line {
        public String title;
        public String url;
    }

    /** A card a user owns: type 0 video, 1 flow-rate; status 1 unused, 2 used, 3 expired. */
    public static class UserCard {
        public int id;
        public int uid;
        public int type;
        public int status;
        public String card_no;
        public String name_desc;
        public String flowrate;
        public String valid_time;
        public int site;
        public int days;
    }

    /** Video membership of a mobile: since and until in epoch seconds. */
    public static class Membership {
        public String mobile;
        public int video_id;
        public long since;
        public long until;
    }

    public static class Order {
        public String out_trade_no;
        public int uid;
        public String mobile;
        public String sid;
        public String type;
        public double money;
        public boolean paid;
    }

    public static class Data {
        public List<Site> sites = new ArrayList<>();
        public List<Category> categories = new ArrayList<>();
        public List<Line> lines = new ArrayList<>();
        public List<Flowrate> flowrate = new ArrayList<>();
        public List<UserCard> user_cards = new ArrayList<>();
        public List<Membership> memberships = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        /** Days a bought card stays valid. */
        public int card_valid_days;
        int nextOrder = 1;
    }

    private static final Map<ServerState, Data> DATA = new WeakHashMap<>();

    /** This server's video state, seeded from the data file the first time. */
    public static synchronized Data data(ServerState state) {
        Data d = DATA.get(state);
        if (d == null) {
            d = Response.seed("video.data", DEFAULT_DATA, Data.class);
            DATA.put(state, d);
        }
        return d;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Site site(Data d, String id) {
        for (Site s : d.sites) {
            if (String.valueOf(s.id).equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The package of the sid in the video sites (type videoSuit) or the flow-rate sizes. */
    static Pack pack(Data d, String type, String sid) {
        if (type.equals("videoSuit")) {
            for (Site s : d.sites) {
                for (Pack p : s.packages) {
                    if (p.sid.equals(sid)) {
                        return p;
                    }
                }
            }
        } else {
            for (Flowrate f : d.flowrate) {
                for (Pack p : f.info) {
                    if (p.sid.equals(sid)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    static Membership membership(Data d, String mobile, int videoId) {
        for (Membership m : d.memberships) {
            if (m.mobile.equals(mobile) && m.video_id == videoId) {
                return m;
            }
        }
        return null;
    }

    /** Adds the days to the mobile's membership of the site (from now when it has run out). */
    static Membership extend(Data d, String mobile, int videoId, int days) {
        Membership m = membership(d, mobile, videoId);
        if (m == null) {
            m = new Membership();
            m.mobile = mobile;
            m.video_id = videoId;
            d.memberships.add(m);
        }
        if (m.until <= now()) {
            m.since = now();
            m.until = now();
        }
        m.until += days * DAY;
        return m;
    }

    static String exchangeText(Site s) {
        return "开通" + s.name + "VIP会员" + s.exchange_days + "天，需从话费余额扣除" + MineApi.money(s.exchange_money)
                + "元，确定兑换吗？";
    }

    /** /api/video/lists: the video sites (id, name, icon, url, regex). Success 1. */
    static Response lists(Request req, ServerState state) {
        synchronized (state) {
            JsonArray list = new JsonArray();
            for (Site s : data(state).sites) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("name", s.name);
                o.addProperty("icon", s.icon);
                o.addProperty("url", s.url);
                o.addProperty("regex", s.regex);
                list.add(o);
            }
            return Response.envelope(1, "成功", list);
        }
    }

    /** /api/video/lists act=listsWithCat: the categories, each with its sites in data. Success 1. */
    static Response listsWithCat(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            JsonArray list = new JsonArray();
            for (Category c : d.categories) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                o.addProperty("hasChild", c.hasChild);
                o.addProperty("ad_position", c.ad_position);
                JsonArray details = new JsonArray();
                for (Item i : c.items) {
                    Site s = site(d, String.valueOf(i.site));
                    JsonObject detail = new JsonObject();
                    detail.addProperty("cateName", i.cateName);
                    detail.addProperty("name", s.name);
                    detail.addProperty("url", s.url);
                    detail.addProperty("icon", s.icon);
                    detail.addProperty("regex", s.regex);
                    detail.addProperty("video_id", s.id);
                    details.add(detail);
                }
                o.add("data", details);
                list.add(o);
            }
            return Response.envelope(1, "成功", list);
        }
    }

    /**
     * /api/video/query_valid: video_id, mobile. data.is_video of the site always; code 1 with
     * data.valid_time (epoch seconds the membership has been valid since) while the mobile's membership
     * runs, else -1.
     */
    static Response queryValid(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Site s = site(d, req.get("video_id"));
            JsonObject data = new JsonObject();
            data.addProperty("is_video", s == null ? 0 : s.is_video);
            Membership m = s == null ? null : membership(d, req.get("mobile"), s.id);
            if (m == null || m.until <= now()) {
                data.addProperty("valid_time", 0);
                return Response.envelope(-1, "您还不是VIP会员", data);
            }
            data.addProperty("valid_time", m.since);
            data.addProperty("until", MineApi.day(m.until));
            return Response.envelope(1, "会员有效期至" + MineApi.day(m.until), data);
        }
    }

    /** /api/video/goods: video_id. data.text is the VIP offer of the site. Success 1. */
    static Response goods(Request req, ServerState state) {
        synchronized (state) {
            Site s = site(data(state), req.get("video_id"));
            if (s == null) {
                return Response.envelope(0, "该视频暂无会员套餐", "");
            }
            JsonObject data = new JsonObject();
            data.addProperty("text", exchangeText(s));
            return Response.envelope(1, "成功", data);
        }
    }

    /**
     * /api/video/exchange: video_id, mobile. Pays the site's exchange price from the mobile's calling
     * balance and adds its days to the membership. Success 1.
     */
    static Response exchange(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Site s = site(d, req.get("video_id"));
            Account a = state.account(req.get("mobile"));
            if (a == null) {
                return Response.envelope(0, "该手机号未注册", "");
            }
            if (s == null) {
                return Response.envelope(0, "该视频暂无会员套餐", "");
            }
            if (a.balance < s.exchange_money) {
                return Response.envelope(0, "余额不足，请先充值", "");
            }
            a.balance -= s.exchange_money;
            Membership m = extend(d, a.mobile, s.id, s.exchange_days);
            return Response.envelope(1, "兑换成功，" + s.name + "VIP会员有效期至" + MineApi.day(m.until), "");
        }
    }

    /** /api/video/channel: video_id. The player lines (title, url with {0} for the video page). Success 1. */
    static Response channel(Request req, ServerState state) {
        synchronized (state) {
            return Response.envelope(1, "成功", data(state).lines);
        }
    }

    /**
     * /api/video_card/query act=videoList: uid. The membership card of each site: id, text (the exchange
     * offer) and valid_time ("" until the user is a member, then the date it runs to). Success 3000.
     */
    static Response videoList(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Account a = state.accountByUid(req.get("uid"));
            JsonArray list = new JsonArray();
            for (Site s : d.sites) {
                Membership m = a == null ? null : membership(d, a.mobile, s.id);
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("text", exchangeText(s));
                o.addProperty("valid_time", m == null || m.until <= now() ? "" : MineApi.day(m.until) + "到期");
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            return Response.envelope(3000, "成功", data);
        }
    }

    /** /api/video_card/query act=videoSuit: the video sites (id, name, login_url) with their packages in info. */
    static Response videoSuit(Request req, ServerState state) {
        synchronized (state) {
            JsonArray list = new JsonArray();
            for (Site s : data(state).sites) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(s.id));
                o.addProperty("name", s.name);
                o.addProperty("login_url", s.login_url);
                o.add("info", Response.GSON.toJsonTree(s.packages));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("data", list);
            return Response.envelope(3000, "成功", data);
        }
    }

    /** The operator of a mobile number by its prefix. */
    static String operator(String mobile) {
        String p = mobile.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) {
            return "中国联通";
        }
        if ("133 149 153 173 177 180 181 189 191 199".contains(p)) {
            return "中国电信";
        }
        return "中国移动";
    }

    /**
     * /api/flowrate/query act=flowRateSuit: mobile. The flow-rate sizes with their packages; code "3000"
     * (the packages can be bought) with the operator in data.type for an 11-digit mobile, else "0".
     */
    static Response flowRateSuit(Request req, ServerState state) {
        synchronized (state) {
            String mobile = req.get("mobile");
            JsonObject data = new JsonObject();
            data.add("data", Response.GSON.toJsonTree(data(state).flowrate));
            if (!AccountApi.isMobile(mobile)) {
                data.addProperty("type", "");
                return Response.envelope("0", "请输入11位手机号码", data);
            }
            data.addProperty("type", operator(mobile));
            return Response.envelope("3000", mobile + "可充值以下流量包", data);
        }
    }

    /**
     * /api/video_card/query act=getUserVideoCard and /api/flowrate/query act=getUserFlowrate: uid, page.
     * The user's cards of that kind, PAGE_SIZE a page, newest first; data.page.total is the page count.
     * Success "3000".
     */
    static Response userCards(Request req, ServerState state) {
        int type = req.path.startsWith("/api/flowrate") ? 1 : 0;
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope("0", "用户不存在", new JsonObject());
            }
            List<UserCard> mine = new ArrayList<>();
            for (UserCard c : data(state).user_cards) {
                if (c.uid == a.uid && c.type == type) {
                    mine.add(0, c);
                }
            }
            int page;
            try {
                page = Math.max(1, Integer.parseInt(req.get("page")));
            } catch (NumberFormatException e) {
                page = 1;
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                UserCard c = mine.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("type", c.type);
                o.addProperty("status", c.status);
                o.addProperty("status_desc", STATUS[c.status]);
                o.addProperty("card_no", c.card_no);
                o.addProperty("name_desc", c.name_desc);
                o.addProperty("flowrate", c.flowrate);
                o.addProperty("valid_time", c.valid_time);
                list.add(o);
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("total", Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            JsonObject data = new JsonObject();
            data.add("page", pageInfo);
            data.add("data", list);
            return Response.envelope("3000", "成功", data);
        }
    }

    /**
     * /api/video_card/query and /api/flowrate/query act=recharge: uid, id (a card of the user), mobile.
     * Uses an unused card on the mobile: a video card adds its days to that mobile's membership of the
     * card's site. Success "3000".
     */
    static Response useCard(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Account a = state.accountByUid(req.get("uid"));
            UserCard card = null;
            for (UserCard c : d.user_cards) {
                if (a != null && c.uid == a.uid && String.valueOf(c.id).equals(req.get("id"))) {
                    card = c;
                }
            }
            if (card == null) {
                return Response.envelope("0", "卡券不存在", new JsonObject());
            }
            if (card.status != 1) {
                return Response.envelope("0", "该卡券已" + STATUS[card.status].substring(1), new JsonObject());
            }
            String mobile = req.get("mobile");
            if (!AccountApi.isMobile(mobile)) {
                return Response.envelope("0", "请输入11位手机号码", new JsonObject());
            }
            card.status = 2;
            if (card.type == 0) {
                Membership m = extend(d, mobile, card.site, card.days);
                return Response.envelope("3000", "激活成功，" + mobile + "的会员有效期至" + MineApi.day(m.until),
                        new JsonObject());
            }
            return Response.envelope("3000", card.flowrate + "流量已充值到" + mobile, new JsonObject());
        }
    }

    /**
     * /api/pay/query act=pay (the page the app opens in its browser): uid, mobile, sid, type (videoSuit,
     * flowrateSuit), pway (1 WeChat, 3 on this page). Makes an unpaid order and answers the pay page: the
     * order, the balance and, for pway 3, the link that pays it from the balance (act=chargeOppt).
     */
    static Response payPage(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Account a = state.accountByUid(req.get("uid"));
            String type = req.get("type");
            Pack p = pack(d, type, req.get("sid"));
            if (a == null || p == null) {
                return Response.html("订单支付", "<p>" + (a == null ? "用户不存在" : "套餐不存在") + "</p>");
            }
            Order o = new Order();
            o.out_trade_no = String.format("KQ%d%04d", now(), d.nextOrder++);
            o.uid = a.uid;
            o.mobile = req.get("mobile");
            o.sid = p.sid;
            o.type = type;
            o.money = Double.parseDouble(p.money);
            d.orders.add(o);
            StringBuilder body = new StringBuilder()
                    .append("<p>订单号：").append(o.out_trade_no).append("</p>")
                    .append("<p>商品：").append(p.name == null ? p.desc : p.name).append("</p>")
                    .append("<p>充值号码：").append(o.mobile).append("</p>")
                    .append("<p>金额：").append(MineApi.money(o.money)).append("元</p>")
                    .append("<p>话费余额：").append(MineApi.money(a.balance)).append("元</p>");
            if (req.get("pway").equals("1")) {
                body.append("<p>微信支付无法在此完成，订单未支付。</p>");
            } else {
                body.append("<p><a id=\"balance_pay\" href=\"/index.php/api/pay/query?act=chargeOppt&agent_id=")
                        .append(req.get("agent_id")).append("&uid=").append(a.uid).append("&outTradeNo=")
                        .append(o.out_trade_no).append("&sid=").append(o.sid).append("&type=").append(type)
                        .append("\">余额支付</a></p>");
            }
            return Response.html("订单支付", body.toString());
        }
    }

    /**
     * /api/pay/query act=chargeOppt: uid, outTradeNo, sid, type. Pays the unpaid order from the calling
     * balance when it suffices; the bought card then belongs to the user (unused). Success 3000.
     */
    static Response chargeOppt(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Account a = state.accountByUid(req.get("uid"));
            Order o = null;
            for (Order x : d.orders) {
                if (a != null && x.uid == a.uid && x.out_trade_no.equals(req.get("outTradeNo"))) {
                    o = x;
                }
            }
            if (o == null || !o.sid.equals(req.get("sid")) || !o.type.equals(req.get("type"))) {
                return Response.envelope(0, "订单不存在", "");
            }
            if (o.paid) {
                return Response.envelope(0, "订单已支付", "");
            }
            if (a.balance < o.money) {
                return Response.envelope(0, "余额不足，请先充值", "");
            }
            a.balance -= o.money;
            o.paid = true;
            Pack p = pack(d, o.type, o.sid);
            UserCard c = new UserCard();
            c.id = d.user_cards.size() + 1;
            c.uid = a.uid;
            c.type = o.type.equals("videoSuit") ? 0 : 1;
            c.status = 1;
            c.card_no = o.out_trade_no.substring(2);
            c.name_desc = p.name == null ? p.desc : p.name;
            c.flowrate = p.remarks;
            c.valid_time = MineApi.day(now() + d.card_valid_days * DAY);
            c.days = p.days;
            for (Site s : d.sites) {
                if (s.packages.contains(p)) {
                    c.site = s.id;
                }
            }
            for (Flowrate f : d.flowrate) {
                if (f.info.contains(p)) {
                    c.flowrate = f.flowrate_num;
                }
            }
            d.user_cards.add(c);
            JsonObject data = new JsonObject();
            data.addProperty("balance", MineApi.money(a.balance));
            data.addProperty("card_no", c.card_no);
            return Response.envelope(3000, "支付成功，卡券已放入“我的卡券”", data);
        }
    }
}

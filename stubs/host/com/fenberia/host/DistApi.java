// Replacement server (stands in for the app's backend servers): the distribution area. Income and coupon logs,
// the team and the superior, the ranks with their level-up page, rank orders paid online (left unpaid) or from the
// withdrawable balance with an SMS code, the Alipay account and withdrawals with a fee, the merchant back office
// (log-in, income, commissions of sub-agents, its H5 page), the agent authorisation lookup, customer service and the
// coupon rules (map/api.md section 6 J). The "my" page (act=my) is MineApi's. Seed data: stubs/data/dist.json.
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class DistApi {
    public static final String DEFAULT_DATA = "stubs/data/dist.json";

    public static class Member {
        public int uid;
        public String mobile;
        public String nickname;
        public String head;
        public int rank;
        public int parent;
        public int days_ago;
        public long add_time;
    }

    /** An income record (type 1 coupon mall, 2 self-run shop, 3 member) or a coupon log record (no type). */
    public static class Record {
        public int uid;
        public int type;
        public String desc;
        public String name;
        public double money;
        public int days_ago;
        public long add_time;
    }

    public static class Cash {
        public int uid;
        public String title;
        public double cash;
        public double fee;
        /** 0 checking, 1 done (status 10 paid, -10 failed), 2 refused. */
        public int verify;
        public int status;
        public int days_ago;
        public long add_time;
    }

    public static class Rank {
        public int id;
        public double price;
    }

    public static class VipOrder {
        public String order_sn;
        public int uid;
        public int target;
        public int rank_id;
        public double price;
        public String pay;
        public boolean paid;
    }

    public static class Settled {
        public String order_id;
        public String desc;
        public double money;
        public int days_ago;
        public long add_time;
    }

    public static class Commission {
        public int agent_id;
        public String name;
        public String commission;
        public double money;
        public int days_ago;
        public long add_time;
    }

    public static class Merchant {
        public String agent_id;
        public String user_name;
        public String password;
        public String name;
        public String mobile;
        public List<Settled> income = new ArrayList<>();
        public List<Commission> commissions = new ArrayList<>();
    }

    public static class Agent {
        public String mobile;
        public String agentname;
        public String levelname;
        public String weixin;
        public String valid_from;
        public String valid_to;
    }

    public static class Data {
        public String cash_cost;
        public int page_size;
        public List<Rank> ranks = new ArrayList<>();
        public List<Member> members = new ArrayList<>();
        public List<Record> income = new ArrayList<>();
        public List<Record> coupon_log = new ArrayList<>();
        public List<Cash> cashlog = new ArrayList<>();
        public List<Merchant> merchants = new ArrayList<>();
        public List<Agent> agents = new ArrayList<>();
        public Map<String, JsonObject> customer = new LinkedHashMap<>();
        public Map<String, String> rules = new LinkedHashMap<>();
        public List<VipOrder> orders = new ArrayList<>();
        public int next_order = 1;

        Member member(int uid) {
            for (Member m : members) {
                if (m.uid == uid) {
                    return m;
                }
            }
            return null;
        }

        Rank rank(int id) {
            for (Rank r : ranks) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }

        Merchant merchant(String agentId) {
            for (Merchant m : merchants) {
                if (m.agent_id.equals(agentId)) {
                    return m;
                }
            }
            return null;
        }
    }

    private static final Map<ServerState, Data> DATA = new WeakHashMap<>();

    /** This server's distribution state, seeded from the data file (or the file named by dist.data) the first time. */
    public static synchronized Data data(ServerState state) {
        Data d = DATA.get(state);
        if (d == null) {
            d = Response.seed("dist.data", DEFAULT_DATA, Data.class);
            long now = System.currentTimeMillis() / 1000;
            for (Member m : d.members) {
                m.add_time = now - m.days_ago * 86400L;
            }
            for (Record r : d.income) {
                r.add_time = now - r.days_ago * 86400L;
            }
            for (Record r : d.coupon_log) {
                r.add_time = now - r.days_ago * 86400L;
            }
            for (Cash c : d.cashlog) {
                c.add_time = now - c.days_ago * 86400L;
            }
            for (Merchant m : d.merchants) {
                for (Settled s : m.income) {
                    s.add_time = now - s.days_ago * 86400L;
                }
                for (Commission c : m.commissions) {
                    c.add_time = now - c.days_ago * 86400L;
                }
            }
            DATA.put(state, d);
        }
        return d;
    }

    /** The withdrawal fee in yuan that the "my" page states (cash_cost). */
    static String cashCost(ServerState state) {
        return data(state).cash_cost;
    }

    static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(epochSeconds * 1000));
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String levelName(int rank) {
        JsonArray levels = MineApi.data().getAsJsonArray("levels");
        return levels.get(Math.max(0, Math.min(rank, levels.size() - 1))).getAsString();
    }

    /**
     * The team's members: the data file's, and each account made with an invitation (the day it is first seen
     * here); a member that is an account shows the account's mobile, nickname, head and rank.
     */
    static List<Member> members(ServerState state, Data d) {
        for (Account a : state.accounts) {
            if (a.inviter != 0 && d.member(a.uid) == null) {
                Member m = new Member();
                m.uid = a.uid;
                m.parent = a.inviter;
                m.add_time = System.currentTimeMillis() / 1000;
                d.members.add(m);
            }
        }
        for (Member m : d.members) {
            Account a = state.accountByUid(String.valueOf(m.uid));
            if (a != null) {
                m.mobile = a.mobile;
                m.nickname = a.nickname;
                m.head = a.head;
                m.rank = a.rank;
            }
        }
        return d.members;
    }

    /** The team below uid, each member with its depth (1 invited by uid, 2 by those, ...), newest first. */
    static Map<Member, Integer> team(ServerState state, Data d, int uid) {
        Map<Member, Integer> team = new LinkedHashMap<>();
        List<Member> all = members(state, d);
        List<Integer> level = new ArrayList<>();
        level.add(uid);
        for (int depth = 1; !level.isEmpty(); depth++) {
            List<Integer> next = new ArrayList<>();
            for (Member m : all) {
                if (level.contains(m.parent) && !team.containsKey(m) && m.uid != uid) {
                    team.put(m, depth);
                    next.add(m.uid);
                }
            }
            level = next;
        }
        List<Map.Entry<Member, Integer>> sorted = new ArrayList<>(team.entrySet());
        sorted.sort(Comparator.comparingLong((Map.Entry<Member, Integer> e) -> e.getKey().add_time).reversed());
        Map<Member, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<Member, Integer> e : sorted) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    static long dayStart(int daysBack) {
        return LocalDate.now().minusDays(daysBack).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Whether the member falls in the team list of the type (team, belong, push, two, today, yester, month). */
    static boolean ofType(Member m, int depth, String type) {
        switch (type) {
            case "push":
                return depth == 1;
            case "two":
                return depth == 2;
            case "belong":
                return depth >= 2;
            case "today":
                return m.add_time >= dayStart(0);
            case "yester":
                return m.add_time >= dayStart(1) && m.add_time < dayStart(0);
            case "month":
                return m.add_time >= LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            default:
                return true;
        }
    }

    /**
     * /dist/team/query act=teamcount: uid. data.team: team_total, belong_total (below the first level),
     * push_total (invited by the user), two_total (second level); data.addteam: today, yester_day, month.
     */
    static Response teamCount(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            Map<Member, Integer> team = team(state, data(state), a.uid);
            String[][] keys = {{"team_total", "team"}, {"belong_total", "belong"}, {"push_total", "push"},
                    {"two_total", "two"}, {"today", "today"}, {"yester_day", "yester"}, {"month", "month"}};
            JsonObject counts = new JsonObject();
            JsonObject added = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                int n = 0;
                for (Map.Entry<Member, Integer> e : team.entrySet()) {
                    n += ofType(e.getKey(), e.getValue(), keys[i][1]) ? 1 : 0;
                }
                (i < 4 ? counts : added).addProperty(keys[i][0], n);
            }
            JsonObject d = new JsonObject();
            d.add("team", counts);
            d.add("addteam", added);
            return Response.envelope(3000, "成功", d);
        }
    }

    /** /dist/team/query act=teammemberlist: uid, type, page. data[]: mobile, nickname, rank_name, team_num, add_time. */
    static Response teamMembers(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            Data d = data(state);
            List<Member> list = new ArrayList<>();
            for (Map.Entry<Member, Integer> e : team(state, d, a.uid).entrySet()) {
                if (ofType(e.getKey(), e.getValue(), req.get("type"))) {
                    list.add(e.getKey());
                }
            }
            JsonArray rows = new JsonArray();
            for (Member m : Request.page(list, req.get("page"), d.page_size)) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", m.uid);
                o.addProperty("mobile", m.mobile);
                o.addProperty("nickname", m.nickname);
                o.addProperty("rank_name", levelName(m.rank));
                o.addProperty("team_num", team(state, d, m.uid).size());
                o.addProperty("add_time", m.add_time);
                rows.add(o);
            }
            return Response.envelope(3000, "成功", rows);
        }
    }

    /** /dist/user/query act=userinfo: uid, superior=1. data.superior: head, nickname, name (mobile), add_time (joined), or null. */
    static Response userInfo(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            Data d = data(state);
            members(state, d);
            JsonObject out = AccountApi.user(a);
            Member me = d.member(a.uid);
            Member up = me == null ? null : d.member(me.parent);
            if (req.get("superior").equals("1") && up != null) {
                JsonObject s = new JsonObject();
                s.addProperty("uid", up.uid);
                s.addProperty("head", up.head);
                s.addProperty("nickname", up.nickname);
                s.addProperty("name", up.mobile);
                s.addProperty("add_time", me.add_time);
                out.add("superior", s);
            } else {
                out.add("superior", null);
            }
            return Response.envelope(3000, "成功", out);
        }
    }

    /**
     * /dist/user/query act=income: uid, type (0 all, 1 coupon mall, 2 self-run shop, 3 member), page, and for a
     * time range add_time and end_time. data: list[] (desc, name, money, time) and the totals in the range:
     * prize_total, coupon_shop_income, self_shop_income, member_income.
     */
    static Response income(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            Data d = data(state);
            long from = req.get("add_time").isEmpty() ? Long.MIN_VALUE : number(req.get("add_time"));
            long to = req.get("end_time").isEmpty() ? Long.MAX_VALUE : number(req.get("end_time"));
            int type = (int) number(req.get("type"));
            double[] totals = new double[4];
            List<Record> list = new ArrayList<>();
            for (Record r : d.income) {
                if (r.uid != a.uid || r.add_time < from || r.add_time > to) {
                    continue;
                }
                totals[0] += r.money;
                totals[r.type] += r.money;
                if (type == 0 || type == r.type) {
                    list.add(r);
                }
            }
            list.sort(Comparator.comparingLong((Record r) -> r.add_time).reversed());
            JsonObject out = new JsonObject();
            out.add("list", records(Request.page(list, req.get("page"), d.page_size)));
            out.addProperty("prize_total", MineApi.money(totals[0]));
            out.addProperty("coupon_shop_income", MineApi.money(totals[1]));
            out.addProperty("self_shop_income", MineApi.money(totals[2]));
            out.addProperty("member_income", MineApi.money(totals[3]));
            return Response.envelope(3000, "成功", out);
        }
    }

    /** The account's income recorded in the month monthsBack months before this one (0 this month). */
    static double monthIncome(ServerState state, int uid, int monthsBack) {
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(monthsBack);
        long from = month.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long to = month.plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        double total = 0;
        for (Record r : data(state).income) {
            if (r.uid == uid && r.add_time >= from && r.add_time < to) {
                total += r.money;
            }
        }
        return total;
    }

    static JsonArray records(List<Record> list) {
        JsonArray rows = new JsonArray();
        for (Record r : list) {
            JsonObject o = new JsonObject();
            o.addProperty("desc", r.desc);
            o.addProperty("name", r.name);
            o.addProperty("money", (r.money < 0 ? "" : "+") + MineApi.money(r.money));
            o.addProperty("time", time(r.add_time));
            rows.add(o);
        }
        return rows;
    }

    /** ADVERTISEURL api/index/query act=couponLog: user_id, page. data.data[]: desc, name, money, time. */
    static Response couponLog(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("user_id"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            Data d = data(state);
            List<Record> list = new ArrayList<>();
            for (Record r : d.coupon_log) {
                if (r.uid == a.uid) {
                    list.add(r);
                }
            }
            list.sort(Comparator.comparingLong((Record r) -> r.add_time).reversed());
            JsonObject out = new JsonObject();
            out.add("data", records(Request.page(list, req.get("page"), d.page_size)));
            return Response.envelope(3000, "成功", out);
        }
    }

    /** /dist/vip/query act=riselist: the ranks one can buy, lowest first: id (the rank reached), rank_name, price. */
    static Response riseList(Request req, ServerState state) {
        JsonArray rows = new JsonArray();
        for (Rank r : data(state).ranks) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("rank_name", levelName(r.id));
            o.addProperty("price", MineApi.money(r.price));
            rows.add(o);
        }
        return Response.envelope(3000, "成功", rows);
    }

    /** The refusal of buying the rank for the account, or null when it may be bought. */
    static String refusal(Rank r, Account target) {
        if (r == null) {
            return "该等级不存在";
        }
        if (target.rank >= r.id) {
            return "已是" + levelName(target.rank) + "，无需升级";
        }
        return null;
    }

    static VipOrder order(Data d, Account payer, Account target, Rank r, String pay) {
        VipOrder o = new VipOrder();
        o.order_sn = String.format("V%s%05d", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()), d.next_order++);
        o.uid = payer.uid;
        o.target = target.uid;
        o.rank_id = r.id;
        o.price = r.price;
        o.pay = pay;
        d.orders.add(o);
        return o;
    }

    /** /dist/vip/query act=addorder: uid, id (the rank). An unpaid order of the rank: data.order_sn. */
    static Response addOrder(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "请先登录", "");
            }
            Data d = data(state);
            Rank r = d.rank((int) number(req.get("id")));
            String no = refusal(r, a);
            if (no != null) {
                return Response.envelope(0, no, "");
            }
            VipOrder o = order(d, a, a, r, "");
            JsonObject out = new JsonObject();
            out.addProperty("order_sn", o.order_sn);
            out.addProperty("price", MineApi.money(o.price));
            return Response.envelope(3000, "下单成功", out);
        }
    }

    /**
     * /dist/vip/pay: uid, order_sn, type_pay (1 WeChat, 2 Alipay). What the app hands to the payment app: for
     * WeChat mch_id, prepay_id, nonce_str; for Alipay notify_url and biz_content. No payment can complete here,
     * so the order stays unpaid and the rank unchanged.
     */
    static Response pay(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            VipOrder o = null;
            for (VipOrder each : d.orders) {
                if (each.order_sn.equals(req.get("order_sn")) && String.valueOf(each.uid).equals(req.get("uid"))) {
                    o = each;
                }
            }
            if (o == null) {
                return Response.envelope(0, "订单不存在", "");
            }
            if (o.paid) {
                return Response.envelope(0, "订单已支付", "");
            }
            JsonObject out = new JsonObject();
            if (req.get("type_pay").equals("1")) {
                o.pay = "wechat";
                out.addProperty("mch_id", "1900000109");
                out.addProperty("prepay_id", "wx" + o.order_sn);
                out.addProperty("nonce_str", PortalApi.md5(o.order_sn + System.nanoTime()));
            } else if (req.get("type_pay").equals("2")) {
                o.pay = "alipay";
                out.addProperty("notify_url", "http://" + req.host + "/dist/vip/notify");
                JsonObject biz = new JsonObject();
                biz.addProperty("out_trade_no", o.order_sn);
                biz.addProperty("total_amount", MineApi.money(o.price));
                biz.addProperty("subject", "升级" + levelName(o.rank_id));
                biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
                biz.addProperty("timeout_express", "30m");
                out.add("biz_content", biz);
            } else {
                return Response.envelope(0, "不支持的支付方式", "");
            }
            return Response.envelope(3000, "成功", out);
        }
    }

    /**
     * /dist/vip/query act=usebalancepay (POST): uid (the payer), rank_id, type (1 for oneself, 2 for the account of
     * up_mobile), pid_mobile (the superior of the upgraded account, optional), code (the SMS code sent to the
     * payer). The price comes off the payer's withdrawable balance and the account gets the rank. data.order_sn.
     */
    static Response balancePay(Request req, ServerState state) {
        synchronized (state) {
            Account payer = state.accountByUid(req.get("uid"));
            if (payer == null) {
                return Response.envelope(0, "请先登录", "");
            }
            Account target = req.get("type").equals("1") ? payer : state.account(req.get("up_mobile"));
            if (target == null) {
                return Response.envelope(0, "升级的手机号未注册", "");
            }
            Data d = data(state);
            Rank r = d.rank((int) number(req.get("rank_id")));
            String no = refusal(r, target);
            if (no != null) {
                return Response.envelope(0, no, "");
            }
            Member superior = null;
            if (!req.get("pid_mobile").isEmpty()) {
                for (Member m : members(state, d)) {
                    if (req.get("pid_mobile").equals(m.mobile) && m.uid != target.uid) {
                        superior = m;
                    }
                }
                if (superior == null) {
                    return Response.envelope(0, "推荐人不存在", "");
                }
            }
            if (payer.income < r.price) {
                return Response.envelope(0, "余额不足，升级需" + MineApi.money(r.price) + "元，可用余额"
                        + MineApi.money(payer.income) + "元", "");
            }
            if (!state.useSmsCode(payer.mobile, req.get("code"))) {
                return Response.envelope(0, "验证码错误", "");
            }
            payer.income = Math.round((payer.income - r.price) * 100) / 100.0;
            target.rank = r.id;
            Member m = d.member(target.uid);
            if (superior != null && (m == null || m.parent == 0)) {
                if (m == null) {
                    m = new Member();
                    m.uid = target.uid;
                    m.add_time = System.currentTimeMillis() / 1000;
                    d.members.add(m);
                }
                m.parent = superior.uid;
            }
            VipOrder o = order(d, payer, target, r, "balance");
            o.paid = true;
            JsonObject out = new JsonObject();
            out.addProperty("order_sn", o.order_sn);
            out.addProperty("balance", MineApi.money(payer.income));
            return Response.envelope(3000, "升级成功", out);
        }
    }

    /**
     * The level-up page (levelup.html, fx/levelup.html): uid. The account's rank and each rank with its price;
     * a rank above the account's is bought through the app's bridge (callOemFxLevelupClick with id and price).
     */
    static Response levelUp(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.html("会员升级", "<p>请先登录</p>");
            }
            StringBuilder body = new StringBuilder("<p>当前等级：").append(levelName(a.rank)).append("</p>");
            for (Rank r : data(state).ranks) {
                body.append("<p>").append(levelName(r.id)).append(" ￥").append(MineApi.money(r.price)).append(" ");
                if (r.id > a.rank) {
                    body.append("<a href=\"javascript:ViVoJSInterface.callOemFxLevelupClick('{id:").append(r.id)
                            .append(",price:").append((long) r.price).append("}')\">升级为").append(levelName(r.id))
                            .append("</a>");
                } else {
                    body.append("已开通");
                }
                body.append("</p>");
            }
            return Response.html("会员升级", body.toString());
        }
    }

    /** /api/user/alipayUser: uid. GET: the bound Alipay account (alipay, real_name). POST with alipay, real_name, code: binds it. */
    static Response alipayUser(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "请先登录", "");
            }
            if (req.method.equals("GET")) {
                if (a.alipay.isEmpty()) {
                    return Response.envelope(0, "尚未绑定支付宝账号", "");
                }
                JsonObject out = new JsonObject();
                out.addProperty("alipay", a.alipay);
                out.addProperty("real_name", a.real_name);
                return Response.envelope(3000, "成功", out);
            }
            if (req.get("alipay").trim().isEmpty()) {
                return Response.envelope(0, "请输入支付宝账号", "");
            }
            if (req.get("real_name").trim().isEmpty()) {
                return Response.envelope(0, "请输入真实姓名", "");
            }
            if (!state.useSmsCode(a.mobile, req.get("code"))) {
                return Response.envelope(0, "验证码错误", "");
            }
            a.alipay = req.get("alipay").trim();
            a.real_name = req.get("real_name").trim();
            return Response.envelope(3000, "绑定成功", "");
        }
    }

    /**
     * /dist/money/query act=cashlog (POST): uid, type=2 (to Alipay), cash. The amount and the fee (cash_cost) come
     * off the withdrawable balance; the withdrawal waits for checking. Success "3000".
     */
    static Response withdraw(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope("0", "请先登录", "");
            }
            if (a.alipay.isEmpty()) {
                return Response.envelope("0", "请先绑定支付宝账号", "");
            }
            double cash;
            try {
                cash = Double.parseDouble(req.get("cash").trim());
            } catch (NumberFormatException e) {
                return Response.envelope("0", "请输入提现金额", "");
            }
            double least = Double.parseDouble(MineApi.data().get("least_money").getAsString());
            if (cash < least) {
                return Response.envelope("0", "最低提现金额为" + MineApi.money(least) + "元", "");
            }
            Data d = data(state);
            double fee = Double.parseDouble(d.cash_cost);
            if (cash + fee > a.income + 0.001) {
                return Response.envelope("0", "可提现余额不足（另收手续费" + MineApi.money(fee) + "元）", "");
            }
            a.income = Math.round((a.income - cash - fee) * 100) / 100.0;
            Cash c = new Cash();
            c.uid = a.uid;
            c.title = "提现至支付宝 " + a.alipay;
            c.cash = cash;
            c.fee = fee;
            c.add_time = System.currentTimeMillis() / 1000;
            d.cashlog.add(c);
            return Response.envelope("3000", "提现申请已提交，手续费" + MineApi.money(fee) + "元", "");
        }
    }

    /** /dist/money/query act=cashloglist: uid, stime, etime, page. data[]: title, cash, fee, add_time, verify, status. */
    static Response withdrawals(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope("0", "请先登录", "");
            }
            Data d = data(state);
            long from = number(req.get("stime"));
            long to = req.get("etime").isEmpty() ? Long.MAX_VALUE : number(req.get("etime"));
            List<Cash> list = new ArrayList<>();
            for (Cash c : d.cashlog) {
                if (c.uid == a.uid && c.add_time >= from && c.add_time <= to) {
                    list.add(c);
                }
            }
            list.sort(Comparator.comparingLong((Cash c) -> c.add_time).reversed());
            JsonArray rows = new JsonArray();
            for (Cash c : Request.page(list, req.get("page"), d.page_size)) {
                JsonObject o = new JsonObject();
                o.addProperty("title", c.title);
                o.addProperty("cash", MineApi.money(c.cash));
                o.addProperty("fee", MineApi.money(c.fee));
                o.addProperty("add_time", c.add_time);
                o.addProperty("verify", c.verify);
                o.addProperty("status", c.status);
                rows.add(o);
            }
            return Response.envelope("3000", "成功", rows);
        }
    }

    /** NEWBASEURL api/agent.order/agentLogin: agent_id, user_name, password. The merchant's name and mobile. */
    static Response merchantLogin(Request req, ServerState state) {
        synchronized (state) {
            Merchant m = data(state).merchant(req.get("agent_id"));
            if (m == null || !m.user_name.equals(req.get("user_name")) || !m.password.equals(req.get("password"))) {
                return Response.envelope(0, "用户名或密码错误", "");
            }
            JsonObject out = new JsonObject();
            out.addProperty("name", m.name);
            out.addProperty("mobile", m.mobile);
            return Response.envelope(3000, "登录成功", out);
        }
    }

    /**
     * /shopself/H5/login (我的 → 商家登录, the back office's H5 page): user_name, password. Without them, or wrong, the
     * log-in form; the merchant's own open its page: name, mobile, the settled income and its orders, newest first.
     */
    static Response merchantPage(Request req, ServerState state) {
        synchronized (state) {
            Merchant m = null;
            for (Merchant each : data(state).merchants) {
                if (each.user_name.equals(req.get("user_name")) && each.password.equals(req.get("password"))) {
                    m = each;
                }
            }
            if (m == null) {
                return Response.html("商家登录", (req.get("user_name").isEmpty() ? "" : "<p>用户名或密码错误</p>")
                        + "<form action=\"/shopself/H5/login\" method=\"post\"><p>账号 <input name=\"user_name\"></p>"
                        + "<p>密码 <input name=\"password\" type=\"password\"></p><p><input type=\"submit\" value=\"登录\"></p></form>");
            }
            List<Settled> list = new ArrayList<>(m.income);
            list.sort(Comparator.comparingLong((Settled s) -> s.add_time).reversed());
            double total = 0;
            StringBuilder rows = new StringBuilder();
            for (Settled s : list) {
                total += s.money;
                rows.append("<p>").append(s.order_id).append(" ").append(s.desc).append(time(s.add_time)).append(" ￥")
                        .append(MineApi.money(s.money)).append("</p>");
            }
            return Response.html("商家中心", "<p>" + m.name + "（" + m.mobile + "）</p><p>已结算收益：￥" + MineApi.money(total)
                    + "</p>" + rows);
        }
    }

    /** ADVERTISEURL api/agent.order/income: agent_id. data: the merchant's settled income, a number. */
    static Response merchantIncome(Request req, ServerState state) {
        synchronized (state) {
            Merchant m = data(state).merchant(req.get("agent_id"));
            double total = 0;
            for (Settled s : m == null ? new ArrayList<Settled>() : m.income) {
                total += s.money;
            }
            return Response.envelope(3000, "成功", Double.parseDouble(MineApi.money(total)));
        }
    }

    /** ADVERTISEURL api/agent.order/incomeList: agent_id, page. data[]: order_id, desc, add_time, money. Success "3000". */
    static Response merchantIncomeList(Request req, ServerState state) {
        synchronized (state) {
            Data d = data(state);
            Merchant m = d.merchant(req.get("agent_id"));
            List<Settled> list = new ArrayList<>(m == null ? new ArrayList<Settled>() : m.income);
            list.sort(Comparator.comparingLong((Settled s) -> s.add_time).reversed());
            JsonArray rows = new JsonArray();
            for (Settled s : Request.page(list, req.get("page"), d.page_size)) {
                JsonObject o = new JsonObject();
                o.addProperty("order_id", s.order_id);
                o.addProperty("desc", s.desc);
                o.addProperty("add_time", time(s.add_time));
                o.addProperty("money", MineApi.money(s.money));
                rows.add(o);
            }
            return Response.envelope("3000", "成功", rows);
        }
    }

    /** ADVERTISEURL api/agent.order/commissionLog: agent_id, name (part of a name, or ""). data[]: agent_id, name, commission, money, add_time. */
    static Response commissions(Request req, ServerState state) {
        synchronized (state) {
            Merchant m = data(state).merchant(req.get("agent_id"));
            JsonArray rows = new JsonArray();
            for (Commission c : m == null ? new ArrayList<Commission>() : m.commissions) {
                if (c.name.contains(req.get("name").trim())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("agent_id", c.agent_id);
                    o.addProperty("name", c.name);
                    o.addProperty("commission", c.commission);
                    o.addProperty("money", MineApi.money(c.money));
                    o.addProperty("add_time", c.add_time);
                    rows.add(o);
                }
            }
            return Response.envelope(3000, "成功", rows);
        }
    }

    /**
     * ADVERTISEURL api/agent_auth/query act=query: mobile. The agent's authorisation: agentname, levelname, mobile,
     * weixin, validity (its term). An expired one is refused, with no data (the app reads the answer as AgentMode).
     * Success "3000".
     */
    static Response agentAuth(Request req, ServerState state) {
        for (Agent ag : data(state).agents) {
            if (ag.mobile.equals(req.get("mobile").trim())) {
                if (LocalDate.parse(ag.valid_to).isBefore(LocalDate.now())) {
                    return Response.envelope("0", "该代理的授权已于" + ag.valid_to + "过期", null);
                }
                JsonObject out = new JsonObject();
                out.addProperty("agentname", ag.agentname);
                out.addProperty("levelname", ag.levelname);
                out.addProperty("mobile", ag.mobile);
                out.addProperty("weixin", ag.weixin);
                out.addProperty("validity", ag.valid_from + "至" + ag.valid_to);
                return Response.envelope("3000", "查询成功，该代理为授权代理", out);
            }
        }
        return Response.envelope("0", "未查询到该号码的代理授权", null);
    }

    static <T> T byAgent(Map<String, T> map, String agentId) {
        return map.containsKey(agentId) ? map.get(agentId) : map.get("default");
    }

    /** /dist/customer/ddshcustomer: agent_id. data: phone, wechat, qq of the agent's customer service. */
    static Response customer(Request req, ServerState state) {
        return Response.envelope(3000, "成功", byAgent(data(state).customer, req.get("agent_id")));
    }

    /** /dist/customer/rule: agent_id. data.content: the address of the agent's coupon rules page. */
    static Response rule(Request req, ServerState state) {
        JsonObject out = new JsonObject();
        out.addProperty("content", "http://" + req.host + "/dist/customer/rule.html?agent_id=" + req.get("agent_id"));
        return Response.envelope(3000, "成功", out);
    }

    /** /dist/customer/rule.html: agent_id. The coupon rules page. */
    static Response rulePage(Request req, ServerState state) {
        return Response.html("优币规则", "<p>" + byAgent(data(state).rules, req.get("agent_id")) + "</p>");
    }
}

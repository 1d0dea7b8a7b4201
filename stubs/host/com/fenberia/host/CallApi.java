// Replacement server (stands in for the app's backend servers): placing a call-back call, /api/oem/query act=call
// and the agent-6775 call-back host's /api/call/back (map/api.md section 6 C; the balance gate act=balance is
// MineApi's). Seed data: stubs/data/calls.json.
package com.fenberia.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

import java.util.ArrayList;
import java.util.List;

public class CallApi {
    public static final String DEFAULT_DATA = "stubs/data/calls.json";

    /** One call-back request the server accepted. */
    public static class Call {
        public int id;
        public int uid;
        public String call_mobile;
        /** The number called, without the hide-caller-id mark. */
        public String target_mobile;
        /** The app puts a 9 in front of the number when the user hides the caller id. */
        public boolean hide_caller_id;
        public long time;
        public double charged;
    }

    private static double ratePerMinute;
    private static double minBalance;
    private static List<Call> calls;

    /** The seed of stubs/data/calls.json (or the file named by the system property calls.data), read once. */
    private static synchronized void load() {
        if (calls != null) {
            return;
        }
        JsonObject data = Response.seed("calls.data", DEFAULT_DATA, JsonObject.class);
        ratePerMinute = data.get("rate_per_minute").getAsDouble();
        minBalance = data.get("min_balance").getAsDouble();
        calls = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("calls")) {
            calls.add(Response.GSON.fromJson(e, Call.class));
        }
    }

    /** The calls accepted so far, oldest first. */
    public static synchronized List<Call> calls() {
        load();
        return new ArrayList<>(calls);
    }

    /**
     * /api/oem/query act=call and /api/call/back: call_mobile (the account), target_mobile. The call goes
     * through only while the balance is at least min_balance; it is recorded and its first minute charged.
     * data: the call's id, the number, the balance left and the whole minutes it still pays for. Success 2000.
     */
    static Response call(Request req, ServerState state) {
        load();
        synchronized (state) {
            Account a = state.account(req.get("call_mobile"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            String target = req.get("target_mobile");
            boolean hide = target.matches("9[01]\\d{6,}");
            String number = hide ? target.substring(1) : target;
            if (!number.matches("\\d{3,}")) {
                return Response.envelope(0, "被叫号码不正确", "");
            }
            if (a.balance < minBalance) {
                return Response.envelope(0, "余额不足，请充值后再拨打", "");
            }
            Call c = new Call();
            synchronized (CallApi.class) {
                c.id = calls.isEmpty() ? 1 : calls.get(calls.size() - 1).id + 1;
                c.uid = a.uid;
                c.call_mobile = a.mobile;
                c.target_mobile = number;
                c.hide_caller_id = hide;
                c.time = System.currentTimeMillis() / 1000;
                c.charged = Math.min(ratePerMinute, a.balance);
                calls.add(c);
            }
            a.balance = Math.round((a.balance - c.charged) * 100) / 100.0;
            JsonObject d = new JsonObject();
            d.addProperty("id", c.id);
            d.addProperty("target_mobile", number);
            d.addProperty("balance", MineApi.money(a.balance));
            d.addProperty("minutes", (int) Math.floor(a.balance / ratePerMinute + 1e-9));
            return Response.envelope(2000, "回拨成功，请留意来电并接听", d);
        }
    }
}

// Replacement server (stands in for the app's backend servers): its in-memory state, seeded from
// stubs/server-data.json (or the file named by the system property server.data).
package com.fenberia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerState {
    public static final String DEFAULT_DATA = "stubs/server-data.json";

    public static class Account {
        public int uid;
        public String mobile;
        public String password;
        public String nickname;
        public String name;
        public String sex;
        public String birthday;
        public String head;
        public double balance;
        public long valid_time;
        public double coupon_balance;
        public int rank;
        public String invite_code;
        public int inviter;
        public boolean coupon_given;
        /** withdrawable distribution income (the "my" page) */
        public double income;
        /** the bound Alipay account for withdrawals (DistApi) */
        public String alipay = "";
        public String real_name = "";
        /** the mall goods ids of the favourites (api/collect) */
        public List<Integer> collects = new ArrayList<>();
        /** Taobao authorised (api/v6/tb act=isAuth) */
        public boolean taobao_auth;
    }

    public static class UpdateInfo {
        public int version;
        public String url;
        public String describe;
        public int force_update;
    }

    public static class BackLine {
        public String phone;
        public int version;
    }

    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Ads by position: each a JSON object with the AdverModel.Data fields (url already a string). */
    public final Map<String, JsonArray> ads = new LinkedHashMap<>();
    public JsonArray tabs = new JsonArray();
    public UpdateInfo update = new UpdateInfo();
    public BackLine backLine = new BackLine();
    public String theme = "1";
    public Account newAccount = new Account();
    public double giveCoupon;
    public int nextUid = 10000;
    private final SecureRandom random = new SecureRandom();

    public static ServerState load() throws IOException {
        return load(Paths.get(System.getProperty("server.data", DEFAULT_DATA)));
    }

    public static ServerState load(Path file) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = Response.GSON.fromJson(r, JsonObject.class);
        }
        ServerState s = new ServerState();
        for (JsonElement e : root.getAsJsonArray("accounts")) {
            Account a = Response.GSON.fromJson(e, Account.class);
            s.accounts.add(a);
            s.nextUid = Math.max(s.nextUid, a.uid + 1);
        }
        s.newAccount = Response.GSON.fromJson(root.get("new_account"), Account.class);
        s.giveCoupon = root.get("give_coupon").getAsDouble();
        s.tabs = root.getAsJsonArray("tabs");
        s.update = Response.GSON.fromJson(root.get("update"), UpdateInfo.class);
        s.backLine = Response.GSON.fromJson(root.get("back_line"), BackLine.class);
        s.theme = root.get("theme").getAsString();
        for (Map.Entry<String, JsonElement> p : root.getAsJsonObject("ads").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement ad : p.getValue().getAsJsonArray()) {
                JsonObject o = ad.getAsJsonObject().deepCopy();
                o.addProperty("position_id", p.getKey());
                o.addProperty("url", linkText(o.get("url")));
                list.add(o);
            }
            s.ads.put(p.getKey(), list);
        }
        return s;
    }

    /**
     * An ad link is either an http URL or {"android":{"class":..,"value":..}}; the app parses
     * "value" as a JSON string, so an object value is written out as text here.
     */
    static String linkText(JsonElement url) {
        if (url == null || url.isJsonNull()) {
            return "";
        }
        if (url.isJsonPrimitive()) {
            return url.getAsString();
        }
        JsonObject o = url.getAsJsonObject().deepCopy();
        JsonObject android = o.getAsJsonObject("android");
        if (android != null && android.has("value") && !android.get("value").isJsonPrimitive()) {
            android.addProperty("value", Response.GSON.toJson(android.get("value")));
        }
        return Response.GSON.toJson(o);
    }

    public synchronized Account account(String mobile) {
        for (Account a : accounts) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByUid(String uid) {
        for (Account a : accounts) {
            if (String.valueOf(a.uid).equals(uid)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByInvite(String invite) {
        for (Account a : accounts) {
            if (invite.equals(a.invite_code) || invite.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Makes and remembers a new 6-digit code for the mobile, and "sends" it to stdout. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when the code is the one last sent to the mobile; a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || code == null || !sent.equals(code.trim())) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** A new account from the "new_account" template of the data file. */
    public synchronized Account createAccount(String mobile, String password, String nickname, int inviter) {
        Account a = new Account();
        a.uid = nextUid++;
        a.mobile = mobile;
        a.password = password;
        a.nickname = nickname == null || nickname.isEmpty() ? mobile : nickname;
        a.name = nickname == null ? "" : nickname;
        a.sex = newAccount.sex;
        a.birthday = newAccount.birthday;
        a.head = newAccount.head;
        a.balance = newAccount.balance;
        a.valid_time = System.currentTimeMillis() / 1000 + newAccount.valid_time;
        a.coupon_balance = newAccount.coupon_balance;
        a.rank = newAccount.rank;
        a.inviter = inviter;
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (accountByInvite(code) != null);
        a.invite_code = code;
        accounts.add(a);
        return a;
    }

    public synchronized JsonArray ads(String position) {
        JsonArray list = ads.get(position);
        return list == null ? new JsonArray() : list.deepCopy();
    }
}

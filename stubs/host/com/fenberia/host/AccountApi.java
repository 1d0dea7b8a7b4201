// Replacement server (stands in for the app's backend servers): accounts. SMS code, register,
// log in, password reset, user info and the new-user coupon (map/api.md section 6 B; giveCoupon from A).
package com.fenberia.host;

import com.google.gson.JsonObject;

import com.fenberia.host.ServerState.Account;

public class AccountApi {

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    /** The user data the app reads (UserModel.data / UserInfoMode.data); never the password. */
    static JsonObject user(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("id", a.uid);
        d.addProperty("uid", a.uid);
        d.addProperty("mobile", a.mobile);
        d.addProperty("nickname", a.nickname);
        d.addProperty("name", a.name);
        d.addProperty("sex", a.sex);
        d.addProperty("birthday", a.birthday);
        d.addProperty("head", a.head);
        d.addProperty("balance", a.balance);
        d.addProperty("valid_time", a.valid_time);
        d.addProperty("coupon_balance", a.coupon_balance);
        d.addProperty("rank", a.rank);
        d.addProperty("invite_code", a.invite_code);
        return d;
    }

    /** /api/user/sms_code: mobile. Success 1. */
    static Response smsCode(Request req, ServerState state) {
        String mobile = req.get("mobile");
        if (!isMobile(mobile)) {
            return Response.envelope(0, "手机号码格式不正确", "");
        }
        state.sendSmsCode(mobile);
        return Response.envelope(1, "验证码已发送", "");
    }

    /** /api/user/register and register2 (success 1), /api/user/distRes (success 3000). */
    static Response register(Request req, ServerState state) {
        int ok = req.path.endsWith("distRes") ? 3000 : 1;
        String mobile = req.get("name");
        String password = req.get("password");
        String code = req.get("code");
        synchronized (state) {
            Account old = state.account(mobile);
            if (code.isEmpty()) {
                // The log-in screens post name and password here without a code after every
                // password log-in (v3login); no account is made without a code. (BangDingActivity218
                // saves the phone and code fields of its other log-in way on a success here.)
                return Response.envelope(0, "请输入验证码", "");
            }
            if (!isMobile(mobile)) {
                return Response.envelope(0, "手机号码格式不正确", "");
            }
            if (old != null) {
                return Response.envelope(0, "该手机号已注册", "");
            }
            if (password.isEmpty()) {
                return Response.envelope(0, "请输入密码", "");
            }
            int inviter = 0;
            String invite = req.get("invite");
            if (!invite.isEmpty()) {
                Account by = state.accountByInvite(invite);
                if (by == null) {
                    return Response.envelope(0, "邀请码不存在", "");
                }
                inviter = by.uid;
            }
            if (req.path.endsWith("register2") && (req.get("tname").isEmpty() || invite.isEmpty())) {
                return Response.envelope(0, "请完整输入所有数据", "");
            }
            if (!state.useSmsCode(mobile, code)) {
                return Response.envelope(0, "验证码错误", "");
            }
            Account a = state.createAccount(mobile, password, req.get("tname"), inviter);
            return Response.envelope(ok, "注册成功", user(a));
        }
    }

    /** /api/user/login (success 1) and /api/user/distLogin (success 3000): name, password. */
    static Response login(Request req, ServerState state) {
        int ok = req.path.endsWith("distLogin") ? 3000 : 1;
        Account a = state.account(req.get("name"));
        if (a == null) {
            return Response.envelope(0, "该手机号未注册", "");
        }
        if (!a.password.equals(req.get("password"))) {
            return Response.envelope(0, "密码错误", "");
        }
        return Response.envelope(ok, "登录成功", user(a));
    }

    /** /api/user/login_code: name, code. Success 1. */
    static Response loginCode(Request req, ServerState state) {
        String mobile = req.get("name");
        Account a = state.account(mobile);
        if (a == null) {
            return Response.envelope(0, "该手机号未注册", "");
        }
        if (!state.useSmsCode(mobile, req.get("code"))) {
            return Response.envelope(0, "验证码错误", "");
        }
        return Response.envelope(1, "登录成功", user(a));
    }

    /** /api/user/edit_pwd: mobile, code, npwd. Success 1. */
    static Response editPassword(Request req, ServerState state) {
        String mobile = req.get("mobile");
        String npwd = req.get("npwd");
        synchronized (state) {
            Account a = state.account(mobile);
            if (a == null) {
                return Response.envelope(0, "该手机号未注册", "");
            }
            if (npwd.isEmpty()) {
                return Response.envelope(0, "请输入新密码", "");
            }
            if (!state.useSmsCode(mobile, req.get("code"))) {
                return Response.envelope(0, "验证码错误", "");
            }
            a.password = npwd;
            return Response.envelope(1, "密码修改成功", "");
        }
    }

    /** /api/user/get_user_info: uid. Success 1. */
    static Response userInfo(Request req, ServerState state) {
        Account a = state.accountByUid(req.get("uid"));
        if (a == null) {
            return Response.envelope(0, "用户不存在", "");
        }
        synchronized (state) {
            return Response.envelope(1, "成功", user(a));
        }
    }

    /** /api/coupon/giveCoupon: uid. The new-user coupon, once per account. Success 3000. */
    static Response giveCoupon(Request req, ServerState state) {
        synchronized (state) {
            Account a = state.accountByUid(req.get("uid"));
            if (a == null) {
                return Response.envelope(0, "用户不存在", "");
            }
            if (a.coupon_given) {
                return Response.envelope(0, "已领取过新人优惠券", "");
            }
            a.coupon_given = true;
            a.coupon_balance += state.giveCoupon;
            JsonObject d = new JsonObject();
            d.addProperty("coupon", state.giveCoupon);
            d.addProperty("coupon_balance", a.coupon_balance);
            return Response.envelope(3000, "领取成功", d);
        }
    }
}

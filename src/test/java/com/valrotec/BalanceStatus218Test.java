package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.valrotec.activity.BalanceStatus218;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Balance and account status (BalanceStatus218): type 1 the calling credit, type 2 the cash coupons. */
@RunWith(RobolectricTestRunner.class)
public class BalanceStatus218Test {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static Walker open(int type) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), BalanceStatus218.class).putExtra("type", type));
        return w;
    }

    private static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalanceAndValidityFromTheServer() {
        Account a = MineSession.logIn("13800138000");
        synchronized (Phone.server().state()) {
            a.balance = 7;
            a.coupon_balance = 1.5;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.valid_time * 1000));
        Walker w = open(1);
        assertEquals("话费余额", text(w, R.id.top_title));
        assertEquals(a.mobile, text(w, R.id.chongzhi_phone));
        assertEquals("7.00", text(w, R.id.chongzhi_yue));
        assertEquals(day, text(w, R.id.chongzhi_valid));
        w = open(2);
        assertEquals("现金券余额", text(w, R.id.top_title));
        assertEquals("1.50", text(w, R.id.chongzhi_yue));
        assertEquals(day, text(w, R.id.chongzhi_valid));
    }

    @Test
    public void buttonsLeadToRegisterRechargeAndLogIn() {
        MineSession.logIn("13800138000");
        Walker w = open(2);
        Object[][] buttons = {
                {R.id.start_register_btn, com.valrotec.setting.RegisterActivity218.class},
                {R.id.chongzhi_confirm, com.valrotec.activity.CashChongzhiActivity.class},
                {R.id.start_login_btn, com.valrotec.setting.BangDingActivity218.class},
        };
        for (Object[] b : buttons) {
            w.current().findViewById((Integer) b[0]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), started.getComponent().getClassName());
        }
    }
}

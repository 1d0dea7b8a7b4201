package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenberia.R;
import com.fenberia.host.DistApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.activity.BalanceUpgradeActivity929;
import com.valrotec.activity.BrowserActivity430;
import com.valrotec.activity.PaidResultActivity;
import com.valrotec.activity.UpgradeActivity416;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The membership upgrade: the ranks and prices, paid from the withdrawable balance with an SMS code, or online. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static int next;

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** A new member (rank 0) with the withdrawable balance, logged in. */
    private static Account member(double income) {
        Account a;
        synchronized (Phone.server().state()) {
            a = Phone.server().state().createAccount(String.format("1355%07d", ++next), "123456", "", 0);
            a.income = income;
        }
        return DistributionTest.logIn(a.mobile);
    }

    private static Walker balanceUpgrade(String price, String rankId) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), BalanceUpgradeActivity929.class)
                .putExtra("price", price).putExtra("rank_id", rankId));
        return w;
    }

    private static void submitWithCode(Walker w, String code) {
        w.click("btn_get_code");
        w.type("upgrade_upper_code", code == null ? Phone.server().lastSmsCode(Common.iMyPhoneNumber) : code);
        w.click("upgrade_submit");
    }

    @Test
    public void theRanksShowAndTheBalancePaysForOneWithTheSmsCode() {
        Account a = member(150);
        String agent = CommonValues.iAgentId;
        Common.iAgentId = CommonValues.iAgentId = "9853";
        try {
            Walker w = new Walker(Phone.server());
            w.open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity430.class)
                    .putExtra("url", "http://levelup.example/levelup.html?mobile=" + a.mobile + "&uid=" + a.uid + "&agent_id=9853"));
            String page = w.page("");
            assertTrue(page, page.contains("当前等级：普通会员 VIP会员 ￥99.00 升级为VIP会员 合伙人 ￥199.00 升级为合伙人"));
            w.page("升级为VIP会员");
            w.click("余额支付");
            assertEquals("99元", DistributionTest.text(w, R.id.price));
            submitWithCode(w, null);
            assertTrue(w.current() instanceof PaidResultActivity);
            assertEquals(1, a.rank);
            assertEquals(51, a.income, 0.001);
        } finally {
            Common.iAgentId = CommonValues.iAgentId = agent;
        }
    }

    @Test
    public void tooLittleBalanceOrAWrongCodeIsRefused() {
        Account a = member(50);
        Walker w = balanceUpgrade("99", "1");
        submitWithCode(w, null);
        assertEquals("余额不足，升级需99.00元，可用余额50.00元", ShadowToast.getTextOfLatestToast());
        synchronized (Phone.server().state()) {
            a.income = 150;
        }
        submitWithCode(w, "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.rank);
        assertEquals(150, a.income, 0.001);
    }

    @Test
    public void payingOnlineLeavesTheOrderUnpaidAndTheRankAsItWas() {
        Account a = member(0);
        int orders = DistApi.data(Phone.server().state()).orders.size();
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity416.class));
        w.click("upgrade_now");
        w.click("支付宝支付");
        DistApi.VipOrder o = DistApi.data(Phone.server().state()).orders.get(orders);
        assertEquals(a.uid, o.uid);
        assertEquals("alipay", o.pay);
        assertFalse(o.paid);
        assertEquals(0, a.rank);
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.app_chongzhi_success),
                ShadowToast.getTextOfLatestToast());
    }
}

package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.ixronor.activity.AliBangdingActivity416;
import com.ixronor.activity.WithdrawActivity416;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing the distribution income to Alipay: binding the account, the amount and its fee, the history. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private static int next;

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** A new member with the withdrawable balance, logged in, on the withdraw screen as the Mine tab opens it. */
    private static Walker withdraw(double income, boolean bound) {
        Account a;
        synchronized (Phone.server().state()) {
            a = Phone.server().state().createAccount(String.format("1356%07d", ++next), "123456", "", 0);
            a.income = income;
            a.alipay = bound ? a.mobile : "";
            a.real_name = "王二";
        }
        DistributionTest.logIn(a.mobile);
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity416.class)
                .putExtra("balance", String.valueOf(income)).putExtra("least_money", "10.00"));
        return w;
    }

    private static Account account() {
        return Phone.server().state().accountByUid(Common.iUID);
    }

    @Test
    public void bindAlipayThenWithdrawWithTheFeeAndTheHistoryListsIt() {
        Walker w = withdraw(100, false);
        assertEquals("尚未绑定支付宝账号", ShadowToast.getTextOfLatestToast());
        assertEquals("每笔提现收取手续费2元", DistributionTest.text(w, R.id.cash_cost));
        w.click("去绑定");
        assertTrue(w.current() instanceof AliBangdingActivity416);
        w.type("ali_bingding1", "wanger@example.com");
        w.type("ali_bingding2", "王二");
        w.click("ali_bingding5");
        w.type("ali_bingding4", Phone.server().lastSmsCode(Common.iMyPhoneNumber));
        w.click("btn_submit");
        assertEquals("wanger@example.com", DistributionTest.text(w, R.id.withdraw_account));

        w.type("withdraw_amount", "50");
        w.click("btn_submit");
        assertEquals("提现申请已提交，手续费2.00元", ShadowToast.getTextOfLatestToast());
        assertEquals(48, account().income, 0.001);
        w.open(new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity416.class));
        w.click("提现记录");
        assertEquals("提现至支付宝 wanger@example.com;",
                DistributionTest.rows(w, R.id.withdraw_history, R.id.history_1));
        assertEquals("¥50.00;", DistributionTest.rows(w, R.id.withdraw_history, R.id.history_3));
        assertEquals("审核中;", DistributionTest.rows(w, R.id.withdraw_history, R.id.history_4));
    }

    @Test
    public void aWrongCodeBindsNothing() {
        Walker w = withdraw(100, false);
        w.click("去绑定");
        w.type("ali_bingding1", "wanger@example.com");
        w.type("ali_bingding2", "王二");
        w.type("ali_bingding4", "000000");
        w.click("btn_submit");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", account().alipay);
    }

    @Test
    public void moreThanTheBalanceWithItsFeeOrNoAmountIsRefused() {
        Walker w = withdraw(100, true);
        w.click("全部提现");
        w.click("btn_submit");
        assertEquals("可提现余额不足（另收手续费2.00元）", ShadowToast.getTextOfLatestToast());
        w.type("withdraw_amount", "");
        w.click("btn_submit");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        w.type("withdraw_amount", "5");
        w.click("btn_submit");
        assertEquals("最低提现金额为10.00元", ShadowToast.getTextOfLatestToast());
        assertEquals(100, account().income, 0.001);
        assertTrue(w.current() instanceof WithdrawActivity416);
    }
}

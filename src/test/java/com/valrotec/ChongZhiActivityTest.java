package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.RechargeApi;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.valrotec.fragment.MineFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Recharging the calling account (ChongZhiActivity, the Mine tab's 充值): by card, and by quick package. */
@RunWith(RobolectricTestRunner.class)
public class ChongZhiActivityTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static Walker recharge() {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), ChongZhiActivity.class));
        return w;
    }

    private static void card(Walker w, String number, String password) {
        w.type("czs1_edit1", number);
        w.type("czs1_edit2", password);
        w.click("btn_submit");
    }

    @Test
    public void cardRaisesTheBalanceTheMineTabShowsAndOnlyOnce() {
        Account a = MineSession.logIn("13800138000");
        double before = a.balance;
        Walker w = new Walker(Phone.server());
        w.openFragment(MineFragment.class.getName());
        w.click("btn_chongzhi");
        card(w, "80010001", "246810");
        assertTrue(w.current() instanceof ChongZhiInfoActivity);
        assertTrue(text(w, R.id.chongzhi_content).contains("当前余额:" + money(before + 100) + "元"));
        w.back();
        w.back();
        assertEquals(money(before + 100) + "元", text(w, R.id.tv_balance));

        w.click("btn_chongzhi");
        card(w, "80010001", "246810");
        assertEquals("该充值卡已被使用", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 100, a.balance, 0.001);
    }

    @Test
    public void wrongPasswordUsedCardAndEmptyFieldsAreRefused() {
        Account a = MineSession.logIn("13800138000");
        double before = a.balance;
        Walker w = recharge();
        card(w, "", "246810");
        assertEquals("请输入充值卡卡号", ShadowToast.getTextOfLatestToast());
        card(w, "80010002", "");
        assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
        card(w, "80010002", "000000");
        assertEquals("卡号或密码错误", ShadowToast.getTextOfLatestToast());
        card(w, "80010009", "998877");
        assertEquals("该充值卡已被使用", ShadowToast.getTextOfLatestToast());
        assertTrue(w.current() instanceof ChongZhiActivity);
        assertEquals(before, a.balance, 0.001);
        for (RechargeApi.Card c : RechargeApi.data(Phone.server().state()).cards) {
            if (c.card_number.equals("80010002")) {
                assertEquals("", c.used_by);
            }
        }
    }

    @Test
    public void quickPackageMakesAnOrderThatStaysUnpaid() {
        Account a = MineSession.logIn("13800138000");
        double before = a.balance;
        int orders = RechargeApi.data(Phone.server().state()).orders.size();
        Walker w = recharge();
        w.click("chongzhi_quick");
        assertEquals("100元\n送12元", text(w, R.id.quickcharge_100));
        w.click("quickcharge_100");
        w.click("pay_ali");
        w.click("btn_submit");
        w.click("confirm_function");

        String title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        RechargeApi.Order o = RechargeApi.data(Phone.server().state()).orders.get(orders);
        assertEquals("订单" + o.out_trade_no + "已生成，待支付100.00元", title);
        assertEquals(a.uid, o.uid);
        assertEquals("alipay", o.pay);
        assertFalse(o.paid);
        assertEquals(before, a.balance, 0.001);
    }

    @Test
    public void quickChargeWithoutLoadedPackagesTellsOfTheNetworkInsteadOfCrashing() {
        MineSession.logIn("13800138000");
        List<RechargeApi.ChargePackage> packages = RechargeApi.data(Phone.server().state()).packages;
        List<RechargeApi.ChargePackage> kept = new ArrayList<>(packages);
        packages.clear();
        try {
            Walker w = recharge();
            w.click("chongzhi_quick");
            w.click("btn_submit");
            w.click("confirm_function");
            assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            assertTrue(w.current() instanceof ChongZhiActivity);
        } finally {
            packages.addAll(kept);
        }
    }
}

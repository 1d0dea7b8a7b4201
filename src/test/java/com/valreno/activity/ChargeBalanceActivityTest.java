package com.valreno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.VideoApi;
import com.fenberia.host.Walker;
import com.ixronor.activity.MyCardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video and flow-rate cards: the packages, buying one from the balance on the pay page, the card in My cards. */
@RunWith(RobolectricTestRunner.class)
public class ChargeBalanceActivityTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /**
     * Logs the seeded account in as the app's log-in does, with the copies the main screen makes, holding the
     * given calling balance.
     */
    static Account logIn(String mobile, double balance) {
        Account a = Phone.server().state().account(mobile);
        synchronized (Phone.server().state()) {
            a.balance = balance;
        }
        Phone.logIn(a);
        return a;
    }

    private static Walker buyVideoCard(String mobile) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), VideoMemberActivity.class));
        w.click("member_button1");
        assertTrue(w.current() instanceof ChargeBalanceActivity);
        w.type("shipin_mobile", mobile);
        w.click("优酷VIP月卡 30天");
        assertEquals("优酷VIP月卡会员购买", ((TextView) w.find("alertdialog_layout_title_tv")).getText().toString());
        w.click("确认购买");
        assertTrue(w.current() instanceof BrowserActivity);
        return w;
    }

    @Test
    public void cardBoughtWithEnoughBalanceLowersItAndIsOwned() {
        Account a = logIn("13800138000", 50);
        Walker w = buyVideoCard(a.mobile);
        assertTrue(w.page("").contains("金额：19.80元"));
        assertTrue(w.page("余额支付").contains("\"code\":3000"));
        assertEquals(30.2, a.balance, 0.001);

        VideoApi.UserCard card = VideoApi.data(Phone.server().state()).user_cards.get(
                VideoApi.data(Phone.server().state()).user_cards.size() - 1);
        w.open(new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class));
        String screen = w.describe();
        assertTrue(screen.contains("\"优酷VIP月卡\""));
        assertTrue(screen.contains("\"卡号：" + card.card_no + "\""));
        assertEquals(a.uid, card.uid);
        assertEquals(1, card.status);
    }

    @Test
    public void shortBalanceLeavesTheOrderUnpaidAndNoCard() {
        Account a = logIn("13900139000", 1);
        int cards = VideoApi.data(Phone.server().state()).user_cards.size();
        Walker w = buyVideoCard(a.mobile);
        w.page("");
        assertTrue(w.page("余额支付").contains("余额不足，请先充值"));
        assertEquals(1, a.balance, 0.001);
        assertEquals(cards, VideoApi.data(Phone.server().state()).user_cards.size());
    }

    @Test
    public void flowRatePackagesCanBeBoughtOnlyForAFullNumber() {
        logIn("13800138000", 50);
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), ChargeBalanceActivity.class).putExtra("charge_type", 1));
        assertTrue(w.describe().contains("\"100M全国流量\""));
        w.click("100M全国流量");
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

        w.type("liuliang_mobile", "13800138000");
        assertEquals("中国移动", ((TextView) w.find("balance_area")).getText().toString());
        assertTrue(w.find("package_purchase").isEnabled());
        w.click("100M全国流量");
        assertEquals("100M全国流量充值", ((TextView) w.find("alertdialog_layout_title_tv")).getText().toString());
        assertFalse(w.current() instanceof BrowserActivity);
    }

    @Test
    public void anUnusedCardIsUsedOnANumberOnce() {
        Account a = logIn("13800138000", 50);
        VideoApi.UserCard card = new VideoApi.UserCard();
        synchronized (Phone.server().state()) {
            VideoApi.Data d = VideoApi.data(Phone.server().state());
            card.id = d.user_cards.size() + 1;
            card.uid = a.uid;
            card.status = 1;
            card.card_no = "TEST" + card.id;
            card.name_desc = "PPTV会员月卡";
            card.flowrate = "30天";
            card.valid_time = "2099-01-01";
            card.site = 4;
            card.days = 30;
            d.user_cards.add(card);
        }
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class));
        w.click("卡号：" + card.card_no);
        w.type("phone_input", "13900139000");
        w.click("dialog_yes_btn");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("激活成功，13900139000的会员有效期至"));
        assertEquals(2, card.status);
        w.click("卡号：" + card.card_no);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullingUpAfterTheVideoCardsListsTheFlowRateCards() {
        Account a = logIn("13900139000", 1);
        VideoApi.UserCard video = new VideoApi.UserCard();
        VideoApi.UserCard flow = new VideoApi.UserCard();
        synchronized (Phone.server().state()) {
            VideoApi.Data d = VideoApi.data(Phone.server().state());
            for (VideoApi.UserCard c : new VideoApi.UserCard[] {video, flow}) {
                c.id = d.user_cards.size() + 1;
                c.uid = a.uid;
                c.status = 1;
                c.card_no = "PULL" + c.id;
                c.valid_time = "2099-01-01";
                d.user_cards.add(c);
            }
            video.name_desc = "PPTV会员月卡";
            video.flowrate = "30天";
            video.site = 4;
            video.days = 30;
            flow.type = 1;
            flow.name_desc = "全国流量";
            flow.flowrate = "100M";
        }
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class));
        assertTrue(w.describe().contains("\"卡号：" + video.card_no + "\""));
        w.pull("my_card_scroll", false);
        String screen = w.describe();
        assertTrue(screen.contains("\"卡号：" + video.card_no + "\""));
        assertTrue(screen.contains("\"卡号：" + flow.card_no + "\""));
    }
}

package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.fenberia.host.OilApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.ShopApi;
import com.fenberia.host.Walker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Oil cards: binding cards (the card number's length checked), the default card, editing, deleting and
 * reporting a card lost; recharging with a package through the payment page, the recharge history; applying for a
 * card, whose order goes to an address of the address book.
 */
@RunWith(RobolectricTestRunner.class)
public class OilCardTest {
    private static int accounts;

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** A new account, logged in as the log-in screen does; the main screen copies the session to the mall's values. */
    static Account newAccount() {
        Account a = Phone.server().state().createAccount("1370000" + String.format("%04d", ++accounts), "123456", "王五", 0);
        Phone.logIn(a);
        return a;
    }

    static OilApi.Card card(Account a, int id, String number, int isDefault) {
        OilApi.Card c = new OilApi.Card();
        c.id = id;
        c.uid = a.uid;
        c.name = "王五";
        c.mobile = a.mobile;
        c.ID_card = "44030119900101123X";
        c.IC_card = number;
        c.time = "2024-06-01";
        c.is_default = isDefault;
        c.type = 1;
        OilApi.oil().cards.add(c);
        return c;
    }

    static Walker open(Class<?> screen) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return w;
    }

    static List<String> texts(Walker w, int id) {
        return StoreTest.texts(w.current().getWindow().getDecorView(), id);
    }

    /** Clicks a view of a row of the screen's list, as a finger on that row does. */
    static void clickInRow(Walker w, int list, int row, int id) {
        ((ListView) w.current().findViewById(list)).getChildAt(row).findViewById(id).performClick();
        w.settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCardIsAddedOnlyWithANumberOfTheRightLength() {
        Account a = newAccount();
        Walker w = open(MyOilcardActivity325.class);
        assertEquals(0, ((ViewSwitcher) w.find("address_vs")).getDisplayedChild());
        w.click("添加油卡");
        w.type("new_oilcard_1", "王五");
        w.type("new_oilcard_2", a.mobile);
        w.type("new_oilcard_3", "44030119900101123X");
        w.type("new_oilcard_4", "100011330001234");
        w.click("保存");
        assertEquals("油卡卡号长度不正确，中石化卡为19位，中石油卡为16位", toast());
        assertTrue(w.current() instanceof NewOilcardActivity325);

        w.type("new_oilcard_4", "1000113300098765432");
        w.click("保存");
        assertTrue(w.current() instanceof MyOilcardActivity325);
        assertEquals(Arrays.asList("1000113300098765432"), texts(w, R.id.card_num));
        // the first card bound is the default
        assertEquals(1, OilApi.oil().cards.get(OilApi.oil().cards.size() - 1).is_default);
    }

    @Test
    public void aCardIsMadeTheDefaultEditedReportedLostAndDeleted() {
        Account a = newAccount();
        OilApi.Card first = card(a, 9001, "1000113300011112222", 1);
        OilApi.Card second = card(a, 9002, "9030001234567890", 0);
        Walker w = open(MyOilcardActivity325.class);
        assertEquals(Arrays.asList(first.IC_card, second.IC_card), texts(w, R.id.card_num));

        clickInRow(w, R.id.address_list, 1, R.id.card_default);
        assertEquals("已设为默认油卡", toast());
        assertEquals(0, first.is_default);
        assertEquals(1, second.is_default);

        clickInRow(w, R.id.address_list, 1, R.id.card_edit);
        assertEquals("编辑油卡", ((TextView) w.find("chongzhi_title")).getText().toString());
        assertEquals(second.IC_card, ((TextView) w.find("new_oilcard_4")).getText().toString());
        w.type("new_oilcard_1", "王小五");
        w.click("保存");
        assertEquals(Arrays.asList("王五", "王小五"), texts(w, R.id.card_name));

        clickInRow(w, R.id.address_list, 0, R.id.card_lost);
        assertEquals("挂失申请", ((TextView) w.find("chongzhi_title")).getText().toString());
        w.click("保存");
        assertEquals(Arrays.asList(second.IC_card), texts(w, R.id.card_num));
        w.click("挂失查询");
        assertEquals(Arrays.asList(first.IC_card), texts(w, R.id.card_num));
        assertEquals(Arrays.asList("审核中"), texts(w, R.id.card_edit));
        w.back();

        clickInRow(w, R.id.address_list, 0, R.id.card_delete);
        w.click("删除");
        assertEquals("删除成功", toast());
        // no card is left: the list gives way to the note
        assertEquals(0, ((ViewSwitcher) w.find("address_vs")).getDisplayedChild());
    }

    @Test
    public void aRechargeOfAPackageOpensItsPaymentPageAndIsInTheHistory() {
        Account a = newAccount();
        card(a, 9101, "1000113300055556666", 1);
        Walker w = open(OilRechargeActivity325.class);
        assertEquals("1000113300055556666", ((TextView) w.find("recharge_cardnum")).getText().toString());
        assertEquals("100\n\n95.00元+5.00抵用券", ((TextView) ((ViewGroup) w.find("oil_recharge_rg")).getChildAt(0)).getText().toString());

        w.type("recharge_cardnum", "");
        w.click("立即充值");
        assertEquals("请输入油卡卡号", toast());
        w.type("recharge_cardnum", "1000113300055556666");
        w.click("立即充值");
        w.click("支付宝支付");
        assertTrue(w.current() instanceof BrowserActivity218);
        String page = w.page("");
        OilApi.Recharge order = OilApi.oil().orders.get(OilApi.oil().orders.size() - 1);
        assertEquals(a.uid, order.uid);
        assertEquals(1, order.status);
        assertTrue(page, page.contains("订单号：" + order.order_id) && page.contains("充值面额：100元") && page.contains("订单状态：待支付"));

        Walker history = open(OilRechargeHistoryActivity325.class);
        assertEquals(Arrays.asList("油卡6666充值100元"), texts(history, R.id.card_name));
        assertEquals(Arrays.asList("待支付"), texts(history, R.id.card_time));
        history.click("油卡6666充值100元");
        assertEquals(order.order_id, ((TextView) history.find("detail_info2")).getText().toString());
        assertEquals("待支付", ((TextView) history.find("detail_status")).getText().toString());
    }

    @Test
    public void anAppliedCardsOrderIsComputedAndSubmittedWithTheDefaultAddress() {
        StoreTest.logIn("13800138000");
        ShopApi.Address address = ShopApi.shop().addresses.get(0);
        Walker w = open(OilCardApplyActivity325.class);
        assertEquals("中石化加油卡（实体卡）", ((TextView) w.find("commdity_detail_title_tv")).getText().toString());
        w.click("立即申请");
        w.click("exchange_plus");
        w.click("确定");
        assertTrue(w.current() instanceof OilcardOrderconfirm325);
        assertEquals("¥20.00", ((TextView) w.find("confirm_total_price")).getText().toString());
        assertEquals("10", ((TextView) w.find("confirm_fee")).getText().toString());
        assertEquals("合计：30.00", ((TextView) w.find("confirm_price")).getText().toString());

        int orders = ShopApi.shop().orders.size();
        w.click("btn_submit");
        w.click("支付宝支付");
        assertTrue(w.current() instanceof BrowserActivity218);
        String page = w.page("");
        ShopApi.Order o = ShopApi.shop().orders.get(orders);
        assertEquals(address.address, o.address);
        assertEquals(2, o.goods.goods_num);
        assertEquals(1, o.order_status);
        assertTrue(page, page.contains("订单号：" + o.order_sn) && page.contains("应付金额：¥30.00"));
    }

    @Test
    public void aClearedQuantityIsSetBackToOneInsteadOfCrashing() {
        StoreTest.logIn("13800138000");
        Walker w = open(OilCardApplyActivity325.class);
        w.click("立即申请");
        w.type("exchange_quantity", "");
        w.click("确定");
        assertTrue(w.current() instanceof OilCardApplyActivity325);
        assertEquals("1", ((TextView) w.find("exchange_quantity")).getText().toString());
    }
}

package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.fenberia.host.MallApi;
import com.fenberia.host.Phone;
import com.fenberia.host.SearchApi;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.Common;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.setting.BangDingActivity218;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The coupon mall's goods detail (V5SpecialCommdityDetailActivity218): detail, exchange, buy, favourite, share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @After
    public void reset() {
        CommonValues.iAgentId = Common.iAgentId;
        CommonValues.HAS_SHARE = false;
    }

    /** Logs the seeded account in as the app's log-in does; null logs out. */
    private static Account logIn(String mobile) {
        Account a = mobile == null ? null : Phone.server().state().account(mobile);
        Common.iMyPhoneNumber = CommonValues.iMyPhoneNumber = a == null ? "" : a.mobile;
        Common.iUID = CommonValues.iUID = a == null ? "" : String.valueOf(a.uid);
        return a;
    }

    /** Opens the goods as the mall's lists do (V6HeiyifenFirstPage0301). */
    private static Walker open(int id) {
        MallApi.Goods g = MallApi.goods(id);
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), V5SpecialCommdityDetailActivity218.class)
                .putExtra("itemid", g.itemid).putExtra("item_type", String.valueOf(g.itemType()))
                .putExtra("title", g.title).putExtra("itemfee", g.price).putExtra("itemfee2", g.finalPrice())
                .putExtra("itemfee3", g.coupon).putExtra("good_id", String.valueOf(g.id)));
        return w;
    }

    private static String text(Walker w, String id) {
        return ((TextView) w.find(id)).getText().toString();
    }

    @Test
    public void detailShowsPricesCouponCommissionAndSimilarGoods() {
        logIn("13800138000");
        CommonValues.iAgentId = "9853";
        Walker w = open(1);
        assertEquals("      法式碎花雪纺连衣裙女夏季新款", text(w, "commdity_detail_title_tv"));
        assertEquals("到手价 ¥99.00", text(w, "commdity_detail_price_tv"));
        assertEquals("¥129.00", text(w, "commdity_detail_actual_price"));
        assertEquals("¥30", text(w, "commdity_detail_discount_tv"));
        assertEquals("已售1.5万", text(w, "commdity_detail_sales_tv"));
        assertEquals("分享赚¥4.95", text(w, "commdity_detail_check_detail_tv"));
        assertEquals("自购省¥4.95", text(w, "commdity_detail_buy_tv"));
        GridView similar = (GridView) w.find("detail_similar");
        assertEquals(Math.min(MallApi.mall().page_size, sameCategoryBut(1).size()), similar.getAdapter().getCount());
        assertFalse(similar.getAdapter().getCount() == 0);
    }

    private static java.util.List<MallApi.Goods> sameCategoryBut(int id) {
        java.util.List<MallApi.Goods> list = new java.util.ArrayList<>();
        for (MallApi.Goods g : MallApi.mall().goods) {
            if (g.category == MallApi.goods(id).category && g.id != id) list.add(g);
        }
        return list;
    }

    @Test
    public void v3BuyOrDetailTappedBeforeTheGoodsArrivesDoesNothing() {
        logIn("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V3SpecialCommdityDetailActivity.class).putExtra("id", 1);
        // the server answers the detail only after the taps
        synchronized (Phone.server().state()) {
            Activity detail = Robolectric.buildActivity(V3SpecialCommdityDetailActivity.class, intent).setup().get();
            detail.findViewById(com.fenberia.R.id.commdity_detail_buy_tv).performClick();
            detail.findViewById(com.fenberia.R.id.commdity_detail_check_detail_tv).performClick();
            assertFalse(detail.isFinishing());
        }
    }

    @Test
    public void aV3DetailLeftBeforeTheServerRefusesItShowsNoDialog() {
        logIn("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V3SpecialCommdityDetailActivity.class).putExtra("id", 9999);
        // the server reads the goods only after the screen is gone
        synchronized (MallApi.class) {
            Robolectric.buildActivity(V3SpecialCommdityDetailActivity.class, intent).setup().pause().stop().destroy();
        }
        new Walker(Phone.server()).settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exchangeSpendsTheCouponBalanceAndOpensTheCouponPage() {
        Account a = logIn("13800138000");
        double before = a.coupon_balance;
        int exchanges = SearchApi.lists().exchanges.size();
        Walker w = open(2);
        w.click("commdity_detail_buy_tv");
        w.click("alertdialog_layout_sure_btn");
        assertEquals(before - 10, a.coupon_balance, 0.001);
        assertEquals(exchanges + 1, SearchApi.lists().exchanges.size());
        SearchApi.Exchange made = SearchApi.lists().exchanges.get(exchanges);
        assertEquals(2, made.goods);
        assertEquals(a.uid, made.uid);
        assertTrue(w.current() instanceof TaobaoWebViewActivity);
        assertEquals("http://uland.taobao.example/coupon/edetail?itemId=600000274", w.current().getIntent().getStringExtra("url"));
        w.open(new Intent(RuntimeEnvironment.getApplication(), V3OrderHistoryActivity.class));
        assertTrue("the history shows it", w.describe().contains(made.order_sn));
    }

    @Test
    public void tooLittleBalanceShowsTheNotEnoughDialogAndNotLoggedInOpensTheLogIn() {
        Account a = logIn("13900139000");
        int exchanges = SearchApi.lists().exchanges.size();
        Walker w = open(2);
        w.click("commdity_detail_buy_tv");
        w.click("alertdialog_layout_sure_btn");
        assertTrue(text(w, "alertdialog_layout_title_tv").startsWith("您的余额不足10元，无法兑换此券\n"));
        assertEquals(exchanges, SearchApi.lists().exchanges.size());
        assertEquals(0.0, a.coupon_balance, 0.001);

        logIn(null);
        w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        w.open(new Intent(RuntimeEnvironment.getApplication(), V5SpecialCommdityDetailActivity218.class)
                .putExtra("itemid", "600000274").putExtra("item_type", "2").putExtra("title", "纯棉短袖T恤女宽松百搭上衣"));
        w.click("commdity_detail_buy_tv");
        assertTrue(w.current() instanceof BangDingActivity218);
    }

    @Test
    public void exchangedPddGoodsOpensThePddAppWhenInstalled() {
        PackageInfo pdd = new PackageInfo();
        pdd.packageName = "com.xunmeng.pinduoduo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pdd);
        logIn("13800138000");
        Walker w = open(20);
        w.click("commdity_detail_buy_tv");
        w.click("alertdialog_layout_sure_btn");
        Intent app = w.outside.get(w.outside.size() - 1);
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + MallApi.goods(20).itemid, app.getDataString());
    }

    @Test
    public void favouriteAddAndRemoveChangeTheServersListAndTheFavouritesShowIt() {
        Account a = logIn("13800138000");
        open(5).click("add_to_stock");
        Walker w = open(3);
        w.click("add_to_stock");
        assertTrue(a.collects.contains(3));
        w.click("add_to_stock");
        assertFalse(a.collects.contains(3));
        w.click("add_to_stock");
        w.open(new Intent(RuntimeEnvironment.getApplication(), V5StockActivity.class));
        assertTrue(w.describe().contains(MallApi.goods(3).title));
        assertTrue("every favourite is listed", w.describe().contains(MallApi.goods(5).title));
        // the newest row's swiped-open menu: its delete button
        w.find("log_delete_iv").performClick();
        w.settle();
        assertFalse(a.collects.contains(3));
        assertFalse(w.describe().contains(MallApi.goods(3).title));
    }

    @Test
    public void shareShowsTheGoodsTextAndHandsThePictureToTheSystemShare() {
        logIn("13800138000");
        CommonValues.HAS_SHARE = true;
        Walker w = open(4);
        w.click("to_share");
        assertTrue(w.current() instanceof ShareActivity325);
        assertEquals("薄款防晒外套女长袖开衫\n原价：¥69.00\n券后价：¥54.00\n领券下单：http://uland.taobao.example/coupon/edetail?itemId=600000548&uid=10001",
                text(w, "share_content"));
        assertEquals("分享预估赚：¥2.70", text(w, "commission_share"));
        w.click("share_pic");
        Intent chooser = w.outside.get(w.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}

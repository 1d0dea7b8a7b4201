package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.ShopApi;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.SelfRunCategoryFragment;
import com.ixronor.fragment.SelfrunningMallFragment314;
import com.valrotec.Common;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.activity.SelfMallOrderconfirm314;
import com.valrotec.activity.SelfrunHistoryActivity416;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The self-run shop: its home and categories, a goods' detail and the order with the total the replacement
 * server computes (paid online it stays unpaid, paid offline it takes a picture), the order history and its states,
 * and the address book.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfRunShopTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** Logs the seeded account in as the log-in screen does and opens the main screen, which the shop's screens use. */
    static Walker logIn(String mobile) {
        Account a = Phone.server().state().account(mobile);
        Phone.logIn(a);
        Walker w = new Walker(Phone.server());
        w.settle();
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        return w;
    }

    /** The order confirmation of a quantity of the goods, as its detail screen opens it. */
    static void confirm(Walker w, int goodsId, int quantity) {
        ShopApi.Goods g = goods(goodsId);
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfMallOrderconfirm314.class)
                .putExtra("quantity", String.valueOf(quantity)).putExtra("spec", g.spec.get(0))
                .putExtra("color", g.color.get(0)).putExtra("itemid", String.valueOf(g.id))
                .putExtra("itemfee", g.shop_price).putExtra("item_title", g.goods_name));
    }

    /** The trimmed texts of the views with the id under the root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString().trim());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Submits the order on the confirmation screen paying by WeChat (the pay way an agent that trades by WeChat shows). */
    static void payByWeChat(Walker w) {
        CommonValues.TRADING_FRAME_TYPE = 2;
        try {
            w.click("btn_submit");
            w.click("pay_ways1");
        } finally {
            CommonValues.TRADING_FRAME_TYPE = 1;
        }
    }

    /** The list's rows are the expected ones: as many, and those it shows are the first of them. */
    static void assertRows(Walker w, int list, int id, List<String> expected) {
        ListView rows = w.current().findViewById(list);
        List<String> shown = texts(rows, id);
        assertEquals(expected.size(), rows.getAdapter().getCount());
        assertEquals(expected.subList(0, shown.size()), shown);
    }

    static List<String> texts(Walker w, int id) {
        return texts(w.current().getWindow().getDecorView(), id);
    }

    static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    static ShopApi.Goods goods(int id) {
        for (ShopApi.Goods g : ShopApi.shop().goods) if (g.id == id) return g;
        throw new AssertionError("no goods " + id);
    }

    static List<String> names(List<ShopApi.Goods> goods) {
        List<String> out = new ArrayList<>();
        for (ShopApi.Goods g : goods) out.add(g.goods_name);
        return out;
    }

    static List<ShopApi.Goods> category(int id) {
        List<ShopApi.Goods> out = new ArrayList<>();
        for (ShopApi.Goods g : ShopApi.shop().goods) if (g.category == id) out.add(g);
        return out;
    }

    /** The account's orders on the server, newest first, of a state (0 all). */
    static List<ShopApi.Order> orders(Account a, int status) {
        List<ShopApi.Order> out = new ArrayList<>();
        for (ShopApi.Order o : ShopApi.shop().orders) if (o.uid == a.uid && (status == 0 || o.order_status == status)) out.add(0, o);
        return out;
    }

    static List<String> numbers(List<ShopApi.Order> orders) {
        List<String> out = new ArrayList<>();
        for (ShopApi.Order o : orders) out.add(o.order_sn);
        return out;
    }

    static List<ShopApi.Address> addresses(Account a) {
        List<ShopApi.Address> out = new ArrayList<>();
        for (ShopApi.Address ad : ShopApi.shop().addresses) if (ad.uid == a.uid) out.add(ad);
        return out;
    }

    @Test
    public void homeShowsTheShopsBlocksAndPagesThroughItsGoods() {
        Walker w = logIn("13800138000");
        ViewGroup home = w.openFragment(SelfrunningMallFragment314.class.getName()).findViewById(R.id.v5_container);
        List<String> icons = new ArrayList<>();
        for (ShopApi.Category c : ShopApi.shop().categories) icons.add(c.name);
        icons.add("热销榜");
        assertEquals(icons, texts(home, R.id.hor_list_item_name_tv));
        List<ShopApi.Goods> all = ShopApi.shop().goods;
        List<ShopApi.Goods> best = new ArrayList<>(all);
        best.sort(Comparator.comparingInt((ShopApi.Goods g) -> g.sales_num).reversed());
        List<String> hot = texts(home.findViewById(R.id.hotsale_list), R.id.youhui_goodslist_item_title_tv);
        assertEquals(names(best).subList(0, hot.size()), hot);
        View list = home.getChildAt(home.getChildCount() - 1);
        assertEquals(names(all.subList(0, 6)), texts(list, R.id.youhui_goodslist_item_title_tv));
        w.pull("refreshLayout", false);
        assertEquals(names(all), texts(list, R.id.youhui_goodslist_item_title_tv));
    }

    @Test
    public void aCategoryShowsItsGoodsSortedAsPicked() {
        Walker w = logIn("13800138000");
        w.openFragment(SelfrunningMallFragment314.class.getName());
        w.click("食品生鲜");
        assertTrue(w.current() instanceof SelfCatergoryActivity314);
        assertEquals("食品生鲜", text(w, R.id.catergory_search));
        List<ShopApi.Goods> food = category(2);
        assertEquals(names(food), texts(w, R.id.youhui_goodslist_item_title_tv));
        w.click("search_price");
        food.sort(Comparator.comparing((ShopApi.Goods g) -> Double.valueOf(g.shop_price)));
        assertEquals(names(food), texts(w, R.id.youhui_goodslist_item_title_tv));
        w.click("search_price");
        food.sort(Comparator.comparing((ShopApi.Goods g) -> Double.valueOf(g.shop_price)).reversed());
        assertEquals(names(food), texts(w, R.id.youhui_goodslist_item_title_tv));
    }

    @Test
    public void theCategoriesScreenHasATabPerCategoryWithItsGoods() {
        Walker w = logIn("13800138000");
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfrunningCateActivity92.class));
        List<ShopApi.Category> categories = ShopApi.shop().categories;
        ShopApi.Category last = categories.get(categories.size() - 1);
        w.click(last.name);
        List<List<String>> pages = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) w.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfRunCategoryFragment) pages.add(texts(f.getView(), R.id.youhui_goodslist_item_title_tv));
        }
        assertTrue(pages + "", pages.contains(names(category(last.id))));
        assertTrue(pages + "", pages.contains(names(category(categories.get(categories.size() - 2).id))));
    }

    @Test
    public void anOrderShowsTheServersTotalWithAndWithoutABalanceAndStaysUnpaid() {
        Walker w = logIn("13800138000");
        Account a = Phone.server().state().account("13800138000");
        BigDecimal coupon = BigDecimal.valueOf(20).min(BigDecimal.valueOf(a.coupon_balance)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal charge = BigDecimal.valueOf(40).min(BigDecimal.valueOf(a.balance)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal price = BigDecimal.valueOf(258).setScale(2, RoundingMode.HALF_UP);
        int orders = ShopApi.shop().orders.size();
        w.openFragment(SelfrunningMallFragment314.class.getName());
        w.click("数码家电");
        w.click("¥129.00");
        assertEquals("¥109.00\n立即购买", text(w, R.id.commdity_detail_buy_tv));
        w.click("commdity_detail_buy_tv");
        w.click("exchange_plus");
        w.click("exchange_confirm");
        assertTrue(w.current() instanceof SelfMallOrderconfirm314);
        assertEquals("张三", text(w, R.id.confirm_name));
        assertEquals("合计：¥258.0", text(w, R.id.confirm_price));
        w.click("way_rb1");
        assertEquals("使用优惠券余额抵扣" + coupon + "元", text(w, R.id.way_rb1));
        assertEquals("合计：¥" + price.subtract(coupon).doubleValue(), text(w, R.id.confirm_price));
        w.click("way_rb2");
        assertEquals("合计：¥" + price.subtract(charge).doubleValue(), text(w, R.id.confirm_price));
        double balance = a.balance;
        payByWeChat(w);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        ShopApi.Order o = ShopApi.shop().orders.get(orders);
        assertEquals(a.uid, o.uid);
        assertEquals(1, o.order_status);
        assertEquals(price.subtract(charge).toPlainString(), o.total_amount);
        assertEquals(2, o.goods.goods_num);
        assertEquals(balance - charge.doubleValue(), a.balance, 0.001);
        // the order, the user's mobile and token go through TLS only
        assertFalse(Phone.server().clearPaths.contains("/shopself/order/orderSubmit"));
    }

    @Test
    public void freightIsChargedBelowTheFreeAmountAndStockLimitsTheOrder() {
        Walker w = logIn("13800138000");
        confirm(w, 302, 1);
        assertEquals("10", text(w, R.id.confirm_fee));
        assertEquals("合计：¥59.0", text(w, R.id.confirm_price));
        w.click("confirm_plus");
        w.click("confirm_plus");
        assertEquals("0", text(w, R.id.confirm_fee));
        assertEquals("合计：¥147.0", text(w, R.id.confirm_price));

        int orders = ShopApi.shop().orders.size();
        confirm(w, 402, goods(402).stock);
        w.click("confirm_plus");
        payByWeChat(w);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, ShopApi.shop().orders.size());
    }

    @Test
    public void anOrderWithoutAnAddressIsNotSubmitted() {
        Walker w = logIn("13900139000");
        Account a = Phone.server().state().account("13900139000");
        ShopApi.shop().addresses.removeIf(ad -> ad.uid == a.uid);
        confirm(w, 101, 1);
        w.click("btn_submit");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(a, 0).isEmpty());
    }

    @Test
    public void offlinePaymentMakesAnOrderThatTakesThePaymentPicture() {
        Walker w = logIn("13800138000");
        Account a = Phone.server().state().account("13800138000");
        String agent = Common.iAgentId;
        Common.iAgentId = CommonValues.iAgentId = "9799";
        try {
            confirm(w, 201, 3);
            w.click("btn_submit");
            ShopApi.Order o = orders(a, 0).get(0);
            assertEquals("offline", o.pay_code);
            assertEquals(1, o.order_status);
            assertTrue(w.current() instanceof BrowserActivity218);
            assertTrue(w.current().getIntent().getStringExtra("url").contains("sid=" + ShopApi.shop().store.sid));

            w.open(new Intent(RuntimeEnvironment.getApplication(), SelfrunHistoryActivity314.class));
            w.click("待付款");
            assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(orders(a, 1)));
            w.click("上传凭证");
            assertEquals("上传成功，等待商家确认", ShadowToast.getTextOfLatestToast());
            assertEquals("[gallery.png]", o.images.toString());
            assertEquals(1, o.order_status);
        } finally {
            Common.iAgentId = CommonValues.iAgentId = agent;
        }
    }

    @Test
    public void ordersShowByStateAndReceiptAndDeletionChangeThemOnTheServer() {
        Walker w = logIn("13800138000");
        Account a = Phone.server().state().account("13800138000");
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfrunHistoryActivity314.class));
        assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(orders(a, 0)));
        w.click("待收货");
        List<ShopApi.Order> shipped = orders(a, 2);
        assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(shipped));
        w.click("确认收货");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, shipped.get(0).order_status);
        assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(orders(a, 2)));

        w.click("已完成");
        List<ShopApi.Order> done = orders(a, 4);
        assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(done));
        w.click("删除订单");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShopApi.shop().orders.contains(done.get(0)));
        assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(orders(a, 4)));
        for (String path : new String[] {"/shopself/order", "/shopself/order/orderConfirm", "/shopself/order/orderDelete"}) {
            assertFalse(path, Phone.server().clearPaths.contains(path));
        }
    }

    @Test
    public void myOrdersShowTheCouponMallsTrackedOrdersByMallAndTheShopsOwn() {
        Walker w = logIn("13800138000");
        Account a = Phone.server().state().account("13800138000");
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfrunHistoryActivity416.class));
        List<String> jd = new ArrayList<>();
        List<String> taobao = new ArrayList<>();
        for (ShopApi.RebateOrder r : ShopApi.shop().rebate_orders) {
            if (r.uid == a.uid && r.itemtype == 3) jd.add(r.title);
            if (r.uid == a.uid && r.itemtype == 1) taobao.add(r.title);
        }
        assertRows(w, R.id.history_order, R.id.confirm_item_name, jd);
        w.click("淘宝");
        assertRows(w, R.id.history_order, R.id.confirm_item_name, taobao);

        CommonValues.mybenifitextra = "10";
        try {
            w.open(new Intent(RuntimeEnvironment.getApplication(), SelfrunHistoryActivity416.class));
        } finally {
            CommonValues.mybenifitextra = "";
        }
        assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(orders(a, 0)));
    }

    @Test
    public void aReceivedShopOrderIsDeletedFromMyOrders() {
        Walker w = logIn("13800138000");
        Account a = Phone.server().state().account("13800138000");
        ShopApi.Order o = new Gson().fromJson(new Gson().toJson(orders(a, 0).get(0)), ShopApi.Order.class);
        synchronized (Phone.server().state()) {
            o.id = 900;
            o.order_sn = "SR202405090900";
            o.order_status = 4;
            ShopApi.shop().orders.add(o);
        }
        CommonValues.mybenifitextra = "10";
        try {
            w.open(new Intent(RuntimeEnvironment.getApplication(), SelfrunHistoryActivity416.class));
        } finally {
            CommonValues.mybenifitextra = "";
        }
        w.click("删除订单");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShopApi.shop().orders.contains(o));
        assertRows(w, R.id.history_order, R.id.hisroty_order_num, numbers(orders(a, 0)));
    }

    @Test
    public void anAddressAddedFromTheOrderIsChosenForIt() {
        Walker w = logIn("13800138000");
        Account a = Phone.server().state().account("13800138000");
        int before = addresses(a).size();
        confirm(w, 101, 1);
        w.click("confirm_address_view");
        w.click("新增收货地址");
        w.type("detail_name", "王五");
        w.type("detail_phone", "13700137000");
        w.type("detail_address", "建国路1号");
        w.click("detail_province");
        w.click("exchange_province_choose");
        w.click("北京市");
        w.click("exchange_area_choose");
        w.click("海淀区");
        w.click("exchange_confirm");
        assertEquals("北京市北京市海淀区", text(w, R.id.detail_province));
        w.click("保存");
        assertTrue(w.current() instanceof SelfMallAddressList314);
        ShopApi.Address added = addresses(a).get(before);
        assertEquals("北京市北京市海淀区建国路1号", added.address);
        assertEquals(212, added.area);
        assertTrue(texts(w, R.id.address_name).contains("王五"));

        w.click("王五");
        assertTrue(w.current() instanceof SelfMallOrderconfirm314);
        assertEquals("王五", text(w, R.id.confirm_name));
        assertEquals("北京市北京市海淀区建国路1号", text(w, R.id.confirm_address));
        payByWeChat(w);
        assertEquals("王五", orders(a, 0).get(0).consignee);
    }

    @Test
    public void anAddressIsEditedMadeDefaultAndDeleted() {
        Walker w = logIn("13900139000");
        Account a = Phone.server().state().account("13900139000");
        ShopApi.shop().addresses.removeIf(ad -> ad.uid == a.uid);
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfMallAddressList314.class));
        w.click("新增收货地址");
        w.type("detail_name", "李四");
        w.type("detail_phone", "13900139000");
        w.type("detail_address", "科技园1号");
        w.click("detail_province");
        w.click("exchange_confirm");
        w.click("保存");
        ShopApi.Address ad = addresses(a).get(0);
        assertEquals("广东省广州市天河区科技园1号", ad.address);

        w.click("编辑");
        assertEquals("科技园1号", text(w, R.id.detail_address));
        w.type("detail_name", "李小四");
        w.click("address_setdefault");
        w.click("保存");
        assertEquals("李小四", ad.name);
        assertEquals(1, ad.isDefault);
        assertEquals("[李小四]", texts(w, R.id.address_name).toString());
        assertEquals(View.VISIBLE, w.current().findViewById(R.id.address_isdefault).getVisibility());

        w.click("删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(addresses(a).isEmpty());
        assertTrue(texts(w, R.id.address_name).isEmpty());
    }

    @Test
    public void anEmptyNameABadMobileOrNoRegionKeepTheAddressFromBeingSaved() {
        Walker w = logIn("13900139000");
        Account a = Phone.server().state().account("13900139000");
        int before = addresses(a).size();
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfMallAddressDetail314.class));
        w.type("detail_phone", "13900139000");
        w.type("detail_address", "科技园1号");
        w.click("保存");
        assertEquals("请选择正确的省市区", ShadowToast.getTextOfLatestToast());
        w.click("detail_province");
        w.click("exchange_confirm");
        w.click("保存");
        assertTrue(w.current() instanceof SelfMallAddressDetail314);
        w.type("detail_name", "李四");
        w.type("detail_phone", "1390013");
        w.click("保存");
        assertTrue(w.current() instanceof SelfMallAddressDetail314);
        assertEquals(before, addresses(a).size());
        w.type("detail_phone", "13900139000");
        w.click("保存");
        assertEquals(before + 1, addresses(a).size());
    }
}

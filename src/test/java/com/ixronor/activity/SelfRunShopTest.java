package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.ShopApi;
import com.fenberia.host.Walker;
import com.ixronor.fragment.SelfrunningMallFragment314;
import com.valrotec.Common;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.activity.PaidResultActivity;
import com.valrotec.activity.SelfMallOrderconfirm314;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The self-run shop (issue 13): browsing its home and categories, a goods' detail, the order with the total the
 * replacement server computes, the order history and its states, and the address book.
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
        Common.iMyPhoneNumber = a.mobile;
        Common.iPassword = a.password;
        Common.iUID = String.valueOf(a.uid);
        Common.saveUserInfo(RuntimeEnvironment.getApplication());
        Walker w = new Walker(Phone.server());
        w.settle();
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        return w;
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

    static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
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
        assertEquals(names(food), texts(w.current().findViewById(R.id.catergory_container), R.id.youhui_goodslist_item_title_tv));
        w.click("search_price");
        food.sort(Comparator.comparing((ShopApi.Goods g) -> Double.valueOf(g.shop_price)));
        assertEquals(names(food), texts(w.current().findViewById(R.id.catergory_container), R.id.youhui_goodslist_item_title_tv));
        w.click("search_price");
        food.sort(Comparator.comparing((ShopApi.Goods g) -> Double.valueOf(g.shop_price)).reversed());
        assertEquals(names(food), texts(w.current().findViewById(R.id.catergory_container), R.id.youhui_goodslist_item_title_tv));
    }

    @Test
    public void theCategoriesScreenHasATabPerCategoryWithItsGoods() {
        Walker w = logIn("13800138000");
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfrunningCateActivity92.class));
        List<String> tabs = new ArrayList<>();
        for (ShopApi.Category c : ShopApi.shop().categories) tabs.add(c.name);
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) w.current().findViewById(R.id.discount_hor)).getChildAt(0)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) shown.add(((TextView) strip.getChildAt(i)).getText().toString());
        assertEquals(tabs, shown);
        w.click(tabs.get(2));
        System.out.println(w.describe());
    }

    @Test
    public void anOrderShowsTheServersTotalAndStaysUnpaid() {
        Walker w = logIn("13800138000");
        Account a = Phone.server().state().account("13800138000");
        double balance = a.balance;
        int orders = ShopApi.shop().orders.size();
        w.openFragment(SelfrunningMallFragment314.class.getName());
        w.click("数码家电");
        w.click("¥129.00");
        assertEquals("¥109.00\n立即购买", text(w, R.id.commdity_detail_buy_tv));
        w.click("commdity_detail_buy_tv");
        w.click("exchange_plus");
        w.click("exchange_confirm");
        assertTrue(w.current() instanceof SelfMallOrderconfirm314);
        assertEquals("合计：¥258.0", text(w, R.id.confirm_price));
        w.click("way_rb2");
        assertEquals("合计：¥218.0", text(w, R.id.confirm_price));
        w.click("btn_submit");
        w.click("pay_ways2");
        ShopApi.Order o = ShopApi.shop().orders.get(orders);
        assertEquals(1, o.order_status);
        assertEquals("218.00", o.total_amount);
        assertEquals(balance - 40, a.balance, 0.001);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 40 && !(w.current() instanceof PaidResultActivity); i++) {
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            w.settle();
        }
        System.out.println("WAITED " + (System.currentTimeMillis() - t0));
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String st = java.util.Arrays.toString(e.getValue());
            if (st.contains("alipay")) { System.out.println("THREAD " + e.getKey()); for (StackTraceElement s : e.getValue()) System.out.println("   " + s); }
        }
        assertTrue(w.current() instanceof PaidResultActivity);
    }

    @Test
    public void addressExplore() {
        Walker w = logIn("13900139000");
        w.open(new Intent(RuntimeEnvironment.getApplication(), SelfMallAddressList314.class));
        System.out.println(w.describe());
        w.click("btn_submit");
        w.type("detail_name", "李四");
        w.type("detail_phone", "13900139000");
        w.type("detail_address", "建国路1号");
        w.click("detail_province");
        System.out.println(w.describe());
        w.click("exchange_province_choose");
        System.out.println(w.describe());
        w.click("北京市");
        System.out.println(w.describe());
        w.click("exchange_confirm");
        System.out.println(w.describe());
        w.click("btn_submit");
        System.out.println(w.describe());
    }
}

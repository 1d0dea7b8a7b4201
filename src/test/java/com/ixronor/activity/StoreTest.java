package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.StoreApi;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.V6SelfRunFragmentHeiyifen0116;
import com.valrotec.activity.DashBoardActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The merchant alliance: tab 3's stores of the chosen city nearest the phone first, the search by category
 * and keyword, a store's details and goods with the call to the store, and exchange codes paid from the coupon
 * balance.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** Logs the seeded account in as the log-in screen does; the main screen copies the session to the mall's values. */
    static Account logIn(String mobile) {
        Account a = Phone.server().state().account(mobile);
        Phone.logIn(a);
        return a;
    }

    static Walker open(Class<?> screen, String... extras) {
        Walker w = new Walker(Phone.server());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        w.open(intent);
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

    /** How many rows the list (a RecyclerView, by id name) holds, shown or not. */
    static int count(Walker w, String list) {
        return ((RecyclerView) w.find(list)).getAdapter().getItemCount();
    }

    static View screen(Walker w) {
        return w.current().getWindow().getDecorView();
    }

    /** Metres of a distance as the lists show it ("距您480m", "1.3km"). */
    static double metres(String shown) {
        String d = shown.replace("距您", "");
        return d.endsWith("km") ? Double.parseDouble(d.replace("km", "")) * 1000 : Double.parseDouble(d.replace("m", ""));
    }

    @Test
    public void tab3ListsTheChosenCitysStoresNearestTheLocatedPhoneFirst() {
        logIn("13800138000");
        Walker w = new Walker(Phone.server());
        w.settle();
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        // the phone's GPS fixes reach the main screen through the AMap location SDK
        for (int i = 0; i < 30 && CommonValues.lat == 0; i++) w.settle();
        assertNotEquals(0, CommonValues.lat, 0.0001);
        w.click("商户联盟");
        View list = tab3(w).getView().findViewById(R.id.v5_container);
        List<String> names = texts(list, R.id.shop_name);
        List<String> distances = texts(list, R.id.shop_distance);
        assertEquals(StoreApi.stores().stores.size(), names.size());
        assertEquals("老街坊茶餐厅", names.get(0));
        for (int i = 1; i < distances.size(); i++) {
            assertTrue(distances.toString(), metres(distances.get(i - 1)) <= metres(distances.get(i)));
        }
        assertEquals("深圳", ((TextView) w.find("shop_locate")).getText().toString());

        w.click("shop_locate");
        w.click("广州");
        assertEquals("广州", ((TextView) w.find("shop_locate")).getText().toString());
        assertEquals(Arrays.asList("珠江夜游码头", "陶陶居(上下九店)"), texts(list, R.id.shop_name));
        // the user's id and place go through TLS only
        assertFalse(Phone.server().clearPaths.contains("/shopself/store/storeList"));
    }

    static V6SelfRunFragmentHeiyifen0116 tab3(Walker w) {
        for (Fragment f : ((FragmentActivity) w.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof V6SelfRunFragmentHeiyifen0116) return (V6SelfRunFragmentHeiyifen0116) f;
        }
        throw new AssertionError("no tab 3 on " + w.describe());
    }

    @Test
    public void searchFindsACategorysStoresAndNarrowsThemByKeyword() {
        logIn("13800138000");
        // where the main screen located the phone
        CommonValues.lat = Phone.LATITUDE;
        CommonValues.lng = Phone.LONGITUDE;
        Walker w = open(V6ShopSearchCategoryActivity0120.class, "category_id", "1", "title", "美食");
        assertEquals("美食", ((TextView) w.find("catergory_search")).getText().toString());
        assertEquals(5, count(w, "catergory_list"));
        for (String category : texts(screen(w), R.id.shop_tag)) assertEquals("美食", category);
        assertEquals("老街坊茶餐厅", texts(screen(w), R.id.shop_name).get(0));

        w.type("mall_to_search", "湘味");
        assertEquals(1, count(w, "catergory_list"));
        assertEquals(Arrays.asList("湘味小馆"), texts(screen(w), R.id.shop_name));
        w.type("mall_to_search", "南山区");
        assertEquals(Arrays.asList("蛇口海鲜酒家"), texts(screen(w), R.id.shop_name));
    }

    @Test
    public void aStoreShowsItsDetailsAndGoodsAndCallingItDialsItsNumber() {
        logIn("13800138000");
        Walker w = open(ShangquanShopDetailActivity0117.class, "id", "101");
        assertEquals("老街坊茶餐厅", ((TextView) w.find("detail_shopname")).getText().toString());
        assertEquals("营业时间：08:00-22:00", ((TextView) w.find("detail_runtime")).getText().toString());
        assertEquals(2, count(w, "detail_product"));
        assertEquals("招牌菠萝包4个", texts(screen(w), R.id.youhui_goodslist_item_title_tv).get(0));

        w.click("detail_contact");
        Intent call = w.outside.get(w.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075583001001", call.getDataString());

        // a store that is closed says so instead of its hours
        w.open(new Intent(RuntimeEnvironment.getApplication(), ShangquanShopDetailActivity0117.class).putExtra("id", "103"));
        assertEquals("休息中", ((TextView) w.find("detail_runtime")).getText().toString());
    }

    @Test
    public void anExchangeCodeIsPaidFromTheCouponBalanceAndShowsInMyExchanges() {
        Account a = logIn("13800138000");
        a.coupon_balance = 20.00;
        Walker w = open(ShangquanProductDetailActivity0117.class, "good_id", "1002");
        assertEquals("招牌菠萝包4个", ((TextView) w.find("detail_shopname")).getText().toString());

        w.click("立即兑换");
        assertEquals(8.00, a.coupon_balance, 0.001);
        assertTrue(w.current() instanceof ShopExchangeActivity0121);
        StoreApi.Code code = StoreApi.stores().codes.get(StoreApi.stores().codes.size() - 1);
        assertEquals(a.uid, code.uid);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(code.code));
        assertEquals("兑换码：" + code.code, texts(screen(w), R.id.detail_code).get(0));
        assertEquals("未使用", texts(screen(w), R.id.detail_status).get(0));
        assertEquals("老街坊茶餐厅", texts(screen(w), R.id.detail_name).get(0));

        // what the balance cannot pay gets no code
        w.back();
        w.click("立即兑换");
        assertEquals(8.00, a.coupon_balance, 0.001);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("抵用券余额不足"));
        assertTrue(w.current() instanceof ShangquanProductDetailActivity0117);
    }

    @Test
    public void tappingAnExchangeOpensItsStore() {
        Account a = logIn("13800138000");
        a.coupon_balance = 20.00;
        Walker w = open(ShangquanProductDetailActivity0117.class, "good_id", "1002");
        w.click("立即兑换");
        assertTrue(w.current() instanceof ShopExchangeActivity0121);

        w.click("兑换码：" + StoreApi.stores().codes.get(StoreApi.stores().codes.size() - 1).code);
        assertTrue(w.describe(), w.current() instanceof ShangquanShopDetailActivity0117);
        assertEquals("老街坊茶餐厅", ((TextView) w.find("detail_shopname")).getText().toString());
    }
}

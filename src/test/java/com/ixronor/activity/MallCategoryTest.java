package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.ixronor.fragment.MallHomeVersionsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Categories (V6CategoryActivity with its V6CategoryFragment pages) and flash sales (DDQActivity, V5CountDownActivity). */
@RunWith(RobolectricTestRunner.class)
public class MallCategoryTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** Logs the seeded account in as the log-in screen and the main screen do and opens the screen. */
    static Walker open(Class<?> screen, String extra, Object value) {
        Account a = Phone.server().state().account("13800138000");
        Phone.logIn(a);
        Walker w = new Walker(Phone.server());
        w.settle();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (value instanceof Integer) i.putExtra(extra, (Integer) value);
        else if (value != null) i.putExtra(extra, (String) value);
        w.open(i);
        return w;
    }

    @Test
    public void aCategoryTabShowsOnlyItsGoodsSortedAndPaged() {
        Walker w = open(V6CategoryActivity.class, "url", "api/v6/tb");
        String tabs = w.describe();
        assertTrue(tabs.contains("\"女装\"") && tabs.contains("\"美食\""));
        assertFalse("JD's category is not a Taobao tab", tabs.contains("\"数码家电\""));
        w.click("美食");
        String food = w.describe();
        assertTrue(food.contains("每日坚果混合装750g"));
        assertFalse("no goods of another category", food.contains("连衣裙女夏季新款"));
        assertFalse("six goods a page", food.contains("全麦苏打饼干无糖"));
        w.click("search_price");
        String byPrice = w.describe();
        assertTrue("cheapest first: 19.90 before 24.90", byPrice.indexOf("全麦苏打饼干无糖") < byPrice.indexOf("手撕面包整箱早餐"));
        w.pull("refreshLayout", false);
        boolean seven = false;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) w.current()).getSupportFragmentManager().getFragments()) {
            android.support.v7.widget.RecyclerView list = f.getView().findViewById(R.id.search_commodity_lv);
            seven |= list.getAdapter().getItemCount() == 7;
        }
        assertTrue("the next page adds the seventh goods", seven);
    }

    @Test
    public void theFlashSaleSelectsTheRunningSlotAndShowsItsGoods() {
        Walker w = open(DDQActivity.class, null, null);
        String screen = w.describe();
        assertTrue(screen, screen.contains("正在疯抢"));
        ViewPager pager = (ViewPager) w.current().findViewById(R.id.dongdongqiang_vp);
        int running = runningSlot();
        assertEquals(running, pager.getCurrentItem());
        assertTrue("the slot's goods (every sixth, from the running slot's place)", screen.contains(
                com.fenberia.host.MallApi.mall().goods.get(running).title));
    }

    @Test
    public void aRecreatedFlashSaleStillShowsTheRunningSlotsGoods() {
        Phone.logIn(Phone.server().state().account("13800138000"));
        Walker w = new Walker(Phone.server());
        String title = com.fenberia.host.MallApi.mall().goods.get(runningSlot()).title;
        for (Class<? extends android.app.Activity> ddq : java.util.List.of(DDQActivity.class, com.valrotec.DDQActivity.class)) {
            ActivityController<? extends android.app.Activity> screen = Robolectric.buildActivity(ddq).setup();
            w.settle();
            // The user looks at the last slot, then turns the phone.
            ((ViewPager) screen.get().findViewById(R.id.dongdongqiang_vp)).setCurrentItem(5, false);
            screen.recreate();
            w.settle();
            assertTrue(ddq.getName(), MallHomeVersionsTest.shownTexts(screen.get().getWindow().getDecorView()).stream().anyMatch(t -> t.contains(title)));
        }
    }

    /** The flash-sale slot of the day that runs now (the last one started). */
    static int runningSlot() {
        int running = 0;
        java.time.LocalTime now = java.time.LocalTime.now();
        String[] sessions = {"00:00", "08:00", "10:00", "13:00", "15:00", "20:00"};
        for (int i = 0; i < sessions.length; i++) if (!java.time.LocalTime.parse(sessions[i]).isAfter(now)) running = i;
        return running;
    }

    @Test
    public void theCountdownRuns() {
        Walker w = open(V5CountDownActivity.class, "end_time", 100);
        TextView second = (TextView) w.current().findViewById(R.id.countdown_second);
        String before = second.getText().toString();
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        w.settle();
        assertNotEquals(before, second.getText().toString());
        assertTrue("the running slot's goods show", w.describe().contains(com.fenberia.host.MallApi.mall().goods.get(runningSlot()).title));
    }

    @Test
    public void theCountdownOpenedWithoutAnEndTimeStopsAtZero() {
        // the server's flash-sale ad opens the screen with no extras
        Walker w = open(V5CountDownActivity.class, null, null);
        assertEquals("0", ((TextView) w.current().findViewById(R.id.countdown_second)).getText().toString());
    }
}

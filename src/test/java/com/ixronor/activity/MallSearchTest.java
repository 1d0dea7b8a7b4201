package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.fenberia.host.MallApi;
import com.fenberia.host.Phone;
import com.fenberia.host.SearchApi;
import com.fenberia.host.Walker;
import com.valrotec.activity.DashBoardActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Search (V5SearchHistoryActivity826) with the main screen's smart search, the exchange history (V3OrderHistoryActivity), footprints. */
@RunWith(RobolectricTestRunner.class)
public class MallSearchTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void aKeywordFindsOnlyItsGoodsOnThePickedMallAndEntersTheHistory() {
        Walker w = MallCategoryTest.open(V5SearchHistoryActivity826.class, null, null);
        assertTrue("hot keys", w.describe().contains("\"坚果\""));
        w.type("search_one_bar_et", "耳机");
        assertTrue("suggestions follow typing", w.describe().contains("item_city_name  TextView  \"头戴式有线耳机\""));
        w.click("search_rg2");
        w.click("search_one_search_tv");
        String jd = w.describe();
        assertTrue(jd.contains("真无线蓝牙耳机降噪") && jd.contains("头戴式有线耳机"));
        assertFalse(jd.contains("坚果混合装"));
        assertEquals("耳机", com.ixronor.utils.HistorySaveUtil.getData(w.current())[0]);
        w.click("search_rg1");
        assertEquals("no Taobao goods hold it", "没有找到相关商品", ShadowToast.getTextOfLatestToast());
        w.click("history_clear_tv");
        assertEquals(0, com.ixronor.utils.HistorySaveUtil.getData(w.current()).length);
        w.click("search_clear");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        w.click("search_one_search_tv");
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("an empty keyword is not kept", 0, com.ixronor.utils.HistorySaveUtil.getData(w.current()).length);
    }

    @Test
    public void anEmptyKeywordKeepsTheShownResultsOpenable() {
        Walker w = MallCategoryTest.open(CommditySearchActivity.class, "search_key", "耳机");
        assertTrue(w.describe().contains("头戴式有线耳机"));
        w.click("search_one_search_tv");
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(w.describe().contains("头戴式有线耳机"));
        w.click("头戴式有线耳机");
        assertTrue(w.current() instanceof SpecialCommdityDetailActivity);
    }

    @Test
    public void deletingAnExchangeRemovesItOnTheServer() {
        Walker w = MallCategoryTest.open(V3OrderHistoryActivity.class, null, null);
        assertTrue(w.describe().contains("EX202406030003"));
        assertFalse("another account's", w.describe().contains("EX202406040004"));
        // the row's swiped-open menu: its delete button (not the row itself)
        w.find("log_delete_iv").performClick();
        w.settle();
        assertTrue(SearchApi.lists().exchanges.stream().noneMatch(e -> e.order_sn.equals("EX202406030003")));
        assertFalse(w.describe().contains("EX202406030003"));
    }

    @Test
    public void aCopiedTitleOnTheMainScreenOpensItsSearch() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("text", "每日坚果混合装750g"));
        Walker w = MallCategoryTest.open(DashBoardActivityNew.class, null, null);
        w.click("dialog_plat1");
        assertTrue(w.current() instanceof V5SearchHistoryActivity826);
        assertTrue(w.describe().contains("每日坚果混合装750g"));
        assertFalse(w.describe().contains("头戴式有线耳机"));
    }

    @Test
    public void viewedGoodsShowInTheFootprintsOfToday() {
        Walker w = MallCategoryTest.open(V5SpecialCommdityDetailActivity218.class, "itemid", MallApi.goods(8).itemid);
        w.open(new Intent(RuntimeEnvironment.getApplication(), V5FootPrintActivity218.class));
        String shown = w.describe();
        assertTrue(shown.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(shown.contains(MallApi.goods(8).title));
        assertFalse(shown.contains(MallApi.goods(1).title));
    }
}

package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenberia.host.Phone;
import com.fenberia.host.SearchApi;
import com.fenberia.host.Walker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search (V5SearchHistoryActivity826), the exchange history (V3OrderHistoryActivity). */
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
}

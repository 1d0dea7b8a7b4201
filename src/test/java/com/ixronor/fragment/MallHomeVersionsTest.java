package com.ixronor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenberia.host.MallApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState;
import com.fenberia.host.Walker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixronor.activity.V1YouhuishangchengActivity;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The other mall home versions: the main screen builds its tabs from the tab config (VIVOApplication.CONFIG); when
 * the server's tab config names a version, that tab shows the server's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class MallHomeVersionsTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /**
     * Makes the server's tab config name only the version, and lets the app read it as its start-up does in
     * VIVOApplication.initConfig (which nothing in the app calls), then opens the main screen.
     */
    static Walker tab(String version) throws Exception {
        ServerState state = Phone.server().state();
        JsonArray saved = state.tabs;
        try {
            JsonObject tab = new JsonObject();
            tab.addProperty("mode_name", version);
            tab.addProperty("mode_title", "首页");
            tab.addProperty("mode_bg", "selector_1_gold");
            tab.addProperty("mode_on", "");
            tab.addProperty("mode_off", "");
            tab.addProperty("mode_theme", "");
            tab.addProperty("mode_extra", "");
            JsonArray tabs = new JsonArray();
            tabs.add(tab);
            synchronized (state) {
                state.tabs = tabs;
            }
            Method initConfig = VIVOApplication.class.getDeclaredMethod("initConfig");
            initConfig.setAccessible(true);
            initConfig.invoke(RuntimeEnvironment.getApplication());
            Walker w = new Walker(Phone.server());
            w.settle();
            assertTrue(VIVOApplication.CONFIG.contains(version));
            w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
            return w;
        } finally {
            synchronized (state) {
                state.tabs = saved;
            }
        }
    }

    public static Set<String> shownTexts(View v) {
        Set<String> out = new HashSet<>();
        if (v.isShown() && v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The titles of the server's goods (and the words of its recommended posts) that the screen shows. */
    static Set<String> shownGoods(Walker w) {
        Set<String> titles = new HashSet<>();
        for (MallApi.Goods g : MallApi.mall().goods) titles.add(g.title);
        for (MallApi.Message m : MallApi.mall().messages) titles.add(m.content);
        titles.retainAll(shownTexts(w.current().getWindow().getDecorView()));
        return titles;
    }

    @Test
    public void eachVersionNamedByTheTabConfigShowsTheServersGoods() throws Exception {
        MallHomeTest.home();
        String[] versions = {
                "com.ixronor.fragment.HomepageFragment",
                "com.ixronor.fragment.HomepageFragment218",
                "com.ixronor.fragment218.HomepageFragment218",
                "com.ixronor.fragment.V5HomepageFragment",
                "com.ixronor.fragment.V5HomepageFragment218",
                "com.ixronor.fragment.V5HomepageFragment830",
                "com.ixronor.fragment.V5HomepageFragmentHeiyifen",
                "com.ixronor.fragment.V5RecommendFragment830",
                "com.ixronor.fragment.V5DiscountMallFragment",
                "com.ixronor.fragment.V5DiscountMallFragment218",
                "com.ixronor.fragment.V5DiscountMallFragment830",
                "com.ixronor.fragment.V5DiscountMallFragmentBak",
                "com.ixronor.fragment.V3DiscountMallFragment",
                "com.valrotec.fragment.DiscountMallFragment",
        };
        for (String version : versions) {
            Walker w = tab(version);
            assertTrue(version + " shows the server's goods: " + w.describe(), !shownGoods(w).isEmpty());
        }

        Walker w = tab("com.ixronor.fragment.WebDiscountMallFragment");
        WebView web = (WebView) ((ViewGroup) w.current().findViewById(com.fenberia.R.id.adshboard_vp)).getChildAt(0);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());

        w.open(new Intent(RuntimeEnvironment.getApplication(), V1YouhuishangchengActivity.class));
        assertTrue(!shownGoods(w).isEmpty());
    }

    @Test
    public void theV5HomesIconStripShowsEveryIconFiveAPage() throws Exception {
        List<MallApi.Category> categories = MallApi.mall().categories;
        int given = categories.size();
        for (int i = given; i < 6; i++) {
            MallApi.Category c = new MallApi.Category();
            c.id = 900 + i;
            c.name = "新类" + i;
            c.platform = categories.get(0).platform;
            c.pic = categories.get(0).pic;
            c.url = categories.get(0).url;
            categories.add(c);
        }
        try {
            Walker w = tab("com.ixronor.fragment.V5HomepageFragmentHeiyifen");
            assertEquals(6, iconsOnPages(w.current().getWindow().getDecorView()));
        } finally {
            categories.subList(given, categories.size()).clear();
        }
    }

    /** The icons of the grids that a pager pages (the strip module's pages). */
    static int iconsOnPages(View v) {
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            n += v instanceof ViewPager && child instanceof GridView ? ((GridView) child).getAdapter().getCount() : iconsOnPages(child);
        }
        return n;
    }

    @Test
    public void version1sFirstPullUpAddsTheNextPageOnly() {
        Walker w = MallHomeTest.home();
        w.open(new Intent(RuntimeEnvironment.getApplication(), V1YouhuishangchengActivity.class));
        int first = MallHomeTest.texts(w.find("youhui_commodity_lv"), com.fenberia.R.id.youhui_goodslist_item_title_tv).size();
        w.pull("select_scroll", false);
        List<String> shown = MallHomeTest.texts(w.find("youhui_commodity_lv"), com.fenberia.R.id.youhui_goodslist_item_title_tv);
        assertTrue(shown.toString(), shown.size() > first);
        assertEquals(shown.toString(), shown.size(), new HashSet<>(shown).size());
    }
}

package com.ixronor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.MallApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixronor.activity.V3YouhuishangchengActivity;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5SpecialCommdityDetailActivity828;
import com.ixronor.activity.V6CategoryActivity;
import com.ixronor.activity.YouhuishangchengActivity;
import com.ixronor.adapter.HomepageBaopinAdapter;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.valrotec.activity.DashBoardActivityNew;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The mall home tabs of the main screen: tab 1 (V6HomepageFragmentHeiyifen0113 with its first page and category
 * pages) and tab 2 (HomepageFragmentHeiyifen), their banners, icons and goods from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** Logs the seeded account in as the log-in screen does and opens the main screen (tab 1 shows). */
    static Walker home() {
        Account a = Phone.server().state().account("13800138000");
        Phone.logIn(a);
        Walker w = new Walker(Phone.server());
        w.settle();
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        return w;
    }

    static <T extends Fragment> T fragment(Walker w, Class<T> type) {
        for (Fragment f : fragments(w)) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + w.describe());
    }

    /** The fragments of the screen and, after them, those they hold (a tab's own pages). */
    static List<Fragment> fragments(Walker w) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) w.current()).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isAdded()) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return all;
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

    static List<String> titles(List<MallApi.Goods> goods) {
        List<String> out = new ArrayList<>();
        for (MallApi.Goods g : goods) out.add(g.title);
        return out;
    }

    static List<MallApi.Goods> goods(String platform, int category) {
        List<MallApi.Goods> out = new ArrayList<>();
        for (MallApi.Goods g : MallApi.mall().goods) {
            if (g.platform.equals(platform) && (category == 0 || g.category == category)) out.add(g);
        }
        return out;
    }

    static int pages(AbSlidingPlayView banner) {
        return banner.getViewPager().getAdapter().getCount();
    }

    /** The page of the pager in view. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page;
        }
        throw new AssertionError("no page in view");
    }

    /**
     * Draws the screen once, as the phone draws its frames: a pager moves to the tab picked only while it is drawn
     * (ViewPager.computeScroll), which Robolectric does not do by itself.
     */
    static void frame(Walker w) {
        View root = w.current().getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        w.settle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabOneShowsTheHomeOfTheServerAndPagesThroughItsGoods() {
        Walker w = home();
        V6HomepageFragmentHeiyifen0113 tab = fragment(w, V6HomepageFragmentHeiyifen0113.class);
        List<String> tabs = new ArrayList<>();
        tabs.add("精选");
        for (MallApi.Category c : MallApi.mall().categories) tabs.add(c.name);
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.heiyifen_hor_list)).getChildAt(0);
        List<String> shownTabs = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) strip.getChildAt(0)).getChildCount(); i++) {
            shownTabs.add(((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(i)).getText().toString());
        }
        assertEquals(tabs, shownTabs);

        View page = fragment(w, V6HeiyifenFirstPage0301.class).getView();
        assertEquals(Phone.server().state().ads("11").size(), pages(page.findViewById(R.id.v5_ad_playview)));
        List<String> modules = new ArrayList<>();
        for (MallApi.Module m : MallApi.mall().modules) modules.add(m.name);
        assertEquals(modules, texts(page, R.id.hor_list_item_name_tv));

        List<MallApi.Goods> taobao = goods("taobao", 0);
        LinearLayout blocks = page.findViewById(R.id.v5_container);
        RecyclerView list = (RecyclerView) blocks.getChildAt(blocks.getChildCount() - 1);
        assertEquals(titles(taobao.subList(0, 6)), texts(list, R.id.youhui_goodslist_item_title_tv));
        w.pull("refreshLayout", false);
        assertEquals(titles(taobao.subList(0, 12)), texts(list, R.id.youhui_goodslist_item_title_tv));
        w.pull("refreshLayout", false);
        w.pull("refreshLayout", false);
        assertEquals("past the last page the list stays", titles(taobao), texts(list, R.id.youhui_goodslist_item_title_tv));
        w.pull("refreshLayout", true);
        assertEquals(titles(taobao.subList(0, 6)), texts(list, R.id.youhui_goodslist_item_title_tv));
    }

    @Test
    public void tabOneShowsItsHomeAgainAfterAPullAndARoundOfTabs() {
        Walker w = home();
        w.pull("refreshLayout", true);
        for (String title : new String[] {"每日爆款", "商户联盟", "我的", "优惠商城"}) {
            w.click(title);
            frame(w);
        }
        ViewGroup strips = fragment(w, V6HomepageFragmentHeiyifen0113.class).getView().findViewById(R.id.heiyifen_hor_list);
        assertEquals(1, strips.getChildCount());
        assertEquals(MallApi.mall().categories.size() + 1, ((ViewGroup) ((ViewGroup) strips.getChildAt(0)).getChildAt(0)).getChildCount());
        View page = fragment(w, V6HeiyifenFirstPage0301.class).getView();
        assertTrue(page.isShown());
        List<String> modules = new ArrayList<>();
        for (MallApi.Module m : MallApi.mall().modules) modules.add(m.name);
        assertEquals(modules, texts(page, R.id.hor_list_item_name_tv));
    }

    @Test
    public void aFirstPageWhoseHomeRequestFailedIsBuiltByAPull() {
        Walker w = home();
        V6HeiyifenFirstPage0301 first = fragment(w, V6HeiyifenFirstPage0301.class);
        List<MallApi.Module> modules = MallApi.mall().modules;
        MallApi.mall().modules = null; // the server fails the home's request
        try {
            first.getFragmentManager().beginTransaction().detach(first).commitNow();
            first.getFragmentManager().beginTransaction().attach(first).commitNow();
            w.settle();
        } finally {
            MallApi.mall().modules = modules;
        }
        assertEquals(0, texts(first.getView(), R.id.hor_list_item_name_tv).size());
        w.pull("refreshLayout", true);
        List<String> names = new ArrayList<>();
        for (MallApi.Module m : modules) names.add(m.name);
        assertEquals(names, texts(first.getView(), R.id.hor_list_item_name_tv));
    }

    @Test
    public void hotSalesListTheBestSellersAndTheBargainIconTheCheapestGoods() {
        Walker w = home();
        w.click("更多 >");
        List<MallApi.Goods> goods = new ArrayList<>(MallApi.mall().goods);
        goods.sort(Comparator.comparingInt((MallApi.Goods g) -> g.sales).reversed());
        RecyclerView list = w.current().findViewById(R.id.catergory_list);
        List<String> shown = texts(list, R.id.youhui_goodslist_item_title_tv);
        assertEquals(MallApi.mall().page_size, list.getAdapter().getItemCount());
        assertTrue(shown.size() > 1);
        assertEquals(titles(goods).subList(0, shown.size()), shown);
        w.back();
        w.click("9块9包邮");
        goods.sort(Comparator.comparing((MallApi.Goods g) -> new BigDecimal(g.finalPrice())));
        list = w.current().findViewById(R.id.catergory_list);
        shown = texts(list, R.id.youhui_goodslist_item_title_tv);
        assertTrue(shown.size() > 1);
        assertEquals(titles(goods).subList(0, shown.size()), shown);
    }

    @Test
    public void aCategoryTabShowsTheGoodsOfItsPlatformAndSubcategory() {
        Walker w = home();
        MallApi.Category digital = MallApi.mall().categories.get(2);
        w.click(digital.name);
        frame(w);
        List<String> subcategories = new ArrayList<>();
        for (MallApi.Category c : digital.children) subcategories.add(c.name);
        View page = null;
        for (Fragment f : fragments(w)) {
            if (f instanceof V6HeiyifenOtherPage0301 && texts(f.getView(), R.id.hor_list_item_name_tv).equals(subcategories)) {
                page = f.getView();
            }
        }
        assertTrue("the category's page shows its subcategories", page != null);
        List<MallApi.Goods> jd = goods(digital.platform, digital.id);
        assertEquals(titles(jd), texts(page.findViewById(R.id.otherpage_rv), R.id.youhui_goodslist_item_title_tv));

        MallApi.Category earphones = digital.children.get(1);
        w.click(earphones.name);
        List<MallApi.Goods> inSubcategory = new ArrayList<>();
        for (MallApi.Goods g : jd) if (g.subcategory == earphones.id) inSubcategory.add(g);
        assertEquals(titles(inSubcategory), texts(page.findViewById(R.id.otherpage_rv), R.id.youhui_goodslist_item_title_tv));
    }

    @Test
    public void aCategoryPagesPriceButtonSortsByPrice() {
        Walker w = home();
        MallApi.Category digital = MallApi.mall().categories.get(2);
        w.click(digital.name);
        frame(w);
        w.click("search_price");
        List<MallApi.Goods> jd = goods(digital.platform, digital.id);
        jd.sort(Comparator.comparing((MallApi.Goods g) -> new BigDecimal(g.finalPrice())));
        assertEquals(titles(jd), texts(w.find("otherpage_rv"), R.id.youhui_goodslist_item_title_tv));
    }

    @Test
    public void tabTwoShowsItsBannerAndTheBiggestCouponsFirst() {
        Walker w = home();
        w.click("每日爆款");
        frame(w);
        View tab = fragment(w, HomepageFragmentHeiyifen.class).getView();
        assertEquals(Phone.server().state().ads("24").size(), pages(tab.findViewById(R.id.homepage_ad_view)));
        List<MallApi.Goods> taobao = goods("taobao", 0);
        taobao.sort(Comparator.comparing((MallApi.Goods g) -> new BigDecimal(g.coupon)).reversed());
        List<String> coupons = new ArrayList<>();
        for (MallApi.Goods g : taobao.subList(0, 6)) coupons.add(g.coupon);
        assertEquals(titles(taobao.subList(0, 6)), texts(tab.findViewById(R.id.homepage_product_sv1), R.id.item_title_tv));
        assertEquals(coupons, texts(tab.findViewById(R.id.homepage_product_sv1), R.id.item_buy_iv));

        // its second banner links to the coupon mall screen, which shows the server's goods
        AbSlidingPlayView banner = tab.findViewById(R.id.homepage_ad_view);
        banner.stopPlay();
        banner.getViewPager().setCurrentItem(1, false);
        frame(w);
        w.click("homepage_ad_view");
        assertEquals(YouhuishangchengActivity.class, w.current().getClass());
        assertEquals(titles(MallApi.mall().goods.subList(0, 6)), texts(w.current().findViewById(R.id.youhui_commodity_lv), R.id.youhui_goodslist_item_title_tv));
    }

    @Test
    public void bannersIconsAndGoodsOpenTheScreensTheyName() {
        Walker w = home();
        View page = fragment(w, V6HeiyifenFirstPage0301.class).getView();
        AbSlidingPlayView banner = page.findViewById(R.id.v5_ad_playview);
        JsonArray ads = Phone.server().state().ads("11");
        banner.stopPlay(); // the finger on the banner holds its pages
        for (int i = 0; i < ads.size(); i++) {
            banner.getViewPager().setCurrentItem(i, false);
            frame(w);
            shownPage(banner.getViewPager()).performClick();
            JsonObject link = JsonParser.parseString(ads.get(i).getAsJsonObject().get("url").getAsString())
                    .getAsJsonObject().getAsJsonObject("android");
            Intent started = nextStarted();
            assertEquals(link.get("class").getAsString(), started.getComponent().getClassName());
            JsonObject extras = JsonParser.parseString(link.get("value").getAsString()).getAsJsonObject();
            for (String key : extras.keySet()) assertEquals(extras.get(key).getAsString(), started.getStringExtra(key));
        }

        AdapterView<?> icons = (AdapterView<?>) ((ViewGroup) page.findViewById(R.id.v5_container)).getChildAt(0);
        icons.performItemClick(icons.getChildAt(1), 1, 1);
        Intent category = nextStarted();
        assertEquals(V6CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("api/v6/jd", category.getStringExtra("url"));

        MallApi.Goods first = goods("taobao", 0).get(0);
        LinearLayout blocks = page.findViewById(R.id.v5_container);
        RecyclerView list = (RecyclerView) blocks.getChildAt(blocks.getChildCount() - 1);
        list.getChildAt(0).findViewById(R.id.v3_item_container).performClick();
        Intent detail = nextStarted();
        assertEquals(V5SpecialCommdityDetailActivity828.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.itemid, detail.getStringExtra("itemid"));
        assertEquals(first.itemType(), detail.getIntExtra("item_type", 0));
        assertEquals(first.finalPrice(), detail.getStringExtra("itemfee2"));

        // the banner that names the V3 coupon mall screen opens it, and it shows the server's goods
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).getAsJsonObject().get("url").getAsString().contains(V3YouhuishangchengActivity.class.getName())) {
                banner.getViewPager().setCurrentItem(i, false);
            }
        }
        frame(w);
        shownPage(banner.getViewPager()).performClick();
        w.settle();
        assertEquals(V3YouhuishangchengActivity.class, w.current().getClass());
        assertTrue(texts(w.current().findViewById(R.id.youhui_commodity_lv), R.id.youhui_goodslist_item_title_tv)
                .containsAll(titles(MallApi.mall().goods.subList(0, 6))));
    }

    @Test
    public void aRecycledIconRowShowsItsOwnName() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (String name : new String[] {"视频会员", "话费充值"}) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("pic", R.drawable.commdity_default);
            item.put("name", name);
            items.add(item);
        }
        HomepageModuleAdapter adapter = new HomepageModuleAdapter(activity, items);
        LinearLayout parent = new LinearLayout(activity);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        adapter.getView(0, first, parent);
        assertEquals("视频会员", ((TextView) first.findViewById(R.id.hor_list_item_name_tv)).getText().toString());
        assertEquals("话费充值", ((TextView) second.findViewById(R.id.hor_list_item_name_tv)).getText().toString());
    }

    @Test
    public void aRecycledHotGoodsRowShowsAndOpensItsOwnGoods() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            JSONObject good = new JSONObject().put("itemid", "60000000" + i).put("itemtype", i).put("itempic", "http://img.example/" + i + ".jpg")
                    .put("itemfee", "10").put("itemfee_coupon", "2").put("itemfee_final", "8").put("title", "goods " + i);
            list.put(new JSONObject().put("good", good).put("logo", "http://img.example/logo.png").put("content", "content " + i)
                    .put("add_time", "2026-12-1" + i).put("share_count", i));
        }
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new HomepageBaopinAdapter(activity, list);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("content 2", ((TextView) holder.itemView.findViewById(R.id.product_content)).getText().toString());
        holder.itemView.findViewById(R.id.product_pic).performClick();
        Intent detail = nextStarted();
        assertEquals(V5SpecialCommdityDetailActivity218.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000002", detail.getStringExtra("itemid"));
    }
}

package com.valreno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.VideoApi;
import com.fenberia.host.Walker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The video pages and video membership: the categories and their sites, and the browser's VIP play on a
 * video page (the player line for a member, else the VIP dialog that offers an exchange).
 */
@RunWith(RobolectricTestRunner.class)
public class ShipinBrowserActivityTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** The site's page in the app's browser, as the video page opens it. */
    private static Walker site(int videoId, String url, String regex) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", url).putExtra("regex", regex).putExtra("video_id", videoId));
        return w;
    }

    @Test
    public void videoPageListsCategoriesAndAMemberPlaysOnTheLine() {
        ChargeBalanceActivityTest.logIn("13800138000", 50);
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), newVideoPageActivity.class));
        String screen = w.describe();
        assertTrue(screen.contains("\"热门视频\""));
        assertTrue(screen.contains("\"影视综艺\""));
        assertTrue(screen.contains("\"优酷\""));
        assertTrue(screen.contains("\"芒果TV\""));

        w.click("爱奇艺");
        assertTrue(w.current() instanceof BrowserActivity);
        assertEquals(View.GONE, w.current().findViewById(R.id.vip_play).getVisibility());
        w.page("http://m.iqiyi.example/v_19rr7qhfk4.html");
        w.click("vip_play");
        assertTrue(w.current() instanceof HorizantalBrowserActivity);
        android.webkit.WebView player = w.current().findViewById(R.id.webView1);
        assertEquals("http://jx1.player.example/?url=http://m.iqiyi.example/v_19rr7qhfk4.html",
                shadowOf(player).getLastLoadedUrl());
        assertEquals(2, ((ListView) w.current().findViewById(R.id.webview_channel)).getCount());
    }

    @Test
    public void videoPageGridShowsEverySite() {
        ChargeBalanceActivityTest.logIn("13800138000", 50);
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), videoPageActivity.class));
        String screen = w.describe();
        for (String name : new String[] {"优酷", "爱奇艺", "腾讯视频", "PPTV", "芒果TV"}) {
            assertTrue(name, screen.contains("\"" + name + "\""));
        }
    }

    @Test
    public void withNoCategoriesTheVideoPageOpensEmpty() {
        ChargeBalanceActivityTest.logIn("13800138000", 50);
        List<VideoApi.Category> categories = VideoApi.data(Phone.server().state()).categories;
        List<VideoApi.Category> all = new ArrayList<>(categories);
        categories.clear();
        try {
            Walker w = new Walker(Phone.server());
            w.open(new Intent(RuntimeEnvironment.getApplication(), newVideoPageActivity.class));
            assertTrue(w.current() instanceof newVideoPageActivity);
        } finally {
            categories.addAll(all);
        }
    }

    @Test
    public void withoutMembershipTheVipDialogExchangesFromTheBalance() {
        Account a = ChargeBalanceActivityTest.logIn("13800138000", 50);
        Walker w = site(9, "http://m.youku.example/", "http://m\\.youku\\.example/v_\\w+\\.html");
        w.page("http://m.youku.example/v_XNTk2.html");
        w.click("vip_play");
        assertEquals("开通优酷VIP会员30天，需从话费余额扣除15.00元，确定兑换吗？",
                ((TextView) w.find("dialog_content")).getText().toString());
        w.click("立即兑换");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("兑换成功，优酷VIP会员有效期至"));
        assertEquals(35, a.balance, 0.001);
        assertTrue(w.current() instanceof HorizantalBrowserActivity);
    }

    @Test
    public void exchangeIsRefusedWhenTheBalanceIsShort() {
        Account a = ChargeBalanceActivityTest.logIn("13900139000", 1);
        Walker w = site(8, "http://m.mgtv.example/", "http://m\\.mgtv\\.example/b/\\w+\\.html");
        w.page("http://m.mgtv.example/b/2915.html");
        w.click("vip_play");
        w.click("立即兑换");
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.balance, 0.001);
        assertFalse(w.current() instanceof HorizantalBrowserActivity);
        w.click("vip_play");
        assertTrue(((TextView) w.find("dialog_content")).getText().toString().startsWith("开通芒果TV"));
    }
}

package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.Walker;
import com.ixronor.activity.BrowserActivity218;
import com.ixronor.activity.HelpCenterActivity0122;
import com.ixronor.activity.YouhuishangchengActivity;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.valrotec.activity.NewsCenterActivity;
import com.valrotec.activity.OfficeAndHelpActivity218;
import com.valrotec.setting.HelpIntroActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The help centre, the message centre and a message, the texts and banner the start keeps for the old screens
 * (msg_db, advert_db), the agreements.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndNewsTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    /** The HTML the browser's page shows (its X5 WebView holds the system WebView that loads it). */
    private static String page(Walker w) {
        ViewGroup x5 = w.current().findViewById(R.id.webView1);
        return shadowOf((WebView) x5.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpCentreListsTheServersArticlesAndOpensOne() {
        Walker w = HelpSession.open(HelpCenterActivity0122.class);
        w.find("如何拨打回拨电话");
        w.find("如何邀请好友");
        w.click("如何充值");
        assertEquals(BrowserActivity218.class, w.current().getClass());
        assertEquals("<p>在“我的”页点击充值，可用充值卡或在线支付。</p>", page(w));
    }

    @Test
    public void messageCentreListsTheUsersMessagesAndShowsOne() {
        HelpSession.logIn("13800138000");
        Walker w = HelpSession.open(NewsCenterActivity.class);
        w.find("春节期间客服安排");
        w.find("充值送话费活动开始了");
        w.click("您的账户已开通回拨");
        assertEquals(BrowserActivity218.class, w.current().getClass());
        assertEquals("您的账户已开通回拨", text(w, R.id.tv_title));
        assertEquals("<p>尊敬的用户，您的账户已开通回拨功能，拨号后请留意来电。</p>", page(w));
    }

    @Test
    public void aMessageToOneUserIsNotShownToAnother() {
        HelpSession.logIn("13900139000");
        Walker w = HelpSession.open(NewsCenterActivity.class);
        w.find("春节期间客服安排");
        assertFalse(w.describe().contains("您的账户已开通回拨"));
    }

    @Test
    public void officialArticlesOfTheTypeAskedShowUnderItsTitle() {
        HelpSession.logIn("13800138000");
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), OfficeAndHelpActivity218.class)
                .putExtra("type", "1").putExtra("title", "官方资讯"));
        assertEquals("官方资讯", text(w, R.id.center_title));
        w.find("公司简介");
        assertFalse(w.describe().contains("如何充值"));
    }

    @Test
    public void helpTextKeptAtTheStartShows() {
        Walker w = new Walker(Phone.server());
        w.launch();
        w.open(new Intent(w.current(), HelpIntroActivity.class));
        assertEquals(HelpSession.article("4").replace("\\n", "\n"), text(w, R.id.help_msg));
    }

    @Test
    public void oldHomePageShowsTheBannerAndNoticeKeptAtTheStart() {
        Walker w = new Walker(Phone.server());
        w.launch();
        w.open(new Intent(w.current(), YouhuishangchengActivity.class));
        AbSlidingPlayView banner = (AbSlidingPlayView) w.find("scroll_ad_playview");
        assertEquals(Phone.server().state().ads("10").size(), banner.getViewPager().getAdapter().getCount());
        assertEquals(Phone.server().state().ads("2").get(0).getAsJsonObject().get("text").getAsString(),
                ((TextView) w.find("yhsc_auto_scroll_tv")).getText().toString());
    }

    @Test
    public void serviceAgreementShowsItsPage() throws Exception {
        Walker w = HelpSession.open(ServiceAgreementActivity.class);
        assertEquals("file:///android_asset/service.html",
                shadowOf((WebView) w.current().findViewById(R.id.agreement_content)).getLastLoadedUrl());
        try (InputStream page = w.current().getAssets().open("service.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("服务协议"));
        }
    }
}

package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fenberia.host.Phone;
import com.fenberia.host.PortalApi;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.activity.DashBoardActivityNew;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The H5 shop (WebViewActivity) of an agent with the distribution shop: the main screen registers the account with
 * the portal, the portal's page has the app log in (autoLogin with the portal id and its token), and a purchase ends
 * unpaid, as WeChat is not on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ShopTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @After
    public void defaultAgent() {
        Common.iAgentId = CommonValues.iAgentId = "1000";
    }

    private static Walker shop() {
        Common.iAgentId = CommonValues.iAgentId = "7077";
        Common.iMyPhoneNumber = "13800138000";
        Common.iPassword = "123456";
        Common.iUID = "10001";
        Common.saveUserInfo(RuntimeEnvironment.getApplication());
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        w.open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://app.example/Home/Index/login"));
        w.page("");
        return w;
    }

    @Test
    public void shopPageOpensThroughAutoLoginWithThePortalIdAndToken() {
        Walker w = shop();
        String page = w.page("进入微店");
        Uri login = Uri.parse(shadowOf((WebView) w.find("webView1")).getLastLoadedUrl());
        assertEquals("/Api/User/autoLogin", login.getPath());
        assertEquals("5001", login.getQueryParameter("user_id"));
        assertTrue(page, page.startsWith("微店商城 微店商城 欢迎您，13800138000（会员号 5001）"));
    }

    @Test
    public void purchaseMakesAnUnpaidOrderAndEndsWithoutWeChat() {
        Walker w = shop();
        w.page("进入微店");
        int orders = PortalApi.data(Phone.server().state()).orders.size();
        w.page("购买30G流量卡（月卡）");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        PortalApi.Order order = PortalApi.data(Phone.server().state()).orders.get(orders);
        assertEquals("11", order.good_id);
        assertFalse(order.paid);
    }
}

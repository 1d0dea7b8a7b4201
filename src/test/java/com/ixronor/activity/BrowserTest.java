package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.PortalApi;
import com.fenberia.host.Walker;
import com.valrotec.activity.BrowserActivity430;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browsers: a page by url and title from the server, and the page's calls into the app (ViVoJSInterface). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    static final String STORE_PAGE = "http://tour.store.example/app/oemStoreQrcode.html?sid=301&agent_id=1000";

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static Walker browse(Class<?> browser) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), browser).putExtra("url", STORE_PAGE).putExtra("title", "线下付款"));
        return w;
    }

    @Test
    public void pageShowsUnderItsTitleAndItsOrderLinkOpensTheOrderList() {
        Walker w = browse(BrowserActivity218.class);
        assertEquals("线下付款", ((TextView) w.find("tv_title")).getText().toString());
        assertTrue(w.page("").contains("自营商城线下收款点 请扫码付款"));
        w.page("查看订单");
        assertTrue(w.current() instanceof SelfrunHistoryActivity314);
    }

    @Test
    public void pictureChosenForThePageIsUploadedAndHandedBack() {
        Walker w = browse(BrowserActivity430.class);
        w.page("");
        int before = PortalApi.uploads.size();
        w.page("上传付款凭证");
        assertEquals(before + 1, PortalApi.uploads.size());
        String url = PortalApi.uploads.get(before).get("url").getAsString();
        assertEquals("javascript:upLoadUserImage_callback(" + JSONObject.quote(url) + ")", shadowOf(webView(w)).getLastLoadedUrl());
    }

    /** The platform's web view of the page (inside the TBS web view of the layout). */
    static WebView webView(Walker w) {
        View v = w.current().findViewById(R.id.webView1);
        while (!(v instanceof WebView)) v = ((ViewGroup) v).getChildAt(0);
        return (WebView) v;
    }
}

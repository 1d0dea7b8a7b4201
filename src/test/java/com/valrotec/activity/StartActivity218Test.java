package com.valrotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenberia.host.Phone;
import com.fenberia.host.Walker;
import com.valrotec.Common;
import com.valrotec.setting.BangDingActivity218;
import com.valrotec.setting.RegisterActivity218;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher (StartActivity218) as the phone starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartActivity218Test {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void landingOffersLogInAndRegister() {
        Walker w = new Walker(Phone.server());
        assertTrue(w.launch() instanceof StartActivity218);
        w.click("注册");
        assertTrue(w.current() instanceof RegisterActivity218);
        w.back();
        assertTrue(w.current() instanceof StartActivity218);
        w.click("登录");
        assertTrue(w.current() instanceof BangDingActivity218);
    }

    @Test
    public void loggedInUserGoesStraightToTheMainTabs() {
        Common.iMyPhoneNumber = "13800138000";
        Common.iUID = "10001";
        Common.saveUserInfo(RuntimeEnvironment.getApplication());
        Walker w = new Walker(Phone.server());
        w.launch();
        assertTrue(w.current() instanceof DashBoardActivityNew);
        assertEquals(4, ((DashBoardActivityNew) w.current()).bottom_bar_rg.getChildCount());
    }
}

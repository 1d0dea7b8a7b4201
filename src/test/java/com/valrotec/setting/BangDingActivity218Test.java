package com.valrotec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.Walker;
import com.valrotec.Common;
import com.valrotec.activity.DashBoardActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in (BangDingActivity218, from the landing): with the password or with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BangDingActivity218Test {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static Walker logInScreen() {
        Walker w = new Walker(Phone.server());
        w.launch();
        w.click("登录");
        return w;
    }

    private static void assertLoggedIn(Walker w, String mobile, String uid) {
        assertTrue(w.current() instanceof DashBoardActivityNew);
        Common.getUserInfo(RuntimeEnvironment.getApplication());
        assertEquals(mobile, Common.iMyPhoneNumber);
        assertEquals(uid, Common.iUID);
    }

    @Test
    public void logsInWithThePassword() {
        Walker w = logInScreen();
        w.type("login_way2_mobile", "13800138000");
        w.type("login_way2_pwd", "123456");
        w.click("btn_bangding_submit");
        assertLoggedIn(w, "13800138000", "10001");
    }

    @Test
    public void logsInWithAnSmsCode() {
        Walker w = logInScreen();
        w.click("验证码登录");
        w.type("bangding_edit1", "13800138000");
        w.click("btn_get_code");
        w.type("ed_code", Phone.server().lastSmsCode("13800138000"));
        w.click("btn_bangding_submit");
        assertLoggedIn(w, "13800138000", "10001");
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        Walker w = logInScreen();
        w.type("login_way2_mobile", "13800138000");
        w.click("btn_bangding_submit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_correct_hint),
                ShadowToast.getTextOfLatestToast());
        w.type("login_way2_pwd", "999999");
        w.click("btn_bangding_submit");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        w.click("验证码登录");
        w.type("bangding_edit1", "13800138000");
        w.click("btn_bangding_submit");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_not_null),
                ShadowToast.getTextOfLatestToast());
        assertTrue(w.current() instanceof BangDingActivity218);
        Common.getUserInfo(RuntimeEnvironment.getApplication());
        assertEquals("", Common.iMyPhoneNumber);
    }
}

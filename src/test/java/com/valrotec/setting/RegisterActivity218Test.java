package com.valrotec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.valrotec.Common;
import com.valrotec.activity.DashBoardActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register (RegisterActivity218, from the landing): phone number, the SMS code, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity218Test {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void registersWithTheSmsCodeAndRefusesAWrongOne() {
        String mobile = "13612345678";
        Walker w = new Walker(Phone.server());
        w.launch();
        w.click("注册");
        w.type("bangding_edit1", mobile);
        w.click("btn_nextstep");
        String code = Phone.server().lastSmsCode(mobile);
        w.type("register_code", code.equals("000000") ? "111111" : "000000");
        w.click("btn_bangding_submit");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(w.current() instanceof RegisterActivity218);
        assertNull(Phone.server().state().account(mobile));

        w.type("register_code", code);
        w.click("btn_bangding_submit");
        assertTrue(w.current() instanceof DashBoardActivityNew);
        Account a = Phone.server().state().account(mobile);
        assertNotEquals("123456", a.password);
        Common.getUserInfo(RuntimeEnvironment.getApplication());
        assertEquals(a.password, Common.iPassword);
        assertFalse(Phone.server().clearPaths.contains("/api/user/register"));
        assertEquals(mobile, Common.iMyPhoneNumber);
        assertEquals(String.valueOf(a.uid), Common.iUID);
    }
}

package com.valrotec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.Walker;
import com.valrotec.AccountManagerActivity;
import com.valrotec.activity.DashBoardActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reset the password (FindPasswordActivity218, "忘记密码" on the log-in screen), then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivity218Test {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void resetsThePasswordAndLogsInWithTheNewOne() {
        String mobile = "13712345678";
        Phone.server().state().createAccount(mobile, "111111", "王五", 0);
        Walker w = new Walker(Phone.server());
        w.launch();
        w.click("登录");
        w.click("忘记密码");
        w.type("findpassword_phone", mobile);
        w.click("btn_find_pwd");
        w.type("findpassword_code", Phone.server().lastSmsCode(mobile));
        w.type("findpassword_pwd", "222222");
        w.click("确认修改");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(w.current() instanceof BangDingActivity218);

        w.type("login_way2_mobile", mobile);
        w.type("login_way2_pwd", "111111");
        w.click("btn_bangding_submit");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        w.type("login_way2_pwd", "222222");
        w.click("btn_bangding_submit");
        assertTrue(w.current() instanceof DashBoardActivityNew);
    }

    @Test
    public void theAccountScreenNamesItsRowsAndOpensFindPassword() {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class));
        w.click("找回密码");
        assertTrue(w.current() instanceof FindPasswordActivity);
    }

    @Test
    public void aRefusedCodeRequestLeavesTheButtonFree() {
        Walker w = new Walker(Phone.server());
        w.launch();
        w.click("登录");
        w.click("忘记密码");
        w.type("findpassword_phone", "1371234567");
        w.click("btn_find_pwd");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(w.current().findViewById(R.id.btn_find_pwd).isClickable());
    }
}

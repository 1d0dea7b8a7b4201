package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.Walker;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.setting.CallSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Call settings: each check box is saved (Common.saveUserInfo, default preferences) and comes back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingActivityTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static Walker settings() {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), CallSettingActivity.class));
        return w;
    }

    private static boolean checked(Walker w, int id) {
        return ((CheckBox) w.current().findViewById(id)).isChecked();
    }

    @Test
    public void switchesAreKeptAcrossARestart() {
        MineSession.logIn("13800138000");
        Common.iCallTip = 0;
        Common.iDialerTipSound = 0;
        Common.iShowOrHidePhone = 0;
        Walker w = settings();
        assertTrue(checked(w, R.id.ck_bohao));
        assertFalse(checked(w, R.id.ck_zidong));
        w.click("ck_bohao");
        w.click("ck_anjian");
        w.click("ck_xianhao");
        w.click("ck_zidong");
        w.back();

        // a new process: the flags start at their defaults and the main screen reads them back
        Common.iCallTip = 0;
        Common.iDialerTipSound = 0;
        Common.iShowOrHidePhone = 0;
        w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        assertEquals(1, Common.iCallTip);
        assertEquals(1, Common.iShowOrHidePhone);
        w.open(new Intent(RuntimeEnvironment.getApplication(), CallSettingActivity.class));
        assertFalse(checked(w, R.id.ck_bohao));
        assertFalse(checked(w, R.id.ck_anjian));
        assertTrue(checked(w, R.id.ck_xianhao));
        assertTrue(checked(w, R.id.ck_zidong));
    }

    @Test
    public void hideNumberIsStoredTheOtherWayRound() {
        MineSession.logIn("13800138000");
        Common.iShowOrHidePhone = 1;
        Common.iCallTip = 1;
        Walker w = settings();
        assertTrue(checked(w, R.id.ck_xianhao));
        assertFalse(checked(w, R.id.ck_bohao));
        w.click("ck_xianhao");
        w.click("ck_bohao");
        assertEquals(0, Common.iShowOrHidePhone);
        assertEquals(0, Common.iCallTip);
    }

    @Test
    public void desktopFloatSwitchIsStored() {
        MineSession.logIn("13800138000");
        Common.iDesktopFloat = 1;
        settings().click("ck_zhuomian");
        assertEquals(0, Common.iDesktopFloat);
    }
}

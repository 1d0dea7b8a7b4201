package com.valrotec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.fenberia.host.Phone;
import com.fenberia.host.ServerState;
import com.fenberia.host.Walker;
import com.valrotec.Common;
import com.valrotec.adapter.FragmentAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen (DashBoardActivityNew) of a logged-in user: its four tabs and the update check. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityNewTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static Walker mainScreen() {
        Common.iMyPhoneNumber = "13800138000";
        Common.iUID = "10001";
        Common.saveUserInfo(RuntimeEnvironment.getApplication());
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        return w;
    }

    @Test
    public void fourTabsEachOpenItsPage() {
        Walker w = mainScreen();
        DashBoardActivityNew main = (DashBoardActivityNew) w.current();
        String[] titles = {"优惠商城", "每日爆款", "商户联盟", "我的"};
        String[] pages = {"com.ixronor.fragment.V6HomepageFragmentHeiyifen0113", "com.ixronor.fragment.HomepageFragmentHeiyifen",
                "com.ixronor.fragment.V6SelfRunFragmentHeiyifen0116", "com.valrotec.fragment.MineFragment"};
        assertEquals(4, main.bottom_bar_rg.getChildCount());
        for (int i = 3; i >= 0; i--) {
            w.click(titles[i]);
            assertTrue(((RadioButton) main.bottom_bar_rg.getChildAt(i)).isChecked());
            assertEquals(i, main.adshboard_vp.getCurrentItem());
            Fragment page = ((FragmentAdapter) main.adshboard_vp.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass().getName());
            assertTrue(page.isResumed() && page.getView().isShown());
        }
    }

    @Test
    public void updateCheckFindsNoNewerVersion() {
        Walker w = mainScreen();
        assertFalse(w.describe().contains("版本更新"));
        assertEquals("", w.current().getSharedPreferences("VALROTEC", 0).getString("URL", ""));
    }

    @Test
    public void newerVersionIsOfferedAndAForcedOneCannotBeDeclined() {
        ServerState.UpdateInfo update = Phone.server().state().update;
        synchronized (Phone.server().state()) {
            update.version = 2;
        }
        try {
            Walker w = mainScreen();
            w.find("版本更新");
            assertEquals(update.url, w.current().getSharedPreferences("VALROTEC", 0).getString("URL", ""));
            w.click("取消");
            assertTrue(w.current() instanceof DashBoardActivityNew);
            assertFalse(w.describe().contains("版本更新"));

            synchronized (Phone.server().state()) {
                update.force_update = 1;
            }
            w = mainScreen();
            w.click("取消");
            assertTrue(w.current() == null || w.current().isFinishing());
        } finally {
            synchronized (Phone.server().state()) {
                update.version = 1;
                update.force_update = 0;
            }
        }
    }
}

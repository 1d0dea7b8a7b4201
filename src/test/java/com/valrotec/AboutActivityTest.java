package com.valrotec;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState;
import com.fenberia.host.Walker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About (from the Mine tab): name and version, and the update check against the server's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void showsTheVersionAndFindsNoUpdateAtTheSameVersion() {
        MineSession.logIn("13800138000");
        Walker w = MineSession.mineTab();
        w.click("关于我们");
        assertEquals("VIVO1.0", ((TextView) w.current().findViewById(R.id.tv_version)).getText().toString());
        assertEquals(String.valueOf(Common.iVersionCode), ((TextView) w.current().findViewById(R.id.tv_code)).getText().toString());
        w.click("检查更新");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() {
        MineSession.logIn("13800138000");
        Walker w = MineSession.mineTab();
        w.click("关于我们");
        ServerState.UpdateInfo update = Phone.server().state().update;
        int version = update.version;
        update.version = Common.iVersionCode + 1;
        try {
            w.click("检查更新");
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本，是否立即更新？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            w.click("确定");
            assertEquals("the download goes to the installer", "application/vnd.android.package-archive",
                    w.outside.get(w.outside.size() - 1).getType());

            int handed = w.outside.size();
            w.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity218.class));
            w.click("检查更新");
            w.click("确定");
            assertEquals("AboutActivity218's 确定 downloads too", handed + 1, w.outside.size());
        } finally {
            update.version = version;
        }
    }
}

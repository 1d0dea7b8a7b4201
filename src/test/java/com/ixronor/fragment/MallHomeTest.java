package com.ixronor.fragment;

import android.content.Intent;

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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallHomeTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void explore() {
        Account a = Phone.server().state().account("13800138000");
        Common.iMyPhoneNumber = a.mobile;
        Common.iPassword = a.password;
        Common.iUID = String.valueOf(a.uid);
        Common.saveUserInfo(RuntimeEnvironment.getApplication());
        Walker w = new Walker(Phone.server());
        w.settle();
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        while (!w.dialogs().isEmpty()) w.back();
        w.show();
        w.pull("refreshLayout", false);
        w.show();
        w.pull("refreshLayout", true);
        w.show();
        w.click("女装");
        w.show();
        w.click("每日爆款");
        w.show();
    }
}

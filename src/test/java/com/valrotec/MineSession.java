package com.valrotec;

import android.content.Intent;

import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.valrotec.activity.DashBoardActivityNew;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper of the Mine tab tests: logs a seeded account of the replacement server in as the app's
 * log-in does (BangDingActivity218: number, password and uid into Common, then Common.saveUserInfo),
 * and opens the main screen's Mine tab.
 */
final class MineSession {

    private MineSession() {
    }

    static Account logIn(String mobile) {
        Account a = Phone.server().state().account(mobile);
        Phone.logIn(a);
        Common.iNickName = "";
        Common.iHeadPath = "";
        Common.saveUserInfo(RuntimeEnvironment.getApplication());
        return a;
    }

    /** The main screen after the app's start-up requests, with its fourth tab ("我的") picked. */
    static Walker mineTab() {
        Walker w = new Walker(Phone.server());
        w.settle();
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        w.click("我的");
        return w;
    }
}

package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.CallApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.valrotec.activity.DashBoardActivityOld;
import com.valrotec.fragment.DialFragment;
import com.valrotec.setting.CallSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Dialing on the dial tab of VIVOActivity: key tones, the balance gate, the call-back request, the call screen,
 * the app's and the phone's call log, and the numbers' locations.
 */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** A new account of the server with the balance, logged in as the app's log-in does. */
    private static Account logIn(String mobile, double balance) {
        Account a = Phone.server().state().createAccount(mobile, "123456", "", 0);
        a.balance = balance;
        Phone.logIn(a);
        return a;
    }

    private static Walker dialTab() {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), VIVOActivity.class));
        return w;
    }

    private static void dial(Walker w, String number) {
        for (char c : number.toCharArray()) {
            w.click("popup_key_btn" + c);
        }
    }

    private static CallApi.Call lastCall() {
        List<CallApi.Call> calls = CallApi.calls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void aTypedNumberIsCalledBackAndLogged() {
        Account a = logIn("13700000601", 5.0);
        Walker w = dialTab();
        dial(w, "15012345678");
        DialActivity dial = (DialActivity) w.find("popup_key_btn1").getContext();
        SoundPool keys = ReflectionHelpers.getField(ReflectionHelpers.getField(dial, "mPlaySoundPool"), "mSoundPool");
        assertTrue(shadowOf(keys).wasResourcePlayed(R.raw.k_5));
        assertEquals("15012345678", ((EditText) w.find("latest_sd_text")).getText().toString());

        w.click("呼叫");
        assertEquals(CallWaitActivity.class, w.current().getClass());
        assertEquals("15012345678", ((TextView) w.find("cw_tv_number")).getText().toString());
        CallApi.Call call = lastCall();
        assertEquals(a.uid, call.uid);
        assertEquals("15012345678", call.target_mobile);
        assertTrue(call.hide_caller_id);
        assertEquals(4.9, a.balance, 0.001);
        assertEquals("15012345678", VIVOApplication.getCallLogData().get(0).getNumber());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("contacts", 0).getString("calllog", "")
                .contains("15012345678"));

        w.click("挂断");
        TextView first = (TextView) w.find("TextName");
        assertEquals("15012345678", first.getText().toString());
        assertEquals("江苏南京", numberLine(first));
    }

    @Test
    public void theCallScreenCountsTheCallTime() throws InterruptedException {
        logIn("13700000605", 5.0);
        Walker w = dialTab();
        dial(w, "15012345678");
        w.click("呼叫");
        Thread.sleep(1100);
        w.settle();
        assertTrue(((TextView) w.find("cw_callTimer")).getText().toString().startsWith("0:0:"));
        w.click("挂断");
    }

    @Test
    public void withAutoAnswerTheCallScreenShowsOverOtherApps() {
        logIn("13700000606", 5.0);
        Walker w = dialTab();
        w.open(new Intent(RuntimeEnvironment.getApplication(), CallSettingActivity.class));
        w.click("ck_zidong");
        w.back();
        dial(w, "15012345678");
        w.click("呼叫");
        assertEquals(CallWaitActivity.class, w.current().getClass());
        View overlay = ReflectionHelpers.getField(w.current(), "mView");
        assertEquals("15012345678", ((TextView) overlay.findViewById(R.id.cw_tv_number)).getText().toString());
    }

    /** The old main screen's dial tab (DialFragment): its view taken away and made again leaves one call-log receiver. */
    @Test
    public void theOldDialTabKeepsOneRefreshReceiver() {
        logIn("13700000607", 5.0);
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityOld.class));
        w.click("main_tab_dial");
        FragmentManager fragments = ((FragmentActivity) w.current()).getSupportFragmentManager();
        Fragment dial = fragments.findFragmentByTag("android:switcher:" + R.id.adshboard_vp + ":0");
        // as the main screen's pager does with a tab's view when the user goes two tabs away and back
        fragments.beginTransaction().detach(dial).commitNow();
        fragments.beginTransaction().attach(dial).commitNow();
        w.settle();
        int receivers = 0;
        for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (r.getBroadcastReceiver().getClass().getName().startsWith(DialFragment.class.getName() + "$")) receivers++;
        }
        assertEquals(1, receivers);
    }

    @Test
    public void theCallLogShowsTheLocationOfStrangersNumbers() {
        logIn("13700000604", 5.0);
        Walker w = dialTab();
        assertEquals("上海", numberLine((TextView) w.find("18612345678")));
        assertEquals("13912345678", numberLine((TextView) w.find("王五")));
    }

    @Test
    public void underHalfAYuanTheDialogLeadsToRechargeAndNoCallIsPlaced() {
        logIn("13700000602", 0.3);
        int before = CallApi.calls().size();
        Walker w = dialTab();
        dial(w, "13912345678");
        w.click("呼叫");
        assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        w.click("去充值");
        w.show(); // the pages slide as the screen is drawn
        w.click("btn_chongzhi");
        assertEquals(ChongZhiActivity.class, w.current().getClass());
        assertEquals(before, CallApi.calls().size());
    }

    @Test
    public void theCallLogListsNewestFirstCallsBackAndDeletes() {
        Account a = logIn("13700000603", 5.0);
        Walker w = dialTab();
        w.click("13912345678");
        assertEquals("13912345678", lastCall().target_mobile);
        w.click("挂断");
        assertEquals("王五", ((TextView) w.find("TextName")).getText().toString());

        w.click("latest_btn_call");
        assertEquals(2, ((ListView) w.find("calllogdetail_list")).getCount());
        w.click("回拨电话");
        assertEquals(CallWaitActivity.class, w.current().getClass());
        assertEquals(a.uid, lastCall().uid);
        w.click("挂断");
        w.click("清空记录");
        w.click("confirm_function");
        assertEquals(0, ((ListView) w.find("calllogdetail_list")).getCount());
        assertEquals(0, count("number=?", "13912345678"));

        w.back();
        assertEquals("18612345678", ((TextView) w.find("TextName")).getText().toString());
        w.longClick("18612345678");
        w.click("清空全部记录");
        w.click("清空");
        assertEquals(0, count(null, null));
        assertEquals(0, ((ListView) w.find("lv_diallog")).getCount());
    }

    /** The second line of a call-log row: the number under a name, else the number's location. */
    private static String numberLine(TextView name) {
        return ((TextView) ((View) name.getParent()).findViewById(R.id.TextNumber)).getText().toString();
    }

    private static int count(String selection, String arg) {
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, selection, arg == null ? null : new String[] { arg }, null)) {
            return c.getCount();
        }
    }
}

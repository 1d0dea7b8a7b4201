package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.MineApi;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.activity.BalanceStatus218;
import com.valrotec.fragment.MineFragment218;
import com.valrotec.fragment.MineFragment416;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other versions of the Mine tab (a server tab config can name them): 2.18 and 4.16. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentVersionsTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** A main screen holding only the given tab, as DashBoardActivityNew holds its tabs. */
    private static Walker tab(Fragment fragment) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        FragmentActivity main = (FragmentActivity) w.current();
        CommonValues.mother_activity = main;
        CommonValues.iUID = Common.iUID;
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        w.settle();
        return w;
    }

    private static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    @Test
    public void mine218ShowsBothBalancesAndTheOftenUsedMenu() {
        Account a = MineSession.logIn("13800138000");
        synchronized (Phone.server().state()) {
            a.balance = 8;
            a.coupon_balance = 2;
        }
        Walker w = tab(new MineFragment218());
        assertEquals(a.mobile, text(w, R.id.tv_name));
        assertEquals(a.nickname, text(w, R.id.tv_number));
        assertEquals("话费余额：\n8.00", text(w, R.id.mind_huafei));
        assertEquals("现金券余额：\n2.00", text(w, R.id.mind_xianjin));
        RecyclerView menu = w.current().findViewById(R.id.mine_common);
        assertEquals(MineApi.data().getAsJsonArray("oftenuse").size(), menu.getAdapter().getItemCount());
        w.current().findViewById(R.id.mind_huafei).performClick();
        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BalanceStatus218.class.getName(), status.getComponent().getClassName());
        assertEquals(1, status.getIntExtra("type", 0));
        assertEquals("8.00", status.getStringExtra("balance"));
    }

    @Test
    public void mine416ShowsTheMyPageOfTheDistributionServer() {
        Account a = MineSession.logIn("13800138000");
        Walker w = tab(new MineFragment416());
        assertEquals(a.nickname, text(w, R.id.user_nickname));
        assertEquals("邀请码：" + a.invite_code, text(w, R.id.tv_number));
        assertEquals("VIP会员", text(w, R.id.mine_vip));
        assertEquals(a.rank, CommonValues.RANK);
    }
}

package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.activity.MyBenifitActivity416;
import com.valrotec.activity.MyTeamActiivity;
import com.valrotec.activity.MyTeamDetailActiivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Distribution: the income and its totals, the team and its members, and the distribution tab of the H5 shop. */
@RunWith(RobolectricTestRunner.class)
public class DistributionTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    static Account logIn(String mobile) {
        Account a = MineSession.logIn(mobile);
        CommonValues.iUID = Common.iUID;
        CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
        return a;
    }

    static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    /** The texts of one view id in the rows of a list, the rows below the screen too. */
    static String rows(Walker w, int list, int id) {
        ListView l = w.current().findViewById(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            sb.append(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText()).append(';');
        }
        return sb.toString();
    }

    static Walker open(Class<?> screen) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return w;
    }

    @Test
    public void incomeShowsTheTotalsAndTheListAndTheTeamItsMembers() {
        logIn("13800138000");
        Walker w = open(MyBenifitActivity416.class);
        assertEquals("¥398.80\n累计收益", text(w, R.id.benifit_title));
        assertEquals("优惠商城收益\n20.80", text(w, R.id.benifit_type1));
        assertEquals("会员收益\n358.00", text(w, R.id.benifit_type3));
        assertEquals("+12.50;+300.00;+8.30;+20.00;+58.00;", rows(w, R.id.mine_common, R.id.history_3));

        w = open(MyTeamActiivity.class);
        assertEquals("钱一", text(w, R.id.recommender_name));
        assertEquals("6\n团队人数", text(w, R.id.myteam_1));
        assertEquals("3\n直推人数", text(w, R.id.myteam_3));
        w.click("myteam_3");
        assertTrue(w.current() instanceof MyTeamDetailActiivity);
        assertEquals("13900139000;13700137001;13700137002;", rows(w, R.id.detail_list, R.id.teamdetail1));
    }

    @Test
    public void incomeOfATimeRangeCountsOnlyThatRangeAndSource() {
        logIn("13800138000");
        Walker w = open(MyBenifitActivity416.class);
        w.click("benifit_type1");
        assertEquals("今日", text(w, R.id.benifit_type1));
        assertEquals("¥12.50\n累计收益", text(w, R.id.benifit_title));
        assertEquals("淘宝订单返佣;", rows(w, R.id.mine_common, R.id.history_1));
        w.back();
        w.click("benifit_type3");
        assertEquals("会员收益", text(w, R.id.chongzhi_title));
    }

    @Test
    public void anAccountRegisteredWithAnInvitationJoinsTheInvitersTeamToday() {
        Account inviter;
        Account invited;
        synchronized (Phone.server().state()) {
            inviter = Phone.server().state().createAccount("13600001110", "111111", "老用户", 0);
            invited = Phone.server().state().createAccount("13600001111", "111111", "新人", inviter.uid);
        }
        logIn(inviter.mobile);
        Walker w = open(MyTeamActiivity.class);
        assertEquals("1\n直推人数", text(w, R.id.myteam_3));
        assertEquals("1\n今日新增", text(w, R.id.newteam_1));
        w.click("newteam_1");
        assertEquals(invited.mobile + ";", rows(w, R.id.detail_list, R.id.teamdetail1));
    }

    @Test
    public void aShopUserGetsTheDistributionTabThatOpensTheShop() {
        logIn("13800138000");
        Common.iUser_id = "5001";
        Common.saveUser_id(RuntimeEnvironment.getApplication());
        try {
            Walker w = open(DashBoardActivityNew.class);
            w.click("分销");
            w.click("微店");
            assertTrue(w.current() instanceof WebViewActivity);
            assertTrue(w.page("").contains("进入微店"));
        } finally {
            Common.iUser_id = "";
            Common.saveUser_id(RuntimeEnvironment.getApplication());
        }
    }
}

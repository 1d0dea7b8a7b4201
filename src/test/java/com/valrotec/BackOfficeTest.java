package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.Walker;
import com.ixronor.activity.CusServiceActivity;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.activity.AgentCommissionActiivity425;
import com.valrotec.activity.AgentInfoActivity;
import com.valrotec.activity.MyBenifitActivity425;
import com.valrotec.activity.SelecterAgentActivity;
import com.valrotec.activity.ShangjiaActivity425;
import com.valrotec.activity.ShangjiaDashboardActivity425;
import com.valrotec.fragment.MineFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The merchant back office, the agent authorisation lookup and customer service. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static Walker open(Class<?> screen) {
        return DistributionTest.open(screen);
    }

    @Test
    public void aMerchantLogsInAndSeesIncomeOrdersAndCommissions() {
        DistributionTest.logIn("13800138000");
        Walker w = new Walker(Phone.server());
        CommonValues.mother_activity = (FragmentActivity) w.openFragment(MineFragment.class.getName());
        w.click("商家中心");
        assertTrue(w.current() instanceof ShangjiaActivity425);
        w.type("findpassword_phone", "shop1000");
        w.type("findpassword_pwd", "123456");
        w.click("登录");
        assertTrue(w.current() instanceof ShangjiaActivity425);
        w.type("findpassword_pwd", "888888");
        w.click("登录");
        assertTrue(w.current() instanceof ShangjiaDashboardActivity425);
        assertEquals("示例数码专营店", DistributionTest.text(w, R.id.tv_name));
        assertEquals("我的收益\n54.0", DistributionTest.text(w, R.id.shouyitv1));

        w.click("收益明细");
        assertTrue(w.current() instanceof MyBenifitActivity425);
        assertEquals("返佣：35.60;返佣：12.40;返佣：6.00;",
                DistributionTest.rows(w, R.id.mine_common, R.id.history_3));
        w.back();
        w.click("我的订单");
        assertEquals("com.ixronor.activity.OrderHistoryActivity425", w.current().getClass().getName());
        w.back();
        w.click("代理佣金");
        assertTrue(w.current() instanceof AgentCommissionActiivity425);
        assertEquals("城东代理;城西代理;开发区代理;", DistributionTest.rows(w, R.id.detail_list, R.id.teamdetail1));
        w.type("agent_commission_input", "城西");
        assertEquals("8%;", DistributionTest.rows(w, R.id.detail_list, R.id.teamdetail2));
    }

    @Test
    public void theAgentLookupShowsTheCertificateWithItsTermAndRefusesAnExpiredOne() {
        Walker w = open(SelecterAgentActivity.class);
        w.type("ed_number", "13700137002");
        w.click("查询");
        assertEquals("该代理的授权已于2021-12-31过期", ShadowToast.getTextOfLatestToast());
        assertTrue(w.current() instanceof SelecterAgentActivity);
        w.type("ed_number", "13700137001");
        w.click("查询");
        assertTrue(w.current() instanceof AgentInfoActivity);
        assertEquals("市级代理", DistributionTest.text(w, R.id.tv_agent_level));
        assertEquals("wangwu_wx", DistributionTest.text(w, R.id.tv_wechat));
        assertEquals("2024-01-01至2099-12-31", DistributionTest.text(w, R.id.tv_vali));
    }

    @Test
    public void customerServiceShowsThePhoneWechatAndQqOfTheServer() {
        DistributionTest.logIn("13800138000");
        Walker w = open(CusServiceActivity.class);
        assertEquals("客服电话：400-800-8888\n客服微信：kefu_example\n客服QQ：800088888",
                DistributionTest.text(w, R.id.content));
    }
}

package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.CourseApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.google.gson.JsonObject;
import com.valrotec.activity.TrainCourseActivity;
import com.valrotec.scrollad.AbSlidingPlayView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Discovery (DiscoveryFragment) and the training courses (TrainCourseActivity and its fragments). */
@RunWith(RobolectricTestRunner.class)
public class TrainingCourseTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** The course orders the server holds for the account. */
    private static List<JsonObject> orders(Account a) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (CourseApi.class) {
            for (JsonObject o : CourseApi.orders) {
                if (o.get("uid").getAsInt() == a.uid) mine.add(o);
            }
        }
        return mine;
    }

    /** The text of the shown view of the id name (the hidden fragments keep theirs). */
    private static String text(Walker w, String id) {
        return ((TextView) w.find(id)).getText().toString();
    }

    @Test
    public void discoveryShowsItsAdsAndEntriesAndOpensTheCourses() {
        Walker w = new Walker(Phone.server());
        w.openFragment("com.valrotec.fragment.DiscoveryFragment");
        AbSlidingPlayView banner = w.current().findViewById(R.id.dis_scroll_ad_playview);
        assertEquals(Phone.server().state().ads("8").size(), banner.getViewPager().getAdapter().getCount());
        w.find("新闻");
        w.click("培训课程");
        assertEquals(TrainCourseActivity.class, w.current().getClass());
        w.find("电话营销实战");
        w.find("剩余名额：0");
    }

    @Test
    public void aRecreatedCourseScreenShowsOneList() {
        ActivityController<TrainCourseActivity> screen = Robolectric.buildActivity(TrainCourseActivity.class).setup();
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aCourseWithPlacesLeftIsOrderedOnceAndListed() {
        Account a = HelpSession.newAccount();
        Walker w = HelpSession.open(TrainCourseActivity.class);
        w.click("电话营销实战");
        int left = Integer.parseInt(text(w, "course_remaining").replace("剩余名额：", ""));
        w.click("立即兑换");
        w.click("确定");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(a).size());
        w.find("订单号：" + orders(a).get(0).get("order_sn").getAsString());
        w.click("电话营销实战");
        assertEquals("剩余名额：" + (left - 1), text(w, "course_remaining"));
        w.click("立即兑换");
        w.click("确定");
        assertEquals("您已兑换过该课程", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders(a).size());
    }

    @Test
    public void soldOutAndEndedCoursesCannotBeOrdered() {
        Account a = HelpSession.newAccount();
        Walker w = HelpSession.open(TrainCourseActivity.class);
        w.click("门店经营入门");
        Button submit = (Button) w.find("course_submit");
        assertEquals("名额已满", submit.getText().toString());
        assertFalse(submit.isClickable());
        w.click("course_submit");
        assertTrue(w.dialogs().isEmpty());
        w.click("couse_back");
        w.click("新媒体推广");
        assertEquals("服务过期", submit.getText().toString());
        w.click("course_submit");
        assertTrue(w.dialogs().isEmpty());
        assertTrue(orders(a).isEmpty());
    }

    @Test
    public void theLastPlaceGoesToOneUser() {
        HelpSession.newAccount();
        Walker w = HelpSession.open(TrainCourseActivity.class);
        w.click("客户服务礼仪");
        assertEquals("剩余名额：1", text(w, "course_remaining"));
        w.click("立即兑换");
        w.click("确定");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        HelpSession.newAccount();
        w = HelpSession.open(TrainCourseActivity.class);
        w.click("客户服务礼仪");
        assertEquals("名额已满", text(w, "course_submit"));
    }

    @Test
    public void historyListsAnOrderAndDeletesIt() {
        Account a = HelpSession.newAccount();
        Walker w = HelpSession.open(TrainCourseActivity.class);
        w.click("电话营销实战");
        w.click("立即兑换");
        w.click("确定");
        String sn = "订单号：" + orders(a).get(0).get("order_sn").getAsString();
        w.longClick(sn);
        assertEquals("确定删除该订单吗？", text(w, "confirm_hint"));
        w.click("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(a).isEmpty());
        assertFalse(w.describe().contains(sn));
    }
}

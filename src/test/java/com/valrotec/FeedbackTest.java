package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.HelpApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback (FeedbackActivity, FeedbackActivity218 with a picture) and the cooperation request (FeedbackActivity828). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** What the server holds of the account: its feedback, or its cooperation requests. */
    private static JsonObject last(java.util.List<JsonObject> held, Account a) {
        JsonObject found = null;
        synchronized (Phone.server().state()) {
            for (JsonObject o : held) {
                if (o.get("uid").getAsInt() == a.uid) found = o;
            }
        }
        return found;
    }

    @Test
    public void feedbackWithAPictureReachesTheServerAndThanksTheUser() {
        Account a = HelpSession.newAccount();
        Walker w = HelpSession.open(FeedbackActivity218.class);
        Activity screen = w.current();
        w.type("ed_content", "拨号后没有回电");
        w.click("upload");
        w.click("相册"); // the phone's gallery answers with a picture
        w.click("btn_submit");
        JsonObject held = last(HelpApi.feedbacks, a);
        assertEquals("拨号后没有回电", held.get("content").getAsString());
        assertEquals("gallery.png", held.get("picture").getAsString());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyTextIsCaughtAndTheKindChosenIsSent() {
        Account a = HelpSession.newAccount();
        Walker w = HelpSession.open(FeedbackActivity.class);
        w.click("btn_submit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(FeedbackActivity.class, w.current().getClass());
        assertEquals(null, last(HelpApi.feedbacks, a));
        w.click("通话质量");
        w.type("ed_content", "声音断断续续");
        w.click("btn_submit");
        assertEquals("2", last(HelpApi.feedbacks, a).get("tag").getAsString());
        assertFalse(w.current() instanceof FeedbackActivity);
    }

    @Test
    public void cooperationRequestSendsItsFieldsWithTheRegionChosen() {
        Account a = HelpSession.newAccount();
        Walker w = HelpSession.open(FeedbackActivity828.class);
        w.type("namechoose", "王五");
        w.click("addresschoose");
        w.click("exchange_confirm");
        assertEquals("广东省广州市天河区", ((TextView) w.current().findViewById(R.id.addresschoose)).getText().toString());
        w.type("ed_content", "想在天河区开一家门店");
        w.click("btn_submit");
        assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        JsonObject held = last(HelpApi.cooperations, a);
        assertEquals("王五", held.get("name").getAsString());
        assertEquals(a.mobile, held.get("mobile").getAsString());
        assertEquals("广东省广州市天河区", held.get("region").getAsString());
    }

    @Test
    public void cooperationRequestWithoutARegionIsRefused() {
        Account a = HelpSession.newAccount();
        Walker w = HelpSession.open(FeedbackActivity828.class);
        w.type("namechoose", "王五");
        w.type("ed_content", "想开一家门店");
        w.click("btn_submit");
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertEquals(null, last(HelpApi.cooperations, a));
    }
}

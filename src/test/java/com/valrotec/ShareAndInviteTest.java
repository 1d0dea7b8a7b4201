package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.Walker;
import com.valrotec.activity.ShareActivity218;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Share (ShareActivity218) and invite by SMS (CommendActivity, CommendNowActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShareAndInviteTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void shareScreenShowsTheAgentsPictureAndHandsItToTheSystem() {
        Walker w = HelpSession.open(ShareActivity218.class);
        String picture = "http://img.example/uploads/share/agent-" + Common.iAgentId + ".png";
        assertEquals(picture, ((ShareActivity218) w.current()).pic_url);
        assertNotNull(((ImageView) w.current().findViewById(R.id.share_pic)).getDrawable());
        w.click("share_download");
        Intent out = w.outside.get(w.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(picture, out.getDataString());
    }

    @Test
    public void inviteSendsTheServersTextToTheNumberTyped() {
        Walker w = new Walker(Phone.server());
        w.launch(); // the landing (no one logged in) keeps the server's texts for the old screens
        w.open(new Intent(w.current(), CommendActivity.class));
        w.click("立即推荐");
        String text = ((TextView) w.current().findViewById(R.id.comend_now_edit2)).getText().toString();
        assertEquals(HelpSession.article("10"), text);
        w.type("comend_now_edit1", "13912345678");
        w.click("推荐好友");
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("13912345678", sent.getDestinationAddress());
        assertEquals(text, sent.getText());
    }

    @Test
    public void inviteWithoutANumberSendsNothing() {
        Walker w = HelpSession.open(CommendNowActivity.class);
        sms().clearLastSentTextMessageParams();
        w.click("推荐好友");
        assertNull(sms().getLastSentTextMessageParams());
        assertEquals(CommendNowActivity.class, w.current().getClass());
    }
}

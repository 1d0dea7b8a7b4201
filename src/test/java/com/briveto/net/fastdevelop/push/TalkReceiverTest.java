package com.briveto.net.fastdevelop.push;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Intent;

import com.fenberia.host.Phone;
import com.fenberia.host.Walker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push message (JPush's custom message) shows its notification, which opens the message's address. */
@RunWith(RobolectricTestRunner.class)
public class TalkReceiverTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void pushMessageShowsItsNotificationWhichOpensItsUrl() {
        Walker w = new Walker(Phone.server());
        w.launch();
        w.push("{\"m_title\":\"充值优惠\",\"m_message\":\"本月充值50元送10元\",\"m_url\":\"http://m.adserver.example/activity/charge.html\"}");
        Notification n = w.notifications().get(0);
        assertEquals("充值优惠", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("本月充值50元送10元", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        w.tapNotification("充值优惠");
        Intent opened = w.outside.get(w.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://m.adserver.example/activity/charge.html", opened.getDataString());
    }
}

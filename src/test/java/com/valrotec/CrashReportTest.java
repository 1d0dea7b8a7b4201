package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.fenberia.host.Phone;
import com.fenberia.host.PortalApi;
import com.fenberia.host.Walker;
import com.google.gson.JsonObject;
import com.ixronor.activity.BrowserActivity218;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An error a screen does not catch reaches the app's crash handler (BugHD), whose report reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void uncaughtErrorOfAScreenIsReportedToTheServer() {
        Walker w = new Walker(Phone.server());
        int before = PortalApi.reports.size();
        try {
            // a browser opened without an address
            w.open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity218.class));
            fail();
        } catch (NullPointerException e) {
            // the app's end on a phone
        }
        JsonObject crash = null;
        for (JsonObject r : PortalApi.reports.subList(before, PortalApi.reports.size())) {
            if (r.get("kind").getAsString().equals("crash")
                    && r.get("stack").getAsString().contains("at com.ixronor.activity.BrowserActivity218.onCreate(")) crash = r;
        }
        assertEquals("java.lang.NullPointerException", crash.get("exception").getAsString());
        assertEquals("com.lanrolio", crash.getAsJsonObject("app").get("package").getAsString());
    }
}

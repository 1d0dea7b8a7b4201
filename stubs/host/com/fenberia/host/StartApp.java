// The start: launches the app as a phone does (the manifest's Application, then its launcher activity) under
// Robolectric, with the replacement server answering every host, prints each screen that shows and saves it as a
// PNG under target/screens/, and takes steps from the command line (-Dsteps=...), separated by ';':
//   click:<id name or text>   type:<id name>=<text>   back   wait   open:<activity class>
//   open:<fragment class> shows a tab's fragment (a class of a .fragment package) alone in a plain activity
//   open:<activity class>?<name>=<value>&... with extras, as a link of the server's gives them (a number is an int, '...' a string)
//   pull:<id name>=down|up (down reloads, up loads more)   longclick:<id name or text> (a row of a list too)
//   type:<id name>=sms:<mobile> types the last code the server sent to that mobile by "SMS"
//   touch:<id name>@<x>,<y> touches a view at a point given as fractions of its width and height
//   contact:<name>=<number> the phone's contacts app saves a new contact (as after the app's 新建联系人)
//   page:<address or link text> the browser on the screen loads a page ("page:" the one the app gave it) or follows
//     a link of the page it shows; the page's text and links are printed; a link that calls the app from the page's
//     script (javascript:ViVoJSInterface.<method>(...)) calls it
//   push:<json> the push service (JPush) hands the app a custom message, e.g. {"m_title":..,"m_message":..,"m_url":..}
//   notification:<title> taps the notification with that title in the notification shade
//   (an extra's value may hold %26 for an & and %3B for a ;)
// When the app closes (no screen is left), it says so and takes no further step.
// -Dagent=<id> starts the app as built for another agent (Common.iAgentId, 1000 by default)
// Run: mvn -q test -Dtest=StartApp -Dsteps="click:登录;type:phone=13800138000"
package com.fenberia.host;

import android.content.Intent;
import android.net.Uri;

import com.ixronor.commonValues.CommonValues;
import com.valrotec.Common;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    /** The server runs before the Application is created, so that its own requests at start reach it. */
    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void start() throws Exception {
        ReplacementServer server = Phone.server();
        // the phone's contacts are there before the app starts, which reads them as it starts
        ContactsProvider.register();
        String agent = System.getProperty("agent");
        if (agent != null) Common.iAgentId = CommonValues.iAgentId = agent;
        Walker walker = new Walker(server);
        walker.launch();
        walker.show();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println(">> " + step);
            try {
                if (step.startsWith("click:")) walker.click(step.substring(6));
                else if (step.startsWith("type:")) {
                    String[] f = step.substring(5).split("=", 2);
                    String text = f.length > 1 ? f[1] : "";
                    walker.type(f[0], text.startsWith("sms:") ? server.lastSmsCode(text.substring(4)) : text);
                } else if (step.startsWith("longclick:")) walker.longClick(step.substring(10));
                else if (step.equals("back")) walker.back();
                else if (step.equals("wait")) walker.settle();
                else if (step.startsWith("pull:")) {
                    String[] f = step.substring(5).split("=", 2);
                    walker.pull(f[0], f.length < 2 || !f[1].equals("up"));
                }
                else if (step.startsWith("touch:")) {
                    String[] f = step.substring(6).split("@", 2);
                    String[] xy = f[1].split(",");
                    walker.touch(f[0], Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                }
                else if (step.startsWith("page:")) walker.page(step.substring(5));
                else if (step.startsWith("push:")) walker.push(step.substring(5));
                else if (step.startsWith("notification:")) walker.tapNotification(step.substring(13));
                else if (step.startsWith("contact:")) {
                    String[] f = step.substring(8).split("=", 2);
                    ContactsProvider.save(f[0], f[1]);
                    walker.settle();
                }
                else if (step.startsWith("open:") && step.contains(".fragment")) walker.openFragment(step.substring(5));
                else if (step.startsWith("open:")) {
                    String[] f = step.substring(5).split("\\?", 2);
                    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), f[0]);
                    for (String extra : f.length > 1 ? f[1].split("&") : new String[0]) {
                        String[] kv = extra.split("=", 2);
                        if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                        else if (kv[1].matches("'.*'")) intent.putExtra(kv[0], Uri.decode(kv[1].substring(1, kv[1].length() - 1)));
                        else intent.putExtra(kv[0], Uri.decode(kv[1]));
                    }
                    walker.open(intent);
                }
                else System.out.println("unknown step: " + step);
            } catch (RuntimeException e) {
                System.out.println("STEP FAILED: " + e);
            }
            if (walker.current() == null) {
                System.out.println("== the app has closed: no screen is left, so no further step is taken");
                return;
            }
            walker.show();
        }
    }
}

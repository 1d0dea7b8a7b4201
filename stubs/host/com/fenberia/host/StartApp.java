// The start: launches the app as a phone does (the manifest's Application, then its launcher activity) under
// Robolectric, with the replacement server answering every host, prints each screen that shows and saves it as a
// PNG under target/screens/, and takes steps from the command line (-Dsteps=...), separated by ';':
//   click:<id name or text>   type:<id name>=<text>   back   wait   open:<activity class>
// Run: mvn -q test -Dtest=StartApp -Dsteps="click:登录;type:phone=13800138000"
package com.fenberia.host;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The server runs before the Application is created, so that its own requests at start reach it. */
    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void start() throws Exception {
        ReplacementServer server = Phone.server();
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
                    walker.type(f[0], f.length > 1 ? f[1] : "");
                } else if (step.equals("back")) walker.back();
                else if (step.equals("wait")) walker.settle();
                else if (step.startsWith("open:")) walker.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), step.substring(5)));
                else System.out.println("unknown step: " + step);
            } catch (RuntimeException e) {
                System.out.println("STEP FAILED: " + e);
            }
            walker.show();
        }
    }
}

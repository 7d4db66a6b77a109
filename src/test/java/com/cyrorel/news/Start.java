/*
 * Runs one end-to-end pass under Robolectric. The backend is started before the splash so the
 * screen it routes to can load. Host.next picks up whichever activity the welcome screen launched,
 * and that activity's decor view supplies both the printed texts and the screenshot.
 */
package com.cyrorel.news;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.NewsServer;

/**
 * The start: launches WelcomeActivity under Robolectric against the replacement server, waits out the splash, starts the
 * screen the app asks for, prints its texts and writes target/start.png. Run with
 * {@code mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.to.file=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        NewsServer.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity shown = Host.next(welcome);
        // Gives the routed screen 1500 ms to finish loading and layout, so the texts and the PNG
        // show its filled state rather than a blank first frame.
        Host.settle(1500);
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : Host.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        Host.screenshot(shown, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

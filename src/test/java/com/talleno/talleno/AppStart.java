package com.talleno.talleno;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The app's start (see README): launches the manifest's launcher activity in Robolectric, with
 * the stand-ins, lets the start-up run, follows each activity the app starts, saves a PNG of each
 * screen under target/screens/ and prints each screen's class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        File folder = new File("target/screens");
        Activity screen = host.start(host.launcherIntent());
        while (screen != null) {
            Activity next = host.next(Duration.ofSeconds(8));
            System.out.println("screen: " + screen.getClass().getName() + " -> " + host.save(screen, folder));
            screen = next;
        }
        for (android.content.Intent intent : host.outside) {
            System.out.println("other app: " + intent);
        }
    }
}

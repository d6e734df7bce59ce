/*
 * Launches the manifest's launcher activity on a fresh Host and checks that a first run lands on
 * the splash screen showing the agree button and the terms text.
 */
package com.talleno.talleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunStartsOnTheTermsScreen() throws Exception {
        Host host = new Host();
        Activity screen = host.start(host.launcherIntent());

        assertEquals(SplashScreenActivity.class, screen.getClass());
        // isShown is true only when the view and each of its ancestors are visible.
        assertTrue(screen.findViewById(R.id.but_agree_go).isShown());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_txt_terms).getVisibility());
    }
}

/*
 * Drives the app's start-up flows under Robolectric through a Host helper. Each test builds a
 * fresh Host, starts the launcher intent, acts on the visible screen, then asks the host for the
 * activity started next within a wait, which comes back null when nothing starts. The tests cover
 * the first-run terms screen and its two links, the four-slide introduction and its skip button, a
 * later launch with a stored session going home, and an offline launch that alerts until the
 * network returns and then asks for the permissions not yet granted. The helpers capture intents
 * started for other apps and find pager pages by their text.
 */
package com.talleno.talleno.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talleno.talleno.Activity.IntroductionActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.UserRegistrationActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** J1 first run, J2 introduction, J6 later launch, J69 offline splash and permission request. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void firstRunAgreeingToTheTermsOpensTheIntroduction() throws Exception {
        Host host = new Host();
        Activity splash = host.start(host.launcherIntent());
        assertTrue(splash.findViewById(R.id.but_agree_go).isShown());
        assertTrue(splash.findViewById(R.id.lay_txt_terms).isShown());

        // Each legal link must start a view intent for its page instead of a screen inside the
        // app; clickOpens checks the action and hands back the intent for the address check.
        assertEquals("http://www.appmaker.example/privacy.html", clickOpens(splash, R.id.txt_privacy).getDataString());
        assertEquals("http://www.appmaker.example/terms.html", clickOpens(splash, R.id.txt_terms).getDataString());
        // Agreeing both moves on and stores the acceptance that the last assertion reads back from
        // shared preferences.
        splash.findViewById(R.id.but_agree_go).performClick();

        assertEquals(IntroductionActivity.class, host.next(Duration.ofSeconds(1)).getClass());
        assertTrue(splash.isFinishing());
        assertEquals("Accepted", SaveSharedPreferences.getTALLENOTerms_Service());
    }

    @Test
    public void introductionPagesItsFourSlidesAndSkipOpensRegistration() throws Exception {
        Host host = new Host();
        // The introduction is only reached by agreeing on the splash, so the first-run step is
        // replayed here.
        host.start(host.launcherIntent()).findViewById(R.id.but_agree_go).performClick();
        Activity introduction = host.next(Duration.ofSeconds(1));
        ViewPager pager = introduction.findViewById(R.id.container);
        String[] titles = {"Welcome", "Report incidents", "Your group", "Help each other"};
        assertEquals(titles.length, pager.getAdapter().getCount());

        for (int i = 0; i < titles.length; i++) {
            // Passing false jumps straight to the page without a smooth scroll, and idling the
            // main looper lets layout and the page transformer run before the alpha is read.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The transformer shows the current slide and fades out its neighbours.
            assertEquals(1f, page(pager, titles[i]).getAlpha(), 0f);
            // The first slide has no previous neighbour, so only later slides check that the page
            // just left has faded to zero.
            if (i > 0) {
                assertEquals(0f, page(pager, titles[i - 1]).getAlpha(), 0f);
            }
        }
        // Skip is pressed on the last slide, after the loop, and must still open registration.
        introduction.findViewById(R.id.btn_skip).performClick();

        assertEquals(UserRegistrationActivity.class, host.next(Duration.ofSeconds(1)).getClass());
        assertTrue(introduction.isFinishing());
    }

    @Test
    public void laterLaunchWithTheSessionStoredGoesStraightHome() throws Exception {
        Host host = new Host();
        // Storing a signed-in session before launch is what makes the splash skip the terms and
        // head home.
        host.signIn("+15551230006", "Ann Lee", DeviceGeocoder.place("1 Oak St", "Palo Alto", "94301", 37.44, -122.16));
        Activity splash = host.start(host.launcherIntent());
        assertEquals(View.GONE, splash.findViewById(R.id.but_agree_go).getVisibility());

        // The longer five-second wait leaves room for the splash's delay before it moves on.
        assertEquals(TallenoHomeActivity.class, host.next(Duration.ofSeconds(5)).getClass());
        assertTrue(splash.isFinishing());
        // A null here means no second activity started within the extra wait, so home is opened
        // only once.
        assertNull(host.next(Duration.ofMillis(300)));
    }

    @Test
    public void offlineSplashAlertsUntilTheNetworkIsBackThenAsksForWhatIsNotGranted() throws Exception {
        Host host = new Host();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline to the splash's connectivity check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreenActivity splash = (SplashScreenActivity) host.start(host.launcherIntent());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Alert!", ((TextView) alert.findViewById(R.id.custom_dialog_title)).getText().toString());
        assertEquals(splash.getString(R.string.internet_check_alert),
                ((TextView) alert.findViewById(R.id.custom_dialog_message)).getText().toString());
        // The terms button stays hidden while the network alert is up.
        assertFalse(splash.findViewById(R.id.but_agree_go).isShown());

        // Still offline: OK closes the alert and shows it again.
        alert.findViewById(R.id.custom_dialog_ok).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(alert, again);
        assertFalse(alert.isShowing());
        assertTrue(again.isShowing());

        // A connected Wi-Fi network now answers the connectivity check, so the next OK can close
        // the alert for good.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Three permissions are granted first, so the request must list only the five still
        // missing, in the order the splash asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        again.findViewById(R.id.custom_dialog_ok).performClick();

        assertFalse(again.isShowing());
        assertTrue(splash.findViewById(R.id.but_agree_go).isShown());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CALL_PHONE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    /** Clicks the view and answers the intent it starts, for another app. */
    private static Intent clickOpens(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the next started activity also takes it off the queue, so the second link's
        // intent is not confused with the first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /** The pager's page that shows the text. */
    private static View page(ViewPager pager, String text) {
        // Only pages the pager keeps attached are searched; its neighbours stay loaded, which lets
        // the previous slide be found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (holds(pager.getChildAt(i), text)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page shows " + text);
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or builder-backed
        // text still matches the plain title.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Groups are searched depth first, so the title may sit at any depth inside the page.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

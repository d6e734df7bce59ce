/*
 * Drives the signed-in home screen under Robolectric: a Host launches the app to
 * TallenoHomeActivity, then the test clicks dashboard cards, bottom-bar tabs, Back and the update
 * prompt. Each result is read either from the fragment in main_container or from the application's
 * queue of started intents. The helpers started and drain consume that queue, so each check sees
 * only what the last click started. The test thread and a local HttpServer share store and
 * storeVersion; the server's handler reads the version on every request, and stopStore shuts the
 * server after every test.
 */
package com.talleno.talleno.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.talleno.talleno.Activity.PanicActivity;
import com.talleno.talleno.Activity.PhoneContactsActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.privategroup.PrivateGrpFragment;
import com.talleno.talleno.Activity.tallenoHelper.TallenoHelperHome;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.ActivityIncidentsFragment;
import com.talleno.talleno.fragments.EMSFragment;
import com.talleno.talleno.fragments.GeneralIncidentsFragment;
import com.talleno.talleno.fragments.LandingFragment;
import com.talleno.talleno.fragments.MapFragment;
import com.talleno.talleno.fragments.MeFragment;
import com.talleno.talleno.fragments.MyNabersFragment;
import com.talleno.talleno.fragments.TestFb;
import com.talleno.talleno.fragments.notifications.NotificationsFragment;
import com.talleno.talleno.utils.TallenoConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** J7 the home dashboard, J8 the bottom bar and Back, J9 the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Local HTTP server serving the store page; it stays null in tests that never call store,
     * which is why stopStore checks it.
     */
    private HttpServer store;
    /**
     * Written by the test thread and read by the server's handler thread on each request, hence
     * volatile; changing it between launches changes the next page served.
     */
    private volatile String storeVersion;

    @After
    public void stopStore() {
        if (store != null) {
            // A delay of 0 stops the server at once, releasing its port before the next test.
            store.stop(0);
        }
    }

    @Test
    public void homeHandsOverToTheDashboardWhoseCardsOpenTheirScreens() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        // Right after launch the container holds TestFb, and only after five seconds of host time
        // does it hand over to LandingFragment.
        assertEquals(TestFb.class, shown(home).getClass());
        host.run(Duration.ofSeconds(5));
        assertEquals(LandingFragment.class, shown(home).getClass());
        // Clears intents started during launch so that started() does not report one of them as
        // the first card's screen.
        drain();

        // Each row pairs a card's view id with the screen it must lead to, which is either a
        // fragment shown in main_container or an activity class.
        Object[][] cards = {
                {R.id.label01, MeFragment.class}, {R.id.label0, MeFragment.class}, {R.id.myprofId, MeFragment.class},
                {R.id.mygroup, PrivateGrpFragment.class}, {R.id.addtogroup, MyNabersFragment.class},
                {R.id.nearbynabers, MyNabersFragment.class}, {R.id.label1, ActivityIncidentsFragment.class},
                {R.id.label2, MapFragment.class}, {R.id.generalnotifications, GeneralIncidentsFragment.class},
                {R.id.yournotifications, NotificationsFragment.class}, {R.id.quizimage, EMSFragment.class},
                {R.id.helpnabers, TallenoHelperHome.class}, {R.id.invitenabers, PhoneContactsActivity.class},
                {R.id.panic, PanicActivity.class}};
        for (Object[] card : cards) {
            click(home, (Integer) card[0]);
            // An activity card shows up as a started intent; a fragment card starts nothing, so
            // the fallback reads the container instead.
            Class<?> screen = started();
            if (screen == null) {
                screen = shown(home).getClass();
            }
            assertEquals("card " + home.getResources().getResourceEntryName((Integer) card[0]), card[1], screen);
            // Returns to the dashboard through the helper tab so that each card is clicked from
            // LandingFragment.
            click(home, R.id.lay_helperr);
            assertEquals(LandingFragment.class, shown(home).getClass());
        }

        click(home, R.id.noonlightfloat);
        // The floating button first asks for confirmation in an alert dialog; dismissing it keeps
        // the dialog from covering the next click.
        assertEquals("Call emergency services (911) now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(home, R.id.fab_menu_IncidentReport);
        // The report menu opens in a separate popup window, not in the activity's view tree, so
        // windowShows scans every window root.
        assertTrue(windowShows(R.id.suspiciousvehicle));
    }

    @Test
    public void bottomBarSwitchesTabsAndBackAsksBeforeLeaving() throws Exception {
        TallenoHomeActivity home = home(new Host());
        // The last row goes back to the landing tab, so Back is then pressed from the dashboard.
        Object[][] tabs = {
                {R.id.lay_activity, ActivityIncidentsFragment.class}, {R.id.lay_general, GeneralIncidentsFragment.class},
                {R.id.lay_mynaber, MyNabersFragment.class}, {R.id.lay_me, MeFragment.class},
                {R.id.lay_notification, NotificationsFragment.class}, {R.id.lay_helperr, LandingFragment.class}};
        for (Object[] tab : tabs) {
            click(home, (Integer) tab[0]);
            assertEquals(tab[1], shown(home).getClass());
        }

        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        // Clicking the negative button and then idling the looper lets any posted callback run
        // before the test checks that the activity is still open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionInTheStorePromptsAnUpdateThatOpensTheStorePage() throws Exception {
        // Serves a page naming 7.2.0; one second of host time is enough for the app to fetch the
        // page and show the prompt.
        Host host = store("7.2.0");
        home(host);
        host.run(Duration.ofSeconds(1));
        Dialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Drains launch intents so that the later getNextStartedActivity sees only the intent
        // started by Update.
        drain();

        prompt.findViewById(R.id.btn_update).performClick();

        assertFalse(prompt.isShowing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Update opens the fixed store listing address with ACTION_VIEW, not the local server's
        // URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.talleno.talleno", page.getDataString());
    }

    @Test
    public void updatePromptStaysAwayForTheSameVersionAndCancelClosesIt() throws Exception {
        Host host = store("7.1.1");
        home(host);
        host.run(Duration.ofSeconds(1));
        // For this version no alert dialog was shown at all, so getLatestAlertDialog is still
        // null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The store page names no version: the prompt shows, and Cancel only closes it.
        storeVersion = "";
        // A second launch on the same host reuses the running server, which now serves an empty
        // version span.
        home(host);
        host.run(Duration.ofSeconds(1));
        Dialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        drain();
        prompt.findViewById(R.id.bt_cancel).performClick();
        assertFalse(prompt.isShowing());
        // Cancel starts nothing: the queue was drained before the click, so it is still empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A signed-in user's launch, up to the home screen. */
    private static TallenoHomeActivity home(Host host) {
        // Signs in with a fixed user and a geocoded home place before launch, so that the launch
        // ends on the home screen.
        host.signIn("+15551230007", "Ann Lee", DeviceGeocoder.place("1 Oak St", "Palo Alto", "94301", 37.44, -122.16));
        host.start(host.launcherIntent());
        // Waits up to five seconds of host time for the next activity; the cast fails if that
        // activity is not the home screen.
        Activity home = host.next(Duration.ofSeconds(5));
        assertNotNull(home);
        return (TallenoHomeActivity) home;
    }

    /** A host whose store page names the version after "Current Version", as the store does. */
    private Host store(String version) throws Exception {
        storeVersion = version;
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/store", exchange -> {
            // Rebuilds the page on each request from the current storeVersion, nested in spans
            // after the "Current Version" label.
            byte[] page = ("<html><body><div>Updated</div><span>May 2, 2020</span>"
                    + "<div>Current Version</div><span><div><span>" + storeVersion + "</span></div></span>"
                    + "<div>Requires Android</div><span>5.0 and up</span></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        store.start();
        Host host = new Host();
        // Points the app's store URL at this server's real port; this must happen before home()
        // launches the app.
        TallenoConstants.storePageUrl = "http://127.0.0.1:" + store.getAddress().getPort() + "/store";
        return host;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles the main looper so that work posted by the click, such as fragment transactions,
        // completes before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last screen of the app started since the last look, or null when none was. */
    private static Class<?> started() throws ClassNotFoundException {
        Intent intent;
        // Skips intents aimed at other packages and returns the class of the first one aimed at
        // this app's package.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // Drops any remaining intents so that the next card starts from an empty queue.
                drain();
                return Class.forName(intent.getComponent().getClassName());
            }
        }
        return null;
    }

    /** Forgets the screens started so far (the splash's permission request). */
    private static void drain() {
        // The loop has an empty body because each call to getNextStartedActivity removes one
        // intent, so looping until null empties the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static Fragment shown(FragmentActivity home) {
        // Returns whichever fragment currently occupies main_container, or null if none does.
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Whether a window shows, e.g. a popup, holds a view with the id. */
    private static boolean windowShows(int id) {
        // Popups add their own root view to WindowManagerGlobal, separate from the activity's
        // decor view.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            // isShown also requires every ancestor to be visible, so a view in a hidden window
            // does not count.
            if (view != null && view.isShown()) {
                return true;
            }
        }
        return false;
    }
}

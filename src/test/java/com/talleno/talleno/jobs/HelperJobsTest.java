/*
 * Tests the neighbour-helper features under Robolectric: the list of helpers within 5 km,
 * registering as a free helper, asking a helper for help from the list or the map form, the leads
 * tab, and subscribing without paying. JUnit creates a new instance per test, so each test gets
 * its own Host from the constructor. Each test signs a user in at home and seeds other users
 * through helper, which writes a TallenoHelper record plus a GeoFire entry under
 * NBHelperuserLocations. Screens are reached through dashboard, helperHome and nearbyHelpers.
 * Dialogs are driven by click(int), which idles the main looper around each tap. Results are read
 * from database snapshots and from FcmReceiver.messages().
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.snapshot;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.LocationCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.NBHelperActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.tallenoHelper.TallenoHelperHome;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.HelperDataModel;
import com.talleno.talleno.DataModel.HelperModel;
import com.talleno.talleno.DataModel.NBHelperDataModel;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import fcm.FcmReceiver;

/** The helper jobs (J50-J56): helpers nearby, registering as one, asking one, leads, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {

    private final Host host;
    /**
     * The three places differ only in latitude. 0.01 degrees is about 1.11 km, inside the 5 km
     * radius the tests expect, and 0.2 degrees is about 22 km, outside it.
     */
    private final Address home = DeviceGeocoder.place("1 Elm St", "Springfield", "94000", 37.0, -122.0);
    /** About 1.1 km from home. */
    private final Address near = DeviceGeocoder.place("9 Oak Ave", "Springfield", "94000", 37.01, -122.0);
    /** About 22 km from home. */
    private final Address far = DeviceGeocoder.place("4 Pine Rd", "Shelbyville", "94100", 37.2, -122.0);

    /**
     * The Host constructor can throw, so the test constructor declares Exception.
     */
    public HelperJobsTest() throws Exception {
        host = new Host();
    }

    @Test
    public void helperHomeListsTheHelpersWithin5Km() {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        // The signed-in user is also registered as a helper with this device's token, to show that
        // the user's own record is left out of the list.
        helper(me, "+15550000001", "Ann Lee", home, SaveSharedPreferences.getDeviceToken(), "Dog walking");
        helper("bob", "+15550000002", "Bob Stone", near, "bob-token", "Grocery pickup");
        helper("carl", "+15550000003", "Carl Dunn", far, "carl-token", "Driving");

        Activity helpers = helperHome();

        RecyclerView list = helpers.findViewById(R.id.recycler_view_nbhelper);
        // Of three helpers, the user's own record and the far one are dropped, leaving only the
        // near one.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertTrue(text(row, R.id.nametxt).contains("Bob Stone"));
        assertEquals("Grocery pickup", text(row, R.id.movietxt));
        assertTrue(text(row, R.id.tvIscovid).contains("Free"));
    }

    @Test
    public void helperListKeepsNamesakesAndShowsAChangedHelperOnce() {
        host.signIn("+15550000001", "Ann Lee", home);
        helper("bob", "+15550000002", "Bob Stone", near, "bob-token", "Grocery pickup");
        helper("bob2", "+15550000005", "Bob Stone", near, "bob2-token", "Dog walking");
        Activity helpers = helperHome();

        // One helper's comment changes while the screen is open, and the list is checked half a
        // second later.
        FirebaseDatabase.getInstance().getReference("TallenoHelper/bob/CovidComment").setValue("Grocery pickup and driving");
        host.run(Duration.ofMillis(500));

        RecyclerView list = helpers.findViewById(R.id.recycler_view_nbhelper);
        // Two rows means the changed helper replaced its old row instead of adding a third, and
        // the two helpers sharing a name were not merged into one.
        assertEquals(2, list.getAdapter().getItemCount());
        // Compared as sets because the row order is not fixed.
        assertEquals(Set.of("Grocery pickup and driving", "Dog walking"),
                Set.of(text(list.getChildAt(0), R.id.movietxt), text(list.getChildAt(1), R.id.movietxt)));
    }

    @Test
    public void helperHomeWithoutAStoredPlaceStopsLoading() {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        // Removing the user's userLocations entry leaves the helper screen with no centre to
        // search around.
        FirebaseDatabase.getInstance().getReference("userLocations").child(me).removeValue();

        helperHome();

        // With no stored place, the loading dialog must still be dismissed.
        assertFalse("the loading dialog stays", NotificationJobsTest.loadingShows());
    }

    @Test
    public void registerAsAFreeHelper() {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        // One neighbour is near and one far, so the push count shows which users the registration
        // reaches.
        host.user("dan", "+15550000004", "Dan Moss", near, "dan-token");
        host.user("carl", "+15550000003", "Carl Dunn", far, "carl-token");
        Activity helpers = helperHome();

        registerFree(helpers, "I can drive you to the doctor");

        // The record is read through HelperModel; its clat must equal home's latitude.
        HelperModel record = snapshot("TallenoHelper/" + me).getValue(HelperModel.class);
        assertEquals("Free", record.getIsCovid());
        assertEquals("I can drive you to the doctor", record.getCovidComment());
        assertEquals("Ann Lee", record.getName());
        assertEquals("+15550000001", record.getPhoneNumber());
        assertEquals(37.0, record.getClat(), 1e-9);
        // The same node read through the other model of a helper record.
        assertEquals("I can drive you to the doctor", snapshot("TallenoHelper/" + me).getValue(NBHelperDataModel.class).getCovidComment());
        // One-element array so the anonymous callback can hand its result back to the test.
        GeoLocation[] indexed = new GeoLocation[1];
        new GeoFire(FirebaseDatabase.getInstance().getReference("NBHelperuserLocations")).getLocation(me,
                new LocationCallback() {
                    @Override
                    public void onLocationResult(String key, GeoLocation location) {
                        indexed[0] = location;
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // Idling the main looper lets pending callbacks run before indexed is read; otherwise
        // indexed[0] could still be null.
        idle();
        assertEquals(37.0, indexed[0].latitude, 1e-9);
        // The devices within 5 km, but not this one, hear of the new helper.
        List<JSONObject> sent = FcmReceiver.messages();
        // Only the near user gets a push; the registering device and the far user get none.
        assertEquals(1, sent.size());
        assertEquals("dan-token", sent.get(0).optString("to"));
        assertEquals("NotificationType:NBCreate", sent.get(0).optJSONObject("data").optString("type"));
    }

    @Test
    public void freeRegistrationNeedsACommentAndTellsTheNeighboursOnlyOnce() {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        host.user("dan", "+15550000004", "Dan Moss", near, "dan-token");
        Activity helpers = helperHome();

        // An empty comment is refused with a toast and leaves no TallenoHelper child for the user.
        registerFree(helpers, "");
        assertEquals("Please enter comments: ", ShadowToast.getTextOfLatestToast());
        assertFalse(snapshot("TallenoHelper").hasChild(me));

        // The refused form is closed with its mNo button before the next attempt.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mNo).performClick();
        // Registering twice overwrites the comment with the second text but sends the neighbours
        // only the first push.
        registerFree(helpers, "Grocery pickup");
        registerFree(helpers, "Grocery pickup and driving");

        assertEquals("Grocery pickup and driving", snapshot("TallenoHelper/" + me + "/CovidComment").getValue());
        assertEquals(1, FcmReceiver.messages().size());
    }

    @Test
    public void registerAsAPaidHelperWithoutPayingRegistersNothing() {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        host.user("dan", "+15550000004", "Dan Moss", near, "dan-token");
        Activity helpers = helperHome();

        // Path to the paid option: helper button, provide help, then paid help.
        helpers.findViewById(R.id.btn_emergency).performClick();
        click(R.id.txt_provide);
        click(R.id.txt_paidhelp);
        assertEquals("Loading Please wait...", ShadowToast.getTextOfLatestToast());
        // Two seconds of run time let the store query answer before the checks.
        host.run(Duration.ofSeconds(2));

        // The store answers no subscription: no purchase, no flow screen, no registration.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(SaveSharedPreferences.getSubcription_pref());
        assertNull(host.next(Duration.ofMillis(200)));
        assertFalse(snapshot("TallenoHelper").hasChild(me));
        assertFalse(snapshot("NBHelperuserLocations").hasChild(me));
        assertTrue(FcmReceiver.messages().isEmpty());
    }

    @Test
    public void askAHelperForHelp() throws Exception {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        helper("bob", "+15550000002", "Bob Stone", near, "bob-token", "Grocery pickup");
        Activity helpers = helperHome();

        RecyclerView list = helpers.findViewById(R.id.recycler_view_nbhelper);
        // Tapping a helper row's notify button opens the request form, which needs an idle before
        // it can be filled.
        list.getChildAt(0).findViewById(R.id.notifyId).performClick();
        idle();
        fill("Milk and bread, please", "12");
        // txt_cancelr is the form's send button here.
        click(R.id.txt_cancelr);
        // The push goes out off the main thread, and its answer opens the next dialog.
        until(host, () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.heading_text) != null, "the answer");

        JSONObject push = FcmReceiver.messages().get(0);
        assertEquals("bob-token", push.getString("to"));
        assertEquals("nbhelper", push.getJSONObject("data").getString("type"));
        assertEquals(me, push.getJSONObject("data").getString("sender"));
        // The body is "From:" plus the asker's name, a comma, the comment, a newline, then
        // "Price:" and the price.
        assertEquals("From:Ann Lee,Milk and bread, please\nPrice:12", push.getJSONObject("notification").getString("body"));
        assertEquals("Successfull", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.heading_text));

        // Closing the success dialog writes the lead and leads to the share dialog.
        click(R.id.txt_cancel);

        // The lead is stored under TallenoHelperNotification/<helperUid>/<askerUid>, with
        // receiverid set to the asker.
        HelperDataModel lead = snapshot("TallenoHelperNotification/bob/" + me).getValue(HelperDataModel.class);
        assertEquals("Milk and bread, please", lead.getRComment());
        assertEquals("12", lead.getRPrice());
        assertEquals("Ann Lee", lead.getRName());
        assertEquals("+15550000001", lead.getRPhone());
        assertEquals(me, lead.getReceiverid());
        assertEquals("Share this App", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.heading_text));
    }

    @Test
    public void askingAHelperNeedsACommentAndAPrice() {
        host.signIn("+15550000001", "Ann Lee", home);
        helper("bob", "+15550000002", "Bob Stone", near, "bob-token", "Grocery pickup");
        Activity helpers = helperHome();
        RecyclerView list = helpers.findViewById(R.id.recycler_view_nbhelper);
        list.getChildAt(0).findViewById(R.id.notifyId).performClick();
        idle();

        // An empty comment is refused first, then an empty price, each with its own toast.
        fill("", "12");
        click(R.id.txt_cancelr);
        assertEquals("Please enter   comments: ", ShadowToast.getTextOfLatestToast());
        fill("Milk and bread, please", "");
        click(R.id.txt_cancelr);
        assertEquals("Please enter price : ", ShadowToast.getTextOfLatestToast());

        // After both refusals the form stays open, no push is sent and no lead is written for the
        // helper.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(FcmReceiver.messages().isEmpty());
        assertFalse(snapshot("TallenoHelperNotification").hasChild("bob"));
    }

    @Test
    public void askForHelpFromTheMapsNeedHelpForm() throws Exception {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        helper("bob", "+15550000002", "Bob Stone", near, "bob-token", "Grocery pickup");
        helper("carl", "+15550000003", "Carl Dunn", far, "carl-token", "Driving");
        // nearbyHelpers has already filled the map form with a comment and a price of 8, then sent
        // it.
        Activity nearby = nearbyHelpers();

        RecyclerView list = nearby.findViewById(R.id.recycler_view_nbhelper);
        // The far helper is outside the radius, so only the near one is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(list.getChildAt(0), R.id.nametxt).contains("Bob Stone"));
        // The notify tap pushes the form's earlier comment and price straight away, with no second
        // form.
        list.getChildAt(0).findViewById(R.id.notifyId).performClick();

        // The shared pushes helper waits for the one expected message.
        JSONObject push = IncidentViewJobsTest.pushes(host, 1).get(0);
        assertEquals("bob-token", push.getString("to"));
        assertEquals("From:Ann Lee,A lift to the pharmacy\nPrice:8", push.getJSONObject("notification").getString("body"));
        // Closing the answer dialog writes the lead with the same comment and price.
        click(R.id.txt_cancel);
        HelperDataModel lead = snapshot("TallenoHelperNotification/bob/" + me).getValue(HelperDataModel.class);
        assertEquals("A lift to the pharmacy", lead.getRComment());
        assertEquals("8", lead.getRPrice());
    }

    @Test
    public void nearbyHelpersShowEachHelperOnceAsTheirRecordsChange() {
        host.signIn("+15550000001", "Ann Lee", home);
        helper("bob", "+15550000002", "Bob Stone", near, "bob-token", "Grocery pickup");
        helper("dan", "+15550000004", "Dan Moss", near, "dan-token", "Dog walking");
        Activity nearby = nearbyHelpers();

        // Both helpers' records change, each followed by a second of run time, to check that a
        // change updates a row instead of adding one.
        FirebaseDatabase.getInstance().getReference("TallenoHelper/bob/CovidComment").setValue("Grocery pickup and driving");
        host.run(Duration.ofSeconds(1));
        FirebaseDatabase.getInstance().getReference("TallenoHelper/dan/CovidComment").setValue("Dog walking and sitting");
        host.run(Duration.ofSeconds(1));

        RecyclerView list = nearby.findViewById(R.id.recycler_view_nbhelper);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.movietxt));
        }
        // Sorted because the row order is not fixed.
        shown.sort(null);
        assertEquals(List.of("Dog walking and sitting", "Grocery pickup and driving"), shown);
    }

    @Test
    public void nearbyHelpersForAUserWithoutAStoredLocationLeaveNoLoadingDialog() {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        // Without a stored location, the map's help search has no centre.
        FirebaseDatabase.getInstance().getReference("userLocations").child(me).removeValue();

        nearbyHelpers();

        // The last dialog, the loading one, must be closed anyway.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myLeadsListTheRequestsReceived() {
        String me = host.signIn("+15550000001", "Ann Lee", home);
        host.user("bob", "+15550000002", "Bob Stone", near, "bob-token");
        // As createNBHNotifications writes a request from Bob to Ann.
        HelperDataModel request = new HelperDataModel();
        request.setNotificationCount(1);
        request.setRComment("Milk and bread, please");
        request.setRName("Bob Stone");
        request.setRPhone("+15550000002");
        request.setRPrice("12");
        request.setReceiverid("bob");
        FirebaseDatabase.getInstance().getReference("TallenoHelperNotification").child(me).child("bob").setValue(request);
        Activity helpers = helperHome();

        ((TabLayout) helpers.findViewById(R.id.tabLayout)).getTabAt(1).select();
        host.run(Duration.ofSeconds(1));

        RecyclerView leads = helpers.findViewById(R.id.helperrecyclerview);
        assertEquals(1, leads.getAdapter().getItemCount());
        View row = leads.getChildAt(0);
        assertTrue(text(row, R.id.tvHelperName).contains("Bob Stone"));
        assertTrue(text(row, R.id.tvHelperPhone).contains("+15550000002"));
        // The price is shown inside tvType.
        assertTrue(text(row, R.id.tvType).contains("12"));
        assertEquals("Milk and bread, please", text(row, R.id.tvComment));

        // A second lead comes in: the list shows both, each once.
        request.setRName("Carl Dunn");
        request.setReceiverid("carl");
        FirebaseDatabase.getInstance().getReference("TallenoHelperNotification").child(me).child("carl").setValue(request);
        host.run(Duration.ofMillis(300));
        // Two rows show that the existing lead is not repeated when the new one arrives.
        assertEquals(2, leads.getAdapter().getItemCount());
    }

    @Test
    public void subscribeFromTheSplashWithoutPayingBuysNothing() {
        Activity splash = host.start(host.launcherIntent());

        // Tapping subscribe on the splash and running a second must buy nothing.
        splash.findViewById(R.id.subscribe).performClick();
        host.run(Duration.ofSeconds(1));

        // The splash stays open, with no toast, no new screen, and its agree button still shown.
        assertFalse(splash.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(host.next(Duration.ofMillis(200)));
        assertTrue(splash.findViewById(R.id.but_agree_go).isShown());
    }

    /** Another user, registered as a free helper the way createNBHelper writes one. */
    private void helper(String uid, String phone, String name, Address place, String token, String comment) {
        // A user record is created only when missing, so an already signed-in user's record is
        // kept.
        if (!snapshot("users").hasChild(uid)) {
            host.user(uid, phone, name, place, token);
        }
        HelperModel helper = new HelperModel();
        helper.setClat(place.getLatitude());
        helper.setClog(place.getLongitude());
        helper.setCovidComment(comment);
        helper.setDeviceToken(token);
        // The email is the name lower-cased with spaces turned to dots, in front of a fixed
        // domain.
        helper.setEmailId(name.toLowerCase().replace(' ', '.') + "@mail.example");
        helper.setId(uid);
        helper.setIsCovid("Free");
        helper.setName(name);
        helper.setPhoneNumber(phone);
        helper.setZip(place.getPostalCode());
        // The GeoFire entry is what the location queries find; its completion result is ignored.
        new GeoFire(FirebaseDatabase.getInstance().getReference("NBHelperuserLocations"))
                .setLocation(uid, new GeoLocation(place.getLatitude(), place.getLongitude()), (key, error) -> { });
        // The helper record is written as a free helper with the given comment.
        FirebaseDatabase.getInstance().getReference("TallenoHelper").child(uid).setValue(helper);
    }

    /** From the launcher, signed in, to the home dashboard. */
    private Activity dashboard() {
        host.start(host.launcherIntent());
        // The launcher must reach TallenoHomeActivity within 5 seconds, and a further 6 seconds of
        // run time lets its loading finish.
        Activity screen = host.next(Duration.ofSeconds(5));
        assertEquals(TallenoHomeActivity.class, screen.getClass());
        host.run(Duration.ofSeconds(6));
        return screen;
    }

    /** The map's "need help" form, filled and sent, to the helpers nearby. */
    private Activity nearbyHelpers() {
        Activity dashboard = dashboard();
        // label2, then the helper button and need help, open the form, which is filled and sent
        // (txt_cancelr). Its answer is closed (txt_cancel), and NBHelperActivity must open within
        // 2 seconds.
        dashboard.findViewById(R.id.label2).performClick();
        host.run(Duration.ofSeconds(1));
        dashboard.findViewById(R.id.btn_emergency).performClick();
        click(R.id.txt_need);
        fill("A lift to the pharmacy", "8");
        click(R.id.txt_cancelr);
        click(R.id.txt_cancel);
        Activity nearby = host.next(Duration.ofSeconds(2));
        assertEquals(NBHelperActivity.class, nearby.getClass());
        host.run(Duration.ofSeconds(1));
        return nearby;
    }

    /** The dashboard's help card, to the helper home. */
    private Activity helperHome() {
        // The help card must open TallenoHelperHome within 2 seconds, with a second more for its
        // list to load.
        dashboard().findViewById(R.id.helpnabers).performClick();
        Activity helpers = host.next(Duration.ofSeconds(2));
        assertEquals(TallenoHelperHome.class, helpers.getClass());
        host.run(Duration.ofSeconds(1));
        return helpers;
    }

    /** The helper button, "provide help", "free", the comment, and the form's button. */
    private void registerFree(Activity helpers, String comment) {
        // The same path is used for valid and empty comments, so the caller checks the outcome
        // after the 500 ms run.
        helpers.findViewById(R.id.btn_emergency).performClick();
        click(R.id.txt_provide);
        click(R.id.txt_freehelp);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etComments)).setText(comment);
        click(R.id.txt_cancelr);
        host.run(Duration.ofMillis(500));
    }

    private void fill(String comment, String price) {
        // Fills the alert dialog showing last, so the comment and price form must already be open.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.etComments)).setText(comment);
        ((EditText) form.findViewById(R.id.etPrice)).setText(price);
    }

    /** Taps a view of the dialog showing last. */
    private void click(int id) {
        // Idling before the tap makes sure the dialog opened by earlier work exists, and idling
        // after runs what the tap posted.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Reads a TextView's text under the given parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs all work already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

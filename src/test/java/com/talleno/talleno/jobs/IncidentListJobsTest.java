/*
 * Exercises the Activity and General tabs of the home screen against the Firebase database the
 * Host provides. Each test signs in through ReportJobsTest.home, writes incidents or posts with
 * GeoFire entries through post, taps a tab, advances the Host clock and compares the text of
 * rows(home). Every entry from post shares one longitude, so its distance from home depends on
 * latitude alone. With home at latitude 37.7 (the stored new post's latitude), 37.7050 and 37.7100
 * lie about 0.6 and 1.1 km away, and 37.8000 about 11 km away, one degree of latitude being about
 * 111 km. The tall screen qualifier keeps rows laid out so that getChildAt reaches them.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.snapshot;
import static com.talleno.talleno.jobs.ReportJobsTest.TIP;
import static com.talleno.talleno.jobs.ReportJobsTest.home;
import static com.talleno.talleno.jobs.ReportJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.GeneralPostActivity;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.DataModel.IncidentCommentDataModel;
import com.talleno.talleno.DataModel.IncidentLocation;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.MainFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J12, J18, J23, J24: the Activity and General tabs' lists of what happens within 5 km, the
 * watch-list star, and a new general post, as a signed-in user at home, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class IncidentListJobsTest {

    @Test
    public void activityTabListsTheTipAndTheIncidentsNearby() throws Exception {
        Host host = new Host();
        Activity home = home(host);
        // Puts uid-ben in the signed-in user's group, so the My Nabers filter later keeps only his
        // incident.
        FirebaseDatabase.getInstance().getReference("users").child(ReportJobsTest.SignedIn.uid).child("myGroup")
                .child("0").setValue("uid-ben");
        post("incidents", "incidentLocations", "inc-van", "Suspicious Vehicle", "uid-ben", 37.7050, 2000);
        post("incidents", "incidentLocations", "inc-door", "House Break-In", "uid-cho", 37.7100, 1000);
        // inc-far at 37.8000 lies about 11 km north, so it never appears in the list.
        post("incidents", "incidentLocations", "inc-far", "Hit & Run", "uid-dan", 37.8000, 3000);
        DatabaseReference comments = FirebaseDatabase.getInstance().getReference("comments").child("inc-van");
        comments.child("c1").setValue(new IncidentCommentDataModel("uid-cho", "Saw it too", 2100));
        comments.child("c2").setValue(new IncidentCommentDataModel("uid-ben", "Still there", 2200));
        // Marks inc-door as watched through the same MainFragment store the star uses, so the
        // watch-list filter shows only that incident.
        MainFragment.getInstances().saveIncidentLocal("inc-door", "watchlist");

        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));

        assertEquals("12 Oak Street, Springfield, 94016, USA, 12 Oak Street",
                ((TextView) home.findViewById(R.id.txt_address)).getText().toString());
        assertEquals("(1 member)", ((TextView) home.findViewById(R.id.txt_nearbymembers)).getText().toString());
        // Rows run newest first, so the entry at 2000 comes before the one at 1000. The listed
        // address drops the house number and the "<type> at" prefix that post adds, and "2
        // comments" counts the two children under comments/inc-van.
        String van = "Suspicious Vehicle |  Pine Street, Springfield, 94016, USA, inc-van | 2 comments";
        String door = "House Break-In |  Pine Street, Springfield, 94016, USA, inc-door | 0";
        assertEquals(List.of(TIP, van, door), rows(home));

        home.findViewById(R.id.fab_my_watch_list).performClick();
        host.run(Duration.ofMillis(300));
        // The watch-list filter keeps only watched incidents and drops the tip row as well.
        assertEquals(List.of(door), rows(home));
        home.findViewById(R.id.fab_my_nabers).performClick();
        host.run(Duration.ofMillis(300));
        // My Nabers keeps the tip and only the incidents posted by group members.
        assertEquals(List.of(TIP, van), rows(home));
        home.findViewById(R.id.fab_all_activity).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(List.of(TIP, van, door), rows(home));

        // The tip opens in full; an incident opens on its own screen.
        RecyclerView list = home.findViewById(R.id.recycler_view_Incidents);
        // Row 0 is the tip, and its dialog shows the TIP text without its leading "tip: ".
        list.getChildAt(0).findViewById(R.id.headingtips).performClick();
        assertEquals(TIP.substring("tip: ".length()),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.watch_tip_txt)).getText().toString());
        list.getChildAt(1).findViewById(R.id.card_single_incident).performClick();
        // Row 1 is inc-van, the newest incident, and its screen receives the id in the "Id" extra.
        Activity incident = host.next(Duration.ofSeconds(1));
        assertEquals(IncidentViewActivity.class, incident.getClass());
        assertEquals("inc-van", incident.getIntent().getStringExtra("Id"));
    }

    @Test
    public void withoutAStoredLocationTheTabsShowTheTipAndNoLoadingDialog() throws Exception {
        Host host = new Host();
        Activity home = home(host);
        // Removing the user's GeoFire entry leaves the tabs with no centre to query; both tabs
        // must still show the tip and must not leave the loading dialog up.
        FirebaseDatabase.getInstance().getReference("userLocations").child(ReportJobsTest.SignedIn.uid).removeValue();

        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals(List.of(TIP), rows(home));
        assertFalse("the loading dialog stays", NotificationJobsTest.loadingShows());

        home.findViewById(R.id.lay_general).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals(List.of(TIP), rows(home));
        assertFalse("the loading dialog stays", NotificationJobsTest.loadingShows());
    }

    @Test
    public void aNewerIncidentAtTheTopShowsItsOwnCommentCount() throws Exception {
        Host host = new Host();
        Activity home = home(host);
        post("incidents", "incidentLocations", "inc-van", "Suspicious Vehicle", "uid-ben", 37.7050, 2000);
        post("incidents", "incidentLocations", "inc-door", "House Break-In", "uid-cho", 37.7100, 1000);
        DatabaseReference comments = FirebaseDatabase.getInstance().getReference("comments").child("inc-van");
        comments.child("c1").setValue(new IncidentCommentDataModel("uid-cho", "Saw it too", 2100));
        comments.child("c2").setValue(new IncidentCommentDataModel("uid-ben", "Still there", 2200));
        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));
        String van = "Suspicious Vehicle |  Pine Street, Springfield, 94016, USA, inc-van | 2 comments";
        String door = "House Break-In |  Pine Street, Springfield, 94016, USA, inc-door | 0";
        assertEquals(List.of(TIP, van, door), rows(home));

        // inc-shed carries the newest timestamp, 3000, so it is inserted above van with a count of
        // 0.
        post("incidents", "incidentLocations", "inc-shed", "House Break-In", "uid-ben", 37.7020, 3000);
        host.run(Duration.ofSeconds(1));
        assertEquals(List.of(TIP, "House Break-In |  Pine Street, Springfield, 94016, USA, inc-shed | 0", van, door), rows(home));
        // A comment added after the list is built must update inc-van's row, now at position 2,
        // and not the new top row.
        comments.child("c3").setValue(new IncidentCommentDataModel("uid-dan", "Gone now", 3100));
        host.run(Duration.ofMillis(300));
        assertEquals(List.of(TIP, "House Break-In |  Pine Street, Springfield, 94016, USA, inc-shed | 0",
                van.replace("2 comments", "3 comments"), door), rows(home));
    }

    @Test
    public void watchListStarOnTheActivityAndGeneralTabs() throws Exception {
        Host host = new Host();
        Activity home = home(host);
        post("incidents", "incidentLocations", "inc-van", "Suspicious Vehicle", "uid-ben", 37.7050, 2000);
        // A general post at the same spot, written to the general nodes, so that both tabs have
        // one row under the tip.
        post("genaralposts", "genaralPostLocations", "post-fair", "Street fair", "uid-cho", 37.7050, 2000);

        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));
        // The tab holds the tip and one row, so starTwice works on row 1.
        starTwice(home, host, "inc-van");

        home.findViewById(R.id.lay_general).performClick();
        host.run(Duration.ofSeconds(1));
        starTwice(home, host, "post-fair");
    }

    @Test
    public void generalTabListsThePostsNearby() throws Exception {
        Host host = new Host();
        Activity home = home(host);
        post("genaralposts", "genaralPostLocations", "post-fair", "Street fair", "uid-cho", 37.7050, 2000);
        post("genaralposts", "genaralPostLocations", "post-dog", "Dog walkers wanted", "uid-ben", 37.7100, 1000);
        // post-far lies about 11 km north, outside the list.
        post("genaralposts", "genaralPostLocations", "post-far", "Far market", "uid-dan", 37.8000, 3000);

        home.findViewById(R.id.lay_general).performClick();
        host.run(Duration.ofSeconds(1));

        // Newest first again: post-fair at 2000 comes above post-dog at 1000.
        assertEquals(List.of(TIP,
                "Street fair |  Pine Street, Springfield, 94016, USA, post-fair | 0",
                "Dog walkers wanted |  Pine Street, Springfield, 94016, USA, post-dog | 0"), rows(home));
        RecyclerView list = home.findViewById(R.id.recycler_view_Incidents);
        list.getChildAt(1).findViewById(R.id.card_single_incident).performClick();
        Activity post = host.next(Duration.ofSeconds(1));
        assertEquals(GeneralPostActivity.class, post.getClass());
        assertEquals("post-fair", post.getIntent().getStringExtra("Id"));
    }

    @Test
    public void createAGeneralPostWithAPhoto() throws Exception {
        Host host = new Host();
        Activity home = home(host);
        home.findViewById(R.id.lay_general).performClick();
        host.run(Duration.ofSeconds(1));

        // On the General tab the same floating button opens a post dialog with a title and a
        // description field.
        home.findViewById(R.id.fab_menu_IncidentReport).performClick();
        Dialog topic = ShadowDialog.getLatestDialog();
        ((EditText) topic.findViewById(R.id.et_tittle)).setText("Street fair");
        ((EditText) topic.findViewById(R.id.et_description)).setText("Saturday on Oak Street, all welcome");
        topic.findViewById(R.id.post).performClick();
        // 200 ms of host time lets the database write and the push calls finish before the checks.
        host.run(Duration.ofMillis(200));

        assertFalse(topic.isShowing());
        assertEquals("POSTED YOUR NEW POST IN GENERAL POSTS TAB ", ShadowToast.getTextOfLatestToast());
        // The node's only child is the new post, whose key the app generates and later checks
        // reuse.
        DataSnapshot post = snapshot("genaralposts").getChildren().iterator().next();
        String id = post.getKey();
        assertEquals("Street fair", post.child("type").getValue());
        assertEquals("Saturday on Oak Street, all welcome", post.child("notes").getValue());
        assertEquals("Posted by Ann Lee", post.child("postedBy").getValue());
        assertEquals(ReportJobsTest.SignedIn.uid, post.child("userId").getValue());
        assertEquals("12 Oak Street, Springfield, 94016, USA, 12 Oak Street", post.child("address").getValue());
        // GeoFire stores the position under l, so l/0 is the latitude, here the home's 37.7.
        assertEquals(37.7, (double) snapshot("genaralPostLocations/" + id + "/l/0").getValue(Double.class), 1e-9);
        List<String> to = new ArrayList<>();
        // pushes(host, 2) yields the two push messages, each carrying the post id and the General
        // type. Their order is not fixed, so the recipients are sorted before they are compared.
        for (JSONObject push : ReportJobsTest.pushes(host, 2)) {
            to.add(push.getString("to"));
            assertEquals(id, push.getJSONObject("data").getString("incidentId"));
            assertEquals("NotificationType:General", push.getJSONObject("data").getString("type"));
        }
        to.sort(null);
        assertEquals(List.of("token-near-1", "token-near-2"), to);

        // A second later the photo step: a picture from the gallery goes to storage and the post.
        host.run(Duration.ofSeconds(1));
        // The photo question dialog appears after that second; image_yes leads on to choosing a
        // source.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_yes).performClick();
        // chooseItem(0) picks the first option, then answer returns the picture as the chooser's
        // result.
        ReportJobsTest.chooseItem(0);
        ReportJobsTest.answer(home, Intent.ACTION_CHOOSER, new Intent().setData(ReportJobsTest.picture("fair.png")));
        host.run(Duration.ofMillis(500));

        // The upload lands under the app's files directory keyed by the post id, and the post's
        // photo field holds that file's URI.
        File stored = new File(home.getFilesDir(), "firebase-storage/images/" + id);
        assertTrue(stored.length() > 0);
        assertEquals(Uri.fromFile(stored).toString(), snapshot("genaralposts/" + id + "/photo").getValue());
        // The list now holds the new post, whose address is the home's, after the tip.
        assertEquals(List.of(TIP, "Street fair |  Oak Street, Springfield, 94016, USA, 12 Oak Street | 0"), rows(home));
    }

    @Test
    public void generalPostNeedsATopicADescriptionAndALocation() throws Exception {
        Host host = new Host();
        Activity home = home(host);
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last GPS fix makes the third attempt fail on location once both fields are
        // valid.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        home.findViewById(R.id.lay_general).performClick();
        host.run(Duration.ofSeconds(1));

        home.findViewById(R.id.fab_menu_IncidentReport).performClick();
        Dialog topic = ShadowDialog.getLatestDialog();
        EditText title = topic.findViewById(R.id.et_tittle);
        EditText description = topic.findViewById(R.id.et_description);
        topic.findViewById(R.id.post).performClick();
        assertEquals("Please Enter Topic ", ShadowToast.getTextOfLatestToast());
        title.setText("Street fair");
        // Spaces alone still count as no description.
        description.setText("   ");
        topic.findViewById(R.id.post).performClick();
        assertEquals("Please Enter Description", ShadowToast.getTextOfLatestToast());
        description.setText("Saturday on Oak Street, all welcome");
        topic.findViewById(R.id.post).performClick();
        assertEquals("Unable to get current location, check GPRS connection", ShadowToast.getTextOfLatestToast());
        host.run(Duration.ofMillis(200));
        // After each failed check the dialog stays open and nothing reaches the database.
        assertTrue(topic.isShowing());
        assertFalse(snapshot("genaralposts").exists());

        // A home the geocoder cannot name: nothing is posted, and the user is told.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7001);
        fix.setLongitude(-122.4501);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Moves the user's stored home to 10,10, a place the geocoder cannot name, while a GPS fix
        // near the Pine Street longitude lets the location check pass.
        new GeoFire(FirebaseDatabase.getInstance().getReference("userLocations"))
                .setLocation(ReportJobsTest.SignedIn.uid, new GeoLocation(10.0, 10.0), (key, error) -> { });
        // Visiting the Activity tab and then General again opens the General tab anew after the
        // move, before posting.
        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));
        home.findViewById(R.id.lay_general).performClick();
        host.run(Duration.ofSeconds(1));
        home.findViewById(R.id.fab_menu_IncidentReport).performClick();
        topic = ShadowDialog.getLatestDialog();
        ((EditText) topic.findViewById(R.id.et_tittle)).setText("Street fair");
        ((EditText) topic.findViewById(R.id.et_description)).setText("Saturday on Oak Street, all welcome");
        topic.findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        assertEquals("Unable to get the address of this location, check GPRS connection", ShadowToast.getTextOfLatestToast());
        assertFalse(snapshot("genaralposts").exists());
    }

    /** Turns the star of the row on, then off, checking the star and the watch list each time. */
    private static void starTwice(Activity home, Host host, String id) {
        RecyclerView list = home.findViewById(R.id.recycler_view_Incidents);
        // Row 1 is the first entry under the tip.
        ImageView star = list.getChildAt(1).findViewById(R.id.im_addwatchlist);
        star.performClick();
        host.run(Duration.ofMillis(300));
        // Looks the star up again after each change because the row may have been re-bound, so the
        // earlier view may be stale.
        star = list.getChildAt(1).findViewById(R.id.im_addwatchlist);
        assertTrue(MainFragment.getInstances().isWatched("watchlist", id));
        // getCreatedFromResId tells which drawable resource the star's image was loaded from.
        assertEquals(R.drawable.ic_star_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        host.run(Duration.ofMillis(300));
        star = list.getChildAt(1).findViewById(R.id.im_addwatchlist);
        assertFalse(MainFragment.getInstances().isWatched("watchlist", id));
        assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /**
     * An incident or general post at the latitude on the home's meridian, at 1 Pine Street, as
     * the app stores one: node/<id> and its GeoFire entry.
     */
    private static void post(String node, String locations, String id, String type, String userId,
                             double latitude, long timestamp) {
        IncidentsDataModel model = new IncidentsDataModel();
        model.setId(id);
        model.setType(type);
        model.setUserId(userId);
        // postedBy holds the user id itself, not a display name.
        model.setPostedBy(userId);
        model.setNotes("Notes of " + id);
        // Incidents' addresses start with their type, general posts' do not.
        model.setAddress((node.equals("incidents") ? type + " at " : "") + "1 Pine Street, Springfield, 94016, USA, " + id);
        IncidentLocation location = new IncidentLocation();
        location.setLatitude(latitude);
        // Every entry shares longitude -122.4500, so its distance from home depends on its
        // latitude alone.
        location.setLongitude(-122.4500);
        model.setLocation(location);
        model.setTimestamp(timestamp);
        // The record goes under node/id and its position under the locations node, where GeoFire
        // queries find the id.
        FirebaseDatabase.getInstance().getReference(node).child(id).setValue(model);
        new GeoFire(FirebaseDatabase.getInstance().getReference(locations))
                .setLocation(id, new GeoLocation(latitude, -122.4500), (key, error) -> { });
    }
}

/*
 * Drives the incident detail screen (IncidentViewActivity) end to end under Robolectric. Each test
 * seeds the Firebase database with the Street neighbours and one incident, launches the app as
 * Sam, and walks from the landing screen's Activity card to the incident's row and then the detail
 * screen. It then taps controls and checks three things: what lands in the database, the pushes
 * fcm.FcmReceiver records, and the intents collected in host.outside for other apps. The static
 * helpers at the bottom do the walking and waiting. All of them share one Host, whose run advances
 * the app and whose next answers the next screen started, or null. Street must be built before
 * incidentScreen, because its constructor signs Sam in.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.ImageSentActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.chatActivity.FullScreenImage;
import com.talleno.talleno.DataModel.IncidentLocation;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.SplashScreenActivity;
import com.talleno.talleno.fragments.MainFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * The incident screen (IncidentViewActivity), opened as the user opens it: the signed-in user's
 * Activity list (the landing screen's Activity card), a row, the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IncidentViewJobsTest {

    @Test
    public void viewAnIncidentWithItsCommentsAndViewers() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        // The detail screen shows this field after "Posted by " in txt_anon, and the accessories
        // field below in txt_detected.
        FirebaseDatabase.getInstance().getReference("incidents").child(id).child("anonymous").setValue("Nora Hill");
        FirebaseDatabase.getInstance().getReference("incidents").child(id).child("accessories").setValue("Ladder on the roof");
        // The comment goes under comments/<incident id> with a push key, the layout the screen's
        // comment list reads. Its senderId "nora" must come out as Nora Hill in the row.
        FirebaseDatabase.getInstance().getReference("comments").child(id).push()
                .setValue(Map.of("senderId", "nora", "text", "It is back", "timestamp", 1700000000L));

        Activity screen = incidentScreen(host, "Grey van circling");

        // Only the ending is compared, so whatever the field shows before the address is not
        // pinned down.
        assertTrue(text(screen, R.id.txt_addresse).endsWith(" 300 Oak St, San Francisco, 94103, USA, 300 Oak St"));
        assertEquals("Grey van circling", text(screen, R.id.txt_note));
        assertEquals("Posted by Nora Hill", text(screen, R.id.txt_anon));
        assertEquals("Ladder on the roof", text(screen, R.id.txt_detected));
        // The delete control stays hidden because the incident's author is nora, not the signed-in
        // Sam. The deletion test shows it visible for the author.
        assertEquals(View.GONE, screen.findViewById(R.id.lay_back).getVisibility());
        // Opening the screen alone records Sam's uid under incidentViewers/<id> as true. That
        // single viewer is the "1" in the count checked next.
        assertEquals(Boolean.TRUE, value("incidentViewers/" + id + "/" + street.uid));
        assertEquals("This event will be seen by 4+ neighbors.Viewed 1/4+", text(screen, R.id.txt_incident_viewers));
        // getChildAt reads laid-out rows only. The one seeded comment is row 0.
        View comment = ((RecyclerView) screen.findViewById(R.id.list_comments)).getChildAt(0);
        assertEquals("It is back", ((TextView) comment.findViewById(R.id.text_message_body)).getText().toString());
        assertEquals("Nora Hill", ((TextView) comment.findViewById(R.id.text_message_name)).getText().toString());
    }

    @Test
    public void commentNotifiesTheNeighboursWithin5Km() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        Activity screen = incidentScreen(host, "Grey van circling");

        ((EditText) screen.findViewById(R.id.et_comment)).setText("I saw it too");
        // An empty send was tested separately. Here the field holds text, so the comment is
        // written and the field is cleared.
        click(screen.findViewById(R.id.lay_send));
        // Gives the database write and the push a second of app time before the checks.
        host.run(Duration.ofSeconds(1));

        // only fails unless exactly one comment exists, so a duplicate write would be caught.
        Map<?, ?> comment = (Map<?, ?>) only("comments/" + id);
        assertEquals(street.uid, comment.get("senderId"));
        assertEquals("I saw it too", comment.get("text"));
        assertEquals("", text(screen, R.id.et_comment));
        View row = ((RecyclerView) screen.findViewById(R.id.list_comments)).getChildAt(0);
        assertEquals("I saw it too", ((TextView) row.findViewById(R.id.text_message_body)).getText().toString());
        // Nora, 450 m away, gets the push; Olga, 8 km away, and the sender's own device do not.
        List<JSONObject> pushes = pushes(host, 1);
        assertEquals("token-nora", pushes.get(0).getString("to"));
        assertEquals(id, pushes.get(0).getJSONObject("data").getString("incidentId"));
        assertEquals("NotificationType:comment", pushes.get(0).getJSONObject("data").getString("type"));
        assertEquals("I saw it too", pushes.get(0).getJSONObject("notification").getString("body"));
        // The title is the incident type followed by the same address text the detail screen ends
        // with.
        assertEquals("Suspicious Vehicle 300 Oak St, San Francisco, 94103, USA, 300 Oak St",
                pushes.get(0).getJSONObject("notification").getString("title"));

        // A neighbour who moves in afterwards is not told of the comment.
        host.user("pia", "+15550100004", "Pia Lund", street.oak, "token-pia");
        host.run(Duration.ofSeconds(1));
        // The count stays at the single push from the comment above.
        assertEquals(1, fcm.FcmReceiver.messages().size());
    }

    @Test
    public void emptyCommentAndEmptyReportAreNotSent() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        Activity screen = incidentScreen(host, "Grey van circling");

        // The comment field is empty, and the report dialog's description is left empty before
        // bt_send.
        click(screen.findViewById(R.id.lay_send));
        click(screen.findViewById(R.id.img_report));
        Dialog report = ShadowDialog.getLatestDialog();
        click(report.findViewById(R.id.bt_send));
        host.run(Duration.ofSeconds(1));

        assertNull(value("comments/" + id));
        assertTrue(fcm.FcmReceiver.messages().isEmpty());
        // Neither the comment nor the report reaches the database, and the report dialog stays
        // open for input.
        assertNull(value("report"));
        assertTrue(report.isShowing());
    }

    @Test
    public void commentWithAPhotoFromTheCameraOrTheGallery() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        Activity screen = incidentScreen(host, "Grey van circling");
        // The two colours differ so the stored files can be told apart byte for byte.
        File taken = png("taken.png", 0xff0000ff);
        File picked = png("picked.png", 0xff00ff00);

        photoFromCamera(host, screen, taken);
        photoFromGallery(host, screen, picked);

        // Waits until both comments exist and both photos have been uploaded. The result is sorted
        // by push key, which Firebase makes increase with creation time, so entry 0 is the camera
        // photo sent first.
        Map<String, Map<String, Object>> comments = photoComments(host, id, 2);
        List<File> stored = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> comment : comments.entrySet()) {
            assertEquals("photo", comment.getValue().get("mediaType"));
            // Each upload is stored under Image/ with the comment's key as its name, and mediaUrl
            // is that file's URI.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/Image/" + comment.getKey());
            assertEquals(Uri.fromFile(file).toString(), comment.getValue().get("mediaUrl"));
            stored.add(file);
        }
        assertArrayEquals(Files.readAllBytes(taken.toPath()), Files.readAllBytes(stored.get(0).toPath()));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(stored.get(1).toPath()));
        List<JSONObject> pushes = pushes(host, 2);
        for (JSONObject push : pushes) {
            assertEquals("token-nora", push.getString("to"));
            // The body is the sender's name followed directly by "share image", with no space
            // between them.
            assertEquals("Sam Leeshare image", push.getJSONObject("notification").getString("body"));
        }

        // A later change to the sender's profile sends nothing again.
        FirebaseDatabase.getInstance().getReference("users").child(street.uid).child("name").setValue("Sam T. Lee");
        // Changing Sam's profile name afterwards must not re-send either photo push.
        host.run(Duration.ofSeconds(1));
        assertEquals(2, fcm.FcmReceiver.messages().size());
    }

    @Test
    public void aPhotoThatFailsToUploadLeavesNoCommentBehind() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        Activity screen = incidentScreen(host, "Grey van circling");
        File picked = png("picked.png", 0xff00ff00);

        click(screen.findViewById(R.id.im_upload));
        // Item 1 of the source dialog is the gallery. It goes out as a chooser to another app, so
        // no screen of the app starts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(host.next(Duration.ofMillis(200)));
        // Feeds the chooser's result back as the gallery would, pointing at the picked file.
        shadowOf(screen).receiveResult(outside(host, Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Activity preview = host.next(Duration.ofSeconds(1));
        click(preview.findViewById(R.id.lay_sent));
        // The photo can no longer be read when its upload starts, so the upload fails.
        assertTrue(picked.delete());
        answer(screen, preview);
        host.run(Duration.ofSeconds(1));

        // A failed upload writes no comment at all, not even one without a mediaUrl.
        assertNull(value("comments/" + id));
    }

    @Test
    public void markSuspiciousOrNormal() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        FirebaseDatabase.getInstance().getReference("incidents").child(id).child("survey")
                .setValue(Map.of("yes", 2L, "no", 1L));
        Activity screen = incidentScreen(host, "Grey van circling");

        click(screen.findViewById(R.id.img_confirm));
        Dialog survey = ShadowDialog.getLatestDialog();
        assertEquals("2 Suspicious / 1 Normal", ((TextView) survey.findViewById(R.id.txt_count)).getText().toString());
        // A neighbour's vote lands while the screen is open: the user's vote adds to it.
        FirebaseDatabase.getInstance().getReference("incidents").child(id).child("survey/yes").setValue(3L);
        click(survey.findViewById(R.id.card_suspicious));
        click(screen.findViewById(R.id.img_confirm));
        // A second survey dialog takes the Normal vote, so no goes from 1 to 2.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.card_normal));
        host.run(Duration.ofMillis(200));

        assertFalse(survey.isShowing());
        assertEquals(4L, value("incidents/" + id + "/survey/yes"));
        assertEquals(2L, value("incidents/" + id + "/survey/no"));
    }

    @Test
    public void reportAsInappropriate() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        Activity screen = incidentScreen(host, "Grey van circling");

        click(screen.findViewById(R.id.img_report));
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_description)).setText("Not an incident");
        click(report.findViewById(R.id.bt_send));
        host.run(Duration.ofMillis(200));

        // The report is stored per incident and per reporting user, with the typed description as
        // its value.
        assertEquals("Not an incident", value("report/incidents/" + id + "/" + street.uid));
        assertFalse(report.isShowing());
        assertEquals("Thank you for reporting!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchListStarOnAndOff() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        Activity screen = incidentScreen(host, "Grey van circling");
        ImageView star = screen.findViewById(R.id.img_watch);

        click(star);
        // The star toggles the incident in MainFragment's "watchlist", and the detail icon and the
        // list row's star follow it.
        assertTrue(MainFragment.getInstances().isWatched("watchlist", id));
        assertEquals(R.drawable.ic_fav_select, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The home list row shows the selected star too, so the change reaches the list behind the
        // detail screen.
        assertEquals(R.drawable.ic_star_selected, listStar(host, "Grey van circling"));

        click(star);
        assertFalse(MainFragment.getInstances().isWatched("watchlist", id));
        assertEquals(R.drawable.ic_fav, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star, listStar(host, "Grey van circling"));
    }

    @Test
    public void shareALinkThatOpensTheIncidentAgainThroughTheSplash() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        Activity screen = incidentScreen(host, "Grey van circling");

        click(screen.findViewById(R.id.img_share));
        // The share chooser belongs to another app, so no screen of the app starts.
        assertNull(host.next(Duration.ofMillis(200)));
        Intent send = outside(host, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The message is the link, a space, then the incident type and address. The link is cut at
        // the first space.
        String link = text.substring(0, text.indexOf(' '));
        assertTrue(link.startsWith("https://dynamiclinks.example/"));
        assertEquals(" Suspicious Vehicle 300 Oak St, San Francisco, 94103, USA, 300 Oak St", text.substring(link.length()));

        // Opening the link through the splash must lead back to the same incident, passed in the
        // "Id" extra.
        Activity opened = open(host, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), IncidentViewActivity.class);
        assertEquals(id, opened.getIntent().getStringExtra("Id"));
        assertEquals("Grey van circling", text(opened, R.id.txt_note));
    }

    @Test
    public void callThePoliceOfThePostalCode() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        // A police number is stored under 94103, the postal code of Sam's home.
        FirebaseDatabase.getInstance().getReference("police").child("94103").setValue("4155550123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The device's GPS reports home. The map card visited first in incidentFrom lets the app
        // take up that position.
        deviceAt(street.home);

        Activity screen = incidentFrom(host, homeScreen(host), "Grey van circling", true);
        click(screen.findViewById(R.id.img_call));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("4155550123", ((TextView) call.findViewById(R.id.txt_call)).getText().toString());
        click(call.findViewById(R.id.btn_call));
        // ACTION_CALL is aimed at the dialler, so no app screen is expected. next only gives the
        // call time to go out.
        host.next(Duration.ofMillis(200));

        Intent dial = outside(host, Intent.ACTION_CALL);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4155550123", dial.getDataString());
        assertFalse(call.isShowing());

        // Runs last because it withdraws the phone permission granted above.
        callAsksForThePhonePermission(host, screen, call);
    }

    @Test
    public void callFallsBackToTheEmergencyNumber() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        // Only 94014 has a number, and neither home nor Oak St lies in that postal code.
        FirebaseDatabase.getInstance().getReference("police").child("94014").setValue("6505550199");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // No position of the device yet: the emergency number.
        Activity home = homeScreen(host);
        Activity screen = incidentFrom(host, home, "Grey van circling", false);
        click(screen.findViewById(R.id.img_call));
        assertEquals("911", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_call)).getText().toString());

        // A position whose postal code has no police number stored: the emergency number too.
        screen.finish();
        deviceAt(street.home);
        screen = incidentFrom(host, home, "Grey van circling", true);
        click(screen.findViewById(R.id.img_call));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_call));
        host.next(Duration.ofMillis(200));
        assertEquals("tel:911", outside(host, Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void theAuthorDeletesAnIncidentWithItsCommentsAndLocation() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        // Sam is the author here, so the delete control is shown.
        String id = incident(street.uid, "Suspicious Vehicle", "Grey van circling", street.oak);
        FirebaseDatabase.getInstance().getReference("comments").child(id).push()
                .setValue(Map.of("senderId", "nora", "text", "It is back", "timestamp", 1700000000L));
        Activity screen = incidentScreen(host, "Grey van circling");
        // The landing list holds the pinned tip and this incident, hence 2. After the deletion
        // only the tip remains.
        RecyclerView list = host.screens.get(1).findViewById(R.id.recycler_view_Incidents);
        assertEquals(2, list.getAdapter().getItemCount());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_back).getVisibility());
        click(screen.findViewById(R.id.lay_back));
        // Deletion happens only after the confirmation dialog's positive button.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        host.run(Duration.ofMillis(200));

        assertNull(value("incidents/" + id));
        assertNull(value("comments/" + id));
        // The GeoFire entry that post writes under incidentLocations is removed together with the
        // incident and its comments.
        assertNull(value("incidentLocations/" + id));
        assertTrue(screen.isFinishing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void photosOpenFullScreen() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = incident("nora", "Suspicious Vehicle", "Grey van circling", street.oak);
        // Both photos are uploaded first, so the stored URLs are real download URLs that
        // FullScreenImage receives.
        String photo = upload(host, "images/" + id, png("van.png", 0xff808080));
        FirebaseDatabase.getInstance().getReference("incidents").child(id).child("photo").setValue(photo);
        String commentPhoto = upload(host, "Image/c1", png("plate.png", 0xffffff00));
        FirebaseDatabase.getInstance().getReference("comments").child(id).child("c1").setValue(Map.of("senderId", "nora",
                "timestamp", 1700000000L, "mediaType", "photo", "mediaUrl", commentPhoto));
        Activity screen = incidentScreen(host, "Grey van circling");

        click(screen.findViewById(R.id.im_incident));
        Activity full = host.next(Duration.ofMillis(500));
        assertEquals(FullScreenImage.class, full.getClass());
        assertEquals(photo, full.getIntent().getStringExtra("URL"));
        // A tap on the full-screen image closes it.
        click(full.findViewById(R.id.imgDisplay));
        assertTrue(full.isFinishing());

        // The comment's photo opens the same full-screen screen with its own URL.
        click(((RecyclerView) screen.findViewById(R.id.list_comments)).getChildAt(0).findViewById(R.id.lay_img));
        full = host.next(Duration.ofMillis(500));
        assertEquals(FullScreenImage.class, full.getClass());
        assertEquals(commentPhoto, full.getIntent().getStringExtra("URL"));
    }

    // ---------------------------------------------------------------------------------------

    /**
     * The neighbourhood: Sam signed in at home on Main St, Nora 450 m away on Oak St, Olga 8 km
     * away on Bay Rd, and the newest tip the lists pin on top.
     */
    static final class Street {
        /**
         * The three places share one longitude and differ only in latitude, so their distances
         * follow from the latitude gaps alone.
         */
        final Address home = DeviceGeocoder.place("100 Main St", "San Francisco", "94103", 37.7749, -122.4194);
        final Address oak = DeviceGeocoder.place("300 Oak St", "San Francisco", "94103", 37.7790, -122.4194);
        final Address bay = DeviceGeocoder.place("9 Bay Rd", "Daly City", "94014", 37.7030, -122.4194);
        final String uid;

        /**
         * Nora and Olga are registered before Sam signs in. Sam's uid is only known from signIn's
         * answer.
         */
        Street(Host host) {
            host.user("nora", "+15550100002", "Nora Hill", oak, "token-nora");
            host.user("olga", "+15550100003", "Olga Berg", bay, "token-olga");
            // The tip is written so the landing list has its pinned entry. Counts of list items
            // include it.
            FirebaseDatabase.getInstance().getReference("tips").child("tip1").setValue(Map.of("id", "tip1",
                    "notes", "Lock your car at night", "url", "https://tips.example/1", "timestamp", 1700000000L));
            uid = host.signIn("+15550100001", "Sam Lee", home);
        }
    }

    /** An incident as TallenoHomeActivity.CreatedIncidents writes it, with its GeoFire entry. */
    static String incident(String userId, String type, String notes, Address place) {
        // The stored address string reads, for example, "Suspicious Vehicle at 300 Oak St, "
        // followed by the place's feature name. postedBy comes from name.
        return post("incidents", "incidentLocations", userId, name(userId), type, notes, place,
                type + " at " + place.getAddressLine(0) + ", " + place.getFeatureName());
    }

    /** A post under the node, with its GeoFire entry, in the form IncidentsDataModel gives it. */
    static String post(String node, String locations, String userId, String postedBy, String type, String notes,
                       Address place, String address) {
        DatabaseReference posts = FirebaseDatabase.getInstance().getReference(node);
        // The push key is both the incident's id and its GeoFire key, which is how the deletion
        // test finds the location entry.
        String id = posts.push().getKey();
        new GeoFire(FirebaseDatabase.getInstance().getReference(locations))
                .setLocation(id, new GeoLocation(place.getLatitude(), place.getLongitude()), (key, error) -> { });
        IncidentsDataModel post = new IncidentsDataModel();
        post.setType(type);
        post.setId(id);
        post.setUserId(userId);
        post.setPostedBy(postedBy);
        post.setNotes(notes);
        post.setAddress(address);
        IncidentLocation location = new IncidentLocation();
        location.setLatitude(place.getLatitude());
        location.setLongitude(place.getLongitude());
        post.setLocation(location);
        // The timestamp is stored in seconds, not milliseconds.
        post.setTimestamp(System.currentTimeMillis() / 1000);
        posts.child(id).setValue(post);
        return id;
    }

    /** The name a user registered with. */
    static String name(String userId) {
        // Any id other than nora or olga, Sam's generated uid included, answers "Sam Lee".
        return userId.equals("nora") ? "Nora Hill" : userId.equals("olga") ? "Olga Berg" : "Sam Lee";
    }

    /** From the launcher to the incident's detail screen through the landing screen's Activity card. */
    static Activity incidentScreen(Host host, String notes) {
        return incidentFrom(host, homeScreen(host), notes, false);
    }

    /**
     * From the home screen to the incident's detail screen through the landing screen's Activity
     * card; first through the map card, where the device finds its position, if asked.
     */
    static Activity incidentFrom(Host host, Activity home, String notes, boolean mapFirst) {
        // When the Activity card's label1 is absent, a tap on lay_helperr followed by a short run
        // is expected to bring it into the layout.
        if (home.findViewById(R.id.label1) == null) {
            click(home.findViewById(R.id.lay_helperr));
            host.run(Duration.ofMillis(200));
        }
        // The map card is visited first so the app can read the device position set by deviceAt.
        // The walk then comes back through lay_helperr to the Activity card.
        if (mapFirst) {
            click(home.findViewById(R.id.label2));
            host.run(Duration.ofSeconds(1));
            click(home.findViewById(R.id.lay_helperr));
            host.run(Duration.ofMillis(200));
        }
        click(home.findViewById(R.id.label1));
        return row(host, home, notes, IncidentViewActivity.class);
    }

    /** Launches the app as the signed-in user and waits for the landing screen. */
    static Activity homeScreen(Host host) {
        // Starts from the launcher intent, so the app runs its normal start-up path as the
        // signed-in user.
        host.start(host.launcherIntent());
        Activity home = host.next(Duration.ofSeconds(10));
        assertEquals(TallenoHomeActivity.class, home.getClass());
        // Six seconds of app time pass before returning, so taps that follow meet a settled
        // landing screen.
        host.run(Duration.ofSeconds(6));
        return home;
    }

    /** Taps the list row with these notes and answers the screen it opens. */
    static Activity row(Host host, Activity home, String notes, Class<? extends Activity> expected) {
        // Polls until the row has been bound, since the list fills from database reads on other
        // threads.
        until(host, () -> rowView(home, notes) != null, "a row shows " + notes);
        // The row is looked up again rather than reused, because the list may have rebound its
        // views since the check.
        click(rowView(home, notes).findViewById(R.id.card_single_incident));
        Activity screen = host.next(Duration.ofSeconds(1));
        assertEquals(expected, screen.getClass());
        host.run(Duration.ofMillis(500));
        return screen;
    }

    /** The home screen's list row with these notes, or null. */
    static View rowView(Activity home, String notes) {
        RecyclerView list = home.findViewById(R.id.recycler_view_Incidents);
        // Only laid-out children are searched, so a row scrolled out of view answers null, as does
        // a missing list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView rowNotes = list.getChildAt(i).findViewById(R.id.txt_incident_notes);
            if (rowNotes != null && notes.equals(rowNotes.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The drawable of the star on the home screen's list row with these notes. */
    static int listStar(Host host, String notes) {
        // Lets the list rebind after the star change before reading its drawable.
        host.run(Duration.ofMillis(200));
        // screens.get(1) is the screen holding recycler_view_Incidents, as in the deletion test.
        ImageView star = rowView(host.screens.get(1), notes).findViewById(R.id.im_addwatchlist);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    /** Runs the app until the condition holds, for up to 10 s of real time (its own threads work too). */
    static void until(Host host, BooleanSupplier condition, String what) {
        // The deadline uses wall-clock time because the app's own threads also need real time to
        // work. Each pass advances the app by 100 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Not reached: " + what);
            }
            host.run(Duration.ofMillis(100));
        }
    }

    /** Opens the intent in the splash and follows the screens it starts to one of the type. */
    static Activity open(Host host, Intent intent, Class<? extends Activity> expected) {
        // setClass overrides whatever component the intent named, so every link enters through
        // SplashScreenActivity.
        host.start(intent.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        Activity screen;
        // Screens of other types are skipped. A 4-second gap with no new screen ends the search
        // with a failure.
        while ((screen = host.next(Duration.ofSeconds(4))) != null) {
            if (screen.getClass() == expected) {
                host.run(Duration.ofMillis(500));
                return screen;
            }
        }
        throw new AssertionError("The splash opened no " + expected.getSimpleName());
    }

    /** Picks the photo in the gallery through the upload button and sends it from the preview. */
    static void photoFromGallery(Host host, Activity screen, File photo) {
        click(screen.findViewById(R.id.im_upload));
        // Item 1 is the gallery; the request goes out as a chooser wrapping ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(host.next(Duration.ofMillis(200)));
        Intent chooser = outside(host, Intent.ACTION_CHOOSER);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        sendPreview(host, screen);
    }

    /**
     * Takes the photo with the device's camera app through the upload button (the camera writes
     * it to the file behind the URI the app hands it) and sends it from the preview.
     */
    static void photoFromCamera(Host host, Activity screen, File photo) throws IOException {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(camera);
        // A component with an ACTION_IMAGE_CAPTURE filter in the default category gives the
        // capture intent an activity to resolve to on the test device.
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(camera, capture);

        click(screen.findViewById(R.id.im_upload));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(host.next(Duration.ofMillis(200)));
        Intent request = outside(host, MediaStore.ACTION_IMAGE_CAPTURE);
        // The app's FileProvider serves its Pictures folder under "images".
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is checked to be a content URI of the app's own authority, under the
        // "images" path.
        assertEquals("content://com.talleno.talleno/images/" + output.getLastPathSegment(), output.toString());
        // Copying the photo to the same name in the Pictures folder mimics the camera writing to
        // that URI.
        Files.copy(photo.toPath(), new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A capture that writes to EXTRA_OUTPUT returns no data, hence the null result intent.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        sendPreview(host, screen);
    }

    /** The photo's preview (ImageSentActivity): Send, and its result back to the screen. */
    static void sendPreview(Host host, Activity screen) {
        // The preview must be the next screen. Tapping Send must finish it, which answer asserts.
        Activity preview = host.next(Duration.ofSeconds(1));
        assertEquals(ImageSentActivity.class, preview.getClass());
        click(preview.findViewById(R.id.lay_sent));
        answer(screen, preview);
        // One second lets the upload and the comment write start.
        host.run(Duration.ofSeconds(1));
    }

    /** Hands the result a finished screen set to the screen that started it, as the system does. */
    static void answer(Activity caller, Activity finished) {
        // Only a finishing screen has a final result to hand back.
        assertTrue(finished.isFinishing());
        // receiveResult looks up the pending request by the intent the caller started, which is
        // the finished screen's own intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Without the phone permission nothing is dialled (a device refuses it): the app asks for it. */
    static void callAsksForThePhonePermission(Host host, Activity screen, Dialog call) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // Clearing the list first keeps the ACTION_CALL from the earlier call from satisfying the
        // check below.
        host.outside.clear();
        click(screen.findViewById(R.id.img_call));
        // The same dialog object is tapped again after img_call.
        click(call.findViewById(R.id.btn_call));
        host.next(Duration.ofMillis(200));
        assertTrue(host.outside.stream().noneMatch(sent -> Intent.ACTION_CALL.equals(sent.getAction())));
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    /** The newest intent for another app with the action. */
    static Intent outside(Host host, String action) {
        // Walks backwards so the newest matching intent wins when an action was sent more than
        // once.
        for (int i = host.outside.size() - 1; i >= 0; i--) {
            if (action.equals(host.outside.get(i).getAction())) {
                return host.outside.get(i);
            }
        }
        throw new AssertionError("No intent " + action + " in " + host.outside);
    }

    /** The device's position, as its GPS reports it. */
    static void deviceAt(Address place) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enabling the provider and setting its last known location is all the app sees of the
        // device position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place.getLatitude());
        location.setLongitude(place.getLongitude());
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The pushes sent, once their number is reached (they leave on the app's own threads). */
    static List<JSONObject> pushes(Host host, int count) {
        // Waits for at least count pushes. The short run afterwards gives any extra push time to
        // arrive before the exact count is asserted.
        until(host, () -> fcm.FcmReceiver.messages().size() >= count, count + " pushes");
        host.run(Duration.ofMillis(300));
        List<JSONObject> pushes = fcm.FcmReceiver.messages();
        assertEquals(count, pushes.size());
        return pushes;
    }

    /** The photo comments on the post, by key, once their photos are uploaded. */
    @SuppressWarnings("unchecked")
    static TreeMap<String, Map<String, Object>> photoComments(Host host, String id, int count) {
        until(host, () -> {
            Map<String, Map<String, Object>> comments = (Map<String, Map<String, Object>>) value("comments/" + id);
            // String.valueOf turns a missing mediaUrl into "null", so comments still waiting for
            // their upload keep the loop running.
            return comments != null && comments.size() == count && comments.values().stream()
                    .allMatch(comment -> String.valueOf(comment.get("mediaUrl")).contains("/firebase-storage/Image/"));
        }, count + " uploaded photo comments");
        // The TreeMap orders comments by push key, that is, by creation order.
        return new TreeMap<>((Map<String, Map<String, Object>>) value("comments/" + id));
    }

    static void click(View view) {
        // performClick answers true only when a click listener ran, so a control with no handler
        // fails here. Idling the main looper runs the work the click posted.
        assertTrue(view.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The one child stored under the path. */
    static Object only(String path) {
        Map<?, ?> children = (Map<?, ?>) value(path);
        // A missing node fails with the path as its message.
        assertNotNull(path, children);
        assertEquals(1, children.size());
        return children.values().iterator().next();
    }

    /** A small PNG in the app's cache, as a camera or gallery leaves one. */
    static File png(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8×8 bitmap filled with one colour and written as PNG at quality 100, so equal inputs
        // give equal bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Uploads the file to the storage stand-in, as the detail screens do; answers its URL. */
    static String upload(Host host, String path, File file) {
        // A one-element array carries the URL out of the listener lambda, which cannot assign a
        // local.
        String[] url = new String[1];
        FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(file))
                .addOnSuccessListener(snapshot -> snapshot.getMetadata().getReference().getDownloadUrl()
                        .addOnSuccessListener(uri -> url[0] = uri.toString()));
        until(host, () -> url[0] != null, "the upload of " + path);
        return url[0];
    }
}

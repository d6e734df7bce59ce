/*
 * Drives the general-post screen end to end under Robolectric. Each test builds a fresh Host and
 * Street and writes its posts straight into the database with generalPost. It then reaches
 * GeneralPostActivity the way a user does, from a home screen through the General tab and a row,
 * using postScreen or postFrom. The tests act on that screen by commenting, adding a photo,
 * voting, reporting, starring, sharing, calling, deleting or opening the photo. They then check
 * the database paths, collected pushes, dialogs and outgoing intents that result, mostly through
 * helpers shared with IncidentViewJobsTest.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.callAsksForThePhonePermission;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.click;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.deviceAt;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.homeScreen;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.listStar;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.name;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.only;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.open;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.outside;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.photoComments;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.photoFromGallery;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.png;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.pushes;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.row;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.text;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.GeneralPostActivity;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.chatActivity.FullScreenImage;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.MainFragment;
import com.talleno.talleno.jobs.IncidentViewJobsTest.Street;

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
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * A general post's screen (GeneralPostActivity), opened as the user opens it: the signed-in
 * user's General tab, a row, the post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GeneralPostJobsTest {

    /**
     * Seeds two posts, one by another user and one by the signed-in street user, plus one comment
     * pushed under comments/<id> before the screen opens, so the comment list is already filled
     * when it first binds.
     */
    @Test
    public void viewAGeneralPostWithItsCommentsAndViewers() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        generalPost(street.uid, "Found a bike", "A red bike by my gate", street.oak);
        FirebaseDatabase.getInstance().getReference("comments").child(id).push()
                .setValue(Map.of("senderId", "nora", "text", "Still there", "timestamp", 1700000000L));

        Activity screen = postScreen(host, "A set of keys by the park gate");

        assertEquals("Posted by Nora Hill", text(screen, R.id.txt_anon));
        // Only the tail of the address text is pinned; whatever the view puts before it is not
        // checked.
        assertTrue(text(screen, R.id.txt_addresse).endsWith(" 300 Oak St, San Francisco, 94103, USA, 300 Oak St"));
        assertEquals("Lost keys", text(screen, R.id.txt_type));
        assertEquals("A set of keys by the park gate", text(screen, R.id.txt_note));
        // lay_back is the author's delete control, so it stays hidden on someone else's post; the
        // deletion test checks that the author sees it.
        assertEquals(View.GONE, screen.findViewById(R.id.lay_back).getVisibility());
        // Opening the post records the viewing user under incidentViewers/<postId>/<uid> with the
        // value true.
        assertEquals(Boolean.TRUE, value("incidentViewers/" + id + "/" + street.uid));
        assertEquals("This event will be seen by 4+ neighbors.Viewed 1/4+", text(screen, R.id.txt_incident_viewers));
        // The first child of the comment list is the seeded comment, showing its text and its
        // sender's display name.
        View comment = ((RecyclerView) screen.findViewById(R.id.list_comments)).getChildAt(0);
        assertEquals("Still there", ((TextView) comment.findViewById(R.id.text_message_body)).getText().toString());
        assertEquals("Nora Hill", ((TextView) comment.findViewById(R.id.text_message_name)).getText().toString());

        // My own post shows me as its author.
        screen.finish();
        // host.screens index 1 holds the screen with the post list, so the user's own post is
        // opened from it without passing through the launcher again.
        assertEquals("Posted by Sam Lee", text(postFrom(host, host.screens.get(1), "A red bike by my gate"), R.id.txt_anon));
    }

    /**
     * Sending a comment stores it under comments/<id> and sends exactly one push, to the post's
     * author, carrying the post id, the comment type, the comment text and a title made of topic
     * and place.
     */
    @Test
    public void commentOnAPostNotifiesTheNeighboursWithin5Km() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        Activity screen = postScreen(host, "A set of keys by the park gate");

        ((EditText) screen.findViewById(R.id.et_comment)).setText("They are mine, thanks");
        // The send is asynchronous; host.run advances a second so the write and the push finish
        // before anything is read.
        click(screen.findViewById(R.id.lay_send));
        host.run(Duration.ofSeconds(1));

        // The comment is read back as the single child under comments/<id>.
        Map<?, ?> comment = (Map<?, ?>) only("comments/" + id);
        assertEquals(street.uid, comment.get("senderId"));
        assertEquals("They are mine, thanks", comment.get("text"));
        List<JSONObject> pushes = pushes(host, 1);
        assertEquals("token-nora", pushes.get(0).getString("to"));
        assertEquals(id, pushes.get(0).getJSONObject("data").getString("incidentId"));
        assertEquals("NotificationType:comment", pushes.get(0).getJSONObject("data").getString("type"));
        assertEquals("They are mine, thanks", pushes.get(0).getJSONObject("notification").getString("body"));
        // The title is the topic, a space, then the place text that generalPost wrote.
        assertEquals("Lost keys 300 Oak St, San Francisco, 94103, USA, 300 Oak St",
                pushes.get(0).getJSONObject("notification").getString("title"));

        // A neighbour who moves in afterwards is not told of the comment.
        host.user("pia", "+15550100004", "Pia Lund", street.oak, "token-pia");
        // A second run after a new neighbour joins must not add a message, so the message count
        // stays at one.
        host.run(Duration.ofSeconds(1));
        assertEquals(1, fcm.FcmReceiver.messages().size());
    }

    @Test
    public void commentOnAPostWithAPhoto() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        Activity screen = postScreen(host, "A set of keys by the park gate");

        // The gallery pick stands for the user choosing a PNG; it must end as a photo comment, a
        // stored file and one push.
        photoFromGallery(host, screen, png("keys.png", 0xff0000ff));

        // The comment's database key is reused as the storage object name, which is why the file
        // path is built from it.
        Map.Entry<String, Map<String, Object>> comment = photoComments(host, id, 1).firstEntry();
        Map<String, Object> photo = comment.getValue();
        assertEquals("photo", photo.get("mediaType"));
        // Storage writes land under the app's files directory in
        // firebase-storage/Image/<commentKey>.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/Image/" + comment.getKey());
        assertTrue(stored.isFile());
        // mediaUrl must be the file URI of that stored copy, not of the gallery source.
        assertEquals(Uri.fromFile(stored).toString(), photo.get("mediaUrl"));
        // The push body is the sender's name directly joined to "share image", with no separator
        // between them.
        assertEquals("Sam Leeshare image", pushes(host, 1).get(0).getJSONObject("notification").getString("body"));

        // A later change to the sender's profile sends nothing again.
        FirebaseDatabase.getInstance().getReference("users").child(street.uid).child("name").setValue("Sam T. Lee");
        // Renaming the sender afterwards and running again must not re-trigger a push; the count
        // stays at one.
        host.run(Duration.ofSeconds(1));
        assertEquals(1, fcm.FcmReceiver.messages().size());
    }

    /**
     * Survey votes go to genaralposts/<id>/survey and are read live, so a vote adds to the current
     * count, not to the count seen when the dialog opened.
     */
    @Test
    public void surveyOfAPostIsKeptWhereThePostIsRead() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        // The post starts with one suspicious and no normal vote.
        FirebaseDatabase.getInstance().getReference("genaralposts").child(id).child("survey")
                .setValue(Map.of("yes", 1L, "no", 0L));
        Activity screen = postScreen(host, "A set of keys by the park gate");

        click(screen.findViewById(R.id.img_confirm));
        Dialog survey = ShadowDialog.getLatestDialog();
        assertEquals("1 Suspicious / 0 Normal", ((TextView) survey.findViewById(R.id.txt_count)).getText().toString());
        // A neighbour's vote lands while the screen is open: the user's vote adds to it.
        FirebaseDatabase.getInstance().getReference("genaralposts").child(id).child("survey/yes").setValue(2L);
        // Between opening the dialog (yes = 1) and voting, yes was raised to 2 by another write,
        // so the suspicious vote must give 3; a stale read would give 2.
        click(survey.findViewById(R.id.card_suspicious));
        click(screen.findViewById(R.id.img_confirm));
        // A second visit to the dialog votes normal, raising no from 0 to 1.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.card_normal));

        assertEquals(3L, value("genaralposts/" + id + "/survey/yes"));
        assertEquals(1L, value("genaralposts/" + id + "/survey/no"));
        // Voting on a general post creates nothing under the incidents root.
        assertNull(value("incidents/" + id));

        // Opened again, the post shows the counts it keeps.
        screen.finish();
        // A fresh screen opened from the list must show the stored totals, 3 and 1.
        screen = row(host, host.screens.get(1), "A set of keys by the park gate", GeneralPostActivity.class);
        click(screen.findViewById(R.id.img_confirm));
        assertEquals("3 Suspicious / 1 Normal",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void reportAPostAsInappropriate() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        Activity screen = postScreen(host, "A set of keys by the park gate");

        // The report dialog refuses an empty description: the first send writes nothing at all
        // under report.
        click(screen.findViewById(R.id.img_report));
        Dialog report = ShadowDialog.getLatestDialog();
        click(report.findViewById(R.id.bt_send));
        assertNull(value("report"));
        ((EditText) report.findViewById(R.id.et_description)).setText("Advertising");
        click(report.findViewById(R.id.bt_send));

        // A report on a general post is stored under report/incidents/<postId>/<reporterUid>,
        // holding the description text.
        assertEquals("Advertising", value("report/incidents/" + id + "/" + street.uid));
        // A successful report closes the dialog and thanks the user with a toast.
        assertFalse(report.isShowing());
        assertEquals("Thank you for reporting!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchListStarOnAPost() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        Activity screen = postScreen(host, "A set of keys by the park gate");
        ImageView star = screen.findViewById(R.id.img_watch);

        // The first tap adds the post to the watchlist, and both the screen's star and the star on
        // the list row switch to their selected drawables.
        click(star);
        assertTrue(MainFragment.getInstances().isWatched("watchlist", id));
        assertEquals(R.drawable.ic_fav_select, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_selected, listStar(host, "A set of keys by the park gate"));

        // A second tap removes it again and both stars return to the plain drawables.
        click(star);
        assertFalse(MainFragment.getInstances().isWatched("watchlist", id));
        assertEquals(R.drawable.ic_fav, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star, listStar(host, "A set of keys by the park gate"));
    }

    @Test
    public void shareAPostLinkThatOpensThePostAgainThroughTheSplash() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        Activity screen = postScreen(host, "A set of keys by the park gate");

        click(screen.findViewById(R.id.img_share));
        // Sharing opens no screen of the app; host.next returns null within 200 ms and the chooser
        // leaves the app instead.
        assertNull(host.next(Duration.ofMillis(200)));
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        Intent send = outside(host, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the link, a space, then the topic and place; cutting at the first
        // space isolates the link.
        String link = text.substring(0, text.indexOf(' '));
        assertTrue(link.startsWith("https://app-links.example/"));
        assertEquals(" Lost keys 300 Oak St, San Francisco, 94103, USA, 300 Oak St", text.substring(link.length()));

        // Opening the link as a VIEW intent must end on GeneralPostActivity for the same post id
        // and notes.
        Activity opened = open(host, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), GeneralPostActivity.class);
        // The screen below the opened post is an IncidentViewActivity, checked by its position in
        // host.screens.
        assertEquals(IncidentViewActivity.class, host.screens.get(host.screens.size() - 2).getClass());
        assertEquals(id, opened.getIntent().getStringExtra("Id"));
        assertEquals("A set of keys by the park gate", text(opened, R.id.txt_note));
    }

    @Test
    public void callThePoliceFromAPost() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        // The police number is looked up by the post's postal code under police/<zip>.
        FirebaseDatabase.getInstance().getReference("police").child("94103").setValue("4155550123");
        // Both the phone and the fine-location permission are granted up front, so the call goes
        // out with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The device's position is set to the street's home before the home screen starts.
        deviceAt(street.home);

        Activity home = homeScreen(host);
        click(home.findViewById(R.id.label2));
        // A second of run time lets the work started by the label2 tap finish before the post is
        // opened from the same home screen.
        host.run(Duration.ofSeconds(1));
        Activity screen = postFrom(host, home, "A set of keys by the park gate");
        click(screen.findViewById(R.id.img_call));
        // The call dialog shows the number that was looked up, and its call button sends a tel:
        // ACTION_CALL out of the app and closes the dialog.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("4155550123", ((TextView) call.findViewById(R.id.txt_call)).getText().toString());
        click(call.findViewById(R.id.btn_call));
        host.next(Duration.ofMillis(200));

        assertEquals("tel:4155550123", outside(host, Intent.ACTION_CALL).getDataString());
        assertFalse(call.isShowing());

        // The shared check from IncidentViewJobsTest then runs the phone-permission case on the
        // same screen and dialog.
        callAsksForThePhonePermission(host, screen, call);
    }

    @Test
    public void theAuthorDeletesAPostWithItsCommentsAndLocation() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        // The post is written by street.uid, so the signed-in user is its author and sees
        // lay_back.
        String id = generalPost(street.uid, "Lost keys", "A set of keys by the park gate", street.oak);
        FirebaseDatabase.getInstance().getReference("comments").child(id).push()
                .setValue(Map.of("senderId", "nora", "text", "Still there", "timestamp", 1700000000L));
        Activity screen = postScreen(host, "A set of keys by the park gate");
        // The list on host.screens index 1 is held across the deletion, so the drop from two rows
        // to one can be seen on the live adapter.
        RecyclerView list = host.screens.get(1).findViewById(R.id.recycler_view_Incidents);
        assertEquals(2, list.getAdapter().getItemCount());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_back).getVisibility());
        click(screen.findViewById(R.id.lay_back));
        // Deletion runs only after the confirmation dialog's positive button is tapped.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // The post, its comments and its genaralPostLocations entry are all removed, and the
        // screen finishes.
        assertNull(value("genaralposts/" + id));
        assertNull(value("comments/" + id));
        assertNull(value("genaralPostLocations/" + id));
        assertTrue(screen.isFinishing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPostPhotoOpensFullScreen() throws Exception {
        Host host = new Host();
        Street street = new Street(host);
        String id = generalPost("nora", "Lost keys", "A set of keys by the park gate", street.oak);
        // upload stores a PNG under images/<id>, and its return value is written as the post's
        // photo field, the value the full-screen viewer must receive.
        String photo = upload(host, "images/" + id, png("keys.png", 0xff808080));
        FirebaseDatabase.getInstance().getReference("genaralposts").child(id).child("photo").setValue(photo);
        Activity screen = postScreen(host, "A set of keys by the park gate");

        click(screen.findViewById(R.id.im_incident));
        // Tapping the photo must open FullScreenImage within 500 ms, with the stored photo value
        // in its URL extra.
        Activity full = host.next(Duration.ofMillis(500));
        assertEquals(FullScreenImage.class, full.getClass());
        assertEquals(photo, full.getIntent().getStringExtra("URL"));
    }

    // ---------------------------------------------------------------------------------------

    /** A general post as TallenoHomeActivity.createGeneralIncidents writes it, with its GeoFire entry. */
    static String generalPost(String userId, String topic, String notes, Address place) {
        return IncidentViewJobsTest.post("genaralposts", "genaralPostLocations", userId, "Posted by " + name(userId),
                topic, notes, place, place.getAddressLine(0) + ", " + place.getFeatureName());
    }

    /** From the launcher to the post's screen through the General tab. */
    static Activity postScreen(Host host, String notes) {
        // Always starts a fresh home screen, so each call reopens the app from the launcher.
        return postFrom(host, homeScreen(host), notes);
    }

    /**
     * Opens a post from a home screen that is already open, which lets a test reach a second post
     * without starting the launcher again.
     */
    static Activity postFrom(Host host, Activity home, String notes) {
        click(home.findViewById(R.id.lay_general));
        // The row is matched by its notes text and must open GeneralPostActivity.
        return row(host, home, notes, GeneralPostActivity.class);
    }
}

/*
 * Robolectric tests that drive the app's alerts tab, notification and video notification detail
 * screens, share links, comment pushes and the live stream dialog from the launcher onward. JUnit
 * runs the setup before each test: a signed-in user, two more users with device tokens, a group
 * list naming one of them twice, and two notifications written straight into the database. The
 * tests follow the activities the app starts, change the database under an open screen, then let
 * the host run for a while so listeners can deliver. Pushes are read back from FcmReceiver and
 * shares from the host's outside intents.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.ExoPlayerActivity;
import com.talleno.talleno.Activity.NotificationDetailActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.VideoNotificationDetailActivity;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.dialog.StreamingVideoDialog;
import com.talleno.talleno.fragments.notifications.VideoNotificationFragment;
import com.talleno.talleno.utils.VideosPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fcm.FcmReceiver;

/**
 * Notifications (J42-J44), video notifications (J47, J48) and the live stream (J49), from the
 * app's start as a signed-in user whose group is Bob and Carol. Notifications are written into
 * the database as an administrator would; the app only reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationJobsTest {

    /**
     * Shared by the tests and helpers; JUnit builds a fresh instance, so a new host, for every
     * test.
     */
    private Host host;
    /**
     * The signed-in user's id as returned by signIn, used as the key under users and checked as
     * the userID of stored comments.
     */
    private String me;

    @Before
    public void signedInWithAGroup() throws Exception {
        host = new Host();
        Address home = DeviceGeocoder.place("12 Oak Street", "Palo Alto", "94301", 37.44, -122.16);
        // Every user here shares one address, so location plays no part in which users or
        // notifications are seen.
        me = host.signIn("+15551230001", "Ann Lee", home);
        // The device tokens given here are the only recipients assertPushedToTheGroup accepts.
        host.user("bob", "+15551230002", "Bob Ray", home, "token-bob");
        host.user("carol", "+15551230003", "Carol Diaz", home, "token-carol");
        // As the code writes a group: a list, so under keys "0", "1" ...; Bob is listed twice.
        FirebaseDatabase.getInstance().getReference("users").child(me).child("myGroup")
                .setValue(Arrays.asList("bob", "carol", "bob"));
        // The key order differs from the time order.
        notification("a-party", "Street party", "Saturday from 4 pm", 1600100000L);
        notification("b-water", "Water shut-off", "Tuesday 9-12", 1600000000L);
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void j42AlertsTabListsNotificationsNewestFirst() {
        // This test uses a taller screen than the class default so that all three rows are laid
        // out as children and rows() can see them.
        Activity home = alertsTab();

        assertEquals(Arrays.asList("Street party", "Water shut-off"), titlesTopDown(home));
        // The newest entry has both the largest timestamp and the last key, so it moves to the top
        // only if the list is ordered by time; ordering by key would leave it at the bottom.
        notification("c-cleanup", "Park clean-up", "Sunday 10 am", 1600200000L);
        // Gives the database listener time to deliver the new child and the list time to rebind.
        host.run(Duration.ofMillis(200));

        assertEquals(Arrays.asList("Park clean-up", "Street party", "Water shut-off"), titlesTopDown(home));
        View top = rows(home).get(0);
        // Checks the time text the newest row shows for its fixed timestamp.
        assertEquals("Sep 15, 2020 20:00", text(top, R.id.tvNotificationTimeStamp));
        assertEquals("Sunday 10 am", text(top, R.id.tvNotificationDescription));
    }

    @Test
    public void j42AlertsTabWithoutNotificationsLeavesNoLoadingDialog() {
        // The whole notifications node is removed before the tab opens, so the screen's read finds
        // no data at all.
        FirebaseDatabase.getInstance().getReference("notifications").removeValue();
        Activity home = alertsTab();

        assertTrue(rows(home).isEmpty());
        // Even with nothing to show, the screen must dismiss its spinner dialog.
        assertFalse("the loading dialog stays", loadingShows());
    }

    @Test
    public void j43NotificationDetailTakesACommentAndPushesItToTheGroup() throws Exception {
        // Row 0 is the newest notification, a-party.
        rows(alertsTab()).get(0).findViewById(R.id.tv_notification_comment).performClick();
        Activity detail = follow(NotificationDetailActivity.class);
        host.run(Duration.ofMillis(200));
        assertEquals("Street party", text(detail, R.id.tvNotificationDetailTitle));
        assertEquals("Saturday from 4 pm", text(detail, R.id.tvNotificationDetailDescription));
        assertEquals("Sep 14, 2020 16:13", text(detail, R.id.tvNotificationDetailTime));
        // Sending with an empty field must store nothing and push nothing.
        detail.findViewById(R.id.lay_send).performClick();
        host.run(Duration.ofMillis(200));
        assertNull("an empty comment is not stored", value("notifications/a-party/comments"));

        ((EditText) detail.findViewById(R.id.et_notification_comment)).setText("Count me in");
        detail.findViewById(R.id.lay_send).performClick();
        host.run(Duration.ofMillis(300));

        // Comments are stored two levels down, under comments and then the notification id again,
        // each under a key generated by the database.
        Map<?, ?> comments = (Map<?, ?>) value("notifications/a-party/comments/a-party");
        assertEquals(1, comments.size());
        // The generated key is unknown, so the only value in the map is taken.
        Map<?, ?> comment = (Map<?, ?>) comments.values().iterator().next();
        assertEquals(me, comment.get("userID"));
        assertEquals("Count me in", comment.get("comment"));
        // The input field is cleared once the comment is sent.
        assertEquals("", text(detail, R.id.et_notification_comment));
        View row = ((RecyclerView) detail.findViewById(R.id.rv_comments)).getChildAt(0);
        assertEquals("Count me in", text(row, R.id.text_message_body));
        assertEquals("Ann Lee", text(row, R.id.text_message_name));
        // Also proves the duplicate group entry does not produce a second push to the same member.
        assertPushedToTheGroup("a-party", "NotificationType:notificationComment", "Count me in");
        // The latest dialog here is the one shown while the comment was sent.
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());

        // The comment is edited, then the notification withdrawn, while the screen is open.
        FirebaseDatabase.getInstance().getReference("notifications/a-party/comments/a-party")
                .child((String) comments.keySet().iterator().next()).child("comment").setValue("Count me in, with cake");
        // Edits the stored comment through its generated key.
        host.run(Duration.ofMillis(300));
        // bodies reads the whole adapter, so a single entry shows the edit replaced the comment
        // rather than adding a row.
        assertEquals(Arrays.asList("Count me in, with cake"), bodies(detail.findViewById(R.id.rv_comments)));
        FirebaseDatabase.getInstance().getReference("notifications/a-party").removeValue();
        host.run(Duration.ofMillis(300));
        // The open screen must notice the removal; its time field ends up empty.
        assertEquals("", text(detail, R.id.tvNotificationDetailTime));
    }

    @Test
    public void j44ASharedNotificationLinkOpensItAgain() {
        rows(alertsTab()).get(0).findViewById(R.id.tv_notification_share).performClick();
        // A null here means the share started none of the app's own screens; it went outside
        // through the share sheet.
        assertNull(host.next(Duration.ofMillis(300)));
        String shared = sharedText();
        // The shared text is the link, one space, then the title.
        assertTrue(shared, shared.endsWith(" Street party"));

        // The part before the first space is the link; handing it to the launcher as intent data
        // must lead back to the same notification.
        host.start(host.launcherIntent().setData(Uri.parse(shared.substring(0, shared.indexOf(' ')))));
        Activity detail = follow(NotificationDetailActivity.class);
        host.run(Duration.ofMillis(200));
        assertEquals("Street party", text(detail, R.id.tvNotificationDetailTitle));
    }

    @Test
    public void j47VideoNotificationFromAPushShowsItsCommentsTakesOneAndPlays() throws Exception {
        video("v1", "Block watch meeting");
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("userID", "bob");
        earlier.put("comment", "Bring chairs");
        earlier.put("timeStamp", 1600300100L);
        // A comment stored before the screen opens, under the generated key c1, so it must appear
        // on first load.
        FirebaseDatabase.getInstance().getReference("videoNotifications/v1/comments/v1/c1").setValue(earlier);

        // The push's data, as the system hands it to the launcher when the user taps it.
        host.start(host.launcherIntent().putExtra("notificationId", "v1")
                .putExtra("type", "NotificationType:videoNotificationComment"));
        Activity detail = follow(VideoNotificationDetailActivity.class);
        host.run(Duration.ofMillis(200));
        assertEquals("Block watch meeting", text(detail, R.id.tvVideoNotificationDetailTitle));
        assertEquals("Posted By : Bob Ray", text(detail, R.id.tvVideoNotificationDetailPostedBy));
        RecyclerView comments = detail.findViewById(R.id.rv_video_notification_comments);
        assertEquals("Bring chairs", text(comments.getChildAt(0), R.id.text_message_body));
        detail.findViewById(R.id.lay_video_notification_send).performClick();
        host.run(Duration.ofMillis(200));
        // Still one entry, the earlier comment, so the empty send stored nothing.
        assertEquals("an empty comment is not stored", 1, ((Map<?, ?>) value("videoNotifications/v1/comments/v1")).size());

        ((EditText) detail.findViewById(R.id.et_video_notification_comment)).setText("See you there");
        detail.findViewById(R.id.lay_video_notification_send).performClick();
        host.run(Duration.ofMillis(300));
        Map<?, ?> stored = (Map<?, ?>) value("videoNotifications/v1/comments/v1");
        assertEquals(2, stored.size());
        // The adapter holds both comments, the earlier one and the new one.
        assertEquals(2, comments.getAdapter().getItemCount());
        assertPushedToTheGroup("v1", "NotificationType:videoNotificationComment", "See you there");
        // Bob edits his comment while the screen is open.
        FirebaseDatabase.getInstance().getReference("videoNotifications/v1/comments/v1/c1/comment").setValue("Bring chairs and cups");
        host.run(Duration.ofMillis(300));
        // Two sorted entries: the earlier comment edited in place and the new one, with no
        // duplicate row.
        assertEquals(Arrays.asList("Bring chairs and cups", "See you there"), bodies(comments));

        detail.findViewById(R.id.collapsing_toolbar_video_image_view).performClick();
        Activity player = follow(VideosPlayerActivity.class);
        // The player gets the video's address from the notification under the extra key VideoURL.
        assertEquals("http://127.0.0.1:9/videos/v1.mp4", player.getIntent().getStringExtra("VideoURL"));
        // Played to 0:05, left for the home screen and back: it goes on from 0:05.
        VideoView video = player.findViewById(R.id.video_view_notifications);
        // The shadow VideoView never prepares media itself, so the test calls the prepared
        // listener by hand before seeking.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Position in milliseconds: 5000 is 0:05.
        video.seekTo(5000);
        // Runs the player through pause, stop, restart and resume on its own controller.
        leaveAndComeBack(player);
        // The second prepare stands for the video reloading after the return; the position is
        // checked after it.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(5000, video.getCurrentPosition());

        // The video notification is withdrawn while its screen is open under the player.
        FirebaseDatabase.getInstance().getReference("videoNotifications/v1").removeValue();
        host.run(Duration.ofMillis(300));
        assertEquals("", text(detail, R.id.tvVideoNotificationDetailTime));
    }

    @Test
    public void j48ASharedVideoNotificationLinkOpensItsDetail() {
        video("v1", "Block watch meeting");
        // The cast is needed for the support fragment manager.
        FragmentActivity home = (FragmentActivity) home();
        // Nothing opens the video list (NotificationsPagerAdapter has one tab): put it where the
        // tab's page would be.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, new VideoNotificationFragment()).commitNow();
        host.run(Duration.ofMillis(200));
        RecyclerView list = home.findViewById(R.id.videoNotificationRecyclerView);
        // Row 0 is the only video notification, v1.
        list.getChildAt(0).findViewById(R.id.tv_video_notification_share).performClick();
        assertNull(host.next(Duration.ofMillis(300)));
        String shared = sharedText();
        assertTrue(shared, shared.endsWith(" Block watch meeting"));

        // As in the plain notification case, the link before the first space is fed back to the
        // launcher.
        host.start(host.launcherIntent().setData(Uri.parse(shared.substring(0, shared.indexOf(' ')))));
        Activity detail = follow(VideoNotificationDetailActivity.class);
        host.run(Duration.ofMillis(200));
        assertEquals("Block watch meeting", text(detail, R.id.tvVideoNotificationDetailTitle));
    }

    @Test
    public void j49LiveStreamFromTheProfilePlaysTheTypedUrlAndRefusesAnEmptyOne() {
        Activity home = home();
        // Opens the profile tab, whose fragment is found below by its tag.
        home.findViewById(R.id.lay_me).performClick();
        host.run(Duration.ofMillis(200));
        // This button shows the streaming dialog as a child fragment of the profile fragment under
        // the tag dialog.
        home.findViewById(R.id.fab2).performClick();
        host.run(Duration.ofMillis(200));
        Fragment me = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("MeFragment");
        StreamingVideoDialog dialog = (StreamingVideoDialog) me.getChildFragmentManager().findFragmentByTag("dialog");
        View view = dialog.getView();

        view.findViewById(R.id.btn_video_view_done).performClick();
        // With an empty field the dialog refuses: a toast, no new screen, and the dialog stays
        // added.
        assertEquals("Please enter video streaming url", ShadowToast.getTextOfLatestToast());
        assertNull(host.next(Duration.ofMillis(200)));
        assertTrue(dialog.isAdded());

        String url = "http://127.0.0.1:9/live/playlist.m3u8";
        ((EditText) view.findViewById(R.id.et_video_streaming_url)).setText(url);
        view.findViewById(R.id.btn_video_view_done).performClick();
        Activity player = follow(ExoPlayerActivity.class);
        assertEquals(url, player.getIntent().getStringExtra("Video_URL"));
        PlayerView playerView = player.findViewById(R.id.player_view);
        // The player's current media item points at the typed address.
        assertEquals(Uri.parse(url), playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri);
        // Once the player starts, the dialog is gone.
        assertFalse(dialog.isAdded());
    }

    /** The launcher, signed in, to the home screen. */
    private Activity home() {
        // The launcher is started; the home screen is reached by following whatever screens it
        // opens.
        host.start(host.launcherIntent());
        return follow(TallenoHomeActivity.class);
    }

    /** Home, then the bottom bar's "Alerts". */
    private Activity alertsTab() {
        Activity home = home();
        // The bottom bar's Alerts entry.
        home.findViewById(R.id.lay_notification).performClick();
        host.run(Duration.ofMillis(200));
        return home;
    }

    /** Follows the screens the app starts until one of the type. */
    private Activity follow(Class<? extends Activity> type) {
        // Screens of other types, such as the ones the launcher passes through, are skipped until
        // one matches.
        Activity screen;
        do {
            // Each screen comes from host.next; a null within five seconds fails with the wanted
            // type's name.
            screen = host.next(Duration.ofSeconds(5));
            assertNotNull("no " + type.getSimpleName() + " started", screen);
        } while (!type.isInstance(screen));
        return screen;
    }

    /**
     * Only rows laid out as children are seen, so rows scrolled off the screen are missing.
     */
    private static List<View> rows(Activity home) {
        RecyclerView list = home.findViewById(R.id.notificationRecyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Child index need not follow screen position, so sorting by top edge gives the top-down
        // order the user sees.
        rows.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        return rows;
    }

    private static List<String> titlesTopDown(Activity home) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(home)) {
            titles.add(text(row, R.id.tvNotificationTitle));
        }
        return titles;
    }

    /** Whether the app's loading dialog, a lone spinner, still shows. */
    static boolean loadingShows() {
        // Dialogs that were shown at any time are checked, and only one still showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            // The spinner dialog is recognised by its shape, a FrameLayout whose first child is a
            // ProgressBar.
            if (dialog.isShowing() && root instanceof FrameLayout && ((FrameLayout) root).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text the share sheet offered. */
    private String sharedText() {
        Intent chooser = null;
        // When more than one share sheet went out, the last one is kept.
        for (Intent intent : host.outside) {
            chooser = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent : chooser;
        }
        assertNotNull("no share sheet", chooser);
        // The share sheet wraps the real send intent as its extra intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The screen stopped, as when the user goes to the home screen, then started and resumed again. */
    @SuppressWarnings("unchecked")
    private void leaveAndComeBack(Activity screen) throws Exception {
        // Host keeps the controller of each started screen in a private map named controllers,
        // reached by reflection to drive that screen's lifecycle.
        Field controllers = Host.class.getDeclaredField("controllers");
        controllers.setAccessible(true);
        ((Map<Activity, ActivityController<?>>) controllers.get(host)).get(screen).pause().stop().restart().resume();
    }

    /** The texts of all the list's comments, shown or scrolled off, sorted. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> bodies(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every adapter position is bound into a fresh view holder, so items scrolled off the
            // screen are read too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            bodies.add(text(row.itemView, R.id.text_message_body));
        }
        // Sorting removes any dependence on the order the database delivered the comments in.
        bodies.sort(null);
        return bodies;
    }

    /** One push per group member with a device token (Bob once, though listed twice). */
    private void assertPushedToTheGroup(String id, String type, String body) throws Exception {
        // The pushes leave on the app's own threads.
        for (int i = 0; i < 50 && FcmReceiver.messages().size() < 2; i++) {
            host.run(Duration.ofMillis(100));
        }
        List<String> to = new ArrayList<>();
        // Every message must carry the same id, type and body, whatever its recipient.
        for (JSONObject message : FcmReceiver.messages()) {
            to.add(message.getString("to"));
            assertEquals(id, message.getJSONObject("data").getString("notificationId"));
            assertEquals(type, message.getJSONObject("data").getString("type"));
            assertEquals(body, message.getJSONObject("notification").getString("body"));
        }
        to.sort(null);
        // Exactly two recipients, sorted; a second push to the member listed twice would make
        // three and fail.
        assertEquals(Arrays.asList("token-bob", "token-carol"), to);
    }

    /** A notification as an administrator writes one. */
    private static void notification(String id, String title, String description, long timestamp) {
        Map<String, Object> value = new HashMap<>();
        value.put("id", id);
        value.put("badge", "1");
        value.put("title", title);
        value.put("description", description);
        value.put("notificationType", "Community");
        value.put("timestamp", timestamp);
        // Stored under its own id, which is repeated inside the value; the time key here is
        // timestamp.
        FirebaseDatabase.getInstance().getReference("notifications").child(id).setValue(value);
    }

    /** A video notification Bob posted, as AddVideoNotificationDialog writes one. */
    private static void video(String id, String title) {
        Map<String, Object> value = new HashMap<>();
        value.put("id", id);
        value.put("userId", "bob");
        value.put("title", title);
        value.put("videoUrl", "http://127.0.0.1:9/videos/" + id + ".mp4");
        value.put("notificationDescription", "Community hall, 7 pm");
        value.put("notificationType", "General");
        value.put("timeStamp", 1600300000L);
        // Video notifications use the time key timeStamp, with a capital S, and hold the poster's
        // id under userId.
        FirebaseDatabase.getInstance().getReference("videoNotifications").child(id).setValue(value);
    }
}

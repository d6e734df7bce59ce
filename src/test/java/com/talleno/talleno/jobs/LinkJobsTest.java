/*
 * Drives the app from launcher intents that carry either a shared short link or push extras, then
 * checks which screens open and what extras they receive. signedIn seeds a signed-in user, a
 * second user and the database records that the links and pushes name. opened collects every
 * screen a launch starts. classes and names turn screens and expected classes into sorted simple
 * names, so the comparison ignores start order. intentOf picks the target screen's intent. Each
 * launch's screens must be drained by opened before the next launch, or they would be counted as
 * part of it.
 */
package com.talleno.talleno.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.talleno.talleno.Activity.GeneralPostActivity;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.NotificationDetailActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.VideoNotificationDetailActivity;
import com.talleno.talleno.Activity.chatActivity.ChatActivity;
import com.talleno.talleno.Activity.tallenoHelper.TallenoHelperHome;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J67 shared links, J68 pushes, both opened through the splash. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    /**
     * Each row holds a long link, the screen it should open, the extra key that screen reads and
     * the id expected under it. The row for the incident, for example, expects
     * IncidentViewActivity with "incident-1" under "Id", next to the home screen.
     */
    @Test
    public void sharedLinkOpensItsScreenOverHome() throws Exception {
        Host host = signedIn();
        // The long links as the incident, notification and video notification screens share them.
        Object[][] links = {
                {"https://dynamiclinks.example?link=https://com.talleno.talleno?incidentId=incident-1&apn=com.talleno.talleno&st=Loud&sd=incident-1&utm_source=AndroidApp",
                        IncidentViewActivity.class, "Id", "incident-1"},
                {"https://DYNAMIC_LINK_ID.app.goo.gl?link=https://com.talleno.talleno?notificationId=notice-1&apn=com.talleno.talleno&st=Meeting&utm_source=AndroidApp",
                        NotificationDetailActivity.class, "NotificationID", "notice-1"},
                {"https://links.app.example?link=https://com.talleno.talleno?videoNotificationId=video-1&apn=com.talleno.talleno&st=Camera&utm_source=AndroidApp",
                        VideoNotificationDetailActivity.class, "VideoNotificationID", "video-1"}};
        for (Object[] link : links) {
            // getResult is read without waiting, so the test relies on the short-link task being
            // complete as soon as buildShortDynamicLink returns.
            Uri shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse((String) link[0]))
                    .buildShortDynamicLink().getResult().getShortLink();
            // The launcher component is set explicitly so that the splash receives the link,
            // rather than whichever activity would otherwise resolve the VIEW intent.
            Intent open = new Intent(Intent.ACTION_VIEW, shortLink).setComponent(host.launcherIntent().getComponent());
            host.start(open);

            List<Activity> opened = opened(host);
            // Both sides are sorted simple names, for example [IncidentViewActivity,
            // TallenoHomeActivity], so this passes whatever order the two screens start in.
            assertEquals(names(TallenoHomeActivity.class, (Class<?>) link[1]), classes(opened));
            assertEquals(link[3], intentOf(opened, (Class<?>) link[1]).getStringExtra((String) link[2]));
        }
    }

    /**
     * The link is addressed straight to IncidentViewActivity or GeneralPostActivity with setClass,
     * bypassing the splash. Both links use the incidentId parameter with the item's id, and each
     * screen must show the note "A grey van".
     */
    @Test
    public void linkHandedToTheIncidentOrPostScreenItselfOpensWhatItNames() throws Exception {
        Host host = signedIn();
        // A plain launch comes first, and its screens are drained and discarded, so that host.next
        // below meets only the screen started by the link.
        host.start(host.launcherIntent());
        opened(host);
        for (Object[] item : new Object[][]{{"incident-1", IncidentViewActivity.class}, {"post-1", GeneralPostActivity.class}}) {
            Uri shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(
                    "https://dynamiclinks.example?link=https://com.talleno.talleno?incidentId=" + item[0]
                            + "&apn=com.talleno.talleno&st=A%20grey%20van&sd=" + item[0] + "&utm_source=AndroidApp"))
                    .buildShortDynamicLink().getResult().getShortLink();
            host.start(new Intent(Intent.ACTION_VIEW, shortLink).setClass(RuntimeEnvironment.getApplication(), (Class<?>) item[1]));

            Activity screen = host.next(Duration.ofSeconds(2));
            assertEquals(item[1], screen.getClass());
            assertEquals(item[0], screen.getIntent().getStringExtra("Id"));
            // The 500 ms lets the screen fill txt_note. The expected text equals both the link's
            // st value once its %20 is decoded and the notes that signedIn stored.
            host.run(Duration.ofMillis(500));
            assertEquals("A grey van", ((TextView) screen.findViewById(R.id.txt_note)).getText().toString());
        }
    }

    /**
     * Each push is a launcher intent with a type extra and an incidentId extra that the splash
     * routes on. The chat, helper and message pushes after the loop check their own extras and
     * screens.
     */
    @Test
    public void pushOpensTheScreenTheSplashRoutesItTo() throws Exception {
        Host host = signedIn();

        // A new incident, a comment on an incident or on a post, and a new post: each opens what it names;
        // a comment push without its id opens the incident screen, which does not crash.
        Object[][] items = {{"NotificationType:Create", "incident-2", IncidentViewActivity.class},
                {"NotificationType:comment", null, IncidentViewActivity.class},
                {"NotificationType:comment", "incident-2", IncidentViewActivity.class},
                {"NotificationType:comment", "post-1", GeneralPostActivity.class},
                {"NotificationType:General", "post-1", GeneralPostActivity.class}};
        for (Object[] item : items) {
            // In the second row incidentId is put as a null string, so the comment push reaches
            // the incident screen without an id.
            host.start(host.launcherIntent().putExtra("type", (String) item[0]).putExtra("incidentId", (String) item[1]));
            List<Activity> opened = opened(host);
            // A post passes through the incident screen, which hands it on.
            assertEquals(item[2] == IncidentViewActivity.class ? names(TallenoHomeActivity.class, IncidentViewActivity.class)
                    : names(TallenoHomeActivity.class, IncidentViewActivity.class, GeneralPostActivity.class), classes(opened));
            // For the row whose id is null, this passes only if the target screen's Id extra is
            // absent or null.
            assertEquals(item[1], intentOf(opened, (Class<?>) item[2]).getStringExtra("Id"));
        }

        host.start(host.launcherIntent().putExtra("type", "chat").putExtra("chatId", "chat-1")
                .putExtra("chattype", "OneToOne").putExtra("sender", "user-2"));
        List<Activity> opened = opened(host);
        assertEquals(names(TallenoHomeActivity.class, ChatActivity.class), classes(opened));
        Intent chat = intentOf(opened, ChatActivity.class);
        assertEquals("chat-1", chat.getStringExtra("OtherUserId"));
        assertEquals("OneToOne", chat.getStringExtra("chattype"));
        assertEquals("user-2", chat.getStringExtra("sender"));
        // -1 is the fallback, so this checks that comesat was actually put as 0 rather than left
        // absent.
        assertEquals(0, chat.getIntExtra("comesat", -1));

        // A lead for a helper: besides the splash's own home, the home the push opens goes on to the helper screen.
        host.start(host.launcherIntent().putExtra("type", "nbhelper").putExtra("sender", "user-2"));
        assertEquals(names(TallenoHomeActivity.class, TallenoHomeActivity.class, TallenoHelperHome.class), classes(opened(host)));

        // A message: besides the splash's own home, the home the push opens shows it.
        host.start(host.launcherIntent().putExtra("type", "NotificationType:message"));
        opened = opened(host);
        assertEquals(names(TallenoHomeActivity.class, TallenoHomeActivity.class), classes(opened));
        // The expected popup text is compared exactly, including its two spaces before the
        // ellipsis.
        assertEquals(List.of("New Notification message  ..."), popups());
    }

    /**
     * Signs in at a Palo Alto address and registers user-2 with a push token. It then writes the
     * two incidents, the post, the notice and the video notification under the paths that the
     * links and pushes name.
     */
    private static Host signedIn() throws Exception {
        Host host = new Host();
        Address place = DeviceGeocoder.place("1 Oak St", "Palo Alto", "94301", 37.44, -122.16);
        host.signIn("+15551230067", "Ann Lee", place);
        host.user("user-2", "+15551230068", "Bo Chen", place, "token-2");
        // The shared (or pushed) incidents, post, notification and video notification.
        for (String path : new String[]{"incidents/incident-1", "incidents/incident-2", "genaralposts/post-1"}) {
            DatabaseReference incident = FirebaseDatabase.getInstance().getReference(path);
            String id = incident.getKey();
            incident.child("id").setValue(id);
            incident.child("type").setValue("Suspicious Vehicle");
            incident.child("userId").setValue("user-2");
            incident.child("notes").setValue("A grey van");
            incident.child("postedBy").setValue("Bo Chen");
            incident.child("address").setValue("Suspicious Vehicle at 1 Oak St, Palo Alto, 94301, USA");
            incident.child("location").child("latitude").setValue(37.44);
            incident.child("location").child("longitude").setValue(-122.16);
            incident.child("timestamp").setValue(1588400000000L);
        }
        DatabaseReference notice = FirebaseDatabase.getInstance().getReference("notifications/notice-1");
        notice.child("title").setValue("Street meeting");
        notice.child("description").setValue("Saturday at ten.");
        notice.child("notificationType").setValue("General");
        notice.child("timestamp").setValue(1588400000L);
        DatabaseReference video = FirebaseDatabase.getInstance().getReference("videoNotifications/video-1");
        video.child("title").setValue("Camera");
        video.child("notificationDescription").setValue("The corner at night.");
        video.child("notificationType").setValue("General");
        video.child("timeStamp").setValue(1588400000L);
        video.child("userId").setValue("user-2");
        return host;
    }

    /** Every screen the launch opens. */
    private static List<Activity> opened(Host host) {
        List<Activity> opened = new ArrayList<>();
        // The first screen may take up to 5 s to appear. After that, a 300 ms gap with no new
        // screen ends the launch.
        for (Activity next = host.next(Duration.ofSeconds(5)); next != null; next = host.next(Duration.ofMillis(300))) {
            opened.add(next);
        }
        return opened;
    }

    /** The screens' classes, by name, as the host may meet screens started together in any order. */
    private static List<String> classes(List<Activity> screens) {
        List<String> classes = new ArrayList<>();
        for (Activity screen : screens) {
            classes.add(screen.getClass().getSimpleName());
        }
        // Passing null sorts by the strings' natural order.
        classes.sort(null);
        return classes;
    }

    private static List<String> names(Class<?>... types) {
        List<String> names = new ArrayList<>();
        for (Class<?> type : types) {
            names.add(type.getSimpleName());
        }
        names.sort(null);
        return names;
    }

    private static Intent intentOf(List<Activity> screens, Class<?> type) {
        for (Activity screen : screens) {
            // The match is on the exact class, not on subclasses, and the first screen of that
            // class wins.
            if (screen.getClass() == type) {
                return screen.getIntent();
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " opened");
    }

    /** The texts of the notification popups showing. */
    private static List<String> popups() {
        // Idling the main looper first lets any dialog that a pending message would show be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.watch_tip_txt);
            // The shown-dialogs list also keeps dismissed dialogs, and not every dialog has the
            // popup's text view, so both checks are needed.
            if (dialog.isShowing() && text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}

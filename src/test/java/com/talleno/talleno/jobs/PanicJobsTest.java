/*
 * Drives the app's panic features end to end under Robolectric: each test signs a user in through
 * a Host, walks from the launcher to the home dashboard, then taps through the panic group, its
 * chat, the panic SMS screens or the emergency screen. Each result is checked in two places: the
 * views on screen and the database paths the app writes. The static helpers members and texts read
 * those paths back by attaching a one-shot listener and idling the main looper. Every step clicks,
 * then runs or advances the host, then asserts, so queued work and started activities settle
 * first. The static home(Host) helper is shared with ProfileJobsTest.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.until;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.PanicActivity;
import com.talleno.talleno.Activity.SmsSendActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.chatActivity.ChatActivity;
import com.talleno.talleno.Activity.privategroup.PrivateGrpFragment;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DeviceContacts;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.EMSFragment;
import com.talleno.talleno.fragments.LandingFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fcm.FcmReceiver;

/** J57 the panic group, J58 its chat, J65 the panic SMS, J66 the emergency call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PanicJobsTest {

    /**
     * Created fresh for each test by signedIn; every activity start, time advance and outside
     * intent check goes through it.
     */
    private Host host;
    /**
     * The signed-in user's id; the database paths checked below, such as privateGroups/<uid> and
     * chatKeys/<uid>-nbr1, are built from it.
     */
    private String uid;

    @Before
    public void signedIn() throws Exception {
        // Clears the SmsManager shadow's record of the last text, so the assertNull in the refusal
        // test sees only texts sent during the current test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        host = new Host();
        Address home = DeviceGeocoder.place("12 Oak St", "Springfield", "90210", 37.0, -122.0);
        // Both neighbours are registered before sign-in, 0.01 degree from home in latitude or
        // longitude, so they are expected in the nearby list; their tokens are what the push check
        // matches against.
        host.user("nbr1", "+15550000002", "Nina Baker", DeviceGeocoder.place("40 Elm St", "Springfield", "90210", 37.01, -122.0), "token-nbr1");
        host.user("nbr2", "+15550000003", "Omar Diaz", DeviceGeocoder.place("7 Pine St", "Springfield", "90210", 37.0, -122.01), "token-nbr2");
        // signIn returns the new user's id, which every path below is built from.
        uid = host.signIn("+15550000001", "Sam Carter", home);
    }

    @Test
    public void panicGroupAddsANeighbourNearbyAndRemovesHer() {
        TallenoHomeActivity home = home();
        PrivateGrpFragment group = panicGroup(home);

        // Add: the nearby list, Nina's row, Yes.
        home.findViewById(R.id.fabaddnabers).performClick();
        // Gives the nearby list time to fill before it is searched; rowOrNull sees only rows the
        // RecyclerView has already laid out as children.
        host.run(Duration.ofMillis(500));
        row(group.getView().findViewById(R.id.recycler_view_nearbynabers), "Nina Baker").performClick();
        // Confirms the add in the dialog that the row tap opened; dialogButton fails at once if no
        // dialog is showing.
        dialogButton(R.id.btn_yes).performClick();
        host.run(Duration.ofSeconds(1));

        // The add stores the new chat's key under chatKeys/<uid>-nbr1; the last-message, group
        // record and push checks that follow are tied to that key.
        String chatKey = (String) value("chatKeys/" + uid + "-nbr1");
        assertNotNull(chatKey);
        assertEquals(uid, value("lastMessages/" + chatKey + "/senderId"));
        // The joined notice is read from chats/<uid>/messages, the owner's id, not from a path
        // built on the chat key.
        assertEquals(List.of("Nina Baker joined"), texts("chats/" + uid + "/messages"));
        assertEquals("nbr1", value("privateGroups/" + uid + "/members/0"));
        assertEquals(uid, value("privateGroups/" + uid + "/owner"));
        assertEquals("Panic_Group", value("privateGroups/" + uid + "/name"));
        assertNotNull(value("privateGroups/" + uid + "/createdOn"));
        // Creating the panic group also sets the saved panic SMS preference, checked here right
        // after the add.
        assertEquals("PANIC", SaveSharedPreferences.getTallenoPanicSms());
        // The push arrives asynchronously, so until keeps running the host until FcmReceiver has
        // captured at least one message; get(0) below then reads the first.
        until(host, () -> !FcmReceiver.messages().isEmpty(), "the push");
        JSONObject push = FcmReceiver.messages().get(0);
        assertEquals("token-nbr1", push.optString("to"));
        assertEquals("I added you to my panic group", push.optJSONObject("notification").optString("body"));
        assertEquals(chatKey, push.optJSONObject("data").optString("chatId"));

        // The panic group list now shows its chat and Nina; remove her with her row's button.
        RecyclerView members = group.getView().findViewById(R.id.recycler_view_mynabers);
        assertEquals(View.VISIBLE, members.getVisibility());
        // Only checks that the chat row exists; the list holds it followed by one row per member.
        row(members, "My group chat");
        row(members, "Nina Baker").findViewById(R.id.remove_btn).performClick();
        dialogButton(R.id.btn_remove).performClick();
        host.run(Duration.ofSeconds(1));

        // Removing the only member leaves no members node at all, so the read gives null rather
        // than an empty value.
        assertNull(value("privateGroups/" + uid + "/members"));
        // One row is left: the group chat row.
        assertEquals(1, members.getAdapter().getItemCount());
        assertNull(rowOrNull(members, "Nina Baker"));
    }

    @Test
    public void removalFromTheNearbyListDropsTheMemberHereAndMeFromHerGroup() {
        // Sam's panic group holds Nina and Omar, as adding them stored it; Nina's holds Sam and Omar.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Keys 0 and 2 with no key 1 leave a gap in the stored members; the test expects removal
        // to cope and leave exactly nbr2.
        database.getReference("privateGroups/" + uid + "/members/0").setValue("nbr1");
        database.getReference("privateGroups/" + uid + "/members/2").setValue("nbr2");
        database.getReference("chatKeys/" + uid + "-nbr1").setValue("chat-1");
        // The neighbour's own group holds the signed-in user, so removal must also drop that user
        // from her group, checked below.
        database.getReference("privateGroups/nbr1/members/0").setValue(uid);
        database.getReference("privateGroups/nbr1/members/1").setValue("nbr2");
        TallenoHomeActivity home = home();
        PrivateGrpFragment group = panicGroup(home);
        RecyclerView mine = group.getView().findViewById(R.id.recycler_view_mynabers);
        row(mine, "Nina Baker");
        row(mine, "Omar Diaz");

        // In the nearby list Nina's row is checked: a tap asks to remove her.
        home.findViewById(R.id.fabaddnabers).performClick();
        host.run(Duration.ofMillis(300));
        RecyclerView nearby = group.getView().findViewById(R.id.recycler_view_nearbynabers);
        // A checked box in the nearby list marks an existing member, which is why the tap below
        // asks to remove rather than add.
        assertTrue(((CheckBox) row(nearby, "Nina Baker").findViewById(R.id.checkebox)).isChecked());
        row(nearby, "Nina Baker").performClick();
        dialogButton(R.id.btn_remove).performClick();
        host.run(Duration.ofSeconds(1));

        // members reads children in key order; one id remains in each of the two groups.
        assertEquals(List.of("nbr2"), members(uid));
        assertEquals(List.of("nbr2"), members("nbr1"));
        // The chat key for the pair is deleted with the membership.
        assertNull(value("chatKeys/" + uid + "-nbr1"));
        // Only the left notice is stored, because this test seeded the group directly and never
        // wrote a joined notice.
        assertEquals(List.of("Nina Baker left"), texts("chats/" + uid + "/messages"));
        assertNull(rowOrNull(mine, "Nina Baker"));
    }

    @Test
    public void aGoneMemberIsLeftOutAndNamesakesNearbyAreBothListed() {
        // Sam's panic group holds an account since deleted, and Nina; a second Nina Baker lives nearby.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The id gone has no user record; the list is expected to skip it, giving two rows: the
        // chat row and nbr1.
        database.getReference("privateGroups/" + uid + "/members/0").setValue("gone");
        database.getReference("privateGroups/" + uid + "/members/1").setValue("nbr1");
        // A third user shares the first neighbour's name, to show that rows are kept per user and
        // not merged by name.
        host.user("nbr3", "+15550000004", "Nina Baker", DeviceGeocoder.place("3 Ash St", "Springfield", "90210", 37.0, -122.02), "token-nbr3");
        TallenoHomeActivity home = home();
        PrivateGrpFragment group = panicGroup(home);
        RecyclerView mine = group.getView().findViewById(R.id.recycler_view_mynabers);
        assertEquals(2, mine.getAdapter().getItemCount());
        row(mine, "My group chat");

        row(mine, "Nina Baker").findViewById(R.id.remove_btn).performClick();
        dialogButton(R.id.btn_remove).performClick();
        host.run(Duration.ofSeconds(1));
        // The gone id stays stored; only the displayed list leaves it out.
        assertEquals(List.of("gone"), members(uid));
        assertNull(rowOrNull(mine, "Nina Baker"));

        home.findViewById(R.id.fabaddnabers).performClick();
        host.run(Duration.ofMillis(300));
        // Three nearby rows: nbr1, nbr2 and nbr3, so both users with the same name are listed, and
        // nbr1 still appears after being removed from the group.
        assertEquals(3, ((RecyclerView) group.getView().findViewById(R.id.recycler_view_nearbynabers)).getAdapter().getItemCount());
    }

    @Test
    public void aNewcomerNearbyIsNotShownAsAMember() {
        FirebaseDatabase.getInstance().getReference("privateGroups/" + uid + "/members/0").setValue("nbr1");
        TallenoHomeActivity home = home();
        PrivateGrpFragment group = panicGroup(home);
        home.findViewById(R.id.fabaddnabers).performClick();
        host.run(Duration.ofMillis(300));
        RecyclerView nearby = group.getView().findViewById(R.id.recycler_view_nearbynabers);
        // Before the newcomer arrives, the existing member's row is checked.
        assertTrue(((CheckBox) row(nearby, "Nina Baker").findViewById(R.id.checkebox)).isChecked());

        // Adam moves in nearby and goes first in the list.
        host.user("nbr3", "+15550000004", "Adam Ames", DeviceGeocoder.place("3 Ash St", "Springfield", "90210", 37.0, -122.02), "token-nbr3");
        // Gives the app's listener time to pick up the new user; since the new name sorts first,
        // the checks show the checked state follows the user and not the row position.
        host.run(Duration.ofMillis(500));

        assertFalse(((CheckBox) row(nearby, "Adam Ames").findViewById(R.id.checkebox)).isChecked());
        assertTrue(((CheckBox) row(nearby, "Nina Baker").findViewById(R.id.checkebox)).isChecked());
    }

    @Test
    public void panicGroupChatShowsTheJoinedMessageAndSendsToTheGroupChat() {
        TallenoHomeActivity home = home();
        PrivateGrpFragment group = panicGroup(home);
        home.findViewById(R.id.fabaddnabers).performClick();
        host.run(Duration.ofMillis(300));
        row(group.getView().findViewById(R.id.recycler_view_nearbynabers), "Nina Baker").performClick();
        dialogButton(R.id.btn_yes).performClick();
        host.run(Duration.ofMillis(500));
        // Waits for the push so its async work has finished before the chat opens.
        until(host, () -> !FcmReceiver.messages().isEmpty(), "the push");

        // The panic group list's first row is its chat.
        RecyclerView members = group.getView().findViewById(R.id.recycler_view_mynabers);
        row(members, "My group chat").performClick();
        // host.next waits up to two seconds for the activity started by the tap and returns it.
        Activity chat = host.next(Duration.ofSeconds(2));
        assertEquals(ChatActivity.class, chat.getClass());
        host.run(Duration.ofMillis(300));
        // The chat screen lists only the joined notice written by the add.
        assertEquals(List.of("Nina Baker joined"), shownMessages(chat.findViewById(R.id.rvChat)));

        ((EditText) chat.findViewById(R.id.etText)).setText("Help at the gate");
        chat.findViewById(R.id.btSent).performClick();
        host.run(Duration.ofMillis(300));

        // The sent text is appended after the joined notice under the owner's chat path, oldest
        // first.
        assertEquals(List.of("Nina Baker joined", "Help at the gate"), texts("chats/" + uid + "/messages"));
        assertEquals(List.of("Nina Baker joined", "Help at the gate"), shownMessages(chat.findViewById(R.id.rvChat)));
        // The group chat's last message is read under lastMessages/<uid>.
        assertEquals("Help at the gate", value("lastMessages/" + uid + "/text"));
        // The dashboard's chat row shows the new last message without being reopened.
        TextView last = row(members, "My group chat").findViewById(R.id.txt_chat_last_message);
        assertEquals("Help at the gate", last.getText().toString());
    }

    @Test
    public void panicSmsGoesToTheChosenContacts() {
        // Two device contacts, so that ticking only the second shows the text goes to the chosen
        // one.
        DeviceContacts.person("Ann Lee", "+15550000101");
        DeviceContacts.person("Bea Fox", "+15550000102");
        // Contacts and SMS permissions are granted up front so neither screen stops at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        TallenoHomeActivity home = home();
        home.findViewById(R.id.panic).performClick();
        Activity panic = host.next(Duration.ofSeconds(1));
        assertEquals(PanicActivity.class, panic.getClass());

        ((EditText) panic.findViewById(R.id.etMsg)).setText("Break-in at 12 Oak St, call me");
        panic.findViewById(R.id.sendPanic).performClick();
        Activity contacts = host.next(Duration.ofSeconds(1));
        assertEquals(SmsSendActivity.class, contacts.getClass());
        host.run(Duration.ofMillis(300));
        RecyclerView list = contacts.findViewById(R.id.recycler_view_contacts);
        // Only the second contact is ticked; the last text sent must therefore carry her number.
        contactRow(list, "Bea Fox").findViewById(R.id.chkWindows).performClick();
        contacts.findViewById(R.id.btn_send).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550000102", sms.getDestinationAddress());
        assertEquals("Break-in at 12 Oak St, call me", sms.getText());
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        // After a successful send the contacts screen finishes itself.
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void panicSmsRefusesAnEmptyMessageAndNoContacts() {
        DeviceContacts.person("Ann Lee", "+15550000101");
        DeviceContacts.person("Bea Fox", "+15550000102");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        TallenoHomeActivity home = home();
        home.findViewById(R.id.panic).performClick();
        Activity panic = host.next(Duration.ofSeconds(1));

        panic.findViewById(R.id.sendPanic).performClick();
        // The panic screen's empty-message toast ends in a space; the contacts screen's below does
        // not, which tells the two refusals apart.
        assertEquals("Please add message ", ShadowToast.getTextOfLatestToast());
        // A null from host.next means no contacts screen was started.
        assertNull(host.next(Duration.ofMillis(300)));

        // Choosing contacts first: nothing goes out without contacts, nor without a message.
        panic.findViewById(R.id.fab).performClick();
        // The fab opens the contacts screen directly, skipping the message check.
        Activity contacts = host.next(Duration.ofSeconds(1));
        assertEquals(SmsSendActivity.class, contacts.getClass());
        host.run(Duration.ofMillis(300));
        // Nothing ticked yet, so the send is refused for lack of contacts first.
        contacts.findViewById(R.id.btn_send).performClick();
        assertEquals("Please select contacts", ShadowToast.getTextOfLatestToast());
        contactRow(contacts.findViewById(R.id.recycler_view_contacts), "Ann Lee").findViewById(R.id.chkWindows).performClick();
        // With a contact ticked but no message carried over, the send is refused for the message
        // instead.
        contacts.findViewById(R.id.btn_send).performClick();
        assertEquals("Please add message", ShadowToast.getTextOfLatestToast());
        // No text went out and the screen stays open after either refusal.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertFalse(contacts.isFinishing());
    }

    @Test
    public void emergencyScreenCallsTheEmergencyNumberWhenThePhoneMayCall() {
        TallenoHomeActivity home = home();
        // The quizimage tap swaps the emergency fragment into the main container.
        home.findViewById(R.id.quizimage).performClick();
        host.run(Duration.ofMillis(500));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof EMSFragment);

        // Without the phone permission the call is not placed.
        home.findViewById(R.id.emsCall).performClick();
        // Confirms the call prompt while the phone permission is still missing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.next(Duration.ofMillis(300));
        // No intent in host.outside carries ACTION_CALL, so the confirmation alone did not place a
        // call.
        assertTrue(host.outside.stream().noneMatch(intent -> Intent.ACTION_CALL.equals(intent.getAction())));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.emsCall).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call emergency services (911) now?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.next(Duration.ofMillis(300));
        // findFirst().get() throws if no call intent was sent, failing the test there.
        Intent call = host.outside.stream().filter(intent -> Intent.ACTION_CALL.equals(intent.getAction())).findFirst().get();
        // The call goes to the number shown in the prompt, as a tel URI.
        assertEquals(Uri.parse("tel:911"), call.getData());

        // dismisId returns the main container to the landing fragment.
        home.findViewById(R.id.dismisId).performClick();
        host.run(Duration.ofMillis(500));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LandingFragment);
    }

    // ------------------------------------------------------------------ helpers

    private TallenoHomeActivity home() {
        return home(host);
    }

    /** From the launcher, signed in, to the home dashboard (ProfileJobsTest starts here too). */
    static TallenoHomeActivity home(Host host) {
        // Starts from the launcher intent and takes each next started screen until the home
        // dashboard is reached, for example through the splash screen first.
        Activity screen = host.start(host.launcherIntent());
        while (!(screen instanceof TallenoHomeActivity)) {
            screen = host.next(Duration.ofSeconds(5));
        }
        // Six seconds lets the dashboard's timed startup work run, including the update prompt
        // handled next.
        host.run(Duration.ofSeconds(6));
        // The app-update prompt finds no store here; it is closed as the user would.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may give null or a dialog that is already closed, so only a showing one
        // is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        host.run(Duration.ofMillis(100));
        return (TallenoHomeActivity) screen;
    }

    /** The dashboard's "My group" card. */
    private PrivateGrpFragment panicGroup(TallenoHomeActivity home) {
        home.findViewById(R.id.mygroup).performClick();
        host.run(Duration.ofSeconds(1));
        // The My group card swaps PrivateGrpFragment into the main container; the cast fails if
        // another fragment is shown.
        return (PrivateGrpFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private View dialogButton(int id) {
        // Uses the most recently shown dialog, which is the one the preceding tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    /**
     * Fails with the name in the message when no laid-out row matches.
     */
    private static View row(RecyclerView list, String name) {
        View row = rowOrNull(list, name);
        assertNotNull(name + " in the list", row);
        return row;
    }

    /**
     * Matches on each child's title_mynaber_name view; children without that view are skipped by
     * the null check, and rows scrolled out of layout are never seen.
     */
    private static View rowOrNull(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title_mynaber_name);
            // contentEquals compares against the CharSequence from getText without converting it
            // to a String first.
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Unlike rowOrNull there is no null check on the title view, and a missing name throws an
     * AssertionError at once.
     */
    private static View contactRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_contact_name);
            if (name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " in the contacts");
    }

    /**
     * Collects the message texts of the laid-out rows in child order, which is the order on
     * screen.
     */
    private static List<String> shownMessages(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tvMessage)).getText().toString());
        }
        return texts;
    }

    /** The ids in the user's panic group, in key order. */
    private static List<String> members(String owner) {
        List<String> ids = new ArrayList<>();
        // A single-value listener reads the members once, in key order, so keys 0 and 2 give their
        // ids in that order.
        FirebaseDatabase.getInstance().getReference("privateGroups").child(owner).child("members")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot member : snapshot.getChildren()) {
                            ids.add(member.getValue(String.class));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Idling the main looper delivers the callback before the return; without it the list
        // would come back empty.
        shadowOf(Looper.getMainLooper()).idle();
        return ids;
    }

    /** The texts of the chat messages at the path, oldest first. */
    private static List<String> texts(String path) {
        List<String> texts = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot message : snapshot.getChildren()) {
                    // Each child's text field is read; a message without one adds null.
                    texts.add((String) message.child("text").getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // As in members, idling the looper makes the read complete before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return texts;
    }
}

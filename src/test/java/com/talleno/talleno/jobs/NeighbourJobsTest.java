/*
 * Covers the neighbour features: the group list and its chats, nearby discovery within 5 km,
 * adding and removing a member, the members screen, inviting phone contacts by SMS and sharing the
 * app. The fields host and me are static and are replaced by startSignedIn, which each test calls
 * first; the other helpers use whatever host it left. groupOfBobAndCarl writes the database shape
 * that adding two members leaves behind. row and names scroll a RecyclerView so that each adapter
 * position has a bound view before it is read. Database state is checked through Host.value.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.chatActivity.ChatActivity;
import com.talleno.talleno.Activity.chatActivity.LastMessagesDataMoble;
import com.talleno.talleno.DeviceContacts;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class NeighbourJobsTest {

    /**
     * Static so that the static helpers can reach it. Each test gets a fresh Host from
     * startSignedIn.
     */
    static Host host;
    /** The signed-in user's uid. */
    static String me;

    /**
     * Ann is signed in at 1 Elm St; Bob lives about 1 km away, Carl about 2 km, Dan about 25 km.
     * Starts the app from the launcher and answers the home screen once it shows the dashboard.
     */
    static TallenoHomeActivity startSignedIn() throws Exception {
        host = new Host();
        host.user("bob", "+15550000002", "Bob Ray",
                DeviceGeocoder.place("9 Oak St", "Palo Alto", "94301", 37.4500, -122.1500), "tok-bob");
        host.user("carl", "+15550000003", "Carl Day",
                DeviceGeocoder.place("4 Pine St", "Palo Alto", "94306", 37.4300, -122.1300), "tok-carl");
        host.user("dan", "+15550000004", "Dan Moss",
                DeviceGeocoder.place("7 Bay Rd", "San Jose", "95112", 37.3382, -121.8863), "tok-dan");
        // signIn answers the new user's uid, which the database paths below are built from.
        me = host.signIn("+15550000001", "Ann Lee",
                DeviceGeocoder.place("1 Elm St", "Palo Alto", "94301", 37.4419, -122.1430));
        host.start(host.launcherIntent());
        // The first screen from the launcher must be the home activity, within 10 s.
        TallenoHomeActivity home = (TallenoHomeActivity) host.next(Duration.ofSeconds(10));
        // The first screen shows its loading dialog for 5 s, then the dashboard.
        host.run(Duration.ofSeconds(6));
        return home;
    }

    /**
     * The group as adding Bob and then Carl leaves it (Bob had added Dan before): the lists, the
     * chat key and last message of Ann and Bob. Answers that chat key.
     */
    static String groupOfBobAndCarl() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // A key is pushed under the pair path and then stored at that same path, so
        // chatKeys/<me>-bob holds the key under which the last message is written.
        String key = db.child("chatKeys").child(me + "-bob").push().getKey();
        db.child("chatKeys").child(me + "-bob").setValue(key);
        db.child("lastMessages").child(key).setValue(new LastMessagesDataMoble(key, "bob", me, "See you at six",
                System.currentTimeMillis() / 1000));
        // Entries 0 and 2 leave a gap at 1, which the list must tolerate and still show both
        // members.
        db.child("users").child(me).child("myGroup").child("0").setValue("bob");
        db.child("users").child(me).child("myGroup").child("2").setValue("carl");
        db.child("users").child("bob").child("myGroup").child("0").setValue("dan");
        db.child("users").child("bob").child("myGroup").child("2").setValue(me);
        db.child("users").child("carl").child("myGroup").child("0").setValue(me);
        host.run(Duration.ofMillis(100));
        return key;
    }

    /** The texts of the messages under chats/<id>/messages, oldest first. */
    @SuppressWarnings("unchecked")
    static List<String> messages(String chatId) {
        List<String> texts = new ArrayList<>();
        Map<String, Object> messages = (Map<String, Object>) value("chats/" + chatId + "/messages");
        if (messages != null) {
            // Pushed keys sort in the order they were made.
            for (Object message : new TreeMap<>(messages).values()) {
                texts.add((String) ((Map<String, Object>) message).get("text"));
            }
        }
        return texts;
    }

    static View row(RecyclerView list, int position) {
        // Scrolling to the position and running the host makes the position's view holder bound;
        // for a position not laid out, findViewHolderForAdapterPosition would answer null.
        list.scrollToPosition(position);
        host.run(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Every adapter item is read by scrolling, not only the visible rows. In the group list,
        // position 0 is the "My group chat" entry.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.title_mynaber_name));
        }
        return names;
    }

    @Test
    public void myGroupShowsTheMembersWithTheirLastMessagesAndOpensAChat() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        groupOfBobAndCarl();

        home.findViewById(R.id.lay_mynaber).performClick();
        host.run(Duration.ofSeconds(1));

        RecyclerView list = home.findViewById(R.id.recycler_view_mynabers);
        assertEquals(List.of("My group chat", "Bob Ray", "Carl Day"), names(list));
        // Row 1 is the first member, Bob. His last message comes from the lastMessages entry under
        // the pair's chat key.
        assertEquals("See you at six", text(row(list, 1), R.id.txt_chat_last_message));
        row(list, 1).performClick();
        Activity chat = host.next(Duration.ofSeconds(1));
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("Bob Ray", text(chat.getWindow().getDecorView(), R.id.chat_name));
    }

    @Test
    public void myGroupSkipsAMemberWithoutARecord() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        groupOfBobAndCarl();
        // "gone" has no users record, so the list must skip it and still show exactly the two real
        // members.
        FirebaseDatabase.getInstance().getReference("users").child(me).child("myGroup").child("3").setValue("gone");

        home.findViewById(R.id.lay_mynaber).performClick();
        host.run(Duration.ofSeconds(1));

        assertEquals(List.of("My group chat", "Bob Ray", "Carl Day"), names(home.findViewById(R.id.recycler_view_mynabers)));
    }

    @Test
    public void aNeighbourArrivingWhileTheNearbyTabShowsJoinsIt() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        home.findViewById(R.id.lay_mynaber).performClick();
        host.run(Duration.ofSeconds(1));
        home.findViewById(R.id.lay_NearbyNabers).performClick();
        host.run(Duration.ofMillis(300));

        // Eve lives about 0.15 km from Ann. Running the host afterwards lets the open nearby tab
        // take her in without being reopened.
        host.user("eve", "+15550000005", "Eve Hart",
                DeviceGeocoder.place("3 Elm St", "Palo Alto", "94301", 37.4430, -122.1440), "tok-eve");
        host.run(Duration.ofSeconds(1));

        RecyclerView nearby = home.findViewById(R.id.recycler_view_nearbynabers);
        assertEquals(View.VISIBLE, nearby.getVisibility());
        assertEquals(List.of("Bob Ray", "Carl Day", "Eve Hart"), names(nearby));
    }

    @Test
    public void discoveryListsTheNeighboursWithinFiveKilometres() throws Exception {
        TallenoHomeActivity home = startSignedIn();

        home.findViewById(R.id.nearbynabers).performClick();
        host.run(Duration.ofSeconds(1));

        RecyclerView nearby = home.findViewById(R.id.recycler_view_nearbynabers);
        assertEquals(View.VISIBLE, nearby.getVisibility());
        // Dan, about 25 km away, is left out, so only two members and the count "(2 members)"
        // show.
        assertEquals(List.of("Bob Ray", "Carl Day"), names(nearby));
        assertEquals("(2 members)", text(home.getWindow().getDecorView(), R.id.mynaber_count));
        assertEquals("Nabers near you", text(home.getWindow().getDecorView(), R.id.text_title));
    }

    @Test
    public void addingANeighbourJoinsBothGroupsAndTellsThem() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        home.findViewById(R.id.lay_mynaber).performClick();
        host.run(Duration.ofSeconds(1));
        home.findViewById(R.id.fabaddnabers).performClick();
        host.run(Duration.ofSeconds(1));

        RecyclerView nearby = home.findViewById(R.id.recycler_view_nearbynabers);
        row(nearby, 0).performClick();
        // Cancelling must write nothing, checked through the missing chat key. The second tap
        // confirms with btn_yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertNull(value("chatKeys/" + me + "-bob"));
        row(nearby, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.run(Duration.ofSeconds(1));

        String key = (String) value("chatKeys/" + me + "-bob");
        assertEquals("\uD83D\uDCAC Please start chat by sending text or image.", value("lastMessages/" + key + "/text"));
        // The "joined" message lands under chats/<me>, and each user's group then holds the other
        // at index 0.
        assertEquals(List.of("Bob Ray joined"), messages(me));
        assertEquals(Map.of("0", "bob"), value("users/" + me + "/myGroup"));
        assertEquals(Map.of("0", me), value("users/bob/myGroup"));
        // The push goes out off the main thread.
        JSONObject push = IncidentViewJobsTest.pushes(host, 1).get(0);
        assertEquals("tok-bob", push.getString("to"));
        assertEquals(key, push.getJSONObject("data").getString("chatId"));
        assertEquals("I added you to my group", push.getJSONObject("notification").getString("body"));
        RecyclerView list = home.findViewById(R.id.recycler_view_mynabers);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("My group chat", "Bob Ray"), names(list));
    }

    @Test
    public void removingANeighbourLeavesBothGroups() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        groupOfBobAndCarl();
        home.findViewById(R.id.nearbynabers).performClick();
        host.run(Duration.ofSeconds(1));

        // Bob's checkbox is ticked because Ann's group already holds him.
        View bob = row(home.findViewById(R.id.recycler_view_nearbynabers), 0);
        assertTrue(((CheckBox) bob.findViewById(R.id.checkebox)).isChecked());
        bob.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove).performClick();
        host.run(Duration.ofSeconds(1));

        assertNull(value("chatKeys/" + me + "-bob"));
        assertEquals(List.of("Bob Ray left"), messages(me));
        // Removal compacts each group: Ann's {0: bob, 2: carl} becomes {0: carl}, and Bob's {0:
        // dan, 2: me} becomes {0: dan}.
        assertEquals(Map.of("0", "carl"), value("users/" + me + "/myGroup"));
        assertEquals(Map.of("0", "dan"), value("users/bob/myGroup"));
        assertEquals(List.of("My group chat", "Carl Day"), names(home.findViewById(R.id.recycler_view_mynabers)));
    }

    @Test
    public void theNearbyListRedrawsAMemberWhoLeftAndInvitingHimAgainAddsMeOnce() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        db.child("users").child(me).child("myGroup").child("0").setValue("carl");
        db.child("users").child("carl").child("myGroup").child("0").setValue(me);
        home.findViewById(R.id.nearbynabers).performClick();
        host.run(Duration.ofSeconds(1));
        RecyclerView nearby = home.findViewById(R.id.recycler_view_nearbynabers);
        // Row 1 is Carl, ticked while Ann's group holds him.
        assertTrue(((CheckBox) row(nearby, 1).findViewById(R.id.checkebox)).isChecked());

        // Carl is dropped from Ann's group, then Eve signs up nearby and the list is drawn again.
        db.child("users").child(me).child("myGroup").removeValue();
        host.user("eve", "+15550000005", "Eve Stone",
                DeviceGeocoder.place("5 Ash St", "Palo Alto", "94301", 37.4410, -122.1420), "tok-eve");
        host.run(Duration.ofSeconds(1));
        assertEquals(List.of("Bob Ray", "Carl Day", "Eve Stone"), names(nearby));
        assertFalse(((CheckBox) row(nearby, 1).findViewById(R.id.checkebox)).isChecked());

        // Carl's group still has Ann: inviting him again leaves her there once.
        row(nearby, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        host.run(Duration.ofSeconds(1));
        // After the re-invite, each group holds the other exactly once, at index 0.
        assertEquals(Map.of("0", "carl"), value("users/" + me + "/myGroup"));
        assertEquals(Map.of("0", me), value("users/carl/myGroup"));
    }

    /**
     * Members m10 to m29 are added. Only m10 to m15 have a photo and a stored address, and the
     * rest must show an empty status. The list is scrolled twelve times by a third of its height,
     * and every visible row whose status does not match its own number is recorded.
     */
    @Test
    public void theGroupsMembersListShowsNoAddressOfAnotherMemberWhenScrolled() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Twenty members; the first six have a photo and show their address, the others neither.
        for (int i = 10; i < 30; i++) {
            DatabaseReference user = db.child("users").child("m" + i);
            user.child("id").setValue("m" + i);
            user.child("name").setValue("Member " + i);
            user.child("address").child("formattedAddress").setValue(i + " Elm St");
            if (i < 16) {
                user.child("photo").setValue("file:///nowhere/m" + i + ".png");
            }
            // The group key is the number as a string, "10" to "29".
            db.child("users").child(me).child("myGroup").child("" + i).setValue("m" + i);
        }
        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));
        home.findViewById(R.id.naberuserlist_lay).performClick();
        // The members list is a new screen opened from the incidents toolbar.
        RecyclerView list = host.next(Duration.ofSeconds(1)).findViewById(R.id.recycler_view_mynabers);
        host.run(Duration.ofMillis(300));

        List<String> wrong = new ArrayList<>();
        for (int step = 0; step < 12; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                String name = text(list.getChildAt(i), R.id.title_mynaber_name);
                String address = text(list.getChildAt(i), R.id.txt_mynaber_status);
                // The member's number is parsed from the displayed name; for example, "Member 12"
                // gives 12 and expects "12 Elm St".
                int n = Integer.parseInt(name.substring("Member ".length()));
                if (!address.equals(n < 16 ? n + " Elm St" : "")) {
                    wrong.add(name + ": " + address);
                }
            }
            list.scrollBy(0, list.getHeight() / 3);
            host.run(Duration.ofMillis(50));
        }
        assertEquals(List.of(), wrong);
    }

    @Test
    public void aCheckedContactStaysItsOwnWhenTheListScrolls() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        // The contacts are "Contact 10" to "Contact 39", with numbers such as "+15550000110" for i
        // = 10, the first row.
        for (int i = 10; i < 40; i++) {
            DeviceContacts.person("Contact " + i, "+155500001" + i);
        }
        TallenoHomeActivity home = startSignedIn();
        home.findViewById(R.id.invitenabers).performClick();
        Activity contacts = host.next(Duration.ofSeconds(1));
        RecyclerView list = contacts.findViewById(R.id.recycler_view_contacts);
        row(list, 0).findViewById(R.id.chkWindows).performClick();

        // No row seen while scrolling may show a tick. Row 0 must still be ticked when scrolled
        // back to, and sending texts its number.
        List<String> checked = new ArrayList<>();
        for (int step = 0; step < 12; step++) {
            list.scrollBy(0, list.getHeight() / 3);
            host.run(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((CheckBox) list.getChildAt(i).findViewById(R.id.chkWindows)).isChecked()) {
                    checked.add(text(list.getChildAt(i), R.id.txt_contact_name));
                }
            }
        }
        assertEquals(List.of(), checked);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.chkWindows)).isChecked());
        contacts.findViewById(R.id.btn_send).performClick();
        assertEquals("+15550000110", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void invitingPhoneContactsTextsTheCheckedOnesTheDownloadLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        DeviceContacts.person("Zoe Park", "+15550000009");
        DeviceContacts.person("Eve Stone", "+15550000008");
        TallenoHomeActivity home = startSignedIn();

        home.findViewById(R.id.invitenabers).performClick();
        Activity contacts = host.next(Duration.ofSeconds(1));
        RecyclerView list = contacts.findViewById(R.id.recycler_view_contacts);
        // Eve is listed first although she was added second, so the list is in name order and Zoe
        // is at row 1.
        assertEquals("Eve Stone", text(row(list, 0), R.id.txt_contact_name));
        assertEquals("+15550000009", text(row(list, 1), R.id.txt_contact_number));
        contacts.findViewById(R.id.btn_send).performClick();
        // Sending with nothing ticked shows a toast. Once Zoe is ticked, the SMS goes only to her
        // and the contacts screen finishes.
        assertEquals("Please select contacts", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.chkWindows).performClick();
        contacts.findViewById(R.id.btn_send).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550000009", sms.getDestinationAddress());
        assertTrue(sms.getText().contains("https://play.google.com/store/apps/details?id=com.talleno.talleno"));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void sharingTheAppSendsItsDownloadLinks() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        home.findViewById(R.id.lay_mynaber).performClick();
        host.run(Duration.ofSeconds(1));

        home.findViewById(R.id.fabShareApp).performClick();
        // The share leaves the app, so no app screen starts. The intent is the last entry in
        // host.outside and must carry both store links.
        assertNull(host.next(Duration.ofMillis(200)));

        Intent share = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.talleno.talleno"));
        assertTrue(text.contains("https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8"));
    }

    @Test
    public void theIncidentsToolbarListsTheGroupsMembers() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        groupOfBobAndCarl();
        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));

        home.findViewById(R.id.naberuserlist_lay).performClick();
        Activity members = host.next(Duration.ofSeconds(1));
        assertEquals(List.of("Bob Ray", "Carl Day"), names(members.findViewById(R.id.recycler_view_mynabers)));
        // The done button closes the members screen.
        members.findViewById(R.id.lay_done).performClick();
        assertTrue(members.isFinishing());
    }

    @Test
    public void aChatLeadsBackToTheNeighboursNearby() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        groupOfBobAndCarl();
        home.findViewById(R.id.lay_mynaber).performClick();
        host.run(Duration.ofSeconds(1));
        row(home.findViewById(R.id.recycler_view_mynabers), 1).performClick();
        Activity chat = host.next(Duration.ofSeconds(1));

        // The chat's add button finishes the chat. The test expects host.back to answer the home
        // screen, which then shows the nearby tab with the group list hidden.
        chat.findViewById(R.id.fabaddnabers).performClick();
        assertTrue(chat.isFinishing());
        assertEquals(home, host.back(chat));

        assertEquals("Nabers near you", text(home.getWindow().getDecorView(), R.id.text_title));
        RecyclerView nearby = home.findViewById(R.id.recycler_view_nearbynabers);
        assertEquals(View.VISIBLE, nearby.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recycler_view_mynabers).getVisibility());
        assertEquals(List.of("Bob Ray", "Carl Day"), names(nearby));
    }
}

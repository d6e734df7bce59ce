package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static com.talleno.talleno.jobs.IncidentViewJobsTest.until;
import static com.talleno.talleno.jobs.NeighbourJobsTest.groupOfBobAndCarl;
import static com.talleno.talleno.jobs.NeighbourJobsTest.host;
import static com.talleno.talleno.jobs.NeighbourJobsTest.me;
import static com.talleno.talleno.jobs.NeighbourJobsTest.messages;
import static com.talleno.talleno.jobs.NeighbourJobsTest.row;
import static com.talleno.talleno.jobs.NeighbourJobsTest.startSignedIn;
import static com.talleno.talleno.jobs.NeighbourJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.ImageSentActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.chatActivity.Chat;
import com.talleno.talleno.Activity.chatActivity.ChatActivity;
import com.talleno.talleno.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import fcm.FcmReceiver;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The chat key of the group from groupOfBobAndCarl(), used both as the database node and as
     * the chatId a push must carry.
     */
    private String key;

    /** Ann's group of Bob and Carl, with a message from Bob; answers the home screen on My group. */
    private TallenoHomeActivity myGroup() throws Exception {
        TallenoHomeActivity home = startSignedIn();
        key = groupOfBobAndCarl();
        FirebaseDatabase.getInstance().getReference("chats").child(key).child("messages").push()
                .setValue(new Chat("bob", "See you at six", System.currentTimeMillis() / 1000 - 60));
        home.findViewById(R.id.lay_mynaber).performClick();
        // A second of running lets the tab load the group before its rows are clicked.
        host.run(Duration.ofSeconds(1));
        return home;
    }

    /** Opens the chat with Bob from My group. */
    private Activity chatWithBob() throws Exception {
        TallenoHomeActivity home = myGroup();
        // Clicks row index 1 of the group list; the asserts that follow expect this chat to be
        // with bob, whose token is tok-bob.
        row(home.findViewById(R.id.recycler_view_mynabers), 1).performClick();
        // next() follows the intent the click starts, and the extra run lets the chat load its
        // history.
        Activity chat = host.next(Duration.ofSeconds(1));
        host.run(Duration.ofSeconds(1));
        return chat;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.etText)).setText(text);
        chat.findViewById(R.id.btSent).performClick();
        // Each send runs the host for a second, so the database write and the list update are in
        // place before the asserts.
        host.run(Duration.ofSeconds(1));
    }

    /** The sender names and texts of the chat's rows, as "name: text". */
    private static List<String> shown(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.rvChat);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // A sender whose name is empty shows up as ": text".
            rows.add(text(row, R.id.txt_cht_userName) + ": " + text(row, R.id.tvMessage));
        }
        return rows;
    }

    @Test
    public void aOneToOneChatSendsTheMessageAndPushesItToThePartner() throws Exception {
        Activity chat = chatWithBob();
        // An empty message only shows a toast, so the stored list still holds just the seeded
        // message.
        send(chat, "");
        assertEquals("Please type message", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("See you at six"), messages(key));

        send(chat, "Fine, at six");
        // Waits, running the host, until the first push has arrived.
        until(host, () -> !FcmReceiver.messages().isEmpty(), "the push");

        assertEquals(List.of("See you at six", "Fine, at six"), messages(key));
        assertEquals("Fine, at six", value("lastMessages/" + key + "/text"));
        assertEquals(List.of("Bob Ray: See you at six", "Ann Lee: Fine, at six"), shown(chat));
        JSONObject push = FcmReceiver.messages().get(0);
        assertEquals("tok-bob", push.getString("to"));
        assertEquals("Fine, at six", push.getJSONObject("notification").getString("body"));
        JSONObject data = push.getJSONObject("data");
        assertEquals("OneToOne", data.getString("chattype"));
        assertEquals(key, data.getString("chatId"));
        assertEquals(me, data.getString("sender"));
    }

    @Test
    public void theGroupChatReachesEveryMember() throws Exception {
        TallenoHomeActivity home = myGroup();
        // This message is seeded under carl's own node rather than under me; the asserts below
        // expect the group chat to show it, while messages(me) holds only the new one.
        FirebaseDatabase.getInstance().getReference("chats").child("carl").child("messages").push()
                .setValue(new Chat("carl", "Lights out on Pine St", System.currentTimeMillis() / 1000 - 30));
        home.findViewById(R.id.fabMyGroupChat).performClick();
        Activity chat = host.next(Duration.ofSeconds(1));
        host.run(Duration.ofSeconds(1));
        // Two members counts bob and carl.
        assertEquals("(2 members)", text(chat.getWindow().getDecorView(), R.id.txt_report));
        // Only one-to-one chats take reports.
        assertFalse(chat.findViewById(R.id.lay_report).hasOnClickListeners());

        send(chat, "Meeting at seven");
        // One push for each other member, so two in all.
        until(host, () -> FcmReceiver.messages().size() == 2, "both pushes");

        assertEquals(List.of("Meeting at seven"), messages(me));
        assertEquals("Meeting at seven", value("lastMessages/" + me + "/text"));
        assertEquals(List.of("Carl Day: Lights out on Pine St", "Ann Lee: Meeting at seven"), shown(chat));
        List<String> to = new ArrayList<>();
        for (JSONObject push : FcmReceiver.messages()) {
            to.add(push.getString("to"));
            assertEquals("Group", push.getJSONObject("data").getString("chattype"));
        }
        // The pushes are expected in this order, bob's first.
        assertEquals(List.of("tok-bob", "tok-carl"), to);
    }

    @Test
    public void aChatPushWithoutItsTypeShowsEachMessageOnceAndAnswersInMyName() throws Exception {
        // Only key is needed here, so the home screen it returns is left unused.
        myGroup();
        // A message from an account since deleted.
        FirebaseDatabase.getInstance().getReference("chats").child(key).child("messages").push()
                .setValue(new Chat("gone", "Moved away", System.currentTimeMillis() / 1000 - 30));
        // A launcher start carrying chat extras but no "chattype" stands in for tapping such a
        // push; the app is expected to route on to the chat.
        host.start(host.launcherIntent().putExtra("type", "chat").putExtra("chatId", key).putExtra("sender", "bob"));
        Activity chat = null;
        // Follows each screen the app starts, waiting up to 5 s for the first and 300 ms for each
        // one after, and keeps the last ChatActivity, so a chain through other screens still ends
        // on the chat.
        for (Activity next = host.next(Duration.ofSeconds(5)); next != null; next = host.next(Duration.ofMillis(300))) {
            chat = next instanceof ChatActivity ? next : chat;
        }
        host.run(Duration.ofSeconds(1));
        // The deleted account's message shows with an empty sender, and no message appears twice.
        assertEquals(List.of("Bob Ray: See you at six", ": Moved away"), shown(chat));

        send(chat, "Fine, at six");
        until(host, () -> !FcmReceiver.messages().isEmpty(), "the push");

        // Exactly one push, to bob, even though the chat was opened without its type.
        assertEquals(1, FcmReceiver.messages().size());
        JSONObject push = FcmReceiver.messages().get(0);
        assertEquals("tok-bob", push.getString("to"));
        // The push title carries the sender's own name.
        assertEquals("Ann Lee", push.getJSONObject("notification").getString("title"));
    }

    /** Picks the picture from the gallery and sends it from the preview. */
    private static void sendPicture(Activity chat, File picture, boolean lostBeforeUpload) throws Exception {
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG, so the picker hands back a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        chat.findViewById(R.id.selected_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        // Answers the chooser with the file's URI, as a gallery pick would.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity preview = host.next(Duration.ofSeconds(1));
        assertEquals(ImageSentActivity.class, preview.getClass());
        // "Change", and a picker that answers OK without a picture: the photo stays.
        preview.findViewById(R.id.lay_change).performClick();
        // An OK result with no data must keep the photo already chosen.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        preview.findViewById(R.id.lay_sent).performClick();
        if (lostBeforeUpload) {
            // Deleting after the preview's send but before the chat receives the result leaves the
            // upload with no file to read.
            assertTrue(picture.delete());
        }
        // Hands the preview's result code and data back to the chat, as the system does when the
        // preview closes.
        shadowOf(chat).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        host.run(Duration.ofSeconds(1));
        until(host, () -> !FcmReceiver.messages().isEmpty(), "the push");
    }

    @Test
    public void aPhotoThatCannotBeUploadedIsNotLeftInTheChat() throws Exception {
        Activity chat = chatWithBob();

        sendPicture(chat, new File(chat.getCacheDir(), "porch.png"), true);

        // The failed upload leaves no photo message behind, only the seeded one.
        assertEquals(List.of("See you at six"), messages(key));
        assertEquals("The photo could not be sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhotoIsUploadedAndSharedInTheChat() throws Exception {
        Activity chat = chatWithBob();
        File picture = new File(chat.getCacheDir(), "porch.png");
        sendPicture(chat, picture, false);

        // A TreeMap orders the push ids, which sort by creation time, so lastKey is the photo
        // message just sent.
        TreeMap<String, Object> messages = new TreeMap<>((Map<String, Object>) value("chats/" + key + "/messages"));
        String id = messages.lastKey();
        Map<String, Object> photo = (Map<String, Object>) messages.get(id);
        assertEquals("photo", photo.get("mediaType"));
        File stored = new File(Uri.parse((String) photo.get("mediaUrl")).getPath());
        assertEquals(new File(chat.getFilesDir(), "firebase-storage/Image/" + id), stored);
        // The stored copy must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));
        assertEquals("Ann Lee Shared Image", value("lastMessages/" + key + "/text"));
        assertEquals("Shared photo", FcmReceiver.messages().get(0).getJSONObject("notification").getString("body"));
        RecyclerView list = chat.findViewById(R.id.rvChat);
        // Row 1, the photo message, shows the image layout.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lay_chat_image).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reportingAChatPartnerRecordsTheReport() throws Exception {
        Activity chat = chatWithBob();

        chat.findViewById(R.id.lay_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_description)).setText("Sends threats");
        report.findViewById(R.id.bt_send).performClick();
        // A tenth of a second is enough for the report write and the dialog to close.
        host.run(Duration.ofMillis(100));

        Map<String, Object> reports = (Map<String, Object>) value("report/chats/" + key);
        // The report sits under a generated id, so the test takes the single value under the chat
        // key.
        assertEquals(Map.of("abuser", "bob", "comment", "Sends threats", "reporter", me), reports.values().iterator().next());
        assertEquals("Thank you for reporting!", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());
    }
}

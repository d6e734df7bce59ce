/*
 * Runs one chat screen on top of Firebase. It works out which chat node to read from the intent
 * extras, streams that node's messages into the list shown by ChatAdapter, and writes new text and
 * photo messages back. A one-to-one chat finds its id under chatKeys. A group chat uses the
 * current user's id as its chat id and also follows the messages node of each member listed under
 * users/<id>/myGroup. Each send writes the message, replaces the chat's lastMessages entry, and
 * sends one push request per id in groupChatIdList, using that user's users/<id>/deviceToken.
 * Photos are first stored with a local file path, then uploaded to Storage and patched with their
 * download URL; child listeners go through listen so onDestroy can remove them all.
 */
package com.talleno.talleno.Activity.chatActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talleno.talleno.Activity.ImageSentActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TallenoConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * All chat state lives in fields shared by the anonymous listeners, and ChatId and ChatType choose
 * every database path used for reading, sending and reporting. In the one-to-one setup reached
 * with a non-zero comesat, ChatId stays null until the chatKeys read returns.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Request code for ImageSentActivity; its result carries the image path back to
     * onActivityResult, which then uploads it.
     */
    private final int SENT_Image = 100;
    /**
     * Request code for the gallery chooser started by SelectPicture.
     */
    private static final int SELECT_PICTURE = 1;
    private static final String TAG = ChatActivity.class.getName();
    private ChatAdapter mAdapter;
    private List<Chat> mChats;
    Toolbar toolbar;
    FirebaseDatabase database;
    DatabaseReference mFirebaseRef;
    /**
     * ChatId names the chats/<id> node used for sends and reports. ChatType is compared
     * case-insensitively with OneToOneChat and GroupChat to pick each path. notificationSenderId
     * holds the intent's sender extra.
     */
    public String ChatId, ChatType, chatName, CurrentUserId, OtherUSERID, notificationSenderId;
    private Dialog loadingDialog;
    FirebaseStorage storage;
    StorageReference storageReference, childRef;
    private Uri filePath;
    /**
     * Set to the newest instance in onCreate and returned by getInstance; null until the first
     * onCreate runs.
     */
    public static ChatActivity chatActivity;
    Dialog ReportDialog;
    /**
     * User ids notified on each send: the other user in a one-to-one chat, or the myGroup members
     * other than the current user in a group chat.
     */
    List<String> groupChatIdList = new ArrayList<>();
    public static String OneToOneChat = "OneToOne";
    public static String GroupChat = "Group";
    /**
     * comesat comes from the intent and picks the setup branch in onCreate; chatUserCount counts
     * myGroup children for the member label.
     */
    int comesat, chatUserCount = 0;
    // Every child listener this screen adds, with its reference, so onDestroy can remove them.
    private final Map<ChildEventListener, DatabaseReference> chatListeners = new HashMap<>();


    @BindView(R.id.fabaddnabers)
    FloatingActionButton fabaddnabers;

    @BindView(R.id.rvChat)
    RecyclerView mRecyclerView;

    @BindView(R.id.etText)
    EditText metText;

    @BindView(R.id.btSent)
    LinearLayout mbtSent;

    @BindView(R.id.lay_report)
    LinearLayout lay_report;

    @BindView(R.id.lay_done)
    LinearLayout lay_done;

    @BindView(R.id.chat_name)
    TextView chat_name;

    @BindView(R.id.txt_report)
    TextView txt_report;

    /**
     * Filled by a single read of users/<CurrentUserId> in onCreate and null until that read
     * returns; used as the notification title and in the text of photo messages.
     */
    String CurrentUserName;

    /**
     * Request code for the camera capture started from img_name.
     */
    private static final int CAMERA_REQUEST = 104;
    /**
     * Absolute path of the file createImageFile made for the camera to write into;
     * onActivityResult turns it into a file Uri.
     */
    String imageFilePath;
    Uri photoURI;
    Uri selectedImage;
    TallenoHomeActivity mHome;

    @BindView(R.id.selected_img)
    ImageView selected_img;

    /**
     * Returns the last ChatActivity created, or null if none has been created yet.
     */
    public static ChatActivity getInstance() {
        return chatActivity;
    }

    /**
     * Binds the views, reads the intent extras and then chooses one of three setups: a chat id
     * taken directly from the extras, a one-to-one id looked up under chatKeys, or a group built
     * from the current user's myGroup list. After that it wires the adapter, the report dialog and
     * both send paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_new);

        showLoadingDialog();
        ButterKnife.bind(this);
        chatActivity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        // Closes the loading dialog after 6 * 1000 = 6000 ms, however far loading has got. The
        // dialog cannot be cancelled by the user, so this timer is what hides it.
        new Handler().postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                dismissLoadingDialog();
            } }, 6 * 1000); // wait for 6 seconds

        mChats = new ArrayList<>();

        // getExtras() must not be null, because every setup branch below reads these extras.
        // getInt returns 0 when comesat is absent, which selects the first branch.
        chatName = this.getIntent().getExtras().getString("UserName");
        OtherUSERID = this.getIntent().getExtras().getString("OtherUserId");
        ChatType = this.getIntent().getExtras().getString("chattype");
        comesat = this.getIntent().getExtras().getInt("comesat");

        // The current user's id comes from saved preferences and keys every users/ and chats/ path
        // below.
        CurrentUserId = SaveSharedPreferences.getUIDI();
        database = FirebaseDatabase.getInstance();

        // Shadows the field with the same default FirebaseDatabase instance, so the anonymous
        // listeners below can capture it as a final local.
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference currentUserRef = database.getReference()
                .child("users")
                .child(CurrentUserId);
        // keepSynced keeps this path's local copy up to date, so the single read can be answered
        // from the cache.
        currentUserRef.keepSynced(true);

        currentUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                MeDataModel currentUser = dataSnapshot.getValue(MeDataModel.class);
                CurrentUserName = currentUser.getName();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });

        groupChatIdList = new ArrayList<>();

        // With comesat 0, ChatId is taken directly from the OtherUserId extra, or is the current
        // user's id for a group. Otherwise a one-to-one id has to be looked up under chatKeys.
        if (comesat == 0) {
            // A missing chattype extra is handled as a one-to-one chat. ChatType is assigned here
            // so the adapter and the later equalsIgnoreCase checks never see null.
            if (ChatType == null) {
                ChatType = "OneToOne";
                ChatId = OtherUSERID;
                loadTheChat(ChatId);
                // The sender extra is both the only notification recipient and the user whose name
                // is shown as the title.
                notificationSenderId = this.getIntent().getExtras().getString("sender");
                groupChatIdList.add(notificationSenderId);

                DatabaseReference senderRef = database.getReference().child("users").child(notificationSenderId);
                senderRef.keepSynced(true);

                // Reads the sender's profile once to put their name in the title bar.
                senderRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        MeDataModel sender = dataSnapshot.getValue(MeDataModel.class);
                        chat_name.setText(sender.getName());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                });
            } else if (ChatType.equalsIgnoreCase(OneToOneChat)) {
                // Same as the missing-type branch above, except that ChatType keeps the extra's
                // value.
                ChatId = OtherUSERID;
                loadTheChat(ChatId);
                notificationSenderId = this.getIntent().getExtras().getString("sender");
                groupChatIdList.add(notificationSenderId);

                DatabaseReference senderRef = database.getReference().child("users").child(notificationSenderId);
                senderRef.keepSynced(true);

                senderRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        MeDataModel sender = dataSnapshot.getValue(MeDataModel.class);
                        chat_name.setText(sender.getName());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                });

            } else {

                // A group chat is stored under the current user's own id. loadTheGroupChatUser
                // then adds each member's messages node to the same list and each member as a
                // recipient.
                ChatId = CurrentUserId;
                loadTheChat(ChatId);
                loadTheGroupChatUser(CurrentUserId);
                // Placeholder label until the myGroup listener below counts the members.
                txt_report.setText("0" + " members");
                chat_name.setText("My group chat");

                // This is a second listener on myGroup, separate from the one in
                // loadTheGroupChatUser, and it only counts children: 1 child gives "(1 member)", 2
                // give "(2 members)". Removals are never counted down, because onChildRemoved is
                // empty.
                listen(database.getReference()
                        .child("users")
                        .child(CurrentUserId)
                        .child("myGroup"), new ChildEventListener() {
                            @Override
                            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                                chatUserCount = chatUserCount + 1;
                                if (chatUserCount == 1) {
                                    txt_report.setText("(" + chatUserCount + " member" + ")");
                                } else {
                                    txt_report.setText("(" + chatUserCount + " members" + ")");
                                }

                            }

                            @Override
                            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            }

                            @Override
                            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                            }

                            @Override
                            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
            }

        } else {

            // In this branch the title comes from the UserName extra rather than from a database
            // read.
            chat_name.setText(chatName);

            // The chat id is stored under chatKeys as "<first>-<second>" in whichever order it was
            // created, so both orders are tried. For ids a and b, "a-b" is read first and "b-a"
            // only if "a-b" holds nothing.
            if (ChatType.equalsIgnoreCase(OneToOneChat)) {
                DatabaseReference chatId = database.getReference()
                        .child("chatKeys")
                        .child(CurrentUserId + "-" + OtherUSERID);
                chatId.keepSynced(true);

                chatId.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            ChatId = dataSnapshot.getValue(String.class);
                            loadTheChat(ChatId);
                            // The other user becomes a notification recipient only once the id is
                            // known, so a send made before then loops over an empty list and
                            // notifies nobody.
                            groupChatIdList.add(OtherUSERID);
                        } else {
                            DatabaseReference reverseChatId = database.getReference()
                                    .child("chatKeys")
                                    .child(OtherUSERID + "-" + CurrentUserId);
                            reverseChatId.keepSynced(true);

                            reverseChatId.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    ChatId = dataSnapshot.getValue(String.class);
                                    loadTheChat(ChatId);
                                    Log.e("ChatId", "" + ChatId);
                                    groupChatIdList.add(OtherUSERID);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Log.e("databaseError", "databaseError :- " + databaseError);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            } else {
                // Same group setup as in the comesat 0 branch, but the title keeps the UserName
                // extra.
                ChatId = CurrentUserId;
                loadTheChat(ChatId);
                loadTheGroupChatUser(CurrentUserId);
                txt_report.setText("0" + " members");


                // Counts members into the label the same way as the counting listener in the first
                // branch.
                listen(database.getReference()
                        .child("users")
                        .child(CurrentUserId)
                        .child("myGroup"), new ChildEventListener() {
                            @Override
                            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                                chatUserCount = chatUserCount + 1;
                                if (chatUserCount == 1) {
                                    txt_report.setText("(" + chatUserCount + " member" + ")");
                                } else {
                                    txt_report.setText("(" + chatUserCount + " members" + ")");
                                }
                            }

                            @Override
                            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            }

                            @Override
                            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                            }

                            @Override
                            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
            }
        }

        // Storage root for photo uploads; uploadImaage stores each file under Image/<message id>.
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares mChats with the message listeners, which add to it and notify the
        // adapter. ChatType is passed as it stands at this point.
        mAdapter = new ChatAdapter(ChatActivity.this, mChats, ChatType);

        mRecyclerView.setAdapter(mAdapter);
        // Built once and reused; the send button writes a report only for one-to-one chats.
        ReportDialog = new Dialog(ChatActivity.this);
        ReportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ReportDialog.setContentView(R.layout.dialog_report_sent);

        Button bt_send = ReportDialog.findViewById(R.id.bt_send);
        EditText et_description = ReportDialog.findViewById(R.id.et_description);
        Button bt_cancel = ReportDialog.findViewById(R.id.bt_cancel);

        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = et_description.getText().toString();

                if (comment != null) {
                    // Each report gets its own push key under report/chats/<ChatId>, so reports
                    // for the same chat never overwrite each other.
                    DatabaseReference reportRef = FirebaseDatabase.getInstance().getReference("report").child("chats").child(ChatId);
                    String key = reportRef.push().getKey();


                    if (ChatType.equalsIgnoreCase(OneToOneChat)) {
                        reportRef.child(key).child("abuser").setValue(OtherUSERID);
                        reportRef.child(key).child("comment").setValue(comment);
                        reportRef.child(key).child("reporter").setValue(CurrentUserId);
                    }
                }
                et_description.setText("");
                Toast.makeText(ChatActivity.this, "Thank you for reporting!", Toast.LENGTH_SHORT).show();
                ReportDialog.dismiss();
            }

        });

        // Sets the shared discovernabers flag in TallenoConstants and closes this screen; code
        // outside this class is left to read the flag.
        fabaddnabers.setOnClickListener(view -> {
            Log.e("fdd", "ddddd");
            TallenoConstants.discovernabers = true;
            finish();
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportDialog.dismiss();
            }
        });

        lay_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The report button is wired only for one-to-one chats, so in a group chat tapping it does
        // nothing.
        if (ChatType.equalsIgnoreCase(OneToOneChat)) {
            lay_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportDialog.show();
                }
            });
        }

        //Sent Chat send by Edit text
        mbtSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured before Linkify touches the field, and only that captured
                // string is stored and sent.
                String text = metText.getText().toString();
                metText.setLinksClickable(true);
                metText.setAutoLinkMask(Linkify.WEB_URLS);
                Linkify.addLinks(metText, Linkify.WEB_URLS);
                if (!(((metText.getText().toString().trim().length() > 0)))) {
                    Toast.makeText(ChatActivity.this, "Please type message", Toast.LENGTH_SHORT).show();
                }

                // A message is sent whenever the captured text is not empty.
                if (!text.isEmpty()) {
                    try {
                        // Formatting with a pattern that has no milliseconds and parsing back
                        // drops the sub-second part, and the division turns milliseconds into
                        // seconds. For example, 12,345 ms becomes 12,000 ms, which becomes 12.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
                        String formattedDate = df.format(c.getTime());
                        Date mDate = df.parse(formattedDate);
                        long epoch = mDate.getTime() / 1000L;

                        // The message is pushed rather than set, so each one gets a unique key
                        // ordered by time. It reaches the screen through the loadTheChat listener
                        // on this same node, not by being added to mChats here.
                        if (ChatType.equalsIgnoreCase(OneToOneChat)) {
                            mFirebaseRef = database.getReference("chats").child(ChatId);
                            mFirebaseRef.child("messages").push().setValue(new Chat(CurrentUserId, text, epoch));

                            DatabaseReference lastMessagesRef = FirebaseDatabase.getInstance().getReference().child("lastMessages");
                            // lastMessages keeps one entry per chat id. The old entry is removed
                            // and replaced with one built from the chat id, the other user's id,
                            // the current user's id, the text and the time.
                            lastMessagesRef.child(ChatId).removeValue();
                            LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(ChatId, OtherUSERID, CurrentUserId, text, epoch);
                            lastMessagesRef.child(ChatId).setValue(lastMessages);

                        } else if (ChatType.equalsIgnoreCase(GroupChat)) {

                            // Group messages go to the current user's own chats node, which is the
                            // same id the group setup uses as ChatId.
                            mFirebaseRef = database.getReference("chats").child(CurrentUserId);
                            mFirebaseRef.child("messages").push().setValue(new Chat(CurrentUserId, text, epoch));

                            DatabaseReference lastMessagesRef = FirebaseDatabase.getInstance().getReference().child("lastMessages");
                            lastMessagesRef.child(CurrentUserId).removeValue();
                            LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(CurrentUserId, CurrentUserId, CurrentUserId, text, epoch);
                            lastMessagesRef.child(CurrentUserId).setValue(lastMessages);
                        }

                        // Notifies everyone in groupChatIdList as it stands at this moment; in a
                        // group that list grows as myGroup children arrive.
                        sendChatNotification(groupChatIdList, CurrentUserName, text);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The field is cleared even when nothing was sent.
                metText.setText("");
            }
        });

        // Tapping the input opens a larger editor dialog whose post button sends exactly as the
        // send button above does, except that the text is trimmed first.
        metText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(ChatActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogue_chat_activity);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                EditText et_title_post = dialog.findViewById(R.id.dialog_edit_text);
                Button bt_done = dialog.findViewById(R.id.btn_post);
                Button bt_cancel = dialog.findViewById(R.id.btn_cancel);

                bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimmed, so a text made only of spaces counts as empty and shows the
                        // toast in the else branch instead of being sent.
                        String text = et_title_post.getText().toString().trim();
                        if (!text.isEmpty()) {
                            // Copied into the main field only so it can be linkified; the field is
                            // cleared again after sending.
                            metText.setText(text);
                            metText.setLinksClickable(true);
                            metText.setAutoLinkMask(Linkify.WEB_URLS);
                            Linkify.addLinks(metText, Linkify.WEB_URLS);
                            if (!(((metText.getText().toString().trim().length() > 0)))) {
                                Toast.makeText(ChatActivity.this, "Please type message", Toast.LENGTH_SHORT).show();
                            }

                            if (!text.isEmpty()) {
                                try {
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
                                    String formattedDate = df.format(c.getTime());
                                    Date mDate = df.parse(formattedDate);
                                    long epoch = mDate.getTime() / 1000L;

                                    if (ChatType.equalsIgnoreCase(OneToOneChat)) {
                                        mFirebaseRef = database.getReference("chats").child(ChatId);
                                        mFirebaseRef.child("messages").push().setValue(new Chat(CurrentUserId, text, epoch));

                                        DatabaseReference lastMessagesRef = FirebaseDatabase.getInstance().getReference().child("lastMessages");
                                        lastMessagesRef.child(ChatId).removeValue();
                                        LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(ChatId, OtherUSERID, CurrentUserId, text, epoch);
                                        lastMessagesRef.child(ChatId).setValue(lastMessages);

                                    } else if (ChatType.equalsIgnoreCase(GroupChat)) {

                                        mFirebaseRef = database.getReference("chats").child(CurrentUserId);
                                        mFirebaseRef.child("messages").push().setValue(new Chat(CurrentUserId, text, epoch));

                                        DatabaseReference lastMessagesRef = FirebaseDatabase.getInstance().getReference().child("lastMessages");
                                        lastMessagesRef.child(CurrentUserId).removeValue();
                                        LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(CurrentUserId, CurrentUserId, CurrentUserId, text, epoch);
                                        lastMessagesRef.child(CurrentUserId).setValue(lastMessages);
                                    }

                                    sendChatNotification(groupChatIdList, CurrentUserName, text);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            metText.setText("");
                            // The editor closes only after a send; an empty text leaves it open
                            // with a toast.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ChatActivity.this, "Please type a message", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Not cancelable, so the back key does not close it; only dismissLoadingDialog does.
     */
    private void showLoadingDialog() {
        loadingDialog = new Dialog(ChatActivity.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Guarded so that a second call, or a call after the dialog is gone, does nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Offers two choices. Index 0 starts the camera writing into a new file, and any other index
     * opens the gallery picker; both results arrive in onActivityResult.
     */
    @OnClick(R.id.selected_img)
    public void img_name(View view) {
        final String[] options = {"Option 1", "Option 2"};
        new AlertDialog.Builder(this)
                .setTitle("Choose an option")
                .setItems(options, (dialog, which) -> {
                    // Handle option selection
                    if (which == 0) { // Open Camera option
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can take a picture, and then
                        // nothing happens.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File imageFile = null;
                            try {
                                // On IOException imageFile stays null and the camera is not
                                // started.
                                imageFile = createImageFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (imageFile != null) {
                                // The authority string must match a FileProvider declared for the
                                // app, or getUriForFile throws. The camera writes the full picture
                                // to this Uri, so onActivityResult reads it from imageFilePath
                                // rather than from the result intent.
                                photoURI = FileProvider.getUriForFile(this, "com.talleno.talleno", imageFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                            }
                        }
                    } else { // Choose from Gallery option
                        SelectPicture();
                    }
                })
                .show();
    }

    /**
     * createTempFile inserts a unique number between the prefix and ".jpg", so repeated captures
     * by the same user never reuse a name. The prefix must be at least three characters long,
     * which "IMG_" alone already satisfies.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "IMG_" + CurrentUserId;
        // getExternalFilesDir is the app's own pictures folder. It may return null when external
        // storage is unavailable, and createTempFile then falls back to the default temporary
        // directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Stored in the field because the camera result intent does not say where the picture
        // went.
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Any image type is accepted through a chooser, and the picked Uri comes back under
     * SELECT_PICTURE.
     */
    private void SelectPicture() {
        // Defining Implicit Intent to mobile gallery
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(
                Intent.createChooser(
                        intent,
                        "Select Picture"),
                SELECT_PICTURE);
    }

    /**
     * Every child listener goes through here so it is recorded before it starts. The map is keyed
     * by listener, and each call passes a new listener object, so no entry replaces another.
     */
    private void listen(DatabaseReference reference, ChildEventListener listener) {
        chatListeners.put(listener, reference);
        reference.addChildEventListener(listener);
    }

    /**
     * Attaches a child listener to chats/<chatId>/messages. A one-to-one chat calls this once,
     * while a group calls it for its own id and again for each myGroup member, so one list gathers
     * messages from several nodes.
     */
    private void loadTheChat(String chatId) {

        DatabaseReference reference = database.getReference("chats")
                .child(chatId).child("messages");

        listen(reference, new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Children without a value are skipped.
                if (dataSnapshot == null || dataSnapshot.getValue() == null)
                    return;

                try {
                    Chat messages = dataSnapshot.getValue(Chat.class);
                    // The database key is kept on the message so onChildChanged can find the entry
                    // later.
                    messages.setMessageId(dataSnapshot.getKey());
                    mChats.add(messages);
                    // New messages are appended and the list scrolls to show them at the bottom.
                    mRecyclerView.scrollToPosition(mChats.size() - 1);
                    mAdapter.notifyItemInserted(mChats.size() - 1);
                    // When several nodes feed one list, arrival order is not time order, so group
                    // lists are re-sorted by timestamp, oldest first, and fully redrawn.
                    // Timestamps 30, 10, 20 end up as 10, 20, 30, and equal timestamps keep their
                    // relative order because Collections.sort is stable.
                    if (ChatType.equalsIgnoreCase(GroupChat)) {
                        Collections.sort(mChats, new Comparator<Chat>() {
                            @Override
                            public int compare(Chat chat, Chat newChat) {

                                long listChatTime = chat.getTimestamp();
                                long newChatTime = newChat.getTimestamp();

                                if (listChatTime < newChatTime) {
                                    return -1;
                                } else if (listChatTime == newChatTime) {
                                    return 0;
                                } else return 1;
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Finds the entry whose stored message id equals the changed key, ignoring case,
                // and replaces it with the new value. This is how a photo message's mediaUrl,
                // written after the upload, reaches the screen.
                String key = dataSnapshot.getKey();

                for (int i = 0; i < mChats.size(); i++) {
                    Chat chat = mChats.get(i);
                    try {
                        if (chat.getMessageId().equalsIgnoreCase(key)) {
                            chat = dataSnapshot.getValue(Chat.class);
                            mChats.set(i, chat);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Starts a fresh recipient list and listens to users/<id>/myGroup. Each child value is a
     * member id: it is added as a recipient unless it equals the current user's id, and its
     * messages node is loaded in every case.
     */
    private void loadTheGroupChatUser(String currentUserId) {
        // Replacing the list drops any recipients gathered before this call; in both group setups
        // nothing has been added yet.
        groupChatIdList = new ArrayList<>();
        DatabaseReference reference = FirebaseDatabase
                .getInstance()
                .getReference("users")
                .child(currentUserId)
                .child("myGroup");

        reference.keepSynced(true);
        listen(reference, new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot == null || dataSnapshot.getValue() == null)
                    return;

                try {
                    String memberId = dataSnapshot.getValue(String.class);
                    if (!memberId.equalsIgnoreCase(currentUserId)) {
                        groupChatIdList.add(memberId);
                    }
                    loadTheChat(memberId);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, databaseError.getMessage());
            }

        });
    }

    /**
     * For each recipient id, reads users/<id>/deviceToken once and hands the push to a background
     * executor. All reads are issued at once, and each push is queued when its own read returns.
     */
    private void sendChatNotification(List<String> groupChatIdList, String sender, String sentMessage) {
        for (String uId : groupChatIdList) {
            Log.e("sendChatNotification", "" + uId);
            database.getReference().child("users").child(uId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    if (snapshot != null) {

                        String token = snapshot.child("deviceToken").getValue(String.class);
                        // Off the main thread, one after another, in the order they were asked for.
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                sendNotification(token, sender, sentMessage);
                            }
                        });

                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
    }

    /**
     * Builds one push request for one device and posts it synchronously, so it has to run off the
     * main thread, which sendChatNotification arranges.
     */
    public void sendNotification(String token, String sender, String sentMessage) {
        try {
            // Relaxes the calling thread's StrictMode policy so the blocking network call below is
            // not flagged on that thread.
            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            DefaultHttpClient mClient = new DefaultHttpClient();
            HttpPost Post = new HttpPost(TallenoConstants.fcm_send_url);

            JSONObject holder = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject notification = new JSONObject();

            // The title is the sender's name, which is null if the name read has not returned yet,
            // and the body is the message text.
            notification.put("title", sender);
            notification.put("body", sentMessage);

            // These values are read from the activity's fields when the request is built, not when
            // the message was sent.
            data.put("chattype", ChatType);
            data.put("type", "chat");
            data.put("chatId", ChatId);
            data.put("sender", CurrentUserId);


            // The token goes in "to", which addresses one device per request; the text is also
            // sent at the top level under "message".
            holder.put("to", token);
            holder.put("notification", notification);
            holder.put("data", data);
            holder.put("message", sentMessage);

            String request = holder.toString();
            StringEntity entity = new StringEntity(request);
            entity.setContentType("application/json");
            Post.addHeader("Authorization", "key=" + "YOUR_FCM_SERVER_KEY");
            Post.setEntity(entity);
            Log.e("reques:", "" + request);
            HttpResponse resp = mClient.execute(Post);

            // Any status other than 200 is logged and thrown, and the catch below only prints it,
            // so a failed push never reaches the caller. On 200 the response body is read and
            // logged.
            if (resp.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : " + resp.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + resp.getStatusLine().getStatusCode());
            } else if (resp.getStatusLine().getStatusCode() == 200) {
                String jsonString = EntityUtils.toString(resp.getEntity());
                Log.e("response", "response" + jsonString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains the image flow: a gallery pick or camera capture goes to ImageSentActivity, and that
     * activity's result starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the picked Uri is passed to ImageSentActivity as the "filePath" extra.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            filePath = data.getData();

            Intent i = new Intent(ChatActivity.this, ImageSentActivity.class);
            i.putExtra("filePath", filePath.toString());
            startActivityForResult(i, SENT_Image);
            metText.setText("");
        }

        // Camera result: the photo was already written to imageFilePath, so the result intent is
        // not needed and no data check is made.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            selectedImage = Uri.fromFile(new File(imageFilePath));

            Intent i = new Intent(ChatActivity.this, ImageSentActivity.class);
            i.putExtra("filePath", selectedImage.toString());
            startActivityForResult(i, SENT_Image);
            metText.setText("");
        }

        // ImageSentActivity returns the image to upload in the string extra "path". It is parsed
        // into filePath before uploadImaage runs, because that method reads the field.
        if (requestCode == SENT_Image && resultCode == RESULT_OK && data != null) {

            filePath = Uri.parse(data.getStringExtra("path"));
            uploadImaage();
        }
    }

    /**
     * Writes a photo message pointing at the local file, notifies recipients, uploads the file to
     * Storage, and on success patches the message with the download URL and refreshes the list. On
     * upload failure the message is removed again.
     */
    public void uploadImaage() {

        // Does nothing without a pending file. filePath is cleared once an upload starts, so a
        // second call sends nothing until a new image is chosen.
        if (filePath != null) {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
                String formattedDate = df.format(c.getTime());
                Date mDate = df.parse(formattedDate);
                long epoch = mDate.getTime() / 1000L;

                // Only the path part of the Uri is kept, for the placeholder's local address.
                File file = new File(filePath.getPath());
                // A push key from the root serves only as a unique id. The same id names both the
                // message node and the Storage object, which is how the later download URL finds
                // its message.
                String photoMessageId = database.getReference().push().getKey();
                if (ChatType.equalsIgnoreCase(OneToOneChat)) {

                    mFirebaseRef = database.getReference("chats").child(ChatId);
                    // Written before the upload so the photo appears at once from the local file;
                    // 500, 700 and "photo" are passed to Chat exactly as given.
                    mFirebaseRef.child("messages").child(photoMessageId).setValue(
                            new Chat(CurrentUserId, CurrentUserName + " shared photo", epoch, 500, "photo", "file://" + file.getPath(), 700));

                    DatabaseReference lastMessagesRef = FirebaseDatabase.getInstance().getReference().child("lastMessages");
                    lastMessagesRef.child(ChatId).removeValue();

                    // The lastMessages entry is replaced in the same remove-then-set order as for
                    // text, using the photo form of the constructor.
                    LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(ChatId, 500, 700, "photo", OtherUSERID, CurrentUserId, CurrentUserName + " Shared Image", epoch);
                    lastMessagesRef.child(ChatId).setValue(lastMessages);
                } else if (ChatType.equalsIgnoreCase(GroupChat)) {

                    mFirebaseRef = database.getReference("chats").child(CurrentUserId);
                    mFirebaseRef.child("messages").child(photoMessageId).setValue(
                            new Chat(CurrentUserId, CurrentUserName + " shared photo", epoch, 500, "photo", "file://" + file.getPath(), 700));

                    DatabaseReference lastMessagesRef = FirebaseDatabase.getInstance().getReference().child("lastMessages");
                    lastMessagesRef.child(CurrentUserId).removeValue();

                    LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(CurrentUserId, 500, 700, "photo", CurrentUserId, CurrentUserId, CurrentUserName + " Shared Image", epoch);
                    lastMessagesRef.child(CurrentUserId).setValue(lastMessages);
                }

                // Recipients are notified as soon as the placeholder is written, before the upload
                // finishes.
                sendChatNotification(groupChatIdList, CurrentUserName, "Shared photo");

                childRef = storageReference.child("Image/" + photoMessageId);

                //uploading the image
                UploadTask uploadTask = childRef.putFile(filePath);

                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // Fetching the download URL is a second asynchronous call, and mediaUrl is
                        // written only after it returns.
                        Task<Uri> downloadUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl();

                        downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                final String downloadImageUrlPost = uri.toString();
                                if (ChatType.equalsIgnoreCase(OneToOneChat)) {
                                    mFirebaseRef = database.getReference("chats").child(ChatId);
                                    // Writing only the mediaUrl child leaves the rest of the
                                    // message as it was and fires onChildChanged in loadTheChat.
                                    mFirebaseRef.child("messages").child(photoMessageId).child("mediaUrl").setValue(downloadImageUrlPost);

                                    DatabaseReference lastMessagesRef = FirebaseDatabase.getInstance().getReference().child("lastMessages");
                                    // lastMessages is rewritten with the same content it got
                                    // before the upload.
                                    lastMessagesRef.child(ChatId).removeValue();
                                    LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(ChatId, 500, 700, "photo", OtherUSERID, CurrentUserId, CurrentUserName + " Shared Image", epoch);
                                    lastMessagesRef.child(ChatId).setValue(lastMessages);
                                    mAdapter.notifyDataSetChanged();

                                } else if (ChatType.equalsIgnoreCase(GroupChat)) {
                                    mFirebaseRef = database.getReference("chats").child(CurrentUserId);
                                    mFirebaseRef.child("messages").child(photoMessageId).child("mediaUrl").setValue(downloadImageUrlPost);

                                    DatabaseReference lastMessagesRef = database.getReference().child("lastMessages");
                                    lastMessagesRef.child(CurrentUserId).removeValue();

                                    LastMessagesDataMoble lastMessages = new LastMessagesDataMoble(CurrentUserId, 500, 700, "photo", CurrentUserId, CurrentUserId, CurrentUserName + " Shared Image", epoch);
                                    lastMessagesRef.child(CurrentUserId).setValue(lastMessages);
                                    mAdapter.notifyDataSetChanged();
                                }

                            }
                        });
                    }

                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // The stored message points at this device's file, which nobody else can open.
                        mFirebaseRef.child("messages").child(photoMessageId).removeValue();
                        Toast.makeText(ChatActivity.this, "The photo could not be sent", Toast.LENGTH_SHORT).show();
                    }
                });
                // The upload task already holds its own Uri, so clearing the field here does not
                // affect the running upload.
                filePath = null;
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    }


                }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every child listener recorded by listen; without this they would keep writing into
     * mChats and the adapter of a destroyed screen. Single-value reads are not tracked, because
     * each of them fires only once.
     */
    @Override
    protected void onDestroy() {
        for (Map.Entry<ChildEventListener, DatabaseReference> listened : chatListeners.entrySet()) {
            listened.getValue().removeEventListener(listened.getKey());
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

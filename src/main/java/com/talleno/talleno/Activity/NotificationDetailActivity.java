/*
 * Shows one notification from the Firebase Realtime Database with its comment thread, and lets the
 * user post a comment that is then pushed to the members of their group. onCreate reads the
 * notification id from the intent extras and starts two listeners. One listens on the notification
 * node and fills the header views. The other listens on its comments and appends them to
 * notificationCommentModels, the list the adapter displays. Posting writes a new comment under
 * that same comments path, where the comments listener picks it up, and sendNotificationMyGroup
 * looks up each group member's device token and sends a push message off the main thread.
 */
package com.talleno.talleno.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Adapter.NotificationCommentsAdapter;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.NotificationCommentModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NotificationDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = NotificationDetailActivity.class.getSimpleName() + "-->";
    TextView tvNotificationDetailTitle, tvNotificationDetailDescription, tvNotificationDetailTime, tvNotificationDetailType;
    private ImageView collapsingToolbarImageView;
    String strNotificationImage;
    String userId;
    String strNotificationID;
    private RecyclerView rv_comments;
    private NotificationCommentsAdapter mAdapter;
    private EditText et_notification_comment;
    /**
     * Backing list shared by the adapter and the comment listeners; it is changed in place and the
     * adapter is then notified, so the adapter and this field must keep pointing at the same
     * instance.
     */
    private List<NotificationCommentModel> notificationCommentModels = new ArrayList<>();
    String strComment;
    String strNotificationTitle;
    String strNotificationDescription;
    String strNotificationType;
    List<String> groupChatIdList = new ArrayList<>();
    /**
     * Kept so onDestroy can detach the listeners; both references are assigned together in
     * onCreate, and only when the intent carries extras.
     */
    private DatabaseReference notificationRef, commentsRef;
    private ValueEventListener notificationListener;
    private ChildEventListener commentsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Both listeners are registered before the views and adapter below are looked up; this
        // works because Firebase delivers their callbacks later on the main thread, after onCreate
        // has assigned those fields.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strNotificationID = bundle.getString("NotificationID");
            fetchFirebaseDB(strNotificationID);
            loadComments(strNotificationID);
        }

        userId = SaveSharedPreferences.getUIDI();
        // The loading dialog opened here is closed by the notification listener when the first
        // snapshot arrives or the read is cancelled.
        TallenoApplication.getInstance().openDialogLoad(NotificationDetailActivity.this);


        ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back_notification_comment);
        tvNotificationDetailTitle = (TextView) findViewById(R.id.tvNotificationDetailTitle);
        tvNotificationDetailTime = (TextView) findViewById(R.id.tvNotificationDetailTime);
        tvNotificationDetailType = (TextView) findViewById(R.id.tvNotificationDetailType);
        tvNotificationDetailDescription = (TextView) findViewById(R.id.tvNotificationDetailDescription);
        collapsingToolbarImageView = (ImageView) findViewById(R.id.collapsing_toolbar_image_view);
        LinearLayout lay_send = (LinearLayout) findViewById(R.id.lay_send);
        et_notification_comment = (EditText) findViewById(R.id.et_notification_comment);

        rv_comments = (RecyclerView) findViewById(R.id.rv_comments);
        // The adapter receives the same list instance that onChildAdded appends to, so a single
        // notifyItemInserted after each append is enough to show the new row.
        mAdapter = new NotificationCommentsAdapter(NotificationDetailActivity.this, notificationCommentModels);
        rv_comments.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_comments.setLayoutManager(mLayoutManager);
        rv_comments.setItemAnimator(new DefaultItemAnimator());
        rv_comments.setAdapter(mAdapter);
        groupChatIdList = new ArrayList<>();
        lay_send.setOnClickListener(this);
        toolbar_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_send:
                // The text is kept in a field so the offline alert's button can send the same text
                // later.
                strComment = et_notification_comment.getText().toString();
                if (TallenoApplication.getInstance().isNetwork()) {
                    notificationComment(strComment);
                } else {
                    // When offline an alert is shown instead; its OK button still calls
                    // notificationComment with the captured text and then closes the alert, so the
                    // Firebase write is attempted in both branches.
                    final CustomDialog dialog = new CustomDialog(NotificationDetailActivity.this, "Alert!",
                            getResources().getString(R.string.internet_check_alert), false, "both");
                    dialog.show();
                    dialog.ok_button.setText("OK");
                    dialog.ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            notificationComment(strComment);
                            dialog.dismiss();

                        }
                    });
                }
                break;
            case R.id.toolbar_back_notification_comment:
                onBackPressed();
                break;
        }
    }

    private void fetchFirebaseDB(String notificationID) {
        // The listener stays attached to notifications/<id> for the life of the activity, so later
        // edits to the notification also refresh the header.
        notificationRef = FirebaseDatabase.getInstance().getReference("notifications")
                .child(notificationID);
        notificationListener = notificationRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                strNotificationTitle = (String) dataSnapshot.child("title").getValue();
                strNotificationDescription = (String) dataSnapshot.child("description").getValue();
                strNotificationImage = (String) dataSnapshot.child("imageURL").getValue();
                strNotificationType = (String) dataSnapshot.child("notificationType").getValue();
                // The timestamp may be absent, so it is kept as a nullable Long and checked before
                // formatting.
                Long timestamp = (Long) dataSnapshot.child("timestamp").getValue();

                Glide.with(getApplicationContext()).load(strNotificationImage).into(collapsingToolbarImageView);
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                // Formatting in GMT makes the displayed time the same on every device, whatever
                // its local zone.
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The stored timestamp is in seconds and is scaled to milliseconds for Date; for
                // example 1000 becomes 1,000,000 ms and shows as Jan 01, 1970 00:16. A missing
                // timestamp shows an empty time.
                String dateString = timestamp != null ? format.format(new Date(timestamp * 1000)) : "";

                tvNotificationDetailTitle.setText(strNotificationTitle);
                tvNotificationDetailTime.setText(dateString);
                tvNotificationDetailType.setText(strNotificationType);
                tvNotificationDetailDescription.setText(strNotificationDescription);

                // Closing the loader here keeps it visible until the first snapshot has filled the
                // header.
                TallenoApplication.getInstance().closeDialog();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                TallenoApplication.getInstance().closeDialog();
            }
        });
    }

    /**
     * Rebuilds the whole list from a snapshot of all comments. It clears the shared list, then
     * adds a copy of each child's user, text and timestamp; a child that cannot be read as a model
     * becomes an entry with null fields and timestamp 0. The adapter is recreated over the same
     * list and the loader is closed inside the loop, so an empty snapshot leaves the list empty
     * and does neither.
     */
    private void getAllNotificationComments(DataSnapshot dataSnapshot) {
        notificationCommentModels.clear();
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            NotificationCommentModel dataModel = ds.getValue(NotificationCommentModel.class);
            String i_userID = dataModel != null ? dataModel.getUserID() : null;
            String i_comment = dataModel != null ? dataModel.getComment() : null;
            long i_timestamp = dataModel != null ? dataModel.getTimeStamp() : 0;

            notificationCommentModels.add(new NotificationCommentModel(i_userID, i_comment, i_timestamp));
            mAdapter = new NotificationCommentsAdapter(NotificationDetailActivity.this, notificationCommentModels);
            rv_comments.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            TallenoApplication.getInstance().closeDialog();
        }
    }

    /**
     * Listens under notifications/<id>/comments/<key>. onCreate passes the notification id as key,
     * which matches the path notificationComment writes to,
     * notifications/<id>/comments/<id>/<pushKey>. Each existing comment reaches onChildAdded once
     * when the listener attaches, and every new comment reaches it after that.
     */
    private void loadComments(String key) {
        final String comments = "comments";
        commentsRef = FirebaseDatabase.getInstance().getReference("notifications").child(strNotificationID).child(comments).child(key);
        commentsListener = commentsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    // A child that cannot be converted leaves dataModel null; the exception that
                    // follows is caught, so one bad child does not stop later ones.
                    NotificationCommentModel dataModel = dataSnapshot.getValue(NotificationCommentModel.class);
                    dataModel.setComment(dataModel.getComment());
                    notificationCommentModels.add(dataModel);

                    // Scrolling to the last index keeps the newest comment in view, and the
                    // adapter is told about that one appended row only.
                    rv_comments.scrollToPosition(notificationCommentModels.size() - 1);

                    mAdapter.notifyItemInserted(notificationCommentModels.size() - 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // The snapshot is the one changed comment: read all the comments again to list them.
                commentsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot comments) {
                        getAllNotificationComments(comments);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            // Removed and moved comments leave the list as it is; only a change triggers the full
            // rebuild.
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
     * Writes one comment and then notifies the group. Blank input does nothing: the three checks
     * all test for an empty string, so text made only of spaces is still sent.
     */
    private void notificationComment(String strComment) {
        try {
            final String comments = "comments";
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("notifications").child(strNotificationID).child(comments);
            // push().getKey() creates a unique, time-ordered key locally without writing anything;
            // the key is then used as a child name under the nested notification-id node.
            String dataKey = databaseReference.push().getKey();
            if (strComment.equalsIgnoreCase("") || TextUtils.isEmpty(strComment) || strComment.length() == 0) {

            } else {
                Calendar _calendar = Calendar.getInstance();
                // The current time is formatted and parsed back with the same pattern, which keeps
                // whole seconds only. The result is then divided by 1000 to store seconds since
                // the epoch, the unit that fetchFirebaseDB multiplies back by 1000; for example,
                // 90,500 ms becomes 90.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
                String currentDateStr = sdf.format(_calendar.getTime());
                long currentDateInSec = (sdf.parse(currentDateStr).getTime()) / 1000;
                final NotificationCommentModel dataModel = new NotificationCommentModel(userId, strComment, currentDateInSec);

                if (dataKey != null) {
                    // setValue is not awaited; the comments listener adds the entry to the list
                    // when the database reports the new child.
                    databaseReference.child(strNotificationID).child(dataKey).setValue(dataModel);
                }
                rv_comments.scrollToPosition(notificationCommentModels.size() - 1);
                et_notification_comment.setText("");
                hideKeybord();
                // The group notification starts right after the input is reset, whether or not the
                // write has completed.
                sendNotificationMyGroup(strNotificationID, dataModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads users/<userId>/myGroup once; each child value is a member id. IdList skips ids already
     * seen, so a member listed twice gets one message. For each new id the member's deviceToken is
     * read once and the message is sent from a new thread, because the HTTP call blocks.
     */
    private void sendNotificationMyGroup(final String strNotificationID, final NotificationCommentModel dataModel) {
        TallenoApplication.getInstance().openDialogLoad(NotificationDetailActivity.this);
        final ArrayList IdList = new ArrayList();
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("myGroup").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                for (DataSnapshot postData : snapshot.getChildren()) {
                    String Id = postData.getValue(String.class);
                    int pos = IdList.indexOf(Id);
                    if (pos < 0) {
                        IdList.add(Id);
                        FirebaseDatabase.getInstance().getReference().child("users").child(Id).child("deviceToken").addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        final String deviceToken = (String) dataSnapshot.getValue();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCommentNotification(deviceToken, strNotificationID, dataModel);
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        Toast.makeText(NotificationDetailActivity.this, "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(NotificationDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the worker thread that sendNotificationMyGroup starts. It builds a JSON body holding
     * the target token, a notification block with a fixed title and the comment as body, a data
     * block with the notification id and a type tag, and the comment's timestamp in seconds. The
     * body is posted to TallenoConstants.fcm_send_url. Any failure, including a non-200 status
     * turned into an exception below, is caught and only printed.
     */
    private void sendCommentNotification(String deviceToken, String notificationID, NotificationCommentModel dataModel) {
        try {

            // Sets a permit-all StrictMode policy so the blocking network call is not flagged;
            // thread policies apply per thread, so this affects only the worker thread.
            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            String Url = com.talleno.talleno.utils.TallenoConstants.fcm_send_url;
            HttpPost postRequest = new HttpPost(Url);

            JSONObject body = new JSONObject();
            JSONObject notification = new JSONObject();
            notification.put("title", "Notification Comment");
            notification.put("body", dataModel.getComment());

            JSONObject jdata = new JSONObject();
            jdata.put("notificationId", notificationID);
            jdata.put("type", "NotificationType:notificationComment");

            body.put("to", deviceToken);
            body.put("notification", notification);
            body.put("data", jdata);
            body.put("timestamp", dataModel.getTimeStamp());

            String strData = body.toString();
            StringEntity entity = new StringEntity(strData);
            entity.setContentType("application/json");
            postRequest.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            postRequest.setEntity(entity);

            HttpResponse response = httpClient.execute(postRequest);
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new RuntimeException("Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the focused view; if nothing has focus, getCurrentFocus returns
     * null and the resulting exception is swallowed, so the keyboard stays as it was.
     */
    private void hideKeybord() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are attached in the same branch of onCreate, so a non-null
        // notificationRef means commentsRef is set too; removing them stops callbacks into the
        // destroyed activity.
        if (notificationRef != null) {
            notificationRef.removeEventListener(notificationListener);
            commentsRef.removeEventListener(commentsListener);
        }
    }
}

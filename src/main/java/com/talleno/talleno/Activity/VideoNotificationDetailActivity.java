/*
 * Shows one video notification read live from the realtime database, lists its comments as they
 * arrive, and lets the user post a comment that is then pushed to the devices of the user's group.
 * onCreate takes the notification id from the intent extras and registers the notification and
 * comment listeners. Their callbacks later fill the views and the shared comment list behind the
 * adapter. Sending runs onClick, notificationComment, sendNotificationMyGroup, then one background
 * thread per group member running sendCommentNotification. onDestroy removes the long-lived
 * listeners kept in the reference and listener fields.
 */
package com.talleno.talleno.Activity;

import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Adapter.VideoNotificationCommentsAdapter;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.VideoNotificationCommentsDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.CustomDialog;
import com.talleno.talleno.utils.VideosPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VideoNotificationDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvVideoNotificationDetailTitle, tvVideoNotificationDetailPostedBy, tvVideoNotificationDetailDescription,
            tvVideoNotificationDetailType, tvVideoNotificationDetailTime;
    /**
     * Set by the notification listener; strNotificationvideo stays null until the first snapshot
     * arrives, and the image click passes whatever it holds at that moment.
     */
    private String strNotificationID, strNotificationTitle, strNotificationDescription, strNotificationvideo,
            strNotificationType;
    private ImageView collapsing_toolbar_video_image_view;

    /**
     * Shared list behind the adapter: onChildAdded appends to it, while
     * getAllVideoNotificationComments clears and refills it.
     */
    private List<VideoNotificationCommentsDataModel> videoNotificationCommentsDataModels = new ArrayList<>();
    private VideoNotificationCommentsAdapter mAdapter;

    private RecyclerView rv_video_notification_comments;

    private EditText et_video_notification_comment;
    private String strComment, userId;
    private List<String> groupChatIdList = new ArrayList<String>();
    /**
     * Each reference is paired with the listener field beside it, so onDestroy can remove exactly
     * the listener that was added.
     */
    private DatabaseReference notificationRef, commentsRef, userRef;
    private ValueEventListener notificationListener, userListener;
    private ChildEventListener commentsListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_notification_detail);

        Bundle bundle = getIntent().getExtras();

        // Without extras no listener is registered and the screen stays empty. The database
        // callbacks arrive later on the main thread, so the views found below are assigned before
        // any callback uses them.
        if (bundle != null) {
            strNotificationID = bundle.getString("VideoNotificationID");
            fetchFirebaseDB(strNotificationID);
            loadComments(strNotificationID);


        }
        // The signed-in user's id, used as the author of new comments and as the key for reading
        // that user's group.
        userId = SaveSharedPreferences.getUIDI();

        // The loading dialog opened here is closed by the notification listener's result or its
        // cancellation.
        TallenoApplication.getInstance().openDialogLoad(VideoNotificationDetailActivity.this);

        collapsing_toolbar_video_image_view = (ImageView) findViewById(R.id.collapsing_toolbar_video_image_view);
        rv_video_notification_comments = (RecyclerView) findViewById(R.id.rv_video_notification_comments);
        tvVideoNotificationDetailTitle = (TextView) findViewById(R.id.tvVideoNotificationDetailTitle);
        tvVideoNotificationDetailTime = (TextView) findViewById(R.id.tvVideoNotificationDetailTime);
        tvVideoNotificationDetailType = (TextView) findViewById(R.id.tvVideoNotificationDetailType);
        tvVideoNotificationDetailDescription = (TextView) findViewById(R.id.tvVideoNotificationDetailDescription);
        tvVideoNotificationDetailPostedBy = (TextView) findViewById(R.id.tvVideoNotificationDetailPostedBy);

        ImageView toolbar_back_video_notification_comment = (ImageView) findViewById(R.id.toolbar_back_video_notification_comment);

        et_video_notification_comment = (EditText) findViewById(R.id.et_video_notification_comment);

        LinearLayout lay_video_notification_send = (LinearLayout) findViewById(R.id.lay_video_notification_send);

        mAdapter = new VideoNotificationCommentsAdapter(VideoNotificationDetailActivity.this, videoNotificationCommentsDataModels);
        rv_video_notification_comments.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(VideoNotificationDetailActivity.this);
        rv_video_notification_comments.setLayoutManager(mLayoutManager);
        rv_video_notification_comments.setItemAnimator(new DefaultItemAnimator());
        rv_video_notification_comments.setAdapter(mAdapter);

        groupChatIdList = new ArrayList<String>();
        // All three clickable views share this activity as listener, and onClick dispatches on the
        // view id.
        lay_video_notification_send.setOnClickListener(this);
        toolbar_back_video_notification_comment.setOnClickListener(this);
        collapsing_toolbar_video_image_view.setOnClickListener(this);
    }

    /**
     * Registers a persistent listener on videoNotifications/postID, so every change to that node
     * reruns onDataChange and refreshes the header fields.
     */
    private void fetchFirebaseDB(String postID) {
        notificationRef = FirebaseDatabase.getInstance().getReference("videoNotifications").child(postID);
        notificationListener = notificationRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                strNotificationTitle = (String) dataSnapshot.child("title").getValue();
                strNotificationDescription = (String) dataSnapshot.child("notificationDescription").getValue();
                strNotificationvideo = (String) dataSnapshot.child("videoUrl").getValue();
                strNotificationType = (String) dataSnapshot.child("notificationType").getValue();
                // The timestamp is stored in seconds and multiplied by 1000 for Date. For example,
                // 90 becomes 90000 ms and is shown in GMT to the minute. A missing value shows an
                // empty string.
                Long timeStamp = (Long) dataSnapshot.child("timeStamp").getValue();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateString = timeStamp != null ? sdf.format(new Date(timeStamp * 1000L)) : "";
                tvVideoNotificationDetailTitle.setText(strNotificationTitle);
                tvVideoNotificationDetailTime.setText(dateString);
                tvVideoNotificationDetailType.setText(strNotificationType);
                tvVideoNotificationDetailDescription.setText(strNotificationDescription);

                // The video URL is handed to Glide as an image source for the collapsing toolbar,
                // with the same request as its thumbnail. Any error while starting the load is
                // printed and ignored.
                if (strNotificationvideo != null) {
                    try {
                        Glide.with(VideoNotificationDetailActivity.this).load(strNotificationvideo)
                                .thumbnail(Glide.with(VideoNotificationDetailActivity.this).load(strNotificationvideo))
                                .into(collapsing_toolbar_video_image_view);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                // One listener on the poster at a time: the last change's poster.
                if (userRef != null) {
                    userRef.removeEventListener(userListener);
                }
                // The poster's name comes from a second live listener on users/<userId>; a missing
                // userId leaves the "Posted By" text as it was.
                String postedBy = (String) dataSnapshot.child("userId").getValue();
                if (postedBy != null) {
                    userRef = FirebaseDatabase.getInstance().getReference().child("users").child(postedBy);
                    userListener = userRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            try {

                                // If the user node is missing, the null model throws here; the
                                // exception is printed and the label is left unchanged.
                                MeDataModel user = dataSnapshot.getValue(MeDataModel.class);
                                tvVideoNotificationDetailPostedBy.setText("Posted By : " + user.getName());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }

                TallenoApplication.getInstance().closeDialog();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                TallenoApplication.getInstance().closeDialog();
            }
        });
    }


    /**
     * Listens for children of videoNotifications/<id>/comments/<key>. onCreate passes the
     * notification id as key, so comments live under comments/<id>/, the same path
     * notificationComment writes to.
     */
    private void loadComments(String key) {
        commentsRef = FirebaseDatabase.getInstance().getReference("videoNotifications")
                .child(strNotificationID).child("comments").child(key);
        commentsListener = commentsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                try {

                    // Each added child is appended, the list is scrolled to the new last row, and
                    // only that row is announced to the adapter. The first attach delivers every
                    // existing comment this way. A child that maps to null throws, is printed and
                    // is skipped.
                    VideoNotificationCommentsDataModel comments = dataSnapshot.getValue(VideoNotificationCommentsDataModel.class);
                    comments.setComment(comments.getComment());
                    videoNotificationCommentsDataModels.add(comments);

                    rv_video_notification_comments.scrollToPosition(videoNotificationCommentsDataModels.size() - 1);

                    mAdapter.notifyItemInserted(videoNotificationCommentsDataModels.size() - 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // The snapshot is the one changed comment: read all the comments again to list them.
                commentsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot comments) {
                        getAllVideoNotificationComments(comments);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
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

    /**
     * Replaces the list contents with every child of the snapshot. A child that maps to null is
     * kept as an entry with null user and text and a zero timestamp. The adapter is recreated and
     * reattached, and the dialog closed, once per child. An empty snapshot therefore empties the
     * list without touching the adapter or the dialog.
     */
    private void getAllVideoNotificationComments(DataSnapshot dataSnapshot) {
        videoNotificationCommentsDataModels.clear();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            VideoNotificationCommentsDataModel comments = child.getValue(VideoNotificationCommentsDataModel.class);
            videoNotificationCommentsDataModels.add(new VideoNotificationCommentsDataModel(comments != null ? comments.getUserID() : null, comments != null ? comments.getComment() : null, comments != null ? comments.getTimeStamp() : 0));
            mAdapter = new VideoNotificationCommentsAdapter(VideoNotificationDetailActivity.this, videoNotificationCommentsDataModels);
            rv_video_notification_comments.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            TallenoApplication.getInstance().closeDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity; the image opens the player with the current video URL, which
        // may still be null; send posts the typed text.
        switch (v.getId()) {

            case R.id.toolbar_back_video_notification_comment:
                finish();
                break;
            case R.id.collapsing_toolbar_video_image_view:
                Intent intent = new Intent(VideoNotificationDetailActivity.this, VideosPlayerActivity.class);
                intent.putExtra("VideoURL", strNotificationvideo);
                startActivity(intent);
                break;

            case R.id.lay_video_notification_send:

                strComment = et_video_notification_comment.getText().toString();
                // When isNetwork reports no connection, an alert is shown. Its OK button still
                // calls notificationComment with the text read before the dialog opened, then
                // dismisses it.
                if (TallenoApplication.getInstance().isNetwork()) {

                    notificationComment(strComment);

                } else {
                    final CustomDialog customDialog = new CustomDialog(VideoNotificationDetailActivity.this, "Alert!", this.getResources().getString(R.string.internet_check_alert), false, "both");
                    customDialog.show();
                    customDialog.ok_button.setText("OK");
                    customDialog.ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notificationComment(strComment);
                            customDialog.dismiss();
                        }
                    });
                }
                break;

        }
    }

    /**
     * Writes the comment under videoNotifications/<id>/comments/<id>/<newKey>, then clears the
     * input, hides the keyboard and notifies the group. Any exception, including a date parse
     * failure, is printed and nothing further happens.
     */
    private void notificationComment(String strComment) {
        try {

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("videoNotifications").child(strNotificationID).child("comments");

            // push() generates a new unique key locally before the text is checked, so an empty
            // comment produces a key but writes nothing.
            String commentKey = databaseReference.push().getKey();
            // Only the empty string is rejected; text made only of spaces passes and is posted.
            if (!(strComment.equalsIgnoreCase("")) && !TextUtils.isEmpty(strComment) && strComment.length() != 0) {


                Calendar cal = Calendar.getInstance();
                // The current time is formatted and parsed back with this pattern, which keeps no
                // milliseconds, so the result is whole seconds. Dividing by 1000 gives the seconds
                // value that fetchFirebaseDB multiplies back; for example, 1234567000 ms is stored
                // as 1234567.
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
                String dateAfter = format.format(cal.getTime());
                Date datecurrent = format.parse(dateAfter);

                long timeStamp = datecurrent.getTime() / 1000L;

                VideoNotificationCommentsDataModel commentsDataModel = new VideoNotificationCommentsDataModel(userId, strComment, timeStamp);
                // The success, cancel and failure callbacks each close the loading dialog, and a
                // failure also shows the error message as a toast.
                if (commentKey != null) {
                    databaseReference
                            .child(strNotificationID).child(commentKey).setValue(commentsDataModel)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    TallenoApplication.getInstance().closeDialog();
                                }
                            })
                            .addOnCanceledListener(new OnCanceledListener() {
                                @Override
                                public void onCanceled() {
                                    TallenoApplication.getInstance().closeDialog();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(VideoNotificationDetailActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            TallenoApplication.getInstance().closeDialog();
                        }
                    });
                }
                // These steps run right after the write is started, without waiting for it. The
                // new row itself arrives through the comments child listener.
                rv_video_notification_comments.scrollToPosition(videoNotificationCommentsDataModels.size() - 1);
                et_video_notification_comment.setText("");
                hideKeybord();
                sendNotificationMyGroup(strNotificationID, commentsDataModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads users/<userId>/myGroup once; each child holds a member's user id. Duplicate ids are
     * skipped through IdList. For each distinct id, the member's deviceToken is read once and sent
     * from a new thread, because sendCommentNotification does blocking network I/O.
     */
    private void sendNotificationMyGroup(final String strNotificationID, final VideoNotificationCommentsDataModel commentsDataModel) {


        TallenoApplication.getInstance().openDialogLoad(VideoNotificationDetailActivity.this);
        final ArrayList<String> IdList = new ArrayList<>();

        FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("myGroup").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                for (DataSnapshot child : dataSnapshot.getChildren()) {


                    String gid = child.getValue(String.class);

                    if (IdList.indexOf(gid) < 0) {

                        IdList.add(gid);


                        FirebaseDatabase.getInstance().getReference().child("users").child(gid).child("deviceToken").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // A member without a stored token yields null, which is still
                                // passed on as the "to" value.
                                final String token = (String) dataSnapshot.getValue();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendCommentNotification(token, strNotificationID, commentsDataModel);
                                    }
                                }).start();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(VideoNotificationDetailActivity.this, "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(VideoNotificationDetailActivity.this, "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Posts one FCM message to fcm_send_url as JSON. "to" is the device token, "notification"
     * carries a fixed title with the comment text as body, and "data" carries the notification id
     * and a type tag, plus the comment's seconds timestamp. It runs on a worker thread. A non-200
     * status becomes an exception and, like every other error here, is only printed.
     */
    private void sendCommentNotification(String token, String strNotificationID, final VideoNotificationCommentsDataModel commentsDataModel) {
        try {

            if (android.os.Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(com.talleno.talleno.utils.TallenoConstants.fcm_send_url);

            JSONObject json = new JSONObject();
            JSONObject jsonNotification = new JSONObject();
            jsonNotification.put("title", "Notification Comment");
            jsonNotification.put("body", commentsDataModel.getComment());

            JSONObject dataPayLoad = new JSONObject();
            dataPayLoad.put("notificationId", strNotificationID);
            dataPayLoad.put("type", "NotificationType:videoNotificationComment");

            json.put("to", token);
            json.put("notification", jsonNotification);
            json.put("data", dataPayLoad);
            json.put("timestamp", commentsDataModel.getTimeStamp());

            String jsonBody = json.toString();


            StringEntity entity = new StringEntity(jsonBody);

            entity.setContentType("application/json");
            httppost.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            httppost.setEntity(entity);


            HttpResponse response = httpclient.execute(httppost);

            switch (response.getStatusLine().getStatusCode()) {
                case 200:
                    break;

                default:
                    throw new RuntimeException("Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (notificationRef != null) {
            notificationRef.removeEventListener(notificationListener);
            commentsRef.removeEventListener(commentsListener);
        }
        if (userRef != null) {
            userRef.removeEventListener(userListener);
        }
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view the call throws and the
     * exception is ignored.
     */
    private void hideKeybord() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // ignored, e.g. when no view has focus
        }
    }

}

/*
 * Shows one incident post from the genaralposts node and lets the viewer act on it: comment with
 * text or a photo, watch, share, vote suspicious or normal, report, call a police number, or
 * delete it if they posted it. onCreate resolves the incident id from the intent or a dynamic link
 * and reads the post once. loadData then fills the views, checkUserSee records and counts viewers,
 * and loadComments streams comments from comments/<incidentId>. Each new comment goes through
 * notifiationSend, which finds device tokens near the sender with GeoFire and posts one push
 * message per token on its own thread.
 */
package com.talleno.talleno.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.LocationCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpResponse;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.entity.StringEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talleno.talleno.Activity.chatActivity.FullScreenImage;
import com.talleno.talleno.Adapter.IncidentCommentAdapter;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.Bottom;
import com.talleno.talleno.DataModel.IncidentCommentDataModel;
import com.talleno.talleno.DataModel.IncidentSurvey;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.Top;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.GeneralIncidentsFragment;
import com.talleno.talleno.fragments.MainFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The fields incidentId, userId, type, address and notes are filled during loading and read later
 * by sharing, deleting and notification code, so those actions only produce full output once the
 * one-shot post read in onCreate has answered.
 */
public class GeneralPostActivity extends AppCompatActivity {
    private final int PICK_IMAGE_REQUEST = 71;
    /**
     * Request code for the image preview screen started from onActivityResult; its result returns
     * the final image location under the "path" extra, which uploadimage then reads from filePath.
     */
    private final int SENT_Image = 100;
    /**
     * Log tag taken from the runtime class name; used by the share callback and the viewer
     * listener.
     */
    private final String TAG = this.getClass().getName();
    /**
     * Image to upload. It is set from the preview screen's result, read by uploadimage and cleared
     * there once the upload task holds it.
     */
    private Uri filePath;
    /**
     * Incident type text. It is set in the load callback and read by the header, the icon and
     * description branches, the share message and the notification title.
     */
    String type;
    FirebaseStorage storage;
    StorageReference storageReference;
    FirebaseDatabase database;
    Boolean watch;
    /**
     * Current user's id from shared preferences. It keys viewer entries and reports, prefixes
     * camera file names and is written as the author of each comment.
     */
    String userId;
    /**
     * Key of the incident under genaralposts, comments and incidentViewers. It comes from the "Id"
     * extra or, when that is missing, from a dynamic link.
     */
    String incidentId;
    /**
     * Police number for the user's postal code. It stays null until the police lookup answers or
     * falls back to 911, and the call button picks its branch on that null.
     */
    String CallPoilce;
    @BindView(R.id.list_comments)
    RecyclerView list_comments;
    @BindView(R.id.et_comment)
    EditText et_comment;
    /**
     * Backing list for the comment adapter. Only the comments child listener adds to it or
     * replaces entries; sending a comment does not touch it directly.
     */
    ArrayList<IncidentCommentDataModel> listComment = new ArrayList<>();
    IncidentCommentAdapter mAdapter;
    /**
     * Last watch state read from local storage; re-read on every watch tap instead of trusted as
     * cached.
     */
    boolean isWatched;
    /**
     * Reference to the comments root, reassigned on each send. The upload callbacks read it later
     * to overwrite or remove the placeholder photo comment.
     */
    DatabaseReference incidentCommentDatabase;
    //    Incident type icon, action buttons, incident photo and upload button
    @BindViews({R.id.img_type, R.id.img_watch, R.id.img_share, R.id.img_confirm, R.id.img_report, R.id.img_call, R.id.im_incident, R.id.im_upload})
    List<ImageView> imageViews;
    /**
     * Built anew on each confirm tap, so the counts shown always reflect the current field values.
     */
    Dialog ConfirmDialog;
    Dialog ReportDialog;
    /**
     * Built once in onCreate so the police lookup can write its number into txt_call before the
     * dialog is first shown.
     */
    Dialog callpolicedialogue;
    TextView txt_call;
    //    set the text for txt incident type ,anon, time ,data address and all heading.
    @BindViews({R.id.txt_addresse, R.id.txt_note, R.id.txt_anon, R.id.txt_detected, R.id.txtDynamicLinkResult, R.id.txt_done, R.id.txt_incident_viewers, R.id.txt_type})
    List<TextView> textViews;
    @BindView(R.id.lay_zoomimg)
    RelativeLayout lay_zoomimg;
    /**
     * Filled by loadData: address has the "<type> at " prefix removed, notes feeds the share link,
     * and dateString holds the formatted post time.
     */
    String notes, address, dateString;
    /**
     * Loaded post. It stays null until the one-shot read in onCreate returns a value, and the
     * photo, delete and viewer code all read from it.
     */
    IncidentsDataModel incidentsDataModel;
    /**
     * Delete control, made visible only when the loaded post's user id matches the current user.
     */
    @BindView(R.id.lay_back)
    LinearLayout lay_back;

    /**
     * Request code for the gallery chooser started by SelectPicture.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Request code for the camera capture started from the upload menu.
     */
    private static final int CAMERA_REQUEST = 104;
    /**
     * Content Uri of the camera output file, handed to the camera app through EXTRA_OUTPUT.
     */
    Uri photoURI;
    private FirebaseAnalytics analytics;
    /**
     * Absolute path of the camera output file; onActivityResult rebuilds the image Uri from this
     * path.
     */
    String imageFilePath;
    Uri selectedImage;
    /**
     * Storage location of the current upload, named after the comment key.
     */
    StorageReference childRef;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_post_view);
        // Binds the annotated views and click handlers. It must come after setContentView so the
        // ids can be found in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        database = FirebaseDatabase.getInstance();
        // The "Id" extra is set by callers and also by this activity itself when it restarts with
        // an id taken from a dynamic link.
        incidentId = getIntent().getStringExtra("Id");
        Log.e("id", "" + incidentId);
        userId = SaveSharedPreferences.getUIDI();
        // With no id in the intent the screen was opened from a dynamic link. The link resolves
        // asynchronously, and the rest of onCreate keeps running for this instance while
        // incidentId is still null.
        if (incidentId == null) {
            Log.e("incidentId", "incidentId");
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }
                            if (deepLink != null) {
                                Log.e("Data", "Data" + deepLink.toString());
                                // Reads back the incidentId query parameter that buildDynamicLink
                                // placed in the link.
                                incidentId = deepLink.getQueryParameter("incidentId");
                                // Reopen with the link's id, as the screen loads what its Id extra names.
                                startActivity(new Intent(GeneralPostActivity.this, GeneralPostActivity.class).putExtra("Id", incidentId));
                                // Closing this instance leaves only the restarted copy, so Back
                                // does not return to an empty screen.
                                finish();
                            } else {
                                Log.e("Dyn", "getDynamicLink: no link found");
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("Error", "Error" + e.getMessage());
                        }
                    });
        }


        // The dialog is built here rather than on click, because the police lookup below needs
        // txt_call to exist when its result arrives.
        callpolicedialogue = new Dialog(GeneralPostActivity.this);
        callpolicedialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callpolicedialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        callpolicedialogue.setContentView(R.layout.dialog_call_police);
        LinearLayout btn_call = (LinearLayout) callpolicedialogue.findViewById(R.id.btn_call);
        RelativeLayout bt_cancel = (RelativeLayout) callpolicedialogue.findViewById(R.id.bt_cancel);
        txt_call = (TextView) callpolicedialogue.findViewById(R.id.txt_call);

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two paths. With no looked-up number it dials 911 only if CALL_PHONE is already
                // granted. With a number it asks for the permission when it is missing, and
                // otherwise dials that number.
                if (CallPoilce == null) {
                    try {
                        if (ActivityCompat.checkSelfPermission(GeneralPostActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Returning here skips the cancel below, so without permission the
                            // dialog stays open and nothing is dialed.
                            return;
                        }
                        // ACTION_CALL dials at once rather than opening the dialer, which is why
                        // the CALL_PHONE check above has to come first.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:911")));

                    } catch (Exception j) {
                        j.printStackTrace();
                        // The catch block repeats the same call intent after logging the failure.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:911")));
                    }

                } else if (ActivityCompat.checkSelfPermission(GeneralPostActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Requests CALL_PHONE with request code 1. No call is placed on this tap, so
                    // the user taps again after granting.
                    ActivityCompat.requestPermissions(GeneralPostActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    // For example, if the police node held "5550100", this dials tel:5550100.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallPoilce)));
                }


                // Reached on every branch except the early return, so the dialog closes after a
                // call or a permission request.
                callpolicedialogue.cancel();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callpolicedialogue.cancel();
            }
        });
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

        // keepSynced on the root reference keeps the whole database mirrored locally, so the reads
        // below can be answered from the local cache.
        mDatabase.keepSynced(true);
        try {
            // Single read of genaralposts/<incidentId>. A null id makes child() throw, and the
            // surrounding catch absorbs that, so the screen stays empty for that instance.
            mDatabase.child("genaralposts").child(incidentId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // A missing node maps to null, in which case none of the views are filled and
                    // no viewer is recorded.
                    incidentsDataModel = dataSnapshot.getValue(IncidentsDataModel.class);

                    if (incidentsDataModel != null) {
                        // Case-insensitive comparison of the poster's id with the current user
                        // decides whether the delete control is shown.
                        if (incidentsDataModel.getUserId().equalsIgnoreCase(userId)) {
                            lay_back.setVisibility(View.VISIBLE);
                        } else {
                            lay_back.setVisibility(View.GONE);
                        }
                        // Only the four types below read the top and bottom children. loadData
                        // builds a clothing description from them for the same four types; all
                        // other types leave them unset.
                        type = incidentsDataModel.getType();
                        Log.e("Type", type);
                        if (type.equalsIgnoreCase("Suspicious Person")) {

                            Top top = dataSnapshot.child("top").getValue(Top.class);
                            Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(bottom);
                            incidentsDataModel.setTop(top);
                        } else if (type.equalsIgnoreCase("House Break-In")) {
                            Top top = dataSnapshot.child("top").getValue(Top.class);
                            Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(bottom);
                            incidentsDataModel.setTop(top);
                        } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                            Top top = dataSnapshot.child("top").getValue(Top.class);
                            Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(bottom);
                            incidentsDataModel.setTop(top);
                        } else if (type.equalsIgnoreCase("Violence / Assault")) {
                            Top top = dataSnapshot.child("top").getValue(Top.class);
                            Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(bottom);
                            incidentsDataModel.setTop(top);
                        }
                        // Survey yes and no counts seed the confirm dialog's counters in loadData.
                        IncidentSurvey incidentSurvey = dataSnapshot.child("survey").getValue(IncidentSurvey.class);
                        incidentsDataModel.setIncidentSurvey(incidentSurvey);
                        // Order matters. loadData creates mAdapter, and checkUserSee calls
                        // notifyDataSetChanged on it right away.
                        loadData();
                        checkUserSee();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } catch (Exception j) {
            j.printStackTrace();
        }

        // Comments are keyed by incident, so the listener is only attached once an id is known.
        if (incidentId != null) {
            loadComments();
        }

        try {
            // Reads the location that the home activity last held; when it is null the call number
            // falls back to 911.
            LatLng location = TallenoHomeActivity.getInstance().getLatLng();
            if (location != null) {
                Geocoder geocoder = new Geocoder(GeneralPostActivity.this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks the geocoder for one result; only its postal code is used below.
                    addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
                } catch (Exception e) {
                    Log.e("", "Error in getting address for the location");
                }

                // The postal code becomes the key under the police node.
                String strPincode = addresses.get(0).getPostalCode();

                policeReference = FirebaseDatabase.getInstance().getReference("police").child(strPincode);
                // A persistent listener, so a change to the stored number updates txt_call while
                // the screen is open. It is kept in a field so onDestroy can remove it.
                policeListener = policeReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // An empty node for this postal code falls back to 911.
                        if (dataSnapshot.getValue() != null) {
                            CallPoilce = dataSnapshot.getValue(String.class);
                            txt_call.setText(CallPoilce);
                        } else {
                            CallPoilce = "911";
                            txt_call.setText(CallPoilce);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            } else {
                // With no known location the lookup is skipped and 911 is used directly.
                CallPoilce = "911";
                txt_call.setText("911");
            }
        } catch (Exception j) {
            j.printStackTrace();
        }
    }


    /**
     * Each reference is paired with the listener beside it so onDestroy can remove exactly what
     * was added.
     */
    DatabaseReference policeReference, commentsReference, viewersReference;
    ValueEventListener policeListener;
    ChildEventListener commentsListener, viewersListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal is guarded because a listener may never have been added, for example when
        // no id was known or no location was available.
        if (policeListener != null) {
            policeReference.removeEventListener(policeListener);
        }
        if (commentsListener != null) {
            commentsReference.removeEventListener(commentsListener);
        }
        if (viewersListener != null) {
            viewersReference.removeEventListener(viewersListener);
        }
    }

    @OnClick(R.id.im_upload)
    public void img_name(View view) {
        // Index 0 starts the camera, and any other choice opens the gallery chooser.
        new AlertDialog.Builder(this).setTitle("Choose an option").setItems(new String[]{"Option 1", "Option 2"}, (dialog, which) -> {
            if (which == 0) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no activity able to handle the capture intent, the tap does nothing.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    File imageFile = null;
                    try {
                        // On an IOException imageFile stays null and the camera is not started.
                        imageFile = createImageFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (imageFile != null) {
                        // The authority string must match the FileProvider declared for the app;
                        // the resulting content Uri lets the camera app write into this file.
                        photoURI = FileProvider.getUriForFile(this, "com.talleno.talleno", imageFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
            } else {
                SelectPicture();
            }
        }).show();

    }

    private File createImageFile() throws IOException {
        // createTempFile adds a random number between prefix and suffix, so repeated captures by
        // one user get distinct names, for example IMG_<userId><digits>.jpg.
        String imageFileName = "IMG_" + userId;
        // App-specific external pictures folder, writable without a storage permission.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Saved because the camera branch of onActivityResult rebuilds the image Uri from this
        // path.
        imageFilePath = image.getAbsolutePath();
        return image;
    }


    private void SelectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    public void shareLongDynamicLink(View view) {
        // A loading dialog is shown here and closed in both the success and failure branches
        // below.
        TallenoApplication.getInstance().openDialogLoad(this);
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(Uri.parse(buildDynamicLink()))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            TallenoApplication.getInstance().closeDialog();
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();

                            Log.d(TAG, shortLink.toString());
                            Log.d(TAG, previewLink.toString());

                            Intent sendIntent = new Intent();
                            // The share text is the short link, a space, the type, a space, and
                            // the stripped address, for example "<link> House Break-In X".
                            String msg = shortLink.toString() + " " + type + " " + address;
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, "Share Incident"));
                        } else {
                            TallenoApplication.getInstance().closeDialog();
                            Log.e("Error", "Error");
                        }
                    }
                });
    }

    public String buildDynamicLink() {

        // incidentId is the parameter the launching code reads back in onCreate. notes is
        // URL-encoded because free text can contain spaces or & that would split the query.
        String long_dynamicLink = "https://app-links.example?link=https://com.talleno.talleno?" +
                "incidentId=" + incidentId +
                "&apn=" + "com.talleno.talleno" +
                "&st=" + Uri.encode(notes) +
                "&sd=" + incidentId +
                "&utm_source=AndroidApp";

        return long_dynamicLink;
    }


    private void loadData() {
        try {
            // Watch state lives in local storage reached through MainFragment under the
            // "watchlist" key, not in the database.
            isWatched = MainFragment.getInstances().isWatched("watchlist", incidentId);
            if (isWatched) {
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_select));
            } else {
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
            }
            // Removes the "<type> at " prefix from the stored address, so "House Break-In at X"
            // becomes "X".
            address = incidentsDataModel.getAddress().replace(incidentsDataModel.getType() + " at ", "");
            SimpleDateFormat destFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
            // The stored timestamp is in seconds and Date takes milliseconds, so 90 becomes 90000.
            dateString = destFormat.format(new Date(incidentsDataModel.getTimestamp() * 1000L));
            textViews.get(0).setText(dateString + " " + address);

            // type was already set in the load callback, so the header gets the same value that is
            // re-read on the next line.
            textViews.get(7).setText(type);

            type = incidentsDataModel.getType();
            notes = incidentsDataModel.getNotes();
            textViews.get(1).setText(notes);
            // Picks the type icon; a type matching none of these keeps the layout's default image.
            if (type.equalsIgnoreCase("Suspicious Vehicle")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_car));
            } else if (type.equalsIgnoreCase("Suspicious Person")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_person));
            } else if (type.equalsIgnoreCase("Lost / Found Pet")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_animal));
            } else if (type.equalsIgnoreCase("House Break-In")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_housebreakin));
            } else if (type.equalsIgnoreCase("Car Vandalism")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_carbadalism));
            } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_theft));
            } else if (type.equalsIgnoreCase("Violence / Assault")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_violence));
            } else if (type.equalsIgnoreCase("Hit & Run")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_hitandrun));
            } else if (type.equalsIgnoreCase("Suspicious Activity")) {
                imageViews.get(0).setImageDrawable(getResources().getDrawable(R.drawable.btn_others));
            }

            lay_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Only opens a confirmation dialog; nothing is deleted until the user
                        // chooses Yes.
                        deleteCurrentIncident();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            textViews.get(5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The done text closes the screen.
                    finish();
                }
            });

            // The adapter wraps listComment directly, so list changes made by the comment listener
            // show up once it is notified.
            mAdapter = new IncidentCommentAdapter(this, listComment);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            list_comments.setHasFixedSize(true);
            list_comments.setLayoutManager(mLayoutManager);
            list_comments.setItemAnimator(new DefaultItemAnimator());
            list_comments.setAdapter(mAdapter);

            // Every branch shows getPostedBy, so the anonymous value does not change what is
            // displayed.
            String anonymous = incidentsDataModel.getAnonymous();
            if (anonymous != null && !anonymous.equalsIgnoreCase("") && !TextUtils.isEmpty(anonymous) && anonymous.length() != 0) {
                if (anonymous.equalsIgnoreCase("Anonymous")) {
                    textViews.get(2).setText(incidentsDataModel.getPostedBy());
                } else {
                    textViews.get(2).setText(incidentsDataModel.getPostedBy());
                }
            } else {
                textViews.get(2).setText(incidentsDataModel.getPostedBy());
            }


            // The photo view is shown only for a non-empty URL, which Glide then loads.
            if (incidentsDataModel.getPhoto() != null && !incidentsDataModel.getPhoto().equalsIgnoreCase("") && !TextUtils.isEmpty(incidentsDataModel.getPhoto()) && incidentsDataModel.getPhoto().length() != 0) {

                imageViews.get(6).setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(incidentsDataModel.getPhoto())
                        .into(imageViews.get(6));
            } else {
                imageViews.get(6).setVisibility(View.GONE);
            }

            IncidentSurvey incidentSurvey = incidentsDataModel.getIncidentSurvey();

            if (incidentSurvey != null) {
                // Counters stay at 0 when the post has no survey node.
                IncidentSurveyYesCount = incidentSurvey.getYes();
                IncidentSurveyNoCount = incidentSurvey.getNo();
            }

            // Builds the detail line. Vehicle, pet, vandalism, hit-and-run and activity posts show
            // only their accessories text; the four person types show accessories followed by the
            // clothing list.
            StringBuilder stringBuilder = new StringBuilder();
            if (type.equalsIgnoreCase("Suspicious Vehicle")) {
                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    stringBuilder.append(incidentsDataModel.getAccessories());
                }
            } else if (type.equalsIgnoreCase("Suspicious Person")) {
                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();
                // Items are collected in this order: gender, top name, top color, bottom name,
                // bottom color. Gender is added only when a top exists.
                ArrayList<String> personData = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        personData.add(incidentsDataModel.getGender());
                    }
                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        personData.add(top.getName());
                    }
                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        personData.add(top.getColor());
                    }
                }
                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        personData.add(bottom.getName());
                    }
                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        personData.add(bottom.getColor());
                    }
                }
                String result = personData.toString();
                // List toString gives "[Male, Hoodie, Red]", and removing the first and last
                // characters leaves "Male, Hoodie, Red"; an empty list gives "".
                result = result.substring(1, result.length() - 1);
                result = result.replace(", ", ", ");
                // Accessories come first, joined with ", ", so "Hat" and the list above yield
                // "Hat, Male, Hoodie, Red".
                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    stringBuilder.append(incidentsDataModel.getAccessories() + ", ");
                }
                stringBuilder.append(result);

            } else if (type.equalsIgnoreCase("Lost / Found Pet")) {
                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    stringBuilder.append(incidentsDataModel.getAccessories());
                }

            } else if (type.equalsIgnoreCase("House Break-In")) {
                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();
                ArrayList<String> personData = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        personData.add(incidentsDataModel.getGender());
                    }
                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        personData.add(top.getName());
                    }
                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        personData.add(top.getColor());
                    }
                }
                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        personData.add(bottom.getName());
                    }
                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        personData.add(bottom.getColor());
                    }
                }
                String result = personData.toString();
                result = result.substring(1, result.length() - 1);
                result = result.replace(", ", ", ");
                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    stringBuilder.append(incidentsDataModel.getAccessories() + ", ");
                }

                stringBuilder.append(result);

            } else if (type.equalsIgnoreCase("Car Vandalism")) {
                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    stringBuilder.append(incidentsDataModel.getAccessories());
                }

            } else if (type.equalsIgnoreCase("Theft / Robbery")) {

                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();
                ArrayList<String> personData = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        personData.add(incidentsDataModel.getGender());
                    }
                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        personData.add(top.getName());
                    }
                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        personData.add(top.getColor());
                    }
                }
                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        personData.add(bottom.getName());
                    }
                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        personData.add(bottom.getColor());
                    }
                }
                String result = personData.toString();
                result = result.substring(1, result.length() - 1);
                result = result.replace(", ", ", ");
                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    stringBuilder.append(incidentsDataModel.getAccessories() + ", ");
                }

                stringBuilder.append(result);

            } else if (type.equalsIgnoreCase("Violence / Assault")) {
                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();
                ArrayList<String> personData = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        personData.add(incidentsDataModel.getGender());
                    }
                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        personData.add(top.getName());
                    }
                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        personData.add(top.getColor());
                    }
                }
                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        personData.add(bottom.getName());
                    }
                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        personData.add(bottom.getColor());
                    }
                }
                String result = personData.toString();
                result = result.substring(1, result.length() - 1);
                result = result.replace(", ", ", ");
                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    stringBuilder.append(incidentsDataModel.getAccessories() + ", ");
                }

                stringBuilder.append(result);

            } else if (type.equalsIgnoreCase("Hit & Run")) {

                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    stringBuilder.append(incidentsDataModel.getAccessories());
                }
            } else if (type.equalsIgnoreCase("Suspicious Activity")) {

                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    stringBuilder.append(incidentsDataModel.getAccessories());
                }
            }

            String notesText = stringBuilder.toString();
            // The detail line is hidden when nothing was gathered, so types without accessories
            // show no empty row.
            if (notesText != null && !TextUtils.isEmpty(notesText) && notesText.length() != 0 && !notesText.equalsIgnoreCase("") && !TextUtils.isEmpty(notesText)) {
                textViews.get(3).setText(notesText);
                textViews.get(3).setVisibility(View.VISIBLE);
            } else {
                textViews.get(3).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any exception stops the remaining views from being filled and is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then removes the post, its comments and its location entry, and tells
     * the incidents fragment to drop it locally.
     */
    public void deleteCurrentIncident() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Incident");
        alertDialog.setMessage("Are you sure you want delete current Incident?");
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            DatabaseReference incidentRef = FirebaseDatabase
                                    .getInstance()
                                    .getReference()
                                    .getRoot().child("genaralposts").child(incidentId);
                            DatabaseReference commentRef = FirebaseDatabase
                                    .getInstance()
                                    .getReference()
                                    .child("comments").child(incidentId);
                            DatabaseReference locationRef = FirebaseDatabase
                                    .getInstance()
                                    .getReference()
                                    .child("genaralPostLocations").child(incidentId);
                            // The three removals are sent independently and not awaited, so the
                            // screen closes while they are still in flight.
                            incidentRef.removeValue();
                            commentRef.removeValue();
                            locationRef.removeValue();
                            // Lets the incidents list forget this id without waiting for a reload.
                            GeneralIncidentsFragment.getInstance().deleteincident(incidentId);
                        } catch (Exception g) {
                            g.printStackTrace();
                        }
                        // Closes the screen even when one of the steps above threw.
                        finish();
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    private void loadComments() {
        // Listens to every comment under this incident. The listener is kept in a field so
        // onDestroy can detach it.
        commentsReference = FirebaseDatabase.getInstance().getReference().child("comments").child(incidentId);
        commentsListener = commentsReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                try {
                    // Called once for each existing comment when the listener is attached, then
                    // for each new one. This includes comments this screen writes itself.
                    IncidentCommentDataModel comment = dataSnapshot.getValue(IncidentCommentDataModel.class);
                    String commentId = dataSnapshot.getKey();
                    // The database key is stored as the message id so onChildChanged can find this
                    // entry later.
                    comment.setMessageId(commentId);
                    listComment.add(comment);
                    list_comments.scrollToPosition(listComment.size() - 1);
                    // Notifies only the appended row, so existing rows are not rebound.
                    mAdapter.notifyItemInserted(listComment.size() - 1);
                } catch (Exception k) {
                    k.printStackTrace();
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // A changed comment, such as a photo placeholder replaced by its download URL, is
                // found by key and swapped in place.
                String commentId = dataSnapshot.getKey();
                for (int i = 0; i < listComment.size(); i++) {
                    IncidentCommentDataModel comment = listComment.get(i);
                    try {
                        if (comment.getMessageId().equalsIgnoreCase(commentId)) {
                            IncidentCommentDataModel updatedComment = dataSnapshot.getValue(IncidentCommentDataModel.class);
                            listComment.set(i, updatedComment);
                            mAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception k) {
                        k.printStackTrace();
                    }
                }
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
     * Records the current user as a viewer of someone else's post, then listens to the viewer node
     * to show how many users have viewed it.
     */
    private void checkUserSee() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        // The poster's own visits are not recorded, so they never raise the viewer count.
        if (!userId.equalsIgnoreCase(incidentsDataModel.getUserId())) {
            mDatabase.child("incidentViewers").child(incidentsDataModel.getId()).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    if (!dataSnapshot.exists()) {
                        // The value is keyed by user id, so a repeat visit rewrites the same child
                        // and adds no new viewer; both branches write the same value.
                        mDatabase.child("incidentViewers").child(incidentsDataModel.getId()).child(userId).setValue(true);
                    } else {
                        mDatabase.child("incidentViewers").child(incidentsDataModel.getId()).child(userId).setValue(true);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        // Uses the id stored in the loaded post rather than incidentId to build the viewer path.
        DatabaseReference ref = database.getReference().child("incidentViewers").child(incidentsDataModel.getId());
        ref.keepSynced(true);
        mAdapter.notifyDataSetChanged();
        // Count the viewers of this incident
        viewersReference = ref;
        viewersListener = ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                // onChildAdded fires once per existing viewer on attach and once per new one, so
                // with three viewers the text reads "Viewed 3/4+".
                IntedentViewrCount++;
                textViews.get(6).setText("This event will be seen by 4+ neighbors.Viewed " + IntedentViewrCount + "/4+");
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                Log.d(TAG, "onChildChanged:" + dataSnapshot.getKey());

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onChildRemoved:" + dataSnapshot.getKey());
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }


    @OnClick(R.id.lay_send)
    public void lay_send(View view) {
        try {
            String comments = et_comment.getText().toString();
            // The push key is generated before the empty check, so an empty comment consumes a key
            // but writes nothing.
            incidentCommentDatabase = FirebaseDatabase.getInstance().getReference("comments");
            final String commentId = incidentCommentDatabase.push().getKey();

            // Empty text does nothing and leaves the field as it is.
            if (comments.equalsIgnoreCase("") || TextUtils.isEmpty(comments) || comments.length() == 0) {

            } else {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
                String formattedTime = df.format(c.getTime());
                Date resultdate = df.parse(formattedTime);
                // Formats the current time and parses it back, then divides by 1000 to get epoch
                // seconds, the same unit loadData multiplies by 1000.
                long time = resultdate.getTime() / 1000;
                IncidentCommentDataModel cDataModel = new IncidentCommentDataModel(userId, comments, time);
                // The comment is written only to the database; the list gets it from the comments
                // listener's onChildAdded.
                incidentCommentDatabase.child(incidentId).child(commentId).setValue(cDataModel);
                list_comments.scrollToPosition(listComment.size() - 1);
                // The field is cleared right after the write is queued, without waiting for the
                // server to confirm.
                et_comment.setText("");
                Log.e("Comment Id", incidentId);
                Log.e("Comment Id2", commentId);
                // The notification lookup is started on a separate thread; the per-token sends it
                // triggers run on threads of their own.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Thread", "thread");
                        notifiationSend(incidentId, cDataModel);
                    }
                });
                t.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.img_watch)
    public void img_watch(View view) {

        try {
            // Reads local storage again so the toggle reflects the stored state, not an older
            // cached value.
            isWatched = MainFragment.getInstances().isWatched("watchlist", incidentId);
            if (isWatched) {
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
                // Unwatching removes the id from local storage and tells the incidents fragment to
                // drop it from its watch list.
                MainFragment.getInstances().deleteIncidentLocal(incidentId);
                GeneralIncidentsFragment.getInstance().loadTheWatchListData(incidentId, false);
            } else {
                // Watching saves the id under "watchlist" and tells the incidents fragment to add
                // it.
                MainFragment.getInstances().saveIncidentLocal(incidentId, "watchlist");
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_select));
                GeneralIncidentsFragment.getInstance().loadTheWatchListData(incidentId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.img_share)
    public void img_share(View view) {

        shareLongDynamicLink(view);
    }

    @OnClick(R.id.img_confirm)
    public void img_confirm(View view) {

        ConfirmDialog = new Dialog(GeneralPostActivity.this);
        ConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ConfirmDialog.setContentView(R.layout.dialog_incident_confirm);
        CardView card_suspicious = (CardView) ConfirmDialog.findViewById(R.id.card_suspicious);
        CardView card_normal = (CardView) ConfirmDialog.findViewById(R.id.card_normal);
        CardView card_close = (CardView) ConfirmDialog.findViewById(R.id.card_close);
        TextView txt_count = (TextView) ConfirmDialog.findViewById(R.id.txt_count);
        // With 3 yes and 1 no loaded, this reads "3 Suspicious / 1 Normal".
        txt_count.setText(IncidentSurveyYesCount + " Suspicious / " + IncidentSurveyNoCount + " Normal");

        card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog.dismiss();
            }
        });

        card_suspicious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                // The local counter and the stored value are raised separately; the dialog is
                // dismissed right after, so the updated text is only briefly visible.
                IncidentSurveyYesCount++;
                // ServerValue.increment is applied on the server, so votes from several users at
                // once are all counted.
                mDatabase.child("genaralposts").child(incidentId).child("survey").child("yes").setValue(ServerValue.increment(1));
                txt_count.setText(IncidentSurveyYesCount + " Suspicious / " + IncidentSurveyNoCount + " Normal");
                ConfirmDialog.dismiss();
            }
        });

        card_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                IncidentSurveyNoCount++;
                mDatabase.child("genaralposts").child(incidentId).child("survey").child("no").setValue(ServerValue.increment(1));
                txt_count.setText(IncidentSurveyYesCount + " Suspicious / " + IncidentSurveyNoCount + " Normal");
                ConfirmDialog.dismiss();
            }
        });
        ConfirmDialog.show();
    }

    /**
     * Seeded from the survey node in loadData and raised locally by the confirm dialog's vote
     * buttons.
     */
    int IncidentSurveyYesCount = 0;
    int IncidentSurveyNoCount = 0;
    /**
     * Counts viewer children seen by the viewer listener; it only grows while the screen is open.
     */
    int IntedentViewrCount = 0;

    @OnClick(R.id.img_report)
    public void img_report(View view) {

        ReportDialog = new Dialog(GeneralPostActivity.this);
        ReportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ReportDialog.setContentView(R.layout.dialog_report_sent);
        Button bt_save = (Button) ReportDialog.findViewById(R.id.bt_send);
        EditText et_description = (EditText) ReportDialog.findViewById(R.id.et_description);
        Button bt_cancel = (Button) ReportDialog.findViewById(R.id.bt_cancel);

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String description = et_description.getText().toString();
                    // Empty text is ignored and the dialog stays open.
                    if (description.equalsIgnoreCase("") || TextUtils.isEmpty(description) || description.length() == 0) {

                    } else {
                        // Stored under report/incidents/<incidentId>/<userId>, so a second report
                        // by the same user replaces the first.
                        FirebaseDatabase.getInstance().getReference("report").child("incidents").child(incidentId).child(userId).setValue(description);
                        ReportDialog.dismiss();
                        Toast.makeText(GeneralPostActivity.this, "Thank you for reporting!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportDialog.dismiss();
            }
        });

        ReportDialog.show();

    }

    @OnClick(R.id.img_call)
    public void img_call(View view) {

        // Shows the dialog built in onCreate, whose number text the police lookup may already have
        // set.
        callpolicedialogue.show();
    }


    @OnClick(R.id.im_incident)
    public void im_incident(View view) {
        Intent i = new Intent(this, FullScreenImage.class);
        // Passes the photo URL to the full-screen viewer under the "URL" extra.
        i.putExtra("URL", incidentsDataModel.getPhoto());
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is routed to the preview screen first, and the upload only starts when
        // that screen returns its own result.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {

            filePath = data.getData();
            Intent i = new Intent(GeneralPostActivity.this, ImageSentActivity.class);
            i.putExtra("filePath", filePath.toString());
            startActivityForResult(i, SENT_Image);
            et_comment.setText("");
        }
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The camera result is read from imageFilePath, because with EXTRA_OUTPUT the image
            // goes to that file instead of the returned intent.
            selectedImage = Uri.fromFile(new File(imageFilePath));
            Intent i = new Intent(GeneralPostActivity.this, ImageSentActivity.class);
            i.putExtra("filePath", selectedImage.toString());
            startActivityForResult(i, SENT_Image);
            et_comment.setText("");
        }
        // The preview's result gives the image location to upload. filePath is overwritten with
        // it, and uploadimage consumes it.
        if (requestCode == SENT_Image && resultCode == RESULT_OK && data != null) {
            String filepathcamera = data.getStringExtra("path");
            filePath = Uri.parse(filepathcamera);
            uploadimage();
        }
    }

    public void uploadimage() {

        // With no pending image, nothing is written or uploaded.
        if (filePath != null) {
            try {
                incidentCommentDatabase = FirebaseDatabase.getInstance().getReference("comments");
                final File imageFile = new File(filePath.getPath());
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
                String formattedTime = df.format(c.getTime());
                Date resultdate = df.parse(formattedTime);
                final long time = resultdate.getTime() / 1000;
                // One push key names both the comment and the storage object, so the upload
                // callbacks can find the placeholder again.
                final String commentId = incidentCommentDatabase.push().getKey();
                // A placeholder photo comment pointing at the local file is written first, so the
                // comment appears before the upload finishes.
                incidentCommentDatabase.child(incidentId).child(commentId).setValue(new IncidentCommentDataModel(userId, time, 680, 450, "photo", "file://" + imageFile.getPath()));
                list_comments.scrollToPosition(listComment.size() - 1);

                // Reads the sender's profile so the push message can carry their name.
                FirebaseDatabase.getInstance().getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            MeDataModel meDataModel = dataSnapshot.getValue(MeDataModel.class);

                            // Sends a photo comment model whose last argument is the sender's name
                            // plus "share image", not the local path.
                            notifiationSend(incidentId, new IncidentCommentDataModel(userId, time, 680, 450, "photo", meDataModel.getName() + "share image"));
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


                // Storage path Image/<commentId> ties the uploaded file to its comment.
                childRef = storageReference.child("Image/" + commentId);
                UploadTask uploadTask = childRef.putFile(filePath);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        try {
                            // The download URL is fetched in a second asynchronous step after the
                            // upload succeeds.
                            Task<Uri> downloadUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl();

                            downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    String downlodeurl = uri.toString();
                                    // Overwrites the placeholder at the same key; the comments
                                    // listener's onChildChanged then swaps the entry in the list.
                                    incidentCommentDatabase.child(incidentId).child(commentId).setValue(new IncidentCommentDataModel(userId, time, 680, 450, "photo", downlodeurl));
                                }
                            });
                        } catch (Exception g) {
                            g.printStackTrace();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // the local file path cannot be loaded by others: drop the comment
                        incidentCommentDatabase.child(incidentId).child(commentId).removeValue();
                    }
                });
                // Cleared right after the upload starts; putFile has already been given the Uri,
                // so the upload does not need this field.
                filePath = null;
                list_comments.scrollToPosition(listComment.size() - 1);
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // For 256 of 1024 bytes sent this gives 25.0; the value is not shown
                        // anywhere.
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

    private void notifiationSend(final String incidentId, final IncidentCommentDataModel incidentCommentDataModel) {
        // The sender's own location is looked up in userLocations through GeoFire.
        DatabaseReference geofire = FirebaseDatabase.getInstance().getReference("userLocations");
        geofire.keepSynced(true);
        GeoFire geoFire = new GeoFire(geofire);
        geoFire.getLocation(userId, new LocationCallback() {
            @Override
            public void onLocationResult(String key, GeoLocation location) {
                // With no stored location for the user, nobody is notified.
                if (location != null) {
                    // The local device token is read so the sender's own device can be skipped.
                    final String myDeviceToken = SaveSharedPreferences.getDeviceToken();

                    DatabaseReference geofire = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
                    GeoFire geoFire = new GeoFire(geofire);

                    // Device tokens within 5 km of the user's location
                    GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(location.latitude, location.longitude), 5);

                    // onKeyEntered fires for each token already in range while the query loads and
                    // for each later arrival until the listeners are removed.
                    geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {

                        @Override
                        public void onKeyEntered(String deviceToken, GeoLocation location) {
                            // Empty keys are skipped; every other token except the sender's gets
                            // its own send.
                            if (deviceToken.length() == 0 || deviceToken == null) {

                            } else {
                                if (!myDeviceToken.equalsIgnoreCase(deviceToken)) {
                                    // A new thread per token, because SendIncidentNotification
                                    // blocks on an HTTP request.
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("Thread", "thread");
                                            SendIncidentNotification(deviceToken, incidentId, incidentCommentDataModel);
                                        }
                                    });
                                    t.start();
                                }
                            }

                        }

                        @Override
                        public void onKeyExited(String key) {
                        }

                        @Override
                        public void onKeyMoved(String deviceToken, GeoLocation location) {
                        }

                        @Override
                        public void onGeoQueryReady() {
                            // the devices in range now have been told; later arrivals are not
                            geoQuery.removeAllListeners();
                        }

                        @Override
                        public void onGeoQueryError(DatabaseError error) {
                        }
                    });

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Posts one push message to a single device token. The title comes from the activity's type
     * and address fields, and the data part carries the incident id.
     */
    private void SendIncidentNotification(String to, String incidentsId, IncidentCommentDataModel incidentCommentDataModel) {


        try {
            if (Build.VERSION.SDK_INT > 8) {
                // permitAll lifts StrictMode's limits on this thread, which makes the blocking
                // network call below on it.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Target URL comes from a shared constant.
            HttpPost postRequest = new HttpPost(com.talleno.talleno.utils.TallenoConstants.fcm_send_url);
            JSONObject jsonmain = new JSONObject();
            JSONObject jsonnotification = new JSONObject();

            // A photo comment (non-null media type) uses its media URL as the body; a text comment
            // uses its text.
            if (incidentCommentDataModel.getMediaType() != null) {
                jsonnotification.put("title", type + " " + address);
                jsonnotification.put("body", incidentCommentDataModel.getMediaUrl());
            } else {
                jsonnotification.put("title", type + " " + address);
                jsonnotification.put("body", incidentCommentDataModel.getText());
            }
            JSONObject jsondata = new JSONObject();
            // incidentId in the data part, together with the "NotificationType:comment" type, lets
            // the receiving app tell which post the comment belongs to.
            jsondata.put("incidentId", incidentsId);
            jsondata.put("type", "NotificationType:comment");

            // "to" addresses exactly one device token per request.
            jsonmain.put("to", to);
            jsonmain.put("notification", jsonnotification);

            jsonmain.put("data", jsondata);
            Log.e("incident", "Notification :-" + jsonmain);

            String json_string = jsonmain.toString();
            StringEntity se = new StringEntity(json_string);
            se.setContentType("application/json");
            postRequest.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            postRequest.setEntity(se);
            Log.e("reques:", "" + json_string);
            // Blocking execute; this is why the method is only called from worker threads.
            HttpResponse response = httpClient.execute(postRequest);
            // A status other than 200 is logged and thrown as a RuntimeException, which the catch
            // below prints, so the block after it only runs on 200.
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
            }


            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // Reads the response body to a string only for logging.
                String output = EntityUtils.toString(entity);
                Log.e("response", "response" + output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

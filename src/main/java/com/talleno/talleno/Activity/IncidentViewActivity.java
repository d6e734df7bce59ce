/*
 * Shows one neighbourhood incident read from the Firebase Realtime Database and lets the viewer
 * comment on it, watch it, share it, vote on it, report it, call a police number, or delete it if
 * they posted it. onCreate gets the incident id from the "Id" extra or from a dynamic link and
 * reads incidents/<id> once. loadData then fills the views and creates the comment adapter, and
 * checkUserSee records and counts viewers after it. Comments live under comments/<id> and enter
 * the list only through the child listener set by loadComments; text and photo comments written
 * there are also pushed as notifications to device tokens near the user's stored location. The
 * police number is read from police/<postal code> for the home screen's position, and the three
 * live listeners are detached in onDestroy.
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
import com.talleno.talleno.fragments.ActivityIncidentsFragment;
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

public class IncidentViewActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.list_comments)
    RecyclerView list_comments;

    @BindView(R.id.et_comment)
    EditText et_comment;

    /**
     * By use in this class, index 0 shows the date and address, 1 the notes, 2 the poster line, 3
     * the details line built in loadData, 5 closes the screen when tapped, and 6 shows the viewer
     * count, so the order of ids here must stay in step with those indices.
     */
    @BindViews({R.id.txt_addresse, R.id.txt_note, R.id.txt_anon, R.id.txt_detected, R.id.txtDynamicLinkResult, R.id.txt_done, R.id.txt_incident_viewers})
    List<TextView> textViews;

    @BindViews({R.id.img_type, R.id.img_watch, R.id.img_share, R.id.img_confirm, R.id.img_report, R.id.img_call, R.id.im_incident, R.id.im_upload})
    List<ImageView> imageViews;

    @BindView(R.id.lay_back)
    LinearLayout lay_back;

    @BindView(R.id.lay_zoomimg)
    RelativeLayout lay_zoomimg;

    /**
     * Created in loadData around listComment; the comment listeners and checkUserSee notify it, so
     * it must exist before they fire.
     */
    IncidentCommentAdapter mAdapter;
    /**
     * The same list object is read by mAdapter and appended to by loadComments, so entries added
     * before the adapter exists still show once it is attached.
     */
    ArrayList<IncidentCommentDataModel> listComment = new ArrayList<>();

    /**
     * userId comes from SaveSharedPreferences; incidentId comes from the "Id" extra, or stays null
     * until a dynamic link restarts the screen with one.
     */
    String userId, incidentId;
    FirebaseStorage storage;
    StorageReference storageReference;

    IncidentsDataModel incidentsDataModel;
    /**
     * Cached by loadData and reused later: type and address form the share text and every
     * notification title, notes go into the dynamic link, and dateString prefixes the address
     * line.
     */
    String address, type, notes, dateString;
    /**
     * Local copies of the survey counts, seeded from the survey node in loadData and raised by one
     * on each vote, so the confirm dialog can show the new total without reading the database
     * again.
     */
    int IncidentSurveyYesCount = 0, IncidentSurveyNoCount = 0;
    /**
     * Raised once per child of incidentViewers/<id>, including the children that already exist
     * when the listener is attached, so it equals the number of recorded viewers.
     */
    int IntedentViewrCount = 0;
    Dialog callpolicedialogue, ReportDialog, ConfirmDialog;
    /**
     * Holds the number dialled by the call dialog: the value stored under the postal code, or
     * "911" when there is none or no position; it stays null until one of those branches runs.
     */
    String CallPoilce;
    TextView txt_call;
    DatabaseReference incidentCommentDatabase;
    StorageReference childRef;
    FirebaseDatabase database;
    private final int PICK_IMAGE_REQUEST = 71;
    /**
     * Request code for ImageSentActivity, which sends back the chosen image path in a "path" extra
     * that feeds uploadimage.
     */
    private final int SENT_Image = 100;
    /**
     * Request code for the camera capture started from img_name.
     */
    private static final int CAMERA_REQUEST = 104;
    /**
     * Request code for the gallery chooser started from SelectPicture.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Set by createImageFile and read back in onActivityResult, because a camera started with
     * EXTRA_OUTPUT writes into that file and returns no image data in the result intent.
     */
    String imageFilePath;
    Uri photoURI;
    Uri selectedImage;
    private FirebaseAnalytics analytics;

    /**
     * Offers two items; the first (index 0) starts a camera capture into a new file and any other
     * choice opens the gallery picker, and both results come back through onActivityResult.
     */
    @OnClick(R.id.im_upload)
    public void img_name(View view) {
        final CharSequence[] items = {"Option 1", "Option 2"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an option")
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no installed app can take a picture,
                        // in which case tapping the camera item does nothing.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File imageFile = null;
                            try {
                                // If the file cannot be created the exception is only printed and
                                // imageFile stays null, so the camera is not launched.
                                imageFile = createImageFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (imageFile != null) {
                                // FileProvider turns the app-private file into a content URI that
                                // the camera app is allowed to write to; the authority string must
                                // equal the one a provider is declared with, or getUriForFile
                                // throws.
                                photoURI = FileProvider.getUriForFile(this, "com.talleno.talleno", imageFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                            }
                        }
                    } else {
                        SelectPicture();
                    }
                })
                .show();
    }

    /**
     * createTempFile inserts a random number between prefix and suffix, so each capture gets a new
     * name of the form IMG_<userId><digits>.jpg in the app's external Pictures directory; the
     * prefix must be at least three characters, which "IMG_" meets.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + userId;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    private void SelectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Refreshed from MainFragment's local store in loadData and again on each tap of the watch
     * icon, so it reflects that store rather than only this screen.
     */
    boolean isWatched;
    Boolean watch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incident_view);

        // bind must run after setContentView, because it looks the annotated views up in the
        // layout just inflated.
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
        // Null when the screen was opened from a shared link instead of from inside the app.
        incidentId = getIntent().getStringExtra("Id");
        Log.e("id", "" + incidentId);

        userId = SaveSharedPreferences.getUIDI();
        if (incidentId == null) {
            Log.e("incidentId", "incidentId");
            // The link lookup is asynchronous, so the rest of onCreate keeps running before it
            // answers; a found link restarts this screen with the id and finishes this one.
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }

                            if (deepLink != null) {
                                Log.e("Data", "Data" + deepLink.toString());
                                // The parameter name matches the incidentId query parameter that
                                // buildDynamicLink puts into the inner link.
                                incidentId = deepLink.getQueryParameter("incidentId");
                                // Reopen with the link's id, as the screen loads what its Id extra names.
                                startActivity(new Intent(IncidentViewActivity.this, IncidentViewActivity.class).putExtra("Id", incidentId));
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

        // Built once here and only shown by img_call, so the police number text set later by the
        // lookup is already in place when the user opens it.
        callpolicedialogue = new Dialog(this);
        callpolicedialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callpolicedialogue.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        callpolicedialogue.setContentView(R.layout.dialog_call_police);

        LinearLayout btn_call = callpolicedialogue.findViewById(R.id.btn_call);
        RelativeLayout bt_cancel = callpolicedialogue.findViewById(R.id.bt_cancel);
        txt_call = callpolicedialogue.findViewById(R.id.txt_call);

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null number means neither the postal-code lookup nor the fallback has run yet,
                // so 911 is dialled directly; without the CALL_PHONE permission the return also
                // skips the cancel below and the dialog stays open.
                if (CallPoilce == null) {
                    try {
                        if (ActivityCompat.checkSelfPermission(IncidentViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:911")));

                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:911")));
                    }
                } else if (ActivityCompat.checkSelfPermission(IncidentViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IncidentViewActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallPoilce)));
                }

                callpolicedialogue.cancel();
            }
        });


        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callpolicedialogue.cancel();
            }
        });

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root reference asks the client to keep the local cache of the whole
        // database current while the app runs.
        databaseReference.keepSynced(true);
        try {
            // A single read is enough because the incident itself is shown as it was when the
            // screen opened; only comments, viewers and the police number are followed live.
            databaseReference.child("incidents").child(incidentId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // getValue maps the node onto the model and yields null when nothing is stored
                    // at incidents/<id>, which leads to the general post branch below.
                    incidentsDataModel = dataSnapshot.getValue(IncidentsDataModel.class);
                    if (incidentsDataModel != null) {
                        // The delete button (lay_back) is shown only when the poster's id equals
                        // the current user's id, ignoring case.
                        if (incidentsDataModel.getUserId().equalsIgnoreCase(userId)) {
                            lay_back.setVisibility(View.VISIBLE);
                        } else {
                            lay_back.setVisibility(View.GONE);
                        }

                        type = incidentsDataModel.getType();
                        // For these four types the top and bottom clothing nodes are mapped and
                        // attached to the model by hand; loadData reads top and bottom only for
                        // the same four types, so adding a type that uses them needs both places
                        // changed.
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

                        // The survey node may be missing; the model then holds null and loadData
                        // leaves both vote counts at 0.
                        IncidentSurvey survey = dataSnapshot.child("survey").getValue(IncidentSurvey.class);
                        incidentsDataModel.setIncidentSurvey(survey);

                        // loadData must run before checkUserSee, because checkUserSee calls
                        // notifyDataSetChanged on mAdapter, which loadData creates.
                        loadData();
                        checkUserSee();
                    } else {
                        // A general post's shared link carries its id as incidentId too.
                        startActivity(new Intent(IncidentViewActivity.this, GeneralPostActivity.class).putExtra("Id", incidentId));
                        finish();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The comment listener needs an id to build its path, so a screen opened from a link waits
        // for the restarted copy to load comments.
        if (incidentId != null) {
            loadComments();
        }

        try {
            // The position comes from the home activity's singleton; any exception in this lookup
            // is printed by the outer catch and leaves the number as it was.
            LatLng location = TallenoHomeActivity.getInstance().getLatLng();
            if (location != null) {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                List<Address> addresses = null;
                // Only retrieve the first address
                int maxResults = 1;
                try {
                    addresses = geocoder.getFromLocation(location.latitude, location.longitude, maxResults);
                } catch (Exception exc) {
                    Log.e("", "Error in getting address for the location");
                }

                // The postal code of the first geocoded address selects the police node, so
                // police/<postal code> must hold the number as a plain string.
                String postal = addresses.get(0).getPostalCode();
                mPolice = FirebaseDatabase.getInstance().getReference("police").child(postal);
                // A value listener, not a single read, so a change to the stored number updates
                // the dialog text while the screen is open; it is kept in a field so onDestroy can
                // remove it.
                policeListener = mPolice.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing node falls back to "911", so the dialog always has a number to
                        // show once this listener has answered.
                        if (dataSnapshot.getValue() != null) {
                            CallPoilce = dataSnapshot.getValue(String.class);

                            txt_call.setText(CallPoilce);
                        } else {
                            CallPoilce = "911";
                            txt_call.setText(CallPoilce);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            } else {
                // Without a position from the home screen there is no postal code to look up, so
                // the default number is used.
                CallPoilce = "911";
                txt_call.setText(CallPoilce);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each reference is kept with its listener so onDestroy removes the listener from the same
     * location it was added to.
     */
    DatabaseReference mPolice, commentsReference, viewersReference;
    ValueEventListener policeListener;
    ChildEventListener commentsListener, viewersListener;

    /**
     * The null checks skip listeners that were never registered, for example the police listener
     * when no position was known or the comment listener when no id arrived.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (policeListener != null) {
            mPolice.removeEventListener(policeListener);
        }
        if (commentsListener != null) {
            commentsReference.removeEventListener(commentsListener);
        }
        if (viewersListener != null) {
            viewersReference.removeEventListener(viewersListener);
        }
    }

    /**
     * Shows the app's loading dialog, asks Firebase Dynamic Links to shorten the link from
     * buildDynamicLink, then offers the short link with the incident type and address through the
     * system share sheet; the loading dialog is closed on both success and failure.
     */
    public void shareLongDynamicLink(View view) {
        TallenoApplication.getInstance().openDialogLoad(this);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(buildDynamicLink()))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            TallenoApplication.getInstance().closeDialog();
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();
                            Log.d(TAG, shortLink.toString());
                            Log.d(TAG, previewLink.toString());

                            Intent shareIntent = new Intent();
                            // The shared text is "<short link> <type> <address>", for example
                            // "<short link> House Break-In 12 Main St" once loadData has set type
                            // and address.
                            String shareText = shortLink.toString() + " " + type + " " + address;
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            shareIntent.setType("text/plain");
                            startActivity(Intent.createChooser(shareIntent, "Share Incident"));
                        } else {
                            TallenoApplication.getInstance().closeDialog();
                            // Error
                            Log.e("Error", "Error");
                        }
                    }
                });
    }

    /**
     * Set per instance from the runtime class name and used as the log tag for the share and
     * viewer messages.
     */
    private final String TAG = getClass().getName();

    /**
     * The inner link is not encoded, so each &-separated parameter after it belongs to the outer
     * URL and incidentId is the only parameter the inner link carries; notes are encoded with
     * Uri.encode because free text may hold spaces or & signs that would otherwise split the outer
     * query.
     */
    public String buildDynamicLink() {
        String query = "https://dynamiclinks.example?link=https://com.talleno.talleno?incidentId=" + incidentId + "&apn=com.talleno.talleno" + "&st=" + Uri.encode(notes) + "&sd=" + incidentId + "&utm_source=AndroidApp";
        return query;
    }

    /**
     * Fills the screen from incidentsDataModel and creates the comment adapter; everything sits in
     * one try, so an exception part-way only prints a stack trace and leaves the views after that
     * point unset.
     */
    private void loadData() {
        try {
            // The watch state is read from MainFragment's local store under the "watchlist" key,
            // and the icon shows the selected or plain heart to match.
            isWatched = MainFragment.getInstances().isWatched("watchlist", incidentId);
            if (isWatched) {
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_select));
            } else {
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
            }

            // Stored addresses may begin with "<type> at "; that prefix is removed, so "House
            // Break-In at 12 Main St" becomes "12 Main St".
            address = incidentsDataModel.getAddress().replace(incidentsDataModel.getType() + " at ", "");

            // Uses the device's default locale and time zone; hh is the 12-hour clock and aa adds
            // the AM/PM marker.
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
            // The stored timestamp is in seconds and Date expects milliseconds, so 1,700,000,000
            // becomes 1,700,000,000,000; the L suffix keeps the product in long arithmetic.
            Date netDate = (new Date(incidentsDataModel.getTimestamp() * 1000L));
            dateString = format.format(netDate);

            textViews.get(0).setText(dateString + " " + address);
            type = incidentsDataModel.getType();
            notes = incidentsDataModel.getNotes();
            textViews.get(1).setText(notes);

            // The type string chooses the icon; matching ignores case, and a type not listed here
            // keeps whatever icon the layout sets.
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

            // Only the owner can see lay_back, so only the owner reaches the delete confirmation.
            lay_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        deleteCurrentIncident();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The "done" text simply closes the screen.
            textViews.get(5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The adapter reads listComment directly, so comments already added by the comment
            // listener before this point appear as soon as it is attached.
            mAdapter = new IncidentCommentAdapter(this, listComment);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            // setHasFixedSize tells the RecyclerView that its own size does not change with the
            // adapter's contents, which lets it skip relayout on item changes.
            list_comments.setHasFixedSize(true);
            list_comments.setLayoutManager(mLayoutManager);
            list_comments.setItemAnimator(new DefaultItemAnimator());
            list_comments.setAdapter(mAdapter);

            // An empty or missing value shows "Anonymous", the literal "Anonymous" is shown as it
            // is, and any other value gets a prefix, so "neighbour42" is shown as "Posted by
            // neighbour42".
            String anonymous = incidentsDataModel.getAnonymous();
            if (anonymous != null && !anonymous.equalsIgnoreCase("") && !TextUtils.isEmpty(anonymous) && anonymous.length() != 0) {
                if (anonymous.equalsIgnoreCase("Anonymous")) {
                    textViews.get(2).setText(anonymous);
                } else {
                    textViews.get(2).setText("Posted by " + anonymous);
                }

            } else {
                textViews.get(2).setText("Anonymous");
            }


            // With a photo URL the image view is shown and Glide loads it; otherwise the view is
            // hidden. im_incident later opens the same URL full screen.
            if (incidentsDataModel.getPhoto() != null && !incidentsDataModel.getPhoto().equalsIgnoreCase("") && !TextUtils.isEmpty(incidentsDataModel.getPhoto()) && incidentsDataModel.getPhoto().length() != 0) {
                imageViews.get(6).setVisibility(View.VISIBLE);
                Glide.with(this).load(incidentsDataModel.getPhoto()).into(imageViews.get(6));
            } else {
                imageViews.get(6).setVisibility(View.GONE);
            }

            // Without a survey node the counts keep their initial 0, and the confirm dialog starts
            // from "0 Suspicious / 0 Normal".
            IncidentSurvey incidentSurvey = incidentsDataModel.getIncidentSurvey();
            if (incidentSurvey != null) {
                IncidentSurveyYesCount = incidentSurvey.getYes();
                IncidentSurveyNoCount = incidentSurvey.getNo();
            }

            // Builds the details line shown in textViews index 3; which incident fields go into it
            // depends on the type.
            StringBuilder sb_filter = new StringBuilder();
            if (type.equalsIgnoreCase("Suspicious Vehicle")) {

                // For this type the accessories text alone forms the details line.
                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    sb_filter.append(incidentsDataModel.getAccessories());
                }
            } else if (type.equalsIgnoreCase("Suspicious Person")) {
                // Gender, top and bottom are gathered in this fixed order into one list; gender is
                // only added when a top exists.
                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();

                ArrayList<String> listtemp = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        listtemp.add(incidentsDataModel.getGender());
                    }

                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        listtemp.add(top.getName());
                    }

                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        listtemp.add(top.getColor());
                    }
                }

                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        listtemp.add(bottom.getName());
                    }

                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        listtemp.add(bottom.getColor());
                    }
                }

                // ArrayList.toString gives "[Male, Shirt, Red]", and cutting the first and last
                // character leaves "Male, Shirt, Red"; an empty list gives "[]", which becomes "".
                String beforeClean = listtemp.toString();
                String cleantitle = beforeClean.substring(1, beforeClean.length() - 1).replace(", ", ", ");

                // Accessories come first with a comma after them, so accessories "Hat" with the
                // list above yields "Hat, Male, Shirt, Red".
                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    sb_filter.append(incidentsDataModel.getAccessories() + ", ");
                }

                sb_filter.append(cleantitle);
            } else if (type.equalsIgnoreCase("Lost / Found Pet")) {

                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    sb_filter.append(incidentsDataModel.getAccessories());
                }

            } else if (type.equalsIgnoreCase("House Break-In")) {

                // Same assembly as for "Suspicious Person": gender and top only with a top, then
                // bottom, then accessories placed in front.
                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();
                ArrayList<String> listtemp = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        listtemp.add(incidentsDataModel.getGender());
                    }

                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        listtemp.add(top.getName());
                    }

                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        listtemp.add(top.getColor());
                    }
                }

                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        listtemp.add(bottom.getName());
                    }

                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        listtemp.add(bottom.getColor());
                    }
                }

                String beforeClean = listtemp.toString();
                String cleantitle = beforeClean.substring(1, beforeClean.length() - 1).replace(", ", ", ");

                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    sb_filter.append(incidentsDataModel.getAccessories() + ", ");
                }
                sb_filter.append(cleantitle);

            } else if (type.equalsIgnoreCase("Car Vandalism")) {
                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    sb_filter.append(incidentsDataModel.getAccessories());
                }

            } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                // Same assembly as the person types above, with accessories placed before the
                // clothing details.
                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();
                ArrayList<String> listtemp = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        listtemp.add(incidentsDataModel.getGender());
                    }

                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        listtemp.add(top.getName());
                    }

                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        listtemp.add(top.getColor());
                    }
                }

                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        listtemp.add(bottom.getName());
                    }

                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        listtemp.add(bottom.getColor());
                    }
                }

                String beforeClean = listtemp.toString();
                String cleantitle = beforeClean.substring(1, beforeClean.length() - 1).replace(", ", ", ");

                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    sb_filter.append(incidentsDataModel.getAccessories() + ", ");
                }
                sb_filter.append(cleantitle);

            } else if (type.equalsIgnoreCase("Violence / Assault")) {
                // Same assembly as the person types above, with accessories placed before the
                // clothing details.
                Bottom bottom = incidentsDataModel.getBottom();
                Top top = incidentsDataModel.getTop();
                ArrayList<String> listtemp = new ArrayList<>();
                if (top != null) {
                    if (incidentsDataModel.getGender() != null && !TextUtils.isEmpty(incidentsDataModel.getGender()) && !incidentsDataModel.getGender().equalsIgnoreCase("") && incidentsDataModel.getGender().length() != 0) {
                        listtemp.add(incidentsDataModel.getGender());
                    }

                    if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                        listtemp.add(top.getName());
                    }

                    if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                        listtemp.add(top.getColor());
                    }
                }
                if (bottom != null) {
                    if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                        listtemp.add(bottom.getName());
                    }

                    if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                        listtemp.add(bottom.getColor());
                    }
                }

                String beforeClean = listtemp.toString();
                String cleantitle = beforeClean.substring(1, beforeClean.length() - 1).replace(", ", ", ");

                if (incidentsDataModel.getAccessories() != null && !TextUtils.isEmpty(incidentsDataModel.getAccessories()) && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0) {
                    sb_filter.append(incidentsDataModel.getAccessories() + ", ");
                }
                sb_filter.append(cleantitle);

            } else if (type.equalsIgnoreCase("Hit & Run")) {
                // Like the vehicle and pet types, only the accessories text is shown.
                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    sb_filter.append(incidentsDataModel.getAccessories());
                }

            } else if (type.equalsIgnoreCase("Suspicious Activity")) {
                if (incidentsDataModel.getAccessories() != null && !incidentsDataModel.getAccessories().equalsIgnoreCase("") && incidentsDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(incidentsDataModel.getAccessories())) {
                    sb_filter.append(incidentsDataModel.getAccessories());
                }
            }

            String txt_filter = sb_filter.toString();

            // An empty result hides the details line instead of showing a blank row.
            if (txt_filter != null && !TextUtils.isEmpty(txt_filter) && txt_filter.length() != 0 && !txt_filter.equalsIgnoreCase("") && !TextUtils.isEmpty(txt_filter)) {
                textViews.get(3).setVisibility(View.VISIBLE);
                textViews.get(3).setText(txt_filter);
            } else {
                textViews.get(3).setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, removes the incident, its comments and its GeoFire location entry, then
     * tells ActivityIncidentsFragment to drop it from its list; the removals are asynchronous and
     * finish does not wait for them, and finish runs even if one of these steps throws.
     */
    public void deleteCurrentIncident() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Incident");
        alert.setMessage("Are you sure you want delete current Incident?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DatabaseReference incidentRef = FirebaseDatabase.getInstance().getReference().getRoot().child("incidents").child(incidentId);
                    DatabaseReference commentRef = FirebaseDatabase.getInstance().getReference().child("comments").child(incidentId);

                    DatabaseReference locationRef = FirebaseDatabase.getInstance().getReference().child("incidentLocations").child(incidentId);
                    incidentRef.removeValue();
                    commentRef.removeValue();
                    locationRef.removeValue();
                    ActivityIncidentsFragment.getInstance().deleteincident(incidentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }


    private void loadComments() {
        // Comments are stored under comments/<incidentId>/<push key>, the same path lay_send and
        // uploadimage write to, so every posted comment comes back through this listener.
        commentsReference = FirebaseDatabase.getInstance().getReference()
                .child("comments")
                .child(incidentId);
        // onChildAdded first fires once for each stored comment in key order and then for each new
        // one; push keys sort by creation time, so the list stays in posting order.
        commentsListener = commentsReference
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        try {
                            IncidentCommentDataModel incidentCommentDataModel = dataSnapshot.getValue(IncidentCommentDataModel.class);

                            String strMsgId = dataSnapshot.getKey();

                            // The database key is kept on the model so onChildChanged can find
                            // this entry again when its value is rewritten, as uploadimage does
                            // when the photo URL arrives.
                            incidentCommentDataModel.setMessageId(strMsgId);

                            listComment.add(incidentCommentDataModel);
                            // Scrolling before notifying keeps the newest comment in view as items
                            // are appended.
                            list_comments.scrollToPosition(listComment.size() - 1);
                            mAdapter.notifyItemInserted(listComment.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        // Looks up the changed comment by its key with a linear scan and replaces
                        // the matching entry with the new value, for example when a photo
                        // comment's local path is replaced by its download URL.
                        String strmesId = dataSnapshot.getKey();

                        for (int i = 0; i < listComment.size(); i++) {
                            IncidentCommentDataModel data = listComment.get(i);
                            try {
                                String messageID = data.getMessageId();
                                if (messageID.equalsIgnoreCase(strmesId)) {
                                    IncidentCommentDataModel incidentCommentDataModel = dataSnapshot.getValue(IncidentCommentDataModel.class);
                                    listComment.set(i, incidentCommentDataModel);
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
     * For anyone but the poster, marks incidentViewers/<id>/<userId> as true, then listens to all
     * children of that node to show how many users have viewed the incident; the node is keyed by
     * the model's id field.
     */
    private void checkUserSee() {


        DatabaseReference mReference = FirebaseDatabase.getInstance().getReference();
        if (!userId.equalsIgnoreCase(incidentsDataModel.getUserId())) {

            mReference.child("incidentViewers").child(incidentsDataModel.getId())
                    .child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both outcomes write true under the user's own key, so each user appears at
                    // most once and repeat visits do not raise the count.
                    boolean isExists = dataSnapshot.exists();
                    if (!isExists) {
                        mReference.child("incidentViewers").child(incidentsDataModel.getId()).child(userId).setValue(true);
                    } else {
                        mReference.child("incidentViewers").child(incidentsDataModel.getId()).child(userId).setValue(true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        DatabaseReference incidentDatabase = database.getReference().child("incidentViewers").child(incidentsDataModel.getId());

        // keepSynced keeps this viewer node current in the local cache while the listener is
        // attached.
        incidentDatabase.keepSynced(true);

        // Relies on loadData having created mAdapter before this method runs.
        mAdapter.notifyDataSetChanged();

        viewersReference = incidentDatabase;
        viewersListener = incidentDatabase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Counts every child delivered, existing and new; three recorded viewers give
                // "Viewed 3/4+".
                IntedentViewrCount++;

                textViews.get(6).setText("This event will be seen by 4+ neighbors.Viewed " + IntedentViewrCount + "/4+");
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "onChildChanged:" + dataSnapshot.getKey());

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "onChildRemoved:" + dataSnapshot.getKey());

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
     * Writes a text comment under a new push key, clears the input, and sends notifications on a
     * separate thread because notifiationSend leads to blocking network calls; the list itself is
     * updated only when the comment listener sees the new child.
     */
    @OnClick(R.id.lay_send)
    public void lay_send(View view) {

        try {
            final String sendMSG = et_comment.getText().toString();
            incidentCommentDatabase = FirebaseDatabase.getInstance().getReference("comments");
            String id = incidentCommentDatabase.push().getKey();
            // An empty message writes nothing and sends nothing; the push key generated above is
            // then simply not used.
            if (!sendMSG.equalsIgnoreCase("") && !TextUtils.isEmpty(sendMSG) && sendMSG.length() != 0) {

                Calendar cal = Calendar.getInstance();
                // Formatting the current time and parsing it back drops the milliseconds, and
                // dividing by 1000 gives whole seconds, so 1,700,000,000,456 ms becomes
                // 1,700,000,000; loadData later multiplies by 1000 to display it.
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");

                Date date = format.parse(format.format(cal.getTime()));
                long timestamp = date.getTime() / 1000L;

                final IncidentCommentDataModel dataModel = new IncidentCommentDataModel(userId, sendMSG, timestamp);
                // Writing to the key from push() places the comment after existing ones, because
                // push keys sort by creation time.
                incidentCommentDatabase.child(incidentId).child(id).setValue(dataModel);

                list_comments.scrollToPosition(listComment.size() - 1);
                et_comment.setText("");


                Runnable r = new Runnable() {
                    public void run() {
                        Log.e("Thread", "thread");
                        notifiationSend(incidentId, dataModel);
                    }
                };

                new Thread(r).start();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles the incident in MainFragment's local watchlist: a watched incident is removed and
     * shows the plain icon, an unwatched one is saved and shows the selected icon, and
     * ActivityIncidentsFragment is told which way it changed.
     */
    @OnClick(R.id.img_watch)
    public void img_watch(View view) {
        try {

            // The state is read again on each tap instead of trusting the field, so a change made
            // elsewhere in the app is respected.
            isWatched = MainFragment.getInstances().isWatched("watchlist", incidentId);

            if (isWatched) {
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));

                MainFragment.getInstances().deleteIncidentLocal(incidentId);
                ActivityIncidentsFragment.getInstance().loadTheWatchListData(incidentId, false);
            } else {
                MainFragment.getInstances().saveIncidentLocal(incidentId, "watchlist");
                imageViews.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_select));
                ActivityIncidentsFragment.getInstance().loadTheWatchListData(incidentId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @OnClick(R.id.img_share)
    public void img_share(View view) {
        shareLongDynamicLink(view);
    }

    /**
     * Builds the vote dialog on every tap and shows the current totals as "<yes> Suspicious / <no>
     * Normal".
     */
    @OnClick(R.id.img_confirm)
    public void img_confirm(View view) {
        ConfirmDialog = new Dialog(this);
        ConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConfirmDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ConfirmDialog.setContentView(R.layout.dialog_incident_confirm);

        final CardView card_suspicious = ConfirmDialog.findViewById(R.id.card_suspicious);
        final CardView card_normal = ConfirmDialog.findViewById(R.id.card_normal);
        final CardView card_close = ConfirmDialog.findViewById(R.id.card_close);
        final TextView txt_count = ConfirmDialog.findViewById(R.id.txt_count);

        txt_count.setText(IncidentSurveyYesCount + " Suspicious / " + IncidentSurveyNoCount + " Normal");

        card_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfirmDialog.dismiss();
            }
        });

        card_suspicious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatabaseReference mReference = FirebaseDatabase.getInstance().getReference();
                IncidentSurveyYesCount++;
                // ServerValue.increment adds one on the server, so votes from several users at
                // once all count; the local counter is raised separately so the displayed text
                // changes at once.
                mReference.child("incidents").child(incidentId).child("survey").child("yes").setValue(ServerValue.increment(1));
                txt_count.setText(IncidentSurveyYesCount + " Suspicious / " + IncidentSurveyNoCount + " Normal");
                ConfirmDialog.dismiss();
            }
        });

        card_normal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatabaseReference mReference = FirebaseDatabase.getInstance().getReference();
                // Same as the suspicious vote, but for the "no" count under the survey node.
                IncidentSurveyNoCount++;
                mReference.child("incidents").child(incidentId).child("survey").child("no").setValue(ServerValue.increment(1));
                txt_count.setText(IncidentSurveyYesCount + " Suspicious / " + IncidentSurveyNoCount + " Normal");
                ConfirmDialog.dismiss();
            }
        });

        ConfirmDialog.show();

    }

    /**
     * Saves a free-text report under report/incidents/<incidentId>/<userId>, so each user keeps a
     * single report per incident and a later one overwrites it; an empty description does nothing
     * and leaves the dialog open.
     */
    @OnClick(R.id.img_report)
    public void img_report(View view) {

        ReportDialog = new Dialog(this);
        ReportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReportDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ReportDialog.setContentView(R.layout.dialog_report_sent);

        final Button bt_send = ReportDialog.findViewById(R.id.bt_send);
        final EditText et_description = ReportDialog.findViewById(R.id.et_description);
        Button bt_cancel = ReportDialog.findViewById(R.id.bt_cancel);

        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String desc = et_description.getText().toString();
                    if (!desc.equalsIgnoreCase("") && !TextUtils.isEmpty(desc) && desc.length() != 0) {
                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("report");
                        databaseReference.child("incidents").child(incidentId).child(userId).setValue(desc);
                        ReportDialog.dismiss();
                        Toast.makeText(IncidentViewActivity.this, "Thank you for reporting!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDialog.dismiss();
            }
        });
        ReportDialog.show();
    }

    @OnClick(R.id.img_call)
    public void img_call(View view) {
        // Shows the dialog built in onCreate; its number text is whatever the police lookup or
        // fallback has set by now.
        callpolicedialogue.show();
    }

    @OnClick(R.id.im_incident)
    public void im_incident(View view) {

        Intent intent = new Intent(IncidentViewActivity.this, FullScreenImage.class);
        // Passes the same photo URL that loadData loaded with Glide.
        intent.putExtra("URL", incidentsDataModel.getPhoto());
        startActivity(intent);

    }


    /**
     * Images move through three steps: gallery or camera result, then ImageSentActivity for
     * confirmation, then its returned path is uploaded; the comment box is cleared when an image
     * is picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {

            // The gallery returns a content URI in data; it is handed to ImageSentActivity as a
            // string.
            filePath = data.getData();
            Intent intent1 = new Intent(IncidentViewActivity.this, ImageSentActivity.class);
            intent1.putExtra("filePath", filePath.toString());
            startActivityForResult(intent1, SENT_Image);

            et_comment.setText("");
        }
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // A camera started with EXTRA_OUTPUT returns no image in data, so the path saved by
            // createImageFile locates the captured photo.
            selectedImage = Uri.fromFile(new File(imageFilePath));

            Intent intent1 = new Intent(IncidentViewActivity.this, ImageSentActivity.class);
            intent1.putExtra("filePath", selectedImage.toString());
            startActivityForResult(intent1, SENT_Image);

            et_comment.setText("");

        }

        if (requestCode == SENT_Image && resultCode == RESULT_OK && data != null) {
            // ImageSentActivity returns the image location in its "path" extra, which becomes
            // filePath for uploadimage.
            String path = data.getStringExtra("path");
            filePath = Uri.parse(path);
            uploadimage();
        }
    }

    /**
     * Shared between onActivityResult and uploadimage; it is set just before each upload and
     * cleared once the upload has started.
     */
    Uri filePath;

    /**
     * Writes a photo comment pointing at the local file first, so the comment listener shows it
     * straight away, then uploads the file to Storage and rewrites the same comment with the
     * download URL on success or removes it on failure; a notification naming the sender is sent
     * in parallel.
     */
    public void uploadimage() {
        if (filePath != null) {

            try {
                incidentCommentDatabase = FirebaseDatabase.getInstance().getReference("comments");
                File imageFile = new File(filePath.getPath());

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");

                Date date = format.parse(format.format(cal.getTime()));
                long timestamp = date.getTime() / 1000L;

                // One push key names both the comment and the Storage object Image/<key>, which is
                // how the upload callbacks find the comment to rewrite or remove.
                final String id = incidentCommentDatabase.push().getKey();
                IncidentCommentDataModel dataModel = new IncidentCommentDataModel(userId, timestamp, 680, 450, "photo", "file://" + imageFile.getPath());
                incidentCommentDatabase.child(incidentId).child(id).setValue(dataModel);

                list_comments.scrollToPosition(listComment.size() - 1);

                // The sender's name is read from users/<userId> to build the notification; this
                // read runs independently of the upload.
                FirebaseDatabase.getInstance().getReference().child("users").child(userId).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                try {
                                    MeDataModel userData = dataSnapshot.getValue(MeDataModel.class);
                                    IncidentCommentDataModel dataModel = new IncidentCommentDataModel(userId, timestamp, 680, 450, "photo", userData.getName() + "share image");
                                    notifiationSend(incidentId, dataModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                // Every upload goes to its own path under Image/, named by the comment key, so
                // uploads never overwrite each other.
                childRef = storageReference.child("Image/" + id);

                //uploading the image
                final UploadTask uploadTask = childRef.putFile(filePath);


                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        try {
                            // The download URL is fetched after the upload succeeds; writing it to
                            // the same key fires onChildChanged, which replaces the local entry in
                            // the list.
                            taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri downloadUrl) {
                                            String photoUrl = downloadUrl.toString();
                                            // replace the local comment with the uploaded image url
                                            incidentCommentDatabase.child(incidentId).child(id).setValue(new IncidentCommentDataModel(userId, timestamp, 680, 450, "photo", photoUrl));


                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // the local file path cannot be loaded by others: drop the comment
                        incidentCommentDatabase.child(incidentId).child(id).removeValue();
                    }
                });

                // Cleared once the upload is under way; the callbacks do not need it because they
                // captured id and timestamp.
                filePath = null;
                list_comments.scrollToPosition(listComment.size() - 1);

                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        //calculating progress percentage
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
     * Reads the user's own GeoFire position from userLocations, then queries deviceTokenLocations
     * within 5 km of it, where each key is a device token; every other device found gets the
     * notification on its own thread.
     */
    private void notifiationSend(final String incidentId, final IncidentCommentDataModel dataModel) {
        DatabaseReference mReference = FirebaseDatabase.getInstance().getReference("userLocations");
        mReference.keepSynced(true);
        GeoFire geoFire1 = new GeoFire(mReference);

        geoFire1.getLocation(userId, new LocationCallback() {
            @Override
            public void onLocationResult(String key, GeoLocation geoLocation) {

                if (geoLocation != null) {
                    // The device's own token is read once so the sender is not notified of their
                    // own comment.
                    final String token = SaveSharedPreferences.getDeviceToken();

                    DatabaseReference mFeedRef = FirebaseDatabase.getInstance()
                            .getReference("deviceTokenLocations");
                    GeoFire geoFire = new GeoFire(mFeedRef);

                    // GeoFire radii are in kilometres, so this reaches tokens stored within 5 km
                    // of the sender's position.
                    GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(geoLocation.latitude, geoLocation.longitude), 5);

                    geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                        @Override
                        public void onKeyEntered(String deviceToken, GeoLocation geoLocation) {

                            // Each matching token gets its own thread, since
                            // SendIncidentNotification blocks on an HTTP request.
                            if (deviceToken.length() != 0 && deviceToken != null && !token.equalsIgnoreCase(deviceToken)) {
                                Runnable r = new Runnable() {
                                    public void run() {
                                        Log.e("Thread", "thread");
                                        SendIncidentNotification(deviceToken, incidentId, dataModel);
                                    }
                                };

                                new Thread(r).start();
                            }
                        }

                        @Override
                        public void onKeyExited(String key) {

                        }

                        @Override
                        public void onKeyMoved(String key, GeoLocation geoLocation) {

                        }

                        @Override
                        public void onGeoQueryReady() {
                            // the devices in range now have been told; later arrivals are not
                            geoQuery.removeAllListeners();
                        }

                        @Override
                        public void onGeoQueryError(DatabaseError databaseError) {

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
     * Posts one JSON message addressed to a single device token: the title is "<type> <address>",
     * the body is the media value for photo comments or the text otherwise, and the data part
     * carries the incident id and a comment type tag; a non-200 response is thrown and then only
     * printed by the catch below.
     */
    private void SendIncidentNotification(final String deviceToken, final String incidentId, final IncidentCommentDataModel dataModel) {

        try {

            // The thread policy is set to permit all, so StrictMode does not flag the network call
            // made on this thread.
            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new
                        StrictMode.ThreadPolicy.Builder().
                        permitAll().build();

                StrictMode.setThreadPolicy(policy);

            }

            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(com.talleno.talleno.utils.TallenoConstants.fcm_send_url);

            JSONObject json = new JSONObject();


            JSONObject notificationObj = new JSONObject();

            // Photo comments carry a media type, so their media value becomes the body; text
            // comments have none and use their text.
            if (dataModel.getMediaType() != null) {
                notificationObj.put("title", type + " " + address);
                notificationObj.put("body", dataModel.getMediaUrl());
            } else {
                notificationObj.put("title", type + " " + address);
                notificationObj.put("body", dataModel.getText());
            }

            JSONObject extraObj = new JSONObject();

            extraObj.put("incidentId", incidentId);
            extraObj.put("type", "NotificationType:comment");
            // "to" addresses a single registration token, so one request is sent per nearby
            // device.
            json.put("to", deviceToken);
            json.put("notification", notificationObj);
            json.put("data", extraObj);
            Log.e("incident", "Notification :-" + json);
            final String requestBody = json.toString();

            StringEntity se = new StringEntity(requestBody);
            // The body is sent as JSON, matching the JSONObject built above.
            se.setContentType("application/json");

            httppost.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            httppost.setEntity(se);
            Log.e("reques:", "" + requestBody);

            HttpResponse response = httpClient.execute(httppost);

            if (response.getStatusLine().getStatusCode() != 200) {

                Log.e("Error", "Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
            }

            // The response body is read and logged only for a 200 status, since every other status
            // has already been thrown.
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.e("response", "response" + EntityUtils.toString(response.getEntity()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Hosts the bottom-tab home screen. Each tab handler finds or creates a tagged fragment, recolours
 * the tab row and swaps the fragment into main_container through replaceFragment. onCreate picks
 * the first screen from intent extras and checks the store version on a worker thread. Posting
 * goes through CreatedIncidents or createGeneralIncidents: they geocode
 * TallenoConstants.latforpost/longforpost, write the record and its GeoFire location under one
 * push key, open the photo prompt, and push FCM messages to device tokens found near that point.
 * Gallery or camera results land in selectedImage, and the details screens or the storage upload
 * read it together with incidentId. Helper registration, helper messages and several one-shot
 * Firebase reads share the UserId field that the auth listener fills, so each step reads whatever
 * the latest post or sign-in left in these fields.
 */
package com.talleno.talleno.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpResponse;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.entity.StringEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talleno.talleno.Activity.incidentDetails.AnimalDetails;
import com.talleno.talleno.Activity.incidentDetails.PersonDetails;
import com.talleno.talleno.Activity.incidentDetails.VechileDetails;
import com.talleno.talleno.Activity.tallenoHelper.TallenoHelperHome;
import com.talleno.talleno.Activity.privategroup.PrivateGrpFragment;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.HelperDataModel;
import com.talleno.talleno.DataModel.HelperModel;
import com.talleno.talleno.DataModel.IncidentLocation;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.file.FileUtil;
import com.talleno.talleno.fragments.ActivityIncidentsFragment;
import com.talleno.talleno.fragments.EMSFragment;
import com.talleno.talleno.fragments.GeneralIncidentsFragment;
import com.talleno.talleno.fragments.LandingFragment;
import com.talleno.talleno.fragments.MapFragment;
import com.talleno.talleno.fragments.MeFragment;
import com.talleno.talleno.fragments.MyNabersFragment;
import com.talleno.talleno.fragments.TestFb;
import com.talleno.talleno.fragments.notifications.NBHelperFragment;
import com.talleno.talleno.fragments.notifications.NotificationsFragment;
import com.talleno.talleno.utils.TallenoConstants;
import com.talleno.talleno.utils.VersionChecker;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity also registers as the billing PurchasesUpdatedListener; the callback it must
 * provide is onPurchasesUpdated near the end of the class.
 */
public class TallenoHomeActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private static final String TAG = TallenoHomeActivity.class.getSimpleName() + "-->";
    /**
     * Request code sent with the storage permission request in EnableRuntimePermission and matched
     * again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 101;
    /**
     * Tags given to fragments when they are committed. findFragmentByTag uses the same strings,
     * which is how a tab tap finds the instance already showing instead of building a new one.
     */
    public static final String MapFragmentTAG = "MapFragment";
    public static final String NBLandingFragmentTAG = "LandingFragment";
    public static final String MyNabersFragmentTAG = "MyNabersFragment";
    public static final String IncidentsFragmentTAG = "IncidentsFragment";
    public static final String MeFragmentTAG = "MeFragment";
    public static final String PrivateGrpFragmentTAG = "PrivateGrpFragment";
    public static final String NotificationFragmentTAG = "NotificationFragment";
    public static final String TestFbTAG = "TestFb";
    public static final String GeneralIncidentsTAG = "GeneralFragment";
    public static final String NBHelperFragmentTAG = "NBHelper";
    public static final String EMSFragmentTAG = "EMSFragment";
    /**
     * Set in onCreate and returned by getInstance. It holds the most recently created instance,
     * and onDestroy does not clear it.
     */
    public static TallenoHomeActivity tallenoHomeActivity;
    /**
     * Filled from the "NotificationFragment" and "HelperNotify" extras in onCreate. A non-empty
     * first value, or any non-null second value, chooses the opening screen.
     */
    public String strNotificationFragment;
    public String strNbhelper;
    public String notificationType;
    FragmentTransaction transaction;
    /**
     * latitude/longitude hold the geocoded point of the last post and are passed to the details
     * screen; lat/lng are set only by CreatedIncidents.
     */
    double latitude, longitude, lat, lng;
    /**
     * Centre of the NbHelperNotification query. It stays null until setLatLng is called.
     */
    LatLng latLng;
    /**
     * Image chosen from the gallery or camera. onActivityResult sets it, and generalPopup and the
     * two upload methods read it.
     */
    Uri selectedImage;
    /**
     * Starts true. Each tab switch recolours the tab row only while it is true.
     */
    boolean isBackPressed = true;
    //----Back End Services
    private FirebaseDatabase database;
    private DatabaseReference databaseReference, mnDatabase;
    DatabaseReference mDatabase;
    private FragmentManager fragmentManager;
    /**
     * Scratch slot reused by every tab handler for the fragment it is about to show.
     */
    private Fragment fragment = null;
    public FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Last fragment passed through replaceFragment, used there to skip replacing the fragment that
     * is already showing.
     */
    private Fragment currentFragment;
    //----------End------------
    @BindViews({R.id.im_helperr, R.id.im_map, R.id.im_activity, R.id.im_mynaber, R.id.im_me, R.id.im_notification})
    List<ImageView> imageViewList;
    /**
     * ButterKnife binds both lists in the listed order. Indices 0 to 5 are tv_helperr, tx_map,
     * tx_activity, tv_mynaber, tv_me and tv_notification, and imageViewList follows the same order
     * with the im_ ids. Every tab handler addresses these views only by index.
     */
    @BindViews({R.id.tv_helperr, R.id.tx_map, R.id.tx_activity, R.id.tv_mynaber, R.id.tv_me, R.id.tv_notification})
    List<TextView> textViewList;
    /**
     * Push key of the last incident or general post. It names the camera file, the storage object
     * images/<id>, the photo field written after an upload, and the PushID extra.
     */
    String incidentId;
    /**
     * UserId starts empty and is filled by the auth listener. incedentType picks the details
     * screen in navigateToNext. imageFilePath is the file the camera writes its photo into.
     */
    String UserId = "", incedentType, imageFilePath;
    /**
     * Set when either button of the update prompt is pressed.
     */
    boolean isClicked = false;
    /**
     * Request codes for onActivityResult, where each one is tested in its own if.
     */
    private static final int REQUEST_INVITE = 0;
    private static final int SELECT_PICTURE = 102;
    private static final int CAMERA_REQUEST = 103;
    boolean isForceUpdate = true;
    /**
     * Update prompt built in onCreate. It is kept in a field so the button handlers can cancel it
     * and onDestroy can dismiss it.
     */
    AlertDialog alertDialog = null;
    DatabaseReference mdbhelper, mdbhelper_notify;
    /**
     * Dialog that shows the "Notify" text from the launching intent. It is replaced on every
     * displaynotification call.
     */
    Dialog WatchTipDialog;

    //------------Billing--------------------------------------------------------------------
    private BillingClient billingClient;
    private String mAdRemovalPrice, latestVersion;
    static final String ITEM_SKU_ADREMOVAL = "privategroup";
    /**
     * Set by CreatedIncidents just before its notification thread starts, then read and cleared by
     * SendNotification. It decides whether pushed messages carry the Create type or the General
     * type.
     */
    private boolean notifyfromcrime = false;
    private String helperId;

    /**
     * Returns the static instance. The static field defaults to null, so it is null until some
     * instance has run onCreate.
     */
    public static TallenoHomeActivity getInstance() {
        return tallenoHomeActivity;
    }

    /**
     * Sets up the window, chooses the first screen and starts the version check. Screens are
     * chosen in this order: a non-empty "NotificationFragment" extra shows NotificationsFragment;
     * otherwise a non-null "HelperNotify" extra opens the helper activity; otherwise
     * TallenoConstants.chat_addnearby opens the neighbours tab; otherwise TestFb is shown.
     * Example: an intent with HelperNotify set to "x" and no NotificationFragment extra goes to
     * callHelperHome.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
// Make status bar icons dark (for light app themes)
        windowInsetsController.setAppearanceLightStatusBars(true);
        // Published before any other setup so that getInstance callers, such as the yes button of
        // the photo dialog, reach this instance.
        tallenoHomeActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.setNavigationBarColor));
        setContentView(R.layout.activity_talleno_home);
        // Must come after setContentView, because ButterKnife looks the bound ids up in the
        // inflated layout. Both tab lists stay null until this call.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strNotificationFragment = bundle.getString("NotificationFragment");
            strNbhelper = bundle.getString("HelperNotify");
            Log.e(TAG, "onCreate: " + strNotificationFragment);
            Log.e(TAG, "onCreate: " + strNbhelper);
        }
        mAuth = FirebaseAuth.getInstance();
        // Returns the current UserId, which is still empty at this point. The real id arrives once
        // the listener created by this call is registered in onStart.
        UserId = checkAuthUserId();
        fragmentManager = getSupportFragmentManager();
        // A null and an empty string both fall through to the next branch, while strNbhelper only
        // has to be non-null.
        if (strNotificationFragment != null && !strNotificationFragment.isEmpty()) {
            Log.d(TAG, "onCreate: loading notification fragment");
            fragmentManager = getSupportFragmentManager();
            fragment = new NotificationsFragment();
            transaction = fragmentManager.beginTransaction();
            // This branch and the TestFb branch commit directly, without replaceFragment. So
            // currentFragment stays null until the first tab tap, and that first tap always
            // performs a replace.
            transaction.replace(R.id.main_container, fragment, NotificationFragmentTAG).commit();
            // The label and image at index 4 are the ones highlighted here. See the index order
            // noted at the list bindings.
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.bottem_text_color));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tab_map));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_notification_selected));
        } else if (strNbhelper != null) {
            // Launches a separate activity. No fragment is committed in this branch, so the
            // container stays empty until a tab is tapped.
            callHelperHome();
        } else if (TallenoConstants.chat_addnearby) {
            callMynabers();
        } else {
            fragmentManager = getSupportFragmentManager();
            // The default first screen is TestFb, with the index 0 label highlighted and no slide
            // animation.
            fragment = new TestFb();
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_container, fragment, TestFbTAG).commit();
            textViewList.get(0).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_black));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
        }

        // Independent of the screen chosen above: any "Notify" extra is shown in a dialog on top
        // of it.
        if (getIntent().hasExtra("Notify")) {
            Bundle bundle1;
            bundle1 = getIntent().getExtras();
            notificationType = bundle1.getString("Notify");
            displaynotification(notificationType);
        }

        // The store page is read off the main thread; the prompt is shown on it once the answer is in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the fetch finishes or fails. latestVersion stays
                // null on failure.
                checkTheAppVersion();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any value other than the fixed version string shows the prompt,
                        // including null after a failed fetch. isFinishing stops a dialog from
                        // being attached to an activity that is already closing.
                        if (!"7.1.1".equals(latestVersion) && !isFinishing()) {
                            Log.e("update", "update");
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TallenoHomeActivity.this);

                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_update_talleno, null);
                            dialogBuilder.setView(dialogView);
                            RelativeLayout bt_cancel = (RelativeLayout) dialogView.findViewById(R.id.bt_cancel);
                            LinearLayout btn_update = (LinearLayout) dialogView.findViewById(R.id.btn_update);
                            btn_update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = "https://play.google.com/store/apps/details?id=com.talleno.talleno";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                    // alertDialog is assigned below before show is called, so by
                                    // the time a button can be tapped the field refers to this
                                    // dialog.
                                    alertDialog.cancel();
                                    isClicked = true;
                                }
                            });
                            bt_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    alertDialog.cancel();
                                    isClicked = true;
                                }
                            });
                            alertDialog = dialogBuilder.create();
                            alertDialog.show();

                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Builds a title-less dialog from dialog_watch_tips with a transparent window background,
     * labels it NOTIFICATION and puts the given text in its body. The close area only dismisses
     * it.
     */
    private void displaynotification(String notificationType) {

        WatchTipDialog = new Dialog(TallenoHomeActivity.this);
        WatchTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WatchTipDialog.getWindow().setBackgroundDrawable
                (new ColorDrawable(Color.TRANSPARENT));
        WatchTipDialog.setContentView(R.layout.dialog_watch_tips);
        RelativeLayout bt_close = (RelativeLayout) WatchTipDialog.findViewById(R.id.lay_close);
        final TextView watch_tip_txt = (TextView) WatchTipDialog.findViewById(R.id.watch_tip_txt);
        TextView tv_Type = (TextView) WatchTipDialog.findViewById(R.id.tv_Type);
        tv_Type.setText("NOTIFICATION");
        watch_tip_txt.setText(notificationType);

        bt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WatchTipDialog.dismiss();
            }
        });
        WatchTipDialog.show();
    }

    /**
     * Runs on the worker thread started in onCreate. execute().get() starts the VersionChecker
     * task and waits for its string result, so this call must not run on the main thread. Any
     * exception, including an interrupted wait, is printed and leaves latestVersion as it was.
     */
    private void checkTheAppVersion() {

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            VersionChecker versionChecker = new VersionChecker();
            Log.d(TAG, "checkTheAppVersion: App" + "7.1.1");
            latestVersion = versionChecker.execute().get();
            Log.d(TAG, "checkTheAppVersion: Online" + latestVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Landing tab: reuses the LandingFragment held under its tag or creates one, highlights index
     * 0, then swaps it in.
     */
    @OnClick(R.id.lay_helperr)
    public void lay_helperr(View view) {

        // findFragmentByTag finds the instance only while the manager still holds it, meaning it
        // is showing or sits on the back stack. Once another tab has replaced it, a new instance
        // is built. Example: tapping this tab twice returns the same instance the second time, and
        // replaceFragment then does nothing.
        fragment = fragmentManager.findFragmentByTag(NBLandingFragmentTAG);
        if (fragment == null) {

            fragment = new LandingFragment();


        }
        // The label at index 0 gets bottem_text_color and the others get button_color_text. The
        // image at index 0 switches to ic_home_black.
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_black));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
        }
        replaceFragment(fragment, NBLandingFragmentTAG);
    }

    /**
     * Incidents tab: reuses or creates ActivityIncidentsFragment and highlights label index 2 and
     * image index 2 with tab_list_selected.
     */
    @OnClick(R.id.lay_activity)
    public void lay_activity(View view) {
        // lay_general clears this same shared flag. Here it is written before the fragment is
        // looked up or created.
        TallenoConstants.call_incident_activity = true;
        fragment = fragmentManager.findFragmentByTag(IncidentsFragmentTAG);
        if (fragment == null) {
            fragment = new ActivityIncidentsFragment();
        }
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_black));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list_selected));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
        }
        replaceFragment(fragment, IncidentsFragmentTAG);
    }

    /**
     * General posts tab: clears call_incident_activity, reuses or creates
     * GeneralIncidentsFragment, highlights index 1, then swaps it in.
     */
    @OnClick(R.id.lay_general)
    public void lay_general(View view) {
        TallenoConstants.call_incident_activity = false;
        fragment = fragmentManager.findFragmentByTag(GeneralIncidentsTAG);
        if (fragment == null) {

            fragment = new GeneralIncidentsFragment();
        }

        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list_selected));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));

        }
        replaceFragment(fragment, GeneralIncidentsTAG);

    }

    /**
     * Neighbours tab: clears TallenoConstants.discovernabers first, then highlights index 3 with
     * tab_mygroup_selected. callMynabers performs the same switch without touching the flag.
     */
    @OnClick(R.id.lay_mynaber)
    public void lay_mynaber(View view) {
        TallenoConstants.discovernabers = false;
        fragment = fragmentManager.findFragmentByTag(MyNabersFragmentTAG);
        if (fragment == null) {
            fragment = new MyNabersFragment();
        }
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup_selected));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));

        }
        replaceFragment(fragment, MyNabersFragmentTAG);
    }

    /**
     * Me tab: highlights label index 4 and sets image index 4 to tab_mysetting_selected. callMe
     * repeats this with a slightly different set of icons.
     */
    @OnClick(R.id.lay_me)
    public void lay_me(View view) {
        fragment = fragmentManager.findFragmentByTag(MeFragmentTAG);
        if (fragment == null) {
            fragment = new MeFragment();
        }

        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.bottem_text_color));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting_selected));

        }

        replaceFragment(fragment, MeFragmentTAG);
    }

    /**
     * Notification tab: colours label index 4 and sets image index 4 to tab_notification_selected.
     * Index 5 of both lists is not touched. callNotificationtab is the same code for callers that
     * have no view to pass.
     */
    @OnClick(R.id.lay_notification)
    public void lay_notification(View view) {
        fragment = fragmentManager.findFragmentByTag(NotificationFragmentTAG);
        if (fragment == null) {
            fragment = new NotificationsFragment();
        }

        if (isBackPressed) {

            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.bottem_text_color));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tab_map));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_notification_selected));

        }

        replaceFragment(fragment, NotificationFragmentTAG);

    }

    /**
     * Only creates the listener and returns the current field value; registration happens in
     * onStart. When signed out, getCurrentUser returns null, the resulting NullPointerException is
     * caught, and UserId keeps its old value.
     */
    public String checkAuthUserId() {
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                try {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    UserId = user.getUid();
                    Log.e("User userId", UserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Read at call time, before any auth callback can have run.
        return UserId;
    }

    /**
     * method to interact with fragments
     *
     * @param fragment
     * @param TAG
     */
    private void replaceFragment(Fragment fragment, String TAG) {
        // Fragment.equals compares identity, so only the exact instance already recorded is
        // skipped. On the first call currentFragment is null and the replace always happens. The
        // slide animations apply only on this path. Transactions committed elsewhere in the class
        // do not update currentFragment.
        if (!fragment.equals(currentFragment)) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .replace(R.id.main_container, fragment, TAG).commit();
            currentFragment = fragment;
        }
    }


    /**
     * Posts an incident. It shows the loading dialog, stamps the time, reverse-geocodes
     * TallenoConstants.latforpost/longforpost (the latLng argument is only logged), reserves a
     * push key under incidents, stores the GeoFire point under incidentLocations with that key,
     * and writes the record. It then opens the photo prompt and sends notifications from a new
     * thread. Any exception on the way, such as a geocoder failure or an empty result, closes the
     * dialog and shows the address toast.
     */
    public void CreatedIncidents(String incidentDesc, final String type, LatLng latLng) {
        TallenoApplication.getInstance().openDialogLoad(this);
        this.incedentType = type;
        // The poster id comes from shared preferences, not from the auth-based UserId field, and
        // is also shown in a long toast.
        final String userId = SaveSharedPreferences.getUIDI();
        Toast.makeText(getApplicationContext(), userId, Toast.LENGTH_LONG).show();
        try {
            final Calendar c = Calendar.getInstance();
            // Formatting and then parsing with a seconds-only pattern drops the milliseconds, so
            // the division below yields whole epoch seconds. Example: 1,234,567,890,750 ms formats
            // without the 750, parses back to 1,234,567,890,000, and becomes 1,234,567,890.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
            String currentDate = sdf.format(c.getTime());
            Date date = sdf.parse(currentDate);
            final long timeStamp = date.getTime() / 1000;
            Geocoder gcd = new Geocoder(TallenoHomeActivity.this, Locale.getDefault());
            Log.e("latlonggggg", String.valueOf(latLng.latitude));
            // Asks for at most one result. An empty list makes get(0) throw, which lands in the
            // catch below and shows the address toast.
            List<Address> Addresses = gcd.getFromLocation(TallenoConstants.latforpost, TallenoConstants.longforpost, 1);
            Address address = Addresses.get(0);
            // The geocoder's own coordinates for the address it found, not the query point, become
            // the stored location and the extras for the details screen.
            latitude = address.getLatitude();
            longitude = address.getLongitude();
            lat = address.getLatitude();
            lng = address.getLongitude();
            Log.e("latlong", String.valueOf(lat) + String.valueOf(lng));
            mDatabase = FirebaseDatabase.getInstance().getReference("incidents");
            // push().getKey() creates a key on the client without writing anything. The same key
            // names the GeoFire entry, the record and, later, the photo.
            incidentId = mDatabase.push().getKey();

            final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("incidentLocations");
            GeoFire geoFire = new GeoFire(locationDbRef);
            // GeoFire writes asynchronously. Its result is only logged, and the record write below
            // does not wait for it.
            geoFire.setLocation(incidentId, new GeoLocation(TallenoConstants.latforpost, TallenoConstants.longforpost), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        Log.e("Error", error.getMessage());
                    } else {
                        Log.e("successfully", "Location saved on server successfully!");
                    }
                }
            });
            final IncidentsDataModel incident = new IncidentsDataModel();
            incident.setType(type);
            incident.setId(incidentId);
            incident.setUserId(userId);
            incident.setPostedBy(SaveSharedPreferences.getTALLENO_SAVE_USERDATA());
            incident.setNotes(incidentDesc);
            // The address text starts with the type. Example: type "Hit & Run", address line "5
            // Elm St" and feature "5" give "Hit & Run at 5 Elm St, 5".
            incident.setAddress(type + " at " + address.getAddressLine(0) + ", " + address.getFeatureName());
            Log.e("address.getAddressLine", address.getAddressLine(0));
            Log.e("address.getAddressLine", address.getFeatureName());
            IncidentLocation location = new IncidentLocation();
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
            incident.setLocation(location);
            Log.e("address.getAddressLine", String.valueOf(location));
            incident.setTimestamp(timeStamp);
            incident.setPostedBy(SaveSharedPreferences.getTALLENO_SAVE_USERDATA());
            // setValue is asynchronous and is not awaited; the code moves on to the photo prompt
            // at once.
            mDatabase.child(incidentId).setValue(incident);
            mDatabase.orderByChild("timestamp");
            // Set before the thread starts, so SendNotification on that thread sees true and sends
            // Create-type messages.
            notifyfromcrime = true;
            TallenoApplication.getInstance().closeDialog();
            // Opens after the loading dialog closes. The choice made in the prompt later decides
            // between the details screen and the general tab.
            AddIncidentPhoto();
            // This thread only registers the GeoFire query inside SendNotification. Each matching
            // token later gets its own thread for the blocking HTTP post.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.e("Thread", "thread");
                    SendNotification(incident);

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            TallenoApplication.getInstance().closeDialog();
            showMessage("Unable to get the address of this location, check GPRS connection");
        }
    }

    /**
     * Queries deviceTokenLocations for keys within 4 km of the shared post point; GeoFire radii
     * are in kilometres. Each key is a device token and is skipped when it equals this device's
     * own token. notifyfromcrime is copied and cleared first, so a later general post, which never
     * sets it, sends General-type messages. Each match gets its own thread that posts one FCM
     * message.
     */
    private void SendNotification(final IncidentsDataModel incident) {

        String token = SaveSharedPreferences.getDeviceToken();
        final boolean fromCrime = notifyfromcrime;
        notifyfromcrime = false;
        final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
        GeoFire geoFire = new GeoFire(locationDbRef);
        GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(TallenoConstants.latforpost, TallenoConstants.longforpost), 4);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(final String key, GeoLocation location) {
                Log.e("tokens", key.toString());
                // The comparison with this device's stored token keeps the poster from being sent
                // their own post.
                if (key.length() != 0 && key != null && !token.equalsIgnoreCase(key)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Thread", "thread");
                            // Chosen from the value captured on entry, not from the live field,
                            // which has already been cleared by then.
                            if (fromCrime) {
                                SendIncidentNotification(key, incident);
                            } else {
                                SendGeneralNotification(key, incident);
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {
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

    // CreatingGeneralposts
    public void createGeneralIncidents(String incidentDesc, final String type, LatLng latLng) {
        // Same flow as CreatedIncidents, but for general posts. Records go under genaralposts and
        // locations under genaralPostLocations. The address has no type prefix, postedBy gets a
        // "Posted by " prefix, and notifyfromcrime is left alone, so SendNotification sends
        // General-type messages. The loading dialog stays up until the delayed photo prompt.
        TallenoApplication.getInstance().openDialogLoad(this);
        this.incedentType = type;
        final String userId = SaveSharedPreferences.getUIDI();
        try {
            final Calendar c = Calendar.getInstance();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
            String currentDate = sdf.format(c.getTime());
            Date date = sdf.parse(currentDate);
            final long timeStamp = date.getTime() / 1000;
            Geocoder gcd = new Geocoder(TallenoHomeActivity.this, Locale.getDefault());
            Log.e("latlonggggg", String.valueOf(latLng.latitude));
            Log.e("latforpost", String.valueOf(TallenoConstants.latforpost));
            Log.e("longforpost", String.valueOf(TallenoConstants.longforpost));
            // Geocoded from the shared TallenoConstants point. An empty result list throws and
            // ends in the catch with the address toast.
            List<Address> Addresses = gcd.getFromLocation(TallenoConstants.latforpost, TallenoConstants.longforpost, 1);
            Address address = Addresses.get(0);

            latitude = address.getLatitude();
            longitude = address.getLongitude();

            mDatabase = FirebaseDatabase.getInstance().getReference("genaralposts");
            incidentId = mDatabase.push().getKey();

            final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("genaralPostLocations");
            GeoFire geoFire = new GeoFire(locationDbRef);
            geoFire.setLocation(incidentId, new GeoLocation(TallenoConstants.latforpost, TallenoConstants.longforpost), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        Log.e("Error", error.getMessage());
                    } else {
                        Log.e("successfully", "Location saved on server successfully!");
                    }
                }
            });
            final IncidentsDataModel incident = new IncidentsDataModel();
            incident.setType(type);
            incident.setId(incidentId);
            incident.setUserId(userId);
            incident.setPostedBy(SaveSharedPreferences.getTALLENO_SAVE_USERDATA());
            incident.setNotes(incidentDesc);
            // Example: address line "5 Elm St" and feature "5" give "5 Elm St, 5". The
            // notification title later strips the first run of digits from this text.
            incident.setAddress(address.getAddressLine(0) + ", " + address.getFeatureName());
            Log.e("address.getAddressLine", address.getAddressLine(0));
            Log.e("address.getAddressLine", address.getFeatureName());
            IncidentLocation location = new IncidentLocation();
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
            incident.setLocation(location);
            Log.e("address.getAddressLine", String.valueOf(location));
            incident.setTimestamp(timeStamp);
            // Overwrites the postedBy value set a few lines above, so only the prefixed value is
            // stored.
            incident.setPostedBy("Posted by " + SaveSharedPreferences.getTALLENO_SAVE_USERDATA());
            mDatabase.child(incidentId).setValue(incident);
            mDatabase.orderByChild("timestamp");
            Toast.makeText(getApplicationContext(), "POSTED YOUR NEW POST IN GENERAL POSTS TAB ", Toast.LENGTH_SHORT).show();

            // Handler() binds to the calling thread's looper. After 1000 ms the photo prompt opens
            // and then the loading dialog closes, in that order.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AddIncidentPhoto();
                    TallenoApplication.getInstance().closeDialog();
                }
            }, 1000);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.e("Thread", "thread");

                    SendNotification(incident);

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            TallenoApplication.getInstance().closeDialog();
            showMessage("Unable to get the address of this location, check GPRS connection");
        }
    }

    // createNBHelper
    public void createNBHelper(double clat, double clog, String covidComment, String cPrice, final String DeviceToken, String emaillId, String namee, final String phoneNumber, String iscovid, String zip) {
        // Registers the current user as a helper. The GeoFire point goes under
        // NBHelperuserLocations keyed by UserId, and the HelperModel goes under
        // TallenoHelper/UserId. Both keys come from UserId, so this must run after the auth
        // listener has filled it.
        mdbhelper = FirebaseDatabase.getInstance().getReference("TallenoHelper");
        final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("NBHelperuserLocations");
        GeoFire geoFire = new GeoFire(locationDbRef);
        geoFire.setLocation(UserId, new GeoLocation(clat, clog), new GeoFire.CompletionListener() {
            @Override
            public void onComplete(String key, DatabaseError error) {
                if (error != null) {
                    Log.e("Error", error.getMessage());
                } else {
                    Log.e("successfully", "Location saved on server successfully!");
                }
            }
        });

        try {

            final HelperModel helperModel = new HelperModel();
            helperModel.setClat(clat);
            helperModel.setClog(clog);
            helperModel.setCovidComment(covidComment);
            helperModel.setCprice(cPrice);
            helperModel.setDeviceToken(DeviceToken);
            helperModel.setEmailId(emaillId);
            helperModel.setId(UserId);
            helperModel.setIsCovid(iscovid);
            helperModel.setName(namee);
            helperModel.setPhoneNumber(phoneNumber);
            helperModel.setZip(zip);

            // Called before the record write is issued. It sends the broadcast to nearby devices
            // only when its read of TallenoHelper finds no child named UserId.
            call_notify_nearby(clat, clog);
            // setValue replaces the whole node, so fields not set on helperModel are not kept from
            // any earlier record.
            mdbhelper.child(UserId).setValue(helperModel);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one HelperDataModel under TallenoHelperNotification/<nbhelperkey>/<UserId>. A second
     * request from the same user to the same helper overwrites the first instead of adding
     * another, and notificationCount is written as 1 each time. The sender's phone comes from
     * shared preferences and the sender id from UserId.
     */
    public void createNBHNotifications(String comment, String rname, String price, String receiverId, String nbhelperkey) {
        mdbhelper_notify = FirebaseDatabase.getInstance().getReference("TallenoHelperNotification");
        HelperDataModel helperDataModel = null;
        try {
            helperDataModel = new HelperDataModel();
            helperDataModel.setNotificationCount(1);
            helperDataModel.setRComment(comment);
            helperDataModel.setRName(rname);
            helperDataModel.setRPhone(SaveSharedPreferences.getUserPhoneNumber());
            helperDataModel.setRPrice(price);
            helperDataModel.setReceiverid(UserId);
            mdbhelper_notify.child(nbhelperkey).child(UserId).setValue(helperDataModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * AsyncTask that opens a 2 km GeoFire query on deviceTokenLocations around the shared post
     * point. For every key other than this device's token, it closes the loading dialog and opens
     * the photo prompt. doInBackground returns null right after registering the listener, which
     * stays attached.
     */
    public class NotificationSending extends AsyncTask<Void, Void, String> {

        IncidentsDataModel incident;

        public NotificationSending(IncidentsDataModel incident) {
            this.incident = incident;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String token = SaveSharedPreferences.getDeviceToken();
            final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
            GeoFire geoFire = new GeoFire(locationDbRef);
            GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(TallenoConstants.latforpost, TallenoConstants.longforpost), 2);
            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onKeyEntered(String key, GeoLocation location) {
                    Log.e("tokens", key.toString());
                    if (key.length() != 0 && key != null && !token.equalsIgnoreCase(key)) {
                        TallenoApplication.getInstance().closeDialog();
                        AddIncidentPhoto();

                    }
                }

                @Override
                public void onKeyExited(String key) {

                }

                @Override
                public void onKeyMoved(String key, GeoLocation location) {

                }

                @Override
                public void onGeoQueryReady() {
                }

                @Override
                public void onGeoQueryError(DatabaseError error) {

                }
            });
            return null;
        }

    }


    // Sending notification to Users
    private void SendIncidentNotification(final String token, IncidentsDataModel incident) {
        // Posts one FCM message over HTTP to a single device token. In the payload, "to" is the
        // token, "notification" carries the title and body, "data" carries incidentId and the
        // Create type, and the post timestamp is included. Runs on a worker thread started by
        // SendNotification. Every failure, including a non-200 reply, ends in the catch and is
        // only printed.
        try {
            // StrictMode exists from API 9. permitAll lifts any thread policy so the blocking HTTP
            // call below is not flagged on this thread.
            if (android.os.Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(TallenoConstants.fcm_send_url);
            JSONObject object = new JSONObject();
            JSONObject js = new JSONObject();
            // Removes only the first run of digits. Example: "Hit & Run at 5 Elm St, 5" becomes
            // "Hit & Run at  Elm St, 5", and the title is the type, a space, then that text.
            String addressWithoutNumber = Pattern.compile("\\d+").matcher(incident.getAddress()).replaceFirst("");
            js.put("title", incident.getType() + " " + addressWithoutNumber);
            js.put("body", incident.getNotes());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("incidentId", incident.getId());
            jsonObject.put("type", "NotificationType:Create");
            object.put("to", token);
            object.put("notification", js);
            object.put("data", jsonObject);
            object.put("timestamp", incident.getTimestamp());
            Log.e("incident", "Notification :-" + object);

            StringEntity stringEntity = new StringEntity(object.toString());
            stringEntity.setContentType("application/json");

            post.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            post.setEntity(stringEntity);

            HttpResponse response = httpClient.execute(post);
            // The thrown exception is caught a few lines down. A failed send to one token does not
            // affect the others, which run on their own threads.
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
            }
            // Reached only with status 200; the reply body is read and logged.
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.e("response", "response" + EntityUtils.toString(response.getEntity()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as SendIncidentNotification except that the data type is General.
     * SendNotification picks between the two from its captured notifyfromcrime value, and
     * GeneralNotificationSending calls this one directly.
     */
    private void SendGeneralNotification(final String token, IncidentsDataModel incident) {
        try {
            if (android.os.Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(TallenoConstants.fcm_send_url);
            JSONObject object = new JSONObject();
            JSONObject js = new JSONObject();
            String addressWithoutNumber = Pattern.compile("\\d+").matcher(incident.getAddress()).replaceFirst("");
            js.put("title", incident.getType() + " " + addressWithoutNumber);
            js.put("body", incident.getNotes());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("incidentId", incident.getId());
            jsonObject.put("type", "NotificationType:General");
            object.put("to", token);
            object.put("notification", js);
            object.put("data", jsonObject);
            object.put("timestamp", incident.getTimestamp());
            Log.e("incident", "Notification :-" + object);

            StringEntity stringEntity = new StringEntity(object.toString());
            stringEntity.setContentType("application/json");
            post.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            post.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(post);
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.e("response", "response" + EntityUtils.toString(response.getEntity()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed-text FCM message announcing a new helper. The data carries an empty nbhelperId and the
     * NBCreate type, and unlike the post messages there is no timestamp. getDevicetokens and
     * NbHelperNotification call it once for each nearby token.
     */
    private void SendNbHelperNotification(final String token) {
        try {
            if (android.os.Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(TallenoConstants.fcm_send_url);
            JSONObject object = new JSONObject();
            JSONObject js = new JSONObject();
            js.put("title", "Talleno Helper");
            js.put("body", "A new  help provider just registered in your neighborhood");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nbhelperId", "");
            jsonObject.put("type", "NotificationType:NBCreate");

            object.put("to", token);
            object.put("notification", js);
            object.put("data", jsonObject);

            StringEntity stringEntity = new StringEntity(object.toString());
            stringEntity.setContentType("application/json");
            post.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");

            post.setEntity(stringEntity);

            HttpResponse response = httpClient.execute(post);
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.e("response", "response" + EntityUtils.toString(response.getEntity()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask that sends the new-helper message to every token within 5 km of the activity's
     * latLng field, except this device's own token.
     */
    public class NbHelperNotification extends AsyncTask<Void, Void, String> {

        HelperModel helper;

        public NbHelperNotification(HelperModel helper) {
            this.helper = helper;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String token = SaveSharedPreferences.getDeviceToken();
            final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
            GeoFire geoFire = new GeoFire(locationDbRef);
            // The centre is read from latLng when doInBackground runs. setLatLng must have been
            // called before execute, or this line throws on the null field.
            GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(latLng.latitude, latLng.longitude), 5);
            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onKeyEntered(String key, GeoLocation location) {
                    if (key.length() != 0 && key != null && !token.equalsIgnoreCase(key)) {
                        SendNbHelperNotification(key);
                    }
                }

                @Override
                public void onKeyExited(String key) {

                }

                @Override
                public void onKeyMoved(String key, GeoLocation location) {

                }

                @Override
                public void onGeoQueryReady() {

                }

                @Override
                public void onGeoQueryError(DatabaseError error) {

                }
            });
            return null;
        }
    }

    /**
     * AsyncTask that sends General-type messages to every token within 5 km of
     * TallenoConstants.latforpost/longforpost except this device's own. The listener is not
     * removed, so tokens entering the circle later also receive the message while the query lives.
     */
    public class GeneralNotificationSending extends AsyncTask<Void, Void, String> {

        IncidentsDataModel incident;

        public GeneralNotificationSending(IncidentsDataModel incident) {
            this.incident = incident;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String token = SaveSharedPreferences.getDeviceToken();
            final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
            GeoFire geoFire = new GeoFire(locationDbRef);
            GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(TallenoConstants.latforpost, TallenoConstants.longforpost), 5);
            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onKeyEntered(String key, GeoLocation location) {
                    Log.e("tokens", key.toString());
                    if (key.length() != 0 && key != null && !token.equalsIgnoreCase(key)) {
                        SendGeneralNotification(key, incident);

                    }
                }

                @Override
                public void onKeyExited(String key) {

                }

                @Override
                public void onKeyMoved(String key, GeoLocation location) {

                }

                @Override
                public void onGeoQueryReady() {
                }

                @Override
                public void onGeoQueryError(DatabaseError error) {

                }
            });
            return null;
        }

    }
//Nbhelper_notification_ends

    /**
     * Posting Photo details
     */
    public void AddIncidentPhoto() {
        // Shows a non-dimming dialog pinned to the bottom, with a no image and a yes image. No: if
        // TallenoConstants.general_incidents is set, it is cleared, general_incidents_noimage is
        // set, and the general tab is shown; otherwise the details screen opens with an empty
        // image path. Yes: the source chooser from incidentImage opens.
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog at full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.layout_image_incident);
        // A transparent window background means only the layout's own shapes are visible.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView imageno = (ImageView) dialog.findViewById(R.id.image_no);
        ImageView imageyes = (ImageView) dialog.findViewById(R.id.image_yes);
        imageno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (TallenoConstants.general_incidents) {
                    TallenoConstants.general_incidents_noimage = true;
                    TallenoConstants.general_incidents = false;
                    callGeneralActivity();
                    dialog.dismiss();
                    Log.e("close photo", "closePhoto");
                } else {
                    dialog.dismiss();
                    navigateToNext("");
                    Log.e("close photo", "general");
                }
                dialog.dismiss();
            }
        });
        imageyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Goes through the static instance, which is this activity as long as no newer
                // instance has been created.
                TallenoHomeActivity.getInstance().incidentImage();
            }
        });


        dialog.show();

    }

    /**
     * Offers two sources. Item 0 is the gallery: the picker opens directly when
     * WRITE_EXTERNAL_STORAGE is already granted, otherwise EnableRuntimePermission runs. Item 1 is
     * the camera: it starts with CAMERA_REQUEST only when some app handles ACTION_IMAGE_CAPTURE
     * and the target file could be created.
     */
    public void incidentImage() {

        // Checked once when the chooser is built, not when an item is tapped.
        boolean hasStoragePermission = checkWriteExternalPermission();
        final CharSequence[] items = {"Option 1", "Option 2"};
        new AlertDialog.Builder(this)
                .setTitle("Choose an option")
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        if (hasStoragePermission) {
                            SelectPicture();
                        } else {
                            EnableRuntimePermission();
                        }
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (photoFile != null) {
                                // getUriForFile needs a FileProvider declared under this exact
                                // authority, with a path entry that covers the pictures directory;
                                // otherwise it throws IllegalArgumentException.
                                Uri uri = FileProvider.getUriForFile(this, "com.talleno.talleno", photoFile);
                                // With EXTRA_OUTPUT set, the camera writes the full image to that
                                // file, so onActivityResult reads imageFilePath rather than the
                                // result intent.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                            }
                        }
                    }
                }).show();
    }

    /**
     * createTempFile inserts a unique number between prefix and suffix, so repeated shots for the
     * same post do not collide. Example: incidentId "abc" gives a file such as IMG_abc123456.jpg.
     * The prefix must be at least three characters long, which "IMG_" alone satisfies.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + incidentId;
        // App-specific external directory. getExternalFilesDir can return null when external
        // storage is unavailable, and createTempFile then falls back to the default temporary
        // directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Stored in a field because the camera result arrives later in onActivityResult without a
        // path of its own.
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    private void SelectPicture() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(pickIntent, "Select Picture");

        startActivityForResult(chooserIntent, SELECT_PICTURE);
    }

    /**
     * Outside an incoming IPC call, checkCallingOrSelfPermission checks this app's own grant.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void EnableRuntimePermission() {

        // Returns true when the user has refused before without blocking further requests. In that
        // case no request dialog is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The gallery picker needs no storage permission: a refusal does not stop the pick.
            SelectPicture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not checked; the picker opens after any answer to this request code.
        if (requestCode == RequestPermissionCode) {
            SelectPicture();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is tested in its own if, and the whole body is wrapped so that an
        // unexpected exception, such as a null URI, is only printed.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == SELECT_PICTURE) {
                // A cancelled pick does not return RESULT_OK and changes nothing, so selectedImage
                // keeps its previous value.
                if (resultCode == RESULT_OK && data != null) {
                    selectedImage = data.getData();
                    // Cleared before use, so the next result goes to the incident path unless a
                    // later post sets the flag again.
                    if (TallenoConstants.general_incidents) {
                        TallenoConstants.general_incidents = false;
                        generalPopup(selectedImage.toString());
                    } else {
                        navigateToNext(selectedImage.toString());
                    }

                }
            }
            // REQUEST_INVITE is 0. Invitation ids are only logged, and any result other than OK
            // shows the send_failed string.
            if (requestCode == REQUEST_INVITE) {
                if (resultCode == RESULT_OK) {
                    // Get the invitation IDs of all sent messages
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                    for (String id : ids) {
                        Log.d("INvite ", "onActivityResult: sent invitation " + id);
                    }
                } else {
                    showMessage(getString(R.string.send_failed));
                }
            }
            if (requestCode == CAMERA_REQUEST) {
                if (resultCode == RESULT_OK) {
                    // Built from the path saved by createImageFile; the intent data is not used
                    // for camera results.
                    selectedImage = Uri.fromFile(new File(imageFilePath));
                    try {
                        File originalFile = FileUtil.from(this, selectedImage);

                        // Bounded to 580 by 380 and written as PNG into the public Pictures
                        // directory. PNG is lossless, so Bitmap compression ignores the quality of
                        // 20.
                        File compressedFile = new Compressor(this)
                                .setMaxWidth(580)
                                .setMaxHeight(380)
                                .setQuality(20)
                                .setCompressFormat(Bitmap.CompressFormat.PNG)
                                .setDestinationDirectoryPath(
                                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                .getAbsolutePath())
                                .compressToFile(originalFile);
                        // From here on, the compressed copy, not the camera's original file, is
                        // what gets uploaded or passed to the details screen.
                        selectedImage = Uri.fromFile(compressedFile);
                        if (TallenoConstants.general_incidents) {
                            TallenoConstants.general_incidents = false;
                            generalPopup(selectedImage.toString());
                        } else {
                            navigateToNext(selectedImage.toString());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Navigating to details screen based on type
     *
     * @param photoUrl
     */
    public void navigateToNext(String photoUrl) {
        // Chooses the details screen from incedentType, ignoring case. Four vehicle-style types go
        // to VechileDetails, four person-style types go to PersonDetails, and "Lost / Found Pet"
        // goes to AnimalDetails. Any other type leaves mIntent null, putExtra throws, the catch
        // prints the exception and no screen opens. A null type ends the same way.
        Intent mIntent = null;
        try {
            if (incedentType.equalsIgnoreCase("Suspicious Vehicle") || incedentType.equalsIgnoreCase("Car vandalism") || incedentType.equalsIgnoreCase("Hit & Run") || incedentType.equalsIgnoreCase("Suspicious Activity")) {
                mIntent = new Intent(TallenoHomeActivity.this, VechileDetails.class);
            } else if (incedentType.equalsIgnoreCase("Suspicious Person") || incedentType.equalsIgnoreCase("House Break-In") || incedentType.equalsIgnoreCase("Theft / Robbery") || incedentType.equalsIgnoreCase("Violence / Assault")) {
                mIntent = new Intent(TallenoHomeActivity.this, PersonDetails.class);
            } else if (incedentType.equalsIgnoreCase("Lost / Found Pet")) {
                mIntent = new Intent(TallenoHomeActivity.this, AnimalDetails.class);
            }
            // Extras: the type, the push key as PushID, the geocoded latitude and longitude, and
            // the photo URI string, which is empty when the user declined a photo.
            mIntent.putExtra("Type", incedentType);
            mIntent.putExtra("PushID", incidentId);
            mIntent.putExtra("Latitude", latitude);
            mIntent.putExtra("Longitude", longitude);
            mIntent.putExtra("imagePath", photoUrl);
            startActivity(mIntent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always asks before leaving. super.onBackPressed is not called, so Back does not pop the
     * entries that callNbhelper and callmapviewtab add to the back stack.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.iconapp)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }).setNegativeButton("No", null).show();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Registers the listener made in checkAuthUserId. FirebaseAuth calls a newly added listener
     * once with the current state, which is when UserId is first filled for a signed-in user.
     */
    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }


    /**
     * Opens WebViewActivity with no extras.
     */
    public void goNestCam() {
        Intent intent = new Intent(this, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Dismisses the update prompt so its window does not outlive the activity.
     */
    protected void onDestroy() {
        super.onDestroy();

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    //----------------Notification alert click------------
    public void callNbhelper() {
        // Always builds a new NBHelperFragment and adds the replace to the back stack. The tab row
        // and currentFragment are left as they were.
        fragmentManager = getSupportFragmentManager();
        fragment = new NBHelperFragment();
        transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.main_container, fragment, NBHelperFragmentTAG).commit();
    }

    public void callHelperHome() {
        // Starts the helper home activity through the application context; this activity is not
        // finished and stays underneath.
        startActivity(new Intent(getApplicationContext(), TallenoHelperHome.class));
    }

    /**
     * Code-driven twin of lay_notification, for callers that have no view to pass.
     */
    public void callNotificationtab() {
        fragment = fragmentManager.findFragmentByTag(NotificationFragmentTAG);
        if (fragment == null) {
            fragment = new NotificationsFragment();
        }

        if (isBackPressed) {

            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.bottem_text_color));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.tab_map));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_notification_selected));

        }

        replaceFragment(fragment, NotificationFragmentTAG);

    }

    public void callmapviewtab() {
        // Like callNbhelper: always a fresh MapFragment added to the back stack, with no tab
        // recolouring. callMap is the tab-style variant that reuses a tagged instance.
        fragmentManager = getSupportFragmentManager();
        fragment = new MapFragment();
        transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.main_container, fragment, MapFragmentTAG).commit();
    }

    /**
     * Same switch as lay_mynaber, used by onCreate when TallenoConstants.chat_addnearby is set.
     * Unlike the click handler, it leaves discovernabers unchanged.
     */
    public void callMynabers() {
        fragment = fragmentManager.findFragmentByTag(MyNabersFragmentTAG);
        if (fragment == null) {
            fragment = new MyNabersFragment();
        }
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup_selected));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));

        }
        replaceFragment(fragment, MyNabersFragmentTAG);
    }

    /**
     * Incidents tab switch without the call_incident_activity write that lay_activity makes.
     */
    public void callActvity() {
        fragment = fragmentManager.findFragmentByTag(IncidentsFragmentTAG);
        if (fragment == null) {
            fragment = new ActivityIncidentsFragment();
        }
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list_selected));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
        }
        replaceFragment(fragment, IncidentsFragmentTAG);
    }

    /**
     * General tab switch that leaves call_incident_activity as it is. It runs after a general post
     * declines a photo and after a general upload succeeds.
     */
    public void callGeneralActivity() {
        fragment = fragmentManager.findFragmentByTag(GeneralIncidentsTAG);
        if (fragment == null) {
            fragment = new GeneralIncidentsFragment();
        }

        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list_selected));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list_selected));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
        }
        replaceFragment(fragment, GeneralIncidentsTAG);
    }

    /**
     * Map tab switch: highlights label index 1 and reuses the tagged MapFragment while the manager
     * still holds it.
     */
    public void callMap() {
        fragment = fragmentManager.findFragmentByTag(MapFragmentTAG);
        if (fragment == null) {

            fragment = new MapFragment();
        }
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
        }
        replaceFragment(fragment, MapFragmentTAG);

    }

    /**
     * Me tab switch for code callers. Unlike lay_me, it sets image index 1 to tab_map.
     */
    public void callMe() {
        fragment = fragmentManager.findFragmentByTag(MeFragmentTAG);
        if (fragment == null) {
            fragment = new MeFragment();
        }

        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.bottem_text_color));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_grey));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_map));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting_selected));

        }

        replaceFragment(fragment, MeFragmentTAG);
    }

    /**
     * Same steps as lay_helperr, for code callers.
     */
    public void calllandingscreen() {
        fragment = fragmentManager.findFragmentByTag(NBLandingFragmentTAG);
        if (fragment == null) {

            fragment = new LandingFragment();
        }
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_black));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));
        }
        replaceFragment(fragment, NBLandingFragmentTAG);
    }

    /**
     * Shows EMSFragment under its own tag while highlighting index 0, the same way the landing tab
     * does.
     */
    public void calllemsFragment() {
        fragment = fragmentManager.findFragmentByTag(EMSFragmentTAG);
        if (fragment == null) {

            fragment = new EMSFragment();
        }
        if (isBackPressed) {
            textViewList.get(0).setTextColor(getResources().getColor(R.color.bottem_text_color));
            textViewList.get(1).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(2).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(3).setTextColor(getResources().getColor(R.color.button_color_text));
            textViewList.get(4).setTextColor(getResources().getColor(R.color.button_color_text));
            imageViewList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.ic_home_black));
            imageViewList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.tab_list));
            imageViewList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.tab_mygroup));
            imageViewList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.tab_mysetting));

        }
        replaceFragment(fragment, EMSFragmentTAG);
    }

    /**
     * The only tab switch here that leaves the tab row colours unchanged.
     */
    public void callPrivateGrp() {
        fragment = fragmentManager.findFragmentByTag(PrivateGrpFragmentTAG);
        if (fragment == null) {

            fragment = new PrivateGrpFragment();
        }
        replaceFragment(fragment, PrivateGrpFragmentTAG);

    }

    /**
     * Opens a 5 km GeoFire query on deviceTokenLocations around the given point and sends the
     * new-helper message to each token other than this device's own. keepSynced keeps a local copy
     * of the node up to date for the query. The listener stays attached, so tokens entering the
     * circle later also get the message while the query lives.
     */
    public void getDevicetokens(double clat, double clog) {
        String token = SaveSharedPreferences.getDeviceToken();
        final DatabaseReference locationDbRef = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
        locationDbRef.keepSynced(true);
        GeoFire geoFire = new GeoFire(locationDbRef);
        GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(clat, clog), 5);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                if (key.length() != 0 && key != null && !token.equalsIgnoreCase(key)) {
                    SendNbHelperNotification(key);
                }
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {

            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }

    /**
     * Reads TallenoHelper once. If a child named UserId already exists, nothing is sent. Otherwise
     * a worker thread posts getDevicetokens to the main thread, where the query and its listener
     * are set up, and then sleeps for two seconds before ending. The sleep does not delay the
     * posted call.
     */
    public void call_notify_nearby(double clat, double clog) {
        Log.e("DeviceToken", SaveSharedPreferences.getDeviceToken());
        Log.e("UserId", UserId);

        FirebaseDatabase.getInstance().getReference("TallenoHelper")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.hasChild(UserId)) {
                            Log.e("yes", "yes");
                        } else {
                            Log.e("No", "No");
                            new Thread() {
                                @Override
                                public void run() {

                                    try {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getDevicetokens(clat, clog);

                                            }
                                        });
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }.start();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }

    public void updateDevicetoken() {
        Log.e("DeviceToken", SaveSharedPreferences.getDeviceToken());
        Log.e("UserId", UserId);

        // Reads TallenoHelper once. If this user has a record, only its deviceToken child is
        // overwritten with the fixed literal below; updateChildren merges, so the other helper
        // fields stay. A missing record only logs No.
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference("TallenoHelper");
        rootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.hasChild(UserId)) {
                    Log.e("yes", "yes");
                    Map<String, Object> taskMap = new HashMap<String, Object>();
                    taskMap.put("deviceToken", "1234");
                    rootRef.child(UserId).updateChildren(taskMap)
                            .addOnSuccessListener(new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object o) {

                                }
                            });

                } else {
                    Log.e("No", "No");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    public void getHelperData() {
        // Attaches two persistent listeners to TallenoHelper/UserId, so each call adds two more
        // and every later change fires all of them. The first prints the mapped HelperModel. The
        // second copies the fields into its own private fields and logs some of them.
        databaseReference = FirebaseDatabase.getInstance()
                .getReference().child("TallenoHelper").child(UserId);
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                HelperModel value = snapshot.getValue(HelperModel.class);
                System.out.println(value);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                System.out.println("The read failed: " + error.getCode());
            }
        });

        ValueEventListener postListener = new ValueEventListener() {
            private double clatt;
            private double clog;
            private String covidComment;
            private String CPrice;
            private String deviceTokenn;
            private String emaill;
            private String namee;
            private String ph;
            private String iscovid;
            private String zip;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {

                    // getValue returns null when the node does not exist; the first getter then
                    // throws, and the catch prints it.
                    HelperModel helperModel = snapshot.getValue(HelperModel.class);
                    System.out.println(helperModel);

                    clatt = helperModel.getClat();
                    clog = helperModel.getClog();
                    covidComment = helperModel.getCovidComment();
                    CPrice = helperModel.getCprice();
                    deviceTokenn = helperModel.getDeviceToken();
                    emaill = helperModel.getEmailId();
                    namee = helperModel.getName();
                    ph = helperModel.getPhoneNumber();
                    iscovid = helperModel.getIsCovid();
                    zip = helperModel.getZip();

                    // clatt + clog adds the two doubles before any string is joined. Example: 12.5
                    // and 3.0 log as 15.5 followed by the comment and the e-mail.
                    Log.e("helperData", clatt + clog + covidComment + emaill);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
        databaseReference.addValueEventListener(postListener);

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

    }


    /**
     * Decides from the selectedImage field, not from photoUrl. An empty URI string shows the
     * posted toast; anything else starts the general upload. A null selectedImage throws, the
     * exception is printed, and nothing is shown.
     */
    public void generalPopup(String photoUrl) {
        try {
            if (selectedImage.toString().length() == 0 || TextUtils.isEmpty(selectedImage.toString()) || selectedImage.toString().equalsIgnoreCase("")) {
                Toast.makeText(this, "Incident posted successfully", Toast.LENGTH_SHORT).show();
            } else {
                sentGeneralIncidentDetails(selectedImage.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the URI read-only through the content resolver, decodes the whole image at full size
     * and closes the descriptor. BitmapFactory returns null when the data cannot be decoded, and a
     * failed open throws IOException to the caller.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Uploads selectedImage to images/<incidentId> in Firebase Storage when photoUrl is non-empty
     * and an image is set, showing a progress dialog. On success it fetches the download URL and
     * writes it to incidents/<incidentId>/photo. incidentId is read when each callback runs, so it
     * must still hold this post's key at that moment.
     */
    public void sentIncidentDetails(String photoUrl) {
        if (!photoUrl.equalsIgnoreCase("")) {
            if (selectedImage != null) {
                final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("incidents");
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageReference = storage.getReference();
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Uploading...");
                progressDialog.show();
                storageReference.child("images/" + incidentId).putFile(selectedImage)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                progressDialog.dismiss();
                                taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                String imageUrl = uri.toString();
                                                mDatabase.child(incidentId).child("photo").setValue(imageUrl);
                                            }
                                        });
                                // Shown as soon as the upload finishes, before the download URL
                                // has been written.
                                Toast.makeText(TallenoHomeActivity.this, "Update successfully", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A failure only closes the dialog; nothing is written and no
                                // message is shown.
                                progressDialog.dismiss();
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                                // Percentage of bytes sent, truncated for display. Example: 300 of
                                // 1200 bytes gives 25.0 and the text Uploaded 25%.
                                double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                                progressDialog.setMessage("Uploaded " + (int) progress + "%");
                            }
                        });
            }
        }
    }

    /**
     * Same upload for general posts. It writes the URL under genaralposts/<incidentId>/photo and
     * switches to the general tab once the upload succeeds, again before the URL write completes.
     */
    public void sentGeneralIncidentDetails(String photoUrl) {
        if (!photoUrl.equalsIgnoreCase("")) {
            if (selectedImage != null) {
                final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("genaralposts");
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageReference = storage.getReference();
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Uploading...");
                progressDialog.show();
                storageReference.child("images/" + incidentId).putFile(selectedImage)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                progressDialog.dismiss();
                                taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                String imageUrl = uri.toString();
                                                mDatabase.child(incidentId).child("photo").setValue(imageUrl);
                                            }
                                        });
                                callGeneralActivity();
                                Toast.makeText(TallenoHomeActivity.this, "Update successfully", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                                double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                                progressDialog.setMessage("Uploaded " + (int) progress + "%");
                            }
                        });
            }
        }
    }


}

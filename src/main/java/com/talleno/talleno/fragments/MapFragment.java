/*
 * Shows a map of reported incidents around the device's position or around a place picked in the
 * autocomplete box, and runs the dialogs through which a user asks for help or offers free or paid
 * help. A location fix or a picked place goes to loadListData, which clears the map and starts
 * loadtheTask. That task runs a GeoFire query over "incidentLocations", reads each matching record
 * under "incidents", stores it in listIncident and hands markers to the ClusterManager in batches.
 * Marker and cluster taps look up listIncident by id and open openTheIndcidentDialog. The help
 * dialogs attach Realtime Database listeners that fill shared fields (name, email, device token,
 * address coordinates, zip), which later button handlers read. The paid path then runs a Play
 * Billing subscription purchase whose result comes back through onPurchasesUpdated.
 */
package com.talleno.talleno.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.NBHelperActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.DataModel.Bottom;
import com.talleno.talleno.DataModel.HelperModel;
import com.talleno.talleno.DataModel.IncidentSurvey;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DataModel.ListOfIncidentLoactionDatamodle;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.MyItem;
import com.talleno.talleno.DataModel.Top;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.dialog.BlankSpaceAnimation;
import com.talleno.talleno.dialog.IncidentReport;
import com.talleno.talleno.utils.MyItemRenderer;
import com.talleno.talleno.utils.TallenoConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in loadTheView delivers the map to onMapReady.
 * Implements PurchasesUpdatedListener so that the billing client built in setupbilling reports
 * purchase results to onPurchasesUpdated.
 */
public class MapFragment extends MainFragment implements OnMapReadyCallback, PurchasesUpdatedListener {
    private static final int REQUEST_INVITE = 0;
    /**
     * Offset in degrees added to each item's latitude and longitude when a cluster is spread out
     * at maximum zoom. One degree of latitude is about 111 km, so 6e-06 degrees is roughly 0.67 m.
     */
    private static final double DEFAULT_RADIUS = 6e-06;

    @BindView(R.id.mainlayout)
    RelativeLayout mainlayout;
    @BindView(R.id.tvNbhelper)
    TextView txtNBhelper;
    @BindView(R.id.lay_hint)
    LinearLayout mtooltip;
    @BindView(R.id.btn_emergency)
    FloatingActionButton btn_emergency;
    @BindView(R.id.btn_gallery)
    FloatingActionButton btn_gallery;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtDynamicLinkResult)
    TextView txtDynamicLinkResult;
    /**
     * Assigned in onViewCreated and used by every GPS-enabled check and by loadTheCurrentLocation,
     * so it stays null until the view has been created.
     */
    public LocationManager manager;
    @BindView(R.id.fab_current_location)
    FloatingActionButton fab_current_location;
    /**
     * Bound to the autocomplete fragment's view and used as the anchor view when the incident
     * report popup is shown.
     */
    @BindView(R.id.edt_auto_location_address)
    View layout;
    String countrycode;
    /**
     * Null until onMapReady runs. The place listener, onLocationChanged and loadListData all
     * dereference it, and those exceptions end up in their catch blocks.
     */
    GoogleMap mMap;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    /**
     * Built only in onConnected while locationrequst is 100. loadTheCurrentLocation passes it back
     * to requestLocationUpdates.
     */
    LocationRequest mLocationRequest;
    ClusterManager<MyItem> mClusterManager;
    /**
     * Incidents for the current search area. loadListData clears it, each successful lookup in
     * loadtheTask appends to it, and the click handlers search it by incident id.
     */
    ArrayList<IncidentsDataModel> listIncident = new ArrayList<IncidentsDataModel>();
    /**
     * Buffer of cluster items that have not yet been handed to mClusterManager. doInBackground
     * replaces it with a new list, and the lookup callbacks empty it after each flush.
     */
    ArrayList<MyItem> clusterItems = new ArrayList<>();
    IncidentReport blankSpacePopup;
    /**
     * onConnected starts high-accuracy updates only while this holds 100. Picking a place sets it
     * to 200 so that a later reconnect does not pull the camera back to the GPS position, and
     * loadTheCurrentLocation sets it back to 100.
     */
    int locationrequst = 100;
    SupportMapFragment supportmapFragment;
    /**
     * Last device position from onLocationChanged. It is passed to each new IncidentReport popup
     * and stays null until the first fix.
     */
    LatLng latLng;
    /**
     * Set in onCreateView and returned by getInstance, so other classes reach whichever instance
     * most recently created its view.
     */
    public static MapFragment mapFragment;
    public static final String TAG = "MapFragment";
    /**
     * Subscription product id requested in purchase and required in handlePurchase before a
     * purchase counts.
     */
    static final String ITEM_SKU_ADREMOVAL = "99helpneighbors";
    private BillingClient billingClient;
    private String IOS_APP_CLIENT_ID = "YOUR_IOS_CLIENT_ID.apps.googleusercontent.com";
    public FirebaseAuth mAuth;
    /**
     * Formatted price of the subscription, stored when its SkuDetails arrive in purchase.
     */
    private String mAdRemovalPrice;
    /**
     * Holds only the most recently created dialog. Every button handler cancels through this
     * field, so each dialog method must assign it before a handler can fire, and a handler always
     * closes whichever dialog was created last.
     */
    private AlertDialog alertDialog = null;
    private FirebaseDatabase database;
    private DatabaseReference mDatabase;
    /**
     * Reassigned to a new path before each listener is attached. addValueEventListener keeps each
     * listener active after the field moves on, so the listeners stay attached.
     */
    private DatabaseReference databaseReference;
    /**
     * User id read from shared preferences in loadTheView. It is the child key for every "users"
     * and "TallenoHelper" lookup, so it must be set before any help dialog opens.
     */
    String UserUIDI;
    /**
     * deviceToken, emaill and namee are filled by the profile listeners. Submit handlers read
     * whatever has arrived by the time they are clicked, and the fields stay null if nothing has.
     */
    private String deviceToken;
    /**
     * Set only by the need-help submit. The free-help and paid-provider paths pass its current
     * value, which is null unless a need-help form was submitted earlier.
     */
    private String Cprice;
    private String CovidComment;
    private String zip;
    private String emaill;
    private String namee;
    /**
     * Coordinates from the user's saved address, filled by the address listeners. They stay 0.0
     * until the first answer arrives.
     */
    private double clog, clatt;
    private AddressDataModel user_address;

    /**
     * Returns the instance stored in onCreateView, or null if no MapFragment has created its view
     * yet.
     */
    public static MapFragment getInstance() {
        return mapFragment;
    }

    /**
     * Inflates the layout, binds the ButterKnife fields and sets up the toolbar. If inflation
     * throws InflateException, view stays null and the bind call throws into the outer catch, so
     * null is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            try {
                view = inflater.inflate(R.layout.fragment_map, container,
                        false);
            } catch (InflateException e) {
            }
            ButterKnife.bind(this, view);
            // The instance is published before setActionBar, so getInstance already works while
            // the toolbar is being set up.
            mapFragment = this;
            setActionBar();
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Casts the host to AppCompatActivity, so this fragment needs such a host. The toolbar's up
     * button asks the home activity to show its landing screen instead of popping this fragment.
     */
    private void setActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Runs after setDisplayHomeAsUpEnabled(true), which gives the toolbar the navigation icon
        // tinted white here.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("FragmentClose", "FragmentClose");
                TallenoHomeActivity.getInstance().calllandingscreen();

            }
        });
    }

    /**
     * setRetainInstance(true) keeps this object across configuration changes, so fields such as
     * listIncident and the billing client outlive a rotation while the view is rebuilt.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setRetainInstance(true);
    }

    /**
     * Sends the text from buildDynamicLink as a plain-text ACTION_SEND intent. It is started
     * directly, without a chooser, with new-task and single-top flags.
     */
    public void shareLongDynamicLink(View view) {
        Intent shareIntent = new Intent();
        String url = buildDynamicLink();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Order matters here. loadTheView needs the bound views and starts the async map load, the GPS
     * prompt follows, then the two button listeners are set, and only then are the database and
     * billing client created. The help dialogs that use database can only open from taps after
     * this method has returned.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTheView();
        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only prompts. The map and listeners are still set up when GPS is off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLongDynamicLink(v);
            }
        });
        btn_emergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the hint layout before the help-choice dialog covers the screen.
                mtooltip.setVisibility(View.INVISIBLE);
                displayDialogue();
            }
        });
        // Must be assigned before any help dialog opens, since every one of them calls
        // database.getReference().
        database = FirebaseDatabase.getInstance();
        setupbilling();
    }

    /**
     * Hides the hint layout 4000 ms after the call, using a Handler on the calling thread's
     * looper.
     */
    private void call_tooltip() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mtooltip.setVisibility(View.INVISIBLE);
            }
        }, 4000);
    }

    /**
     * The connection result is only logged. purchase() later assumes the client is connected and
     * does not check or retry.
     */
    private void setupbilling() {
        // Establish connection to billing client
        // register a listener for purchase and other updates
        billingClient = BillingClient.newBuilder(getActivity()).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("Billing", "Setup Billing Done");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("Billing", "Failed");
            }
        });
    }

    /**
     * First help dialog with three choices. Each handler cancels the dialog through alertDialog
     * before calling the next dialog method, because that method reassigns the field.
     */
    private void displayDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_invitation_code, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        TextView provideHelp = alertLayout.findViewById(R.id.txt_provide);
        TextView needHelp = alertLayout.findViewById(R.id.txt_need);
        TextView cancel = alertLayout.findViewById(R.id.txt_cancel);

        provideHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel must come first. Once provideHelp runs, alertDialog points at the new
                // dialog and this one could no longer be closed through the field.
                alertDialog.cancel();
                provideHelp();
            }
        });
        needHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                getNeedhelp_dialogue();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Need-help form. It starts three listeners (profile, helper record, address) that fill the
     * shared fields and the Name and Email labels as answers arrive. The submit button checks the
     * inputs and hands the collected values to getDesclaimer.
     */
    private void getNeedhelp_dialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_needhelp_dialogue, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        RelativeLayout yes = alertLayout.findViewById(R.id.bt_yes);
        LinearLayout no = alertLayout.findViewById(R.id.btn_no);
        Button free = alertLayout.findViewById(R.id.txt_cancelr);
        Button paid = alertLayout.findViewById(R.id.mNo);
        TextView Name = alertLayout.findViewById(R.id.name);
        TextView emaillid = alertLayout.findViewById(R.id.email);
        TextView Contact = alertLayout.findViewById(R.id.contatcNo);
        EditText comments = alertLayout.findViewById(R.id.etComments);
        EditText price = alertLayout.findViewById(R.id.etPrice);
        comments.setHint("Type the help you need..GROCERY" + "\n" + "PICKUP,DRIVING,OTHER HELP?");
        // The phone number comes from shared preferences, not from the database, so it is shown at
        // once.
        Contact.setText("ContactNo:          :" + SaveSharedPreferences.getUserPhoneNumber());
        //Getting curernt user
        databaseReference = database.getReference().child("users").child(UserUIDI);
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // getValue returns null when the node is absent. The following getter then
                    // throws, and the catch leaves the fields unchanged.
                    MeDataModel meDataModel = dataSnapshot.getValue(MeDataModel.class);
                    emaill = meDataModel.getEmailId();
                    namee = meDataModel.getName();
                    deviceToken = meDataModel.getDeviceToken();

                    emaillid.setText("Email:                   :" + meDataModel.getEmailId());
                    Name.setText("Name:                   :" + meDataModel.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //Loading the helper record
        databaseReference = database.getReference().child("TallenoHelper").child(UserUIDI);
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    HelperModel helperModel = dataSnapshot.getValue(HelperModel.class);
                    System.out.println(helperModel);
                    Log.e("Helper data", helperModel.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        //loading the address
        databaseReference = database.getReference().child("users").child(UserUIDI).child("address");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    user_address = dataSnapshot.getValue(AddressDataModel.class);
                    clatt = user_address.getLat();
                    clog = user_address.getLng();
                    zip = user_address.getZip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The button with id txt_cancelr is the submit action in this form.
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment is checked first, then the price, and both must be non-empty. For
                // example, comment "Groceries" with an empty price shows the price toast and keeps
                // the dialog open.
                if (TextUtils.isEmpty(comments.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter   comments: ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(price.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter price : ", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.cancel();
                    CovidComment = comments.getText().toString();
                    Cprice = price.getText().toString();
                    // Passes the values present at click time. If the address listener has not
                    // answered yet, clatt and clog are still 0.0 and zip is null.
                    getDesclaimer(clatt, clog, CovidComment, Cprice, deviceToken, emaill, namee, SaveSharedPreferences.getUserPhoneNumber(), zip);

                }
            }
        });
        // The button with id mNo only closes the form.
        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Offer-help dialog. Free leads to getFreehelp. Paid skips everything when a subscription is
     * already stored in preferences; otherwise it attaches the profile and address listeners and
     * starts the billing purchase.
     */
    private void provideHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.providehelp_dialog, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        TextView free = alertLayout.findViewById(R.id.txt_freehelp);
        TextView paid = alertLayout.findViewById(R.id.txt_paidhelp);
        TextView cancel = alertLayout.findViewById(R.id.txt_cancel);
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                getFreehelp();
            }
        });
        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                Toast.makeText(getActivity(), "Loading Please wait...", Toast.LENGTH_SHORT).show();
                //Chekcing user subscription
                if (SaveSharedPreferences.getSubcription_pref() != null) {
                    Toast.makeText(getActivity(), "Already Subscribed as paid provider,thank you", Toast.LENGTH_SHORT).show();
                } else {
                    //Loading user Detials
                    databaseReference = database.getReference().child("users").child(UserUIDI);
                    databaseReference.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                MeDataModel meDataModel = dataSnapshot.getValue(MeDataModel.class);
                                emaill = meDataModel.getEmailId();
                                namee = meDataModel.getName();
                                deviceToken = meDataModel.getDeviceToken();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    //loading the address
                    databaseReference = database.getReference().child("users").child(UserUIDI).child("address");
                    databaseReference.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            try {
                                user_address = dataSnapshot.getValue(AddressDataModel.class);
                                clatt = user_address.getLat();
                                clog = user_address.getLng();
                                zip = user_address.getZip();
                                Log.e("LAttitude", Double.valueOf(user_address.getLat()).toString());
                                Log.e("Logitude", Double.valueOf(user_address.getLng()).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    // Runs immediately and does not wait for the listeners above. Their values are
                    // read only later, when the button in paidprovider_successmsg is clicked.
                    purchase();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Free-helper form. It loads the profile and address into the shared fields, and on submit
     * registers the user through TallenoHomeActivity.createNBHelper with the tag "Free".
     */
    private void getFreehelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.dialogue_freehelp, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        RelativeLayout yes = alertLayout.findViewById(R.id.bt_yes);
        Button cancel = alertLayout.findViewById(R.id.txt_cancelr);
        Button no = alertLayout.findViewById(R.id.mNo);
        LinearLayout mcancel = alertLayout.findViewById(R.id.btn_no);
        TextView name = alertLayout.findViewById(R.id.name);
        TextView email = alertLayout.findViewById(R.id.email);
        TextView contactNo = alertLayout.findViewById(R.id.contatcNo);
        EditText comments = alertLayout.findViewById(R.id.etComments);
        EditText price = alertLayout.findViewById(R.id.etPrice);
        comments.setHint("Type the help you can provide ..GROCERY" + "\n" + " PICKUP,DRIVING,OTHER HELP?");
        contactNo.setText("ContactNo:      :" + SaveSharedPreferences.getUserPhoneNumber());
        //Getting curernt user
        databaseReference = database.getReference().child("users").child(UserUIDI);
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    MeDataModel meDataModel = dataSnapshot.getValue(MeDataModel.class);
                    emaill = meDataModel.getEmailId();
                    namee = meDataModel.getName();
                    deviceToken = meDataModel.getDeviceToken();
                    email.setText("Email:                :" + meDataModel.getEmailId());
                    name.setText("Name:               :" + meDataModel.getName());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //loading the user address
        databaseReference = database.getReference().child("users").child(UserUIDI).child("address");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    user_address = dataSnapshot.getValue(AddressDataModel.class);
                    clatt = user_address.getLat();
                    clog = user_address.getLng();
                    zip = user_address.getZip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The button with id txt_cancelr submits here too. Only the comment is required, because
        // no price is read in the free flow.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(comments.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter comments: ", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.cancel();
                    CovidComment = comments.getText().toString();
                    Log.e("clatt", String.valueOf(clatt));
                    Log.e("clog", String.valueOf(clog));
                    // Cprice is passed unchanged, so it is null unless an earlier need-help submit
                    // set it. The coordinates are 0.0 if the address answer has not arrived.
                    TallenoHomeActivity.getInstance().createNBHelper(clatt, clog, CovidComment, Cprice, deviceToken, emaill, namee, SaveSharedPreferences.getUserPhoneNumber(), "Free", zip);
                }
            }
        });
        // The button with id mNo closes the form without registering anything.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Success message for a help provider. Its button closes the message and opens the share
     * dialog.
     */
    public void getIcanHelp_successmsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        Button cancel = alertLayout.findViewById(R.id.txt_cancel);
        TextView successtext = alertLayout.findViewById(R.id.success_text);
        TextView heading = alertLayout.findViewById(R.id.heading_text);
        heading.setText("Successfull");
        successtext.setText("You are registered for help provider, we will send you leads");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                shareApp();

            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Share prompt. Unlike the other dialogs it stays cancelable, closes itself after 3000 ms, and
     * its button sends the share text.
     */
    private void shareApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.share_dialogue, null);
        builder.setView(alertLayout);
        Button cancel = alertLayout.findViewById(R.id.txt_cancel);
        TextView successtext = alertLayout.findViewById(R.id.success_text);
        TextView heading = alertLayout.findViewById(R.id.heading_text);
        heading.setText("Share this App");
        successtext.setText("Sharing is caring Share this app to help another neighbor");

        // The runnable reads alertDialog when it fires, 3 s later. It therefore cancels whichever
        // dialog the field holds at that moment, which is this one unless another dialog was
        // created in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alertDialog.cancel();
            }
        }, 3000);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                shareLongDynamicLink(view);
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Disclaimer shown before a need-help request. Its button opens NBHelperActivity, and the
     * extra keys DeviceToken, name, covidcomment, price, zip, Phone and emailid are the names that
     * activity has to read.
     */
    private void getDesclaimer(double latitude, double longitude, String covidComment, String cprice, String deviceToken, String emaill, String namee, String userPhoneNumber, String zip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        TextView cancel = alertLayout.findViewById(R.id.txt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                Intent intent = new Intent(getActivity(), NBHelperActivity.class);
                intent.putExtra("DeviceToken", deviceToken);
                intent.putExtra("name", namee);
                intent.putExtra("covidcomment", covidComment);
                intent.putExtra("price", cprice);
                intent.putExtra("zip", zip);
                intent.putExtra("Phone", userPhoneNumber);
                intent.putExtra("emailid", emaill);
                getActivity().startActivity(intent);
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Confirmation for a free provider with a single close button. It reuses the disclaimer layout
     * and replaces its heading and text.
     */
    private void getSuccess_dialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        TextView cancel = alertLayout.findViewById(R.id.txt_cancel);
        TextView successtext = alertLayout.findViewById(R.id.success_text);
        TextView heading = alertLayout.findViewById(R.id.heading_text);
        heading.setText("Successfull");
        successtext.setText("You are registered for Free provider, we will start sending you leads");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks for location permission on API 23 and later, reads the user id and country code, and
     * requests the map asynchronously. It then initializes Places and wires the autocomplete box
     * whose picks reload incidents around the chosen place.
     */
    public void loadTheView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ask for permission
            checkLocationPermission();
        }
        UserUIDI = SaveSharedPreferences.getUIDI();
        countrycode = TallenoApplication.getInstance().GetCountryZipCode();
        supportmapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady fires later, so mMap is still null when this method returns.
        supportmapFragment.getMapAsync(this);
        // Initialize the SDK
        if (!Places.isInitialized()) {
            String val = getString(R.string.api_key);
            Places.initialize(getActivity().getApplicationContext(), val);
        }
        // Initialize the AutocompleteSupportFragment.
        Places.createClient(getActivity());
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getChildFragmentManager().findFragmentById(R.id.edt_auto_location_address);
        autocompleteFragment.getView().setBackgroundResource(R.drawable.edit_address_shape);
        if (autocompleteFragment != null) {
            // Specify the types of place data to return.
            autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        }
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // A picked place moves the camera to zoom 16 and reloads incidents there. It also
                // sets locationrequst to 200 so that a later onConnected does not start GPS
                // updates that would move the map away.
                LatLng newlat = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLng(newlat));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                locationrequst = 200;
                loadListData(place.getLatLng().latitude, place.getLatLng().longitude);
            }

            @Override
            public void onError(@NonNull com.google.android.gms.common.api.Status status) {
                Log.i(TAG, "An error occurred: " + status);
            }
        });


    }

    /**
     * Opens the incident report popup only when GPS is on. The popup receives latLng as it stands
     * at this moment.
     */
    @OnClick(R.id.fab_menu_IncidentReport)
    public void fab_menu_IncidentReport(View view) {
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            setBlankSpacePopup(R.layout.dialog_incident_report);
            blankSpacePopup.show(layout, 0, 0);
        }

    }


    /**
     * A new popup is built on every call, so each report captures the current latLng and the
     * layout id given.
     */
    private void setBlankSpacePopup(int layoutId) {
        blankSpacePopup = new IncidentReport(getActivity(), layoutId, latLng);
        blankSpacePopup.setLifecycleOwner(this);
        blankSpacePopup.setAnimation(BlankSpaceAnimation.FADE_IN);
    }


    /**
     * Sets up clustering. The ClusterManager receives camera-idle and marker-click events, so
     * zooming re-clusters and taps reach the cluster and item listeners below. Everything is
     * wrapped in a catch, so a failure here, such as a SecurityException from
     * setMyLocationEnabled, leaves the listeners unset.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.setMyLocationEnabled(true);

            mClusterManager = new ClusterManager<>(getActivity(), mMap);
            mClusterManager.setRenderer(new MyItemRenderer(getActivity(), mMap, mClusterManager));
            // Clears and re-clusters so the manager starts with no items before any incident task
            // adds items.
            mClusterManager.clearItems();
            mClusterManager.cluster();
            mMap.setOnCameraIdleListener(mClusterManager);

            mClusterManager
                    .setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
                        @Override
                        public boolean onClusterClick(Cluster<MyItem> cluster) {
                            // At maximum zoom a cluster can no longer split by zooming, so its
                            // items are replaced by individual markers placed around the cluster.
                            float maxZoom = mMap.getMaxZoomLevel();
                            if (mMap.getCameraPosition().zoom == maxZoom) {
                                // At max zoom, spread the cluster's items in a small circle
                                int i = 0;
                                double lat = 0.0;
                                double lng = 0.0;
                                double radius = DEFAULT_RADIUS;
                                int divisor = cluster.getItems().size();
                                // 360 / divisor is integer division before it becomes a double.
                                // For 3 items the step is 120, and item i is placed at latitude +
                                // 6e-06 * cos(120 * i) and longitude + 6e-06 * sin(120 * i), so
                                // every offset stays within 6e-06 degrees.
                                double distanceBetweenEachMarker = 360 / divisor;
                                for (MyItem item : cluster.getItems()
                                        ) {
                                    i++;
                                    lat = item.getPosition().latitude + (radius * Math.cos(distanceBetweenEachMarker * i));
                                    lng = item.getPosition().longitude + (radius * Math.sin(distanceBetweenEachMarker * i));
                                    // Each item leaves the cluster manager and comes back as a
                                    // plain map marker carrying its incident id in the snippet.
                                    // These markers stay on the map until loadListData calls
                                    // mMap.clear().
                                    mClusterManager.removeItem(item);
                                    LatLng latLng = new LatLng(lat, lng);
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(latLng);
                                    markerOptions.title("");
                                    markerOptions.snippet(item.getIncidentID());
                                    markerOptions.icon(item.getImage());
                                    mMap.addMarker(markerOptions);
                                    mClusterManager.cluster();
                                    // Replaces the map's marker click listener, which onMapReady
                                    // had pointed at the cluster manager. The new listener still
                                    // forwards each tap to mClusterManager, then opens the
                                    // incident whose id matches the tapped marker's snippet.
                                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                        @Override
                                        public boolean onMarkerClick(Marker marker) {
                                            mClusterManager.onMarkerClick(marker);
                                            String incidentId = marker.getSnippet();
                                            IncidentsDataModel dataModel;
                                            for (int i = 0; i < listIncident.size(); i++) {
                                                dataModel = listIncident.get(i);
                                                if (dataModel.getId().equalsIgnoreCase(incidentId)) {
                                                    openTheIndcidentDialog(dataModel);
                                                }
                                            }
                                            return true;
                                        }
                                    });
                                }

                                return true;
                            }
                            // Below maximum zoom a cluster tap zooms in about two levels. For
                            // example, zoom 12.6 becomes floor(14.6) = 14, animated over 300 ms to
                            // the cluster's position.
                            float newZoom = (float) Math.floor(mMap.getCameraPosition().zoom + 2);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    cluster.getPosition(), newZoom), 300, null);
                            return true;
                        }
                    });
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
                @Override
                public boolean onClusterItemClick(MyItem item) {
                    // A linear, case-insensitive search by id. Every match opens its own dialog,
                    // so duplicate ids in listIncident would open more than one dialog.
                    String incidentId = item.getIncidentID();
                    IncidentsDataModel dataModel;
                    for (int i = 0; i < listIncident.size(); i++) {
                        dataModel = listIncident.get(i);
                        if (dataModel.getId().equalsIgnoreCase(incidentId)) {
                            openTheIndcidentDialog(dataModel);
                        }
                    }
                    return true;
                }


            });
            // Routes map marker taps through the cluster manager so that the cluster and item
            // listeners above are called.
            mMap.setOnMarkerClickListener(mClusterManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts high-accuracy updates every 1000 ms, but only while locationrequst is 100. A failure
     * to register, such as a SecurityException without permission, is caught and printed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (locationrequst == 100) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(1000);
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles one fix. It moves the position marker, shares latLng with the home activity, centres
     * the camera at zoom 16, stops updates and reloads incidents around the fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            mLastLocation = location;
            // The previous position marker is removed first, so at most one position marker is
            // tracked.
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
            }

            //Place current location marker
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            // Shares the position with the home activity through its static instance.
            TallenoHomeActivity.getInstance().setLatLng(latLng);
            mCurrLocationMarker = mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(16));

            try {
                if (mGoogleApiClient != null) {
                    // Stopping updates here means each request produces a single reload instead of
                    // one every second.
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                }
                loadListData(location.getLatitude(), location.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets everything before a new search. mMap.clear() removes every marker on the map,
     * including the position marker and any spread-out cluster markers, and then a fresh
     * loadtheTask starts.
     */
    private void loadListData(double latitude, double longitude) {
        mClusterManager.clearItems();
        mClusterManager.cluster();
        mMap.clear();
        listIncident.clear();
        // A new task is created each time because an AsyncTask instance can only be executed once.
        loadtheTask loadingIncidentsLocations = new loadtheTask();
        loadingIncidentsLocations.execute(latitude, longitude);
    }

    /**
     * Builds a top-aligned, undimmed dialog for one incident, showing its type icon, time and
     * address, notes, an optional description and an optional photo. Tapping the card opens
     * IncidentViewActivity for that incident id. A null model shows nothing, and any exception
     * while building the dialog is printed.
     */
    private void openTheIndcidentDialog(IncidentsDataModel finalDataModel) {

        if (finalDataModel != null) {
            try {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.adapter_activity_incidents);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.TOP;
                // Clearing FLAG_DIM_BEHIND keeps the map behind the dialog at full brightness.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                final LinearLayout lay_add_comments = dialog.findViewById(R.id.lay_add_comments);
                final TextView title_incident_type = dialog.findViewById(R.id.title_incident_type);
                final TextView txt_incident_address = dialog.findViewById(R.id.txt_incident_address);
                final TextView txt_incident_notes = dialog.findViewById(R.id.txt_incident_notes);
                final ImageView img_type = dialog.findViewById(R.id.img_type);
                final ImageView im_addwatchlist = dialog.findViewById(R.id.im_addwatchlist);
                final TextView txt_incident_time = dialog.findViewById(R.id.txt_incident_time);
                final ImageView im_photo = dialog.findViewById(R.id.im_incident);
                final TextView txt_incident_Description = dialog.findViewById(R.id.txt_incident_Description);
                final CardView card_single_incident = dialog.findViewById(R.id.card_single_incident);

                lay_add_comments.setVisibility(View.GONE);
                title_incident_type.setText(finalDataModel.getType());
                // Strips the "<type> at " prefix from the stored address. For example, type "Hit &
                // Run" with address "Hit & Run at the corner" shows "the corner".
                String address = finalDataModel.getAddress().replace(finalDataModel.getType() + " at ", "");
                // The timestamp is in seconds, so it is multiplied by 1000L in long arithmetic to
                // get the milliseconds Date expects. It is shown in 12-hour form with an AM/PM
                // marker in the device's default time zone.
                txt_incident_address.setText(new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa").format((new Date(finalDataModel.getTimestamp() * 1000L))) + " " + address);
                txt_incident_notes.setText(finalDataModel.getNotes());
                String type = finalDataModel.getType();
                StringBuilder sb = new StringBuilder();

                //set Type of image
                if (type.equalsIgnoreCase("Suspicious Vehicle")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_car));
                    if (finalDataModel.getAccessories() != null && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(finalDataModel.getAccessories())) {
                        sb.append(finalDataModel.getAccessories());
                    }
                    //accessoriesPerson, bottom, gender, top
                } else if (type.equalsIgnoreCase("Suspicious Person")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_person));
                    Bottom bottom = finalDataModel.getBottom();
                    Top top = finalDataModel.getTop();
                    List<String> myStrings = new ArrayList();
                    // Gender is added only when a top exists, even though it is a field of the
                    // incident itself.
                    if (top != null) {
                        if (finalDataModel.getGender() != null && !TextUtils.isEmpty(finalDataModel.getGender()) && !finalDataModel.getGender().equalsIgnoreCase("") && finalDataModel.getGender().length() != 0) {
                            myStrings.add(finalDataModel.getGender());
                        }

                        if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                            myStrings.add(top.getName());
                        }
                        if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                            myStrings.add(top.getColor());
                        }
                    }
                    if (bottom != null) {
                        if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                            myStrings.add(bottom.getName());
                        }
                        if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                            myStrings.add(bottom.getColor());
                        }
                    }

                    // List.toString gives "[a, b]" and the substring drops the brackets. For
                    // example, gender "M", top "Hoodie" and colour "Red" give "M, Hoodie, Red",
                    // and an empty list gives "".
                    String temp = myStrings.toString();
                    temp = temp.substring(1, temp.length() - 1).replace(", ", ", ");

                    // Accessories go before the clothing text. With accessories "Hat" the
                    // description above becomes "Hat, M, Hoodie, Red".
                    if (finalDataModel.getAccessories() != null && !TextUtils.isEmpty(finalDataModel.getAccessories()) && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0) {
                        sb.append(finalDataModel.getAccessories() + ", ");
                    }

                    sb.append(temp);
                } else if (type.equalsIgnoreCase("Lost / Found Pet")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_animal));
                    //accessoriesAnimal
                    if (finalDataModel.getAccessories() != null && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(finalDataModel.getAccessories())) {
                        sb.append(finalDataModel.getAccessories());
                    }
                } else if (type.equalsIgnoreCase("House Break-In")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_housebreakin));
                    //accessoriesPerson, bottom, gender, top
                    Bottom bottom = finalDataModel.getBottom();
                    Top top = finalDataModel.getTop();

                    List<String> myStrings = new ArrayList();
                    if (top != null) {
                        if (finalDataModel.getGender() != null && !TextUtils.isEmpty(finalDataModel.getGender()) && !finalDataModel.getGender().equalsIgnoreCase("") && finalDataModel.getGender().length() != 0) {
                            myStrings.add(finalDataModel.getGender());
                        }

                        if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                            myStrings.add(top.getName());
                        }
                        if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                            myStrings.add(top.getColor());
                        }
                    }
                    if (bottom != null) {
                        if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                            myStrings.add(bottom.getName());
                        }
                        if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                            myStrings.add(bottom.getColor());
                        }
                    }

                    String temp = myStrings.toString();
                    temp = temp.substring(1, temp.length() - 1).replace(", ", ", ");

                    if (finalDataModel.getAccessories() != null && !TextUtils.isEmpty(finalDataModel.getAccessories()) && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0) {
                        sb.append(finalDataModel.getAccessories() + ", ");
                    }

                    sb.append(temp);
                } else if (type.equalsIgnoreCase("Car Vandalism")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_carbadalism));
                    if (finalDataModel.getAccessories() != null && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(finalDataModel.getAccessories())) {
                        sb.append(finalDataModel.getAccessories());
                    }
                } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_theft));
                    //accessoriesPerson, bottom, gender, top
                    Bottom bottom = finalDataModel.getBottom();
                    Top top = finalDataModel.getTop();

                    List<String> myStrings = new ArrayList();
                    if (top != null) {
                        if (finalDataModel.getGender() != null && !TextUtils.isEmpty(finalDataModel.getGender()) && !finalDataModel.getGender().equalsIgnoreCase("") && finalDataModel.getGender().length() != 0) {
                            myStrings.add(finalDataModel.getGender());
                        }

                        if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                            myStrings.add(top.getName());
                        }
                        if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                            myStrings.add(top.getColor());
                        }
                    }
                    if (bottom != null) {
                        if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                            myStrings.add(bottom.getName());
                        }
                        if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                            myStrings.add(bottom.getColor());
                        }
                    }

                    String temp = myStrings.toString();
                    temp = temp.substring(1, temp.length() - 1).replace(", ", ", ");

                    if (finalDataModel.getAccessories() != null && !TextUtils.isEmpty(finalDataModel.getAccessories()) && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0) {
                        sb.append(finalDataModel.getAccessories() + ", ");
                    }

                    sb.append(temp);
                } else if (type.equalsIgnoreCase("Violence / Assault")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_violence));
                    //accessoriesPerson, bottom, gender, top
                    Bottom bottom = finalDataModel.getBottom();
                    Top top = finalDataModel.getTop();
                    List<String> myStrings = new ArrayList();
                    if (top != null) {
                        if (finalDataModel.getGender() != null && !TextUtils.isEmpty(finalDataModel.getGender()) && !finalDataModel.getGender().equalsIgnoreCase("") && finalDataModel.getGender().length() != 0) {
                            myStrings.add(finalDataModel.getGender());
                        }

                        if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && top.getName().length() != 0) {
                            myStrings.add(top.getName());
                        }
                        if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && top.getColor().length() != 0) {
                            myStrings.add(top.getColor());
                        }
                    }
                    if (bottom != null) {
                        if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName()) && !bottom.getName().equalsIgnoreCase("") && bottom.getName().length() != 0) {
                            myStrings.add(bottom.getName());
                        }
                        if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor()) && !bottom.getColor().equalsIgnoreCase("") && bottom.getColor().length() != 0) {
                            myStrings.add(bottom.getColor());
                        }
                    }

                    String temp = myStrings.toString();
                    temp = temp.substring(1, temp.length() - 1).replace(", ", ", ");

                    if (finalDataModel.getAccessories() != null && !TextUtils.isEmpty(finalDataModel.getAccessories()) && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0) {
                        sb.append(finalDataModel.getAccessories() + ", ");
                    }

                    sb.append(temp);
                } else if (type.equalsIgnoreCase("Hit & Run")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_hitandrun));
                    if (finalDataModel.getAccessories() != null && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(finalDataModel.getAccessories())) {
                        sb.append(finalDataModel.getAccessories());
                    }
                } else if (type.equalsIgnoreCase("Suspicious Activity")) {
                    img_type.setImageDrawable(getResources().getDrawable(R.drawable.btn_others));
                    if (finalDataModel.getAccessories() != null && !finalDataModel.getAccessories().equalsIgnoreCase("") && finalDataModel.getAccessories().length() != 0 && !TextUtils.isEmpty(finalDataModel.getAccessories())) {
                        sb.append(finalDataModel.getAccessories());
                    }
                }

                String textSb = sb.toString();
                // An empty description hides the row instead of showing a bare "Description : "
                // label.
                if (TextUtils.isEmpty(textSb) || textSb.length() == 0 || textSb.equalsIgnoreCase("") || textSb == null) {
                    txt_incident_Description.setVisibility(View.GONE);
                } else {
                    txt_incident_Description.setVisibility(View.VISIBLE);
                    txt_incident_Description.setText("Description : " + sb);
                }
                // The photo row appears only when a non-empty URL exists. Glide loads the image
                // asynchronously into the view.
                if (finalDataModel.getPhoto() != null && !finalDataModel.getPhoto().equalsIgnoreCase("") && !TextUtils.isEmpty(finalDataModel.getPhoto()) && finalDataModel.getPhoto().length() != 0) {
                    im_photo.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(finalDataModel.getPhoto()).into(im_photo);
                } else im_photo.setVisibility(View.GONE);
                dialog.show();

                // Opens the full incident screen with the id under the "Id" key, then dismisses
                // this preview.
                card_single_incident.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), IncidentViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Id", finalDataModel.getId());
                        i.putExtras(bundle);
                        getActivity().startActivity(i);
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recentres on the device only when GPS is on, and otherwise shows the GPS prompt.
     */
    @OnClick(R.id.fab_current_location)
    void fab_current_location(View view) {
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            loadTheCurrentLocation();
        }
    }

    @OnClick(R.id.lay_goNestCam)
    public void golay_goNestCam(View view) {
        // Delegates to the home activity through its static instance.
        TallenoHomeActivity.getInstance().goNestCam();
    }


    /**
     * Sets the shared post_location_map flag and resets locationrequst to 100. It then requests
     * fresh updates and also uses the last known location right away. When a last known fix
     * exists, onLocationChanged runs at once, and its removeLocationUpdates call also cancels the
     * request just made.
     */
    public void loadTheCurrentLocation() {
        TallenoConstants.post_location_map = true;
        try {
            locationrequst = 100;
            // mLocationRequest is null until onConnected has run with locationrequst at 100. Any
            // exception this raises is caught below, and the last-known-location step is then
            // skipped.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            String provider;
            Criteria criteria = new Criteria();
            // Only enabled providers are considered. A null provider or a null last location
            // simply leaves the map where it is, or lands in the catch.
            provider = manager.getBestProvider(criteria, true);
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location); // Use the last known location right away
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Looks up the fragment registered under "MapFragment" in the activity's manager and marks it
     * retained again, which repeats what onAttach already does for this instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity().getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
            fragment.setRetainInstance(true);
        }
    }

    /**
     * Loads the incidents near a point. doInBackground only registers a GeoFire listener and
     * returns at once. The Firebase callbacks then run the lookups, so onPostExecute does not mark
     * completion; that happens when answerCount reaches idList.size().
     */
    public class loadtheTask extends AsyncTask<Double, String, String> {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        /**
         * Counts every lookup answer, whether or not it produced a marker, and drives both the
         * batch flush and the final flush.
         */
        int answerCount = 0;
        DatabaseReference myRef = database.getReference().child("incidents");
        /**
         * Incident keys and positions found by the geo query, in the order the keys entered.
         */
        ArrayList<ListOfIncidentLoactionDatamodle> idList = new ArrayList<ListOfIncidentLoactionDatamodle>();

        public loadtheTask() {
            // keepSynced(true) keeps the "incidents" node cached and synced locally, so repeated
            // lookups can be served from the local copy.
            myRef.keepSynced(true);
        }

        @Override
        protected String doInBackground(Double... doubles) {
            // Expects exactly two arguments, latitude then longitude, as passed by loadListData.
            double lat = doubles[0];
            double longi = doubles[1];
            try {
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("incidentLocations");
                GeoFire geoFire = new GeoFire(ref);
                // GeoFire radii are in kilometres, so this finds incident locations within 5 km of
                // the point.
                GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(lat, longi), 5);
                // Replaces the shared buffer, so items left over from a previous task are not
                // flushed into this search.
                clusterItems = new ArrayList<>();
                geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                    @Override
                    public void onKeyEntered(String key, GeoLocation location) {
                        // Each key inside the radius is recorded with its position. Lookups start
                        // only once the initial keys have all arrived.
                        if (location != null) {
                            ListOfIncidentLoactionDatamodle listOfIncidentLoactionDatamodle = new ListOfIncidentLoactionDatamodle();
                            listOfIncidentLoactionDatamodle.setId(key);
                            listOfIncidentLoactionDatamodle.setGeoLocation(location);
                            idList.add(listOfIncidentLoactionDatamodle);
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
                        // Starts one lookup per key recorded so far. Keys that enter after this
                        // call are added to idList but are not looked up.
                        loadAllIncidents(idList);
                    }

                    @Override
                    public void onGeoQueryError(DatabaseError error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Issues one single-value read per id. The answers come back in any order, which is why
         * completion is counted rather than assumed.
         */
        public void loadAllIncidents(ArrayList<ListOfIncidentLoactionDatamodle> idList) {
            for (int i = 0; i < idList.size(); i++) {
                loadIncidents(idList.get(i));
            }
        }

        private void loadIncidents(ListOfIncidentLoactionDatamodle incidentLocation) {
            myRef.child(incidentLocation.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // Counted before any check, so empty records, records without a user id
                        // and failed parses all move the count toward idList.size().
                        answerCount++;
                        if (dataSnapshot.getValue() != null) {
                            IncidentsDataModel dataModel = dataSnapshot.getValue(IncidentsDataModel.class);
                            // Records without a user id are skipped entirely.
                            if (dataModel.getUserId() != null) {
                                String incidentId = dataModel.getId();
                                // The id stored inside the record must match the geo key, ignoring
                                // case, before the incident is shown.
                                if (dataModel != null && incidentId != null && !TextUtils.isEmpty(incidentId) && incidentId.equalsIgnoreCase(incidentLocation.getId())) {
                                    BitmapDescriptor markerIcon = null;
                                    String type = dataModel.getType();
                                    //set Type of image
                                    if (type.equalsIgnoreCase("Suspicious Vehicle")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_car);
                                    } else if (type.equalsIgnoreCase("Suspicious Person")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_person);
                                        // Top and bottom are read from their child nodes only for
                                        // the four types whose preview dialog describes clothing.
                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                        dataModel.setBottom(bottom);
                                        dataModel.setTop(top);
                                    } else if (type.equalsIgnoreCase("Lost / Found Pet")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_animal);
                                    } else if (type.equalsIgnoreCase("House Break-In")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_housebreakin);
                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                        dataModel.setBottom(bottom);
                                        dataModel.setTop(top);
                                    } else if (type.equalsIgnoreCase("Car Vandalism")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_carbadalism);
                                    } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_theft);
                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                        dataModel.setBottom(bottom);
                                        dataModel.setTop(top);
                                    } else if (type.equalsIgnoreCase("Violence / Assault")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_violence);
                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                        dataModel.setBottom(bottom);
                                        dataModel.setTop(top);
                                    } else if (type.equalsIgnoreCase("Hit & Run")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_hitandrun);
                                    } else if (type.equalsIgnoreCase("Suspicious Activity")) {
                                        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_others);
                                    }

                                    //set Survey data
                                    IncidentSurvey incidentSurvey = dataSnapshot.child("survey").getValue(IncidentSurvey.class);
                                    dataModel.setIncidentSurvey(incidentSurvey);

                                    listIncident.add(dataModel);


                                    // The marker uses the GeoFire position, not coordinates from
                                    // the incident record. For a type with no branch above,
                                    // markerIcon stays null.
                                    MyItem offsetItem = new MyItem(incidentLocation.getGeoLocation().latitude, incidentLocation.getGeoLocation().longitude, markerIcon, incidentLocation.getId());
                                    clusterItems.add(offsetItem);
                                    // Push markers to the cluster manager in batches of ten
                                    if (answerCount % 10 == 0) {
                                        mClusterManager.addItems(clusterItems);
                                        mClusterManager.cluster();
                                        clusterItems.clear();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The last answer pushes what is left, whether or not it added a marker itself
                    if (idList.size() == answerCount) {
                        mClusterManager.addItems(clusterItems);
                        mClusterManager.cluster();
                        clusterItems.clear();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


        }
    }

    /**
     * Asks Play Billing for the details of the single subscription product. When they arrive with
     * code OK, it launches the purchase flow for the matching SkuDetails. The outcome arrives in
     * onPurchasesUpdated, not here.
     */
    public void purchase() {
        List skuList = new ArrayList<>();
        skuList.add(MapFragment.ITEM_SKU_ADREMOVAL);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                Log.e("SkuType", skuDetails.getType());
                                Log.e("SkuType_name", sku);
                                // Only the configured product starts a flow, so any other
                                // SkuDetails that come back are ignored.
                                if (ITEM_SKU_ADREMOVAL.equals(sku)) {
                                    mAdRemovalPrice = price;
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    billingClient.launchBillingFlow(getActivity(), flowParams);

                                }
                            }

                        }
                    }
                });
    }

    /**
     * An OK result passes each purchase to handlePurchase. ITEM_ALREADY_OWNED only shows a toast
     * and does not store the subscription flag. Other codes, such as a user cancel, are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        //this is 0 what the response code should be.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(getActivity(), "Already Subscribed as paid provider,thank you", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Acts only on completed purchases of the configured product, so pending purchases wait for a
     * later update. It acknowledges the purchase if needed, stores the subscription flag that
     * provideHelp checks, and shows the paid-provider success dialog.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && purchase.getSkus().contains(ITEM_SKU_ADREMOVAL)) {
            // Purchases must be acknowledged or Play Billing refunds them. The result is only
            // logged, and the code below runs without waiting for it.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.e("Billing", "Acknowledge response: " + billingResult.getResponseCode());
                    }
                });
            }
            Toast.makeText(getActivity(), "Already subscribed as paid provider,thank you.", Toast.LENGTH_SHORT).show();
            SaveSharedPreferences.getSessionDataInstance();
            // After this the paid button in provideHelp shows the already-subscribed toast instead
            // of buying again.
            SaveSharedPreferences.save_subscription("Subs_saved");
            paidprovider_successmsg();

        }
    }

    /**
     * Paid-provider confirmation. Its button registers the user through createNBHelper with the
     * tag "Paid", using the shared fields the listeners from provideHelp filled, then opens the
     * share dialog.
     */
    private void paidprovider_successmsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertLayout = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);
        Button cancel = alertLayout.findViewById(R.id.txt_cancel);
        TextView successtext = alertLayout.findViewById(R.id.success_text);
        TextView heading = alertLayout.findViewById(R.id.heading_text);
        heading.setText("Successfull");
        successtext.setText("You are registered for help provider, we will send you leads");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                TallenoHomeActivity.getInstance().createNBHelper(clatt, clog, CovidComment, Cprice, deviceToken, emaill, namee, SaveSharedPreferences.getUserPhoneNumber(), "Paid", zip);
                shareApp();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds plain text, not a generated link: a promotional sentence followed by an Android store
     * link and an iPhone store link, each on its own labelled line.
     */
    private String buildDynamicLink() {
        String text = "Download Talleno App!Found this app very useful for neighborhood watch gives real time updates about crime and safety in your neighborhood and let's you chat with your neighbors about the saftey of your neighborhood.";
        String androidurl = "https://play.google.com/store/apps/details?id=com.talleno.talleno";
        String iphoneurl = "https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8";
        String link = "\n" + text + "\n" + "ANDROID USERS USE THIS LINK: " + androidurl + "\n" + "iPHONE USERS USE THIS LINK: " + iphoneurl;
        return link;
    }

}

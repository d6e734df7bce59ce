/*
 * Lists neighborhood helpers near the signed-in user and runs the dialog flows for offering help,
 * either free or as a paid subscriber, and for asking a listed helper for help. When the view is
 * created, a background task reads the user's stored GeoFire location and queries helper locations
 * within 5 km, adding each matching helper record to the RecyclerView. The floating button opens a
 * chooser: the free path registers the user as a helper through the home activity, and the paid
 * path launches a Play Billing subscription whose result comes back through onPurchasesUpdated.
 * getNeedhelp_dialogue looks up the chosen helper's device token and posts an FCM message on a
 * worker thread, then shows success and share dialogs. Profile and address fields filled by
 * Firebase listeners are instance state that later click handlers read, and every dialog is
 * tracked through the single alertDialog field.
 */
package com.talleno.talleno.Activity.tallenoHelper;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.LocationCallback;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.model.LatLng;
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
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Adapter.MyAdapter;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.DataModel.HelperModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.TallenoHelperDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HelperFragment extends BaseFragment implements PurchasesUpdatedListener {


    private String mParam1;
    private String mParam2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Rebuilt from listData each time a helper record arrives, and then set on the RecyclerView
     * again.
     */
    private MyAdapter adapter;
    /**
     * Helpers currently shown. It is created in onCreateView before the load task starts, because
     * the GeoFire callbacks add to it.
     */
    private List<TallenoHelperDataModel> listData;
    /**
     * Built in setupbilling during onViewCreated. purchase and handlePurchase use it afterwards.
     */
    private BillingClient billingClient;
    /**
     * SKU that is queried as a subscription. handlePurchase matches purchases against it.
     */
    static final String ITEM_SKU_ADREMOVAL = "99helpneighbors";
    /**
     * Formatted price of the SKU, recorded just before the billing flow is launched.
     */
    private String mAdRemovalPrice;
    /**
     * Signed-in user's id. It keeps the user's own entry out of the nearby list and is sent as
     * "sender" in notifications.
     */
    String UserId;
    String token;
    /**
     * The same user id, read a second time. It keys the database paths for the user's profile,
     * address, helper record and GeoFire location.
     */
    String UserUIDI;
    private FirebaseDatabase database;
    private DatabaseReference databaseReference;
    /**
     * Filled by the address listeners. The latitude, longitude and zip below come from it.
     */
    private AddressDataModel user_address;
    /**
     * Stay 0.0 until an address listener has fired. They are passed as the helper's position to
     * createNBHelper.
     */
    private double clatt, clog;
    /**
     * Most recently shown dialog. Every builder method stores its dialog here before showing it,
     * so button handlers close the current dialog through this field, and opening a new dialog
     * replaces the reference.
     */
    private AlertDialog alertDialog = null;
    private String zip;
    private String namee;
    /**
     * Set only when the need-help dialog is submitted. The free and paid registrations pass
     * whatever it holds at that moment, which is null if that dialog was never submitted.
     */
    private String Cprice;
    /**
     * Comment text from the last submitted free-help or need-help dialog. It is reused by the paid
     * registration and by the notification record.
     */
    private String CovidComment;
    private String emaill;
    /**
     * The current user's own device token, read from the profile and passed to createNBHelper.
     */
    private String deviceToken;
    /**
     * Device token of the user who receives a help request, read in callnotification.
     */
    private String notify_deviceToken;
    /**
     * Receiver id from the latest callnotification call. getIcanHelp reads it later.
     */
    private String receiverID;
    LatLng latLng;
    /**
     * Bound by ButterKnife in onCreateView. Its click handler is set in onViewCreated.
     */
    @BindView(R.id.btn_emergency)
    FloatingActionButton btn_emergency;

    /**
     * Hint layout. It is hidden 4 s after the view is created, or earlier when the emergency
     * button is pressed.
     */
    @BindView(R.id.lay_hint)
    LinearLayout mtooltip;

    @BindView(R.id.recycler_view_nbhelper)
    RecyclerView recycler_view_helper;
    /**
     * Set in onCreateView, so it refers to the instance whose view was created most recently.
     */
    private static HelperFragment helperfragment;

    public HelperFragment() {

    }

    /**
     * Returns null until some instance has created its view.
     */
    public static HelperFragment getInstance() {
        return helperfragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: ButterKnife binding must come before any bound view is touched, and
     * listData must exist before loadtheData registers callbacks that add to it. The user id and
     * location come from the home activity's singleton. An exception from those calls is only
     * printed, so the fields may stay null.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_helper, viewGroup, false);
        ButterKnife.bind(this, view);
        helperfragment = this;
        UserId = TallenoHomeActivity.getInstance().checkAuthUserId();
        database = FirebaseDatabase.getInstance();
        try {
            UserUIDI = TallenoHomeActivity.getInstance().checkAuthUserId();
            Log.e("UserUIDI", UserUIDI);
            latLng = TallenoHomeActivity.getInstance().getLatLng();
            // A null location is requested once more. If the second call also returns null, latLng
            // stays null.
            if (latLng == null) {
                latLng = TallenoHomeActivity.getInstance().getLatLng();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        recycler_view_helper.setHasFixedSize(true);
        // set a LinearLayoutManager with default orientation
        recycler_view_helper.setLayoutManager(new LinearLayoutManager(getContext())); // Creates a vertical Layout Manager
        // The list starts empty. Rows appear only as GeoFire and database callbacks deliver
        // helpers.
        listData = new ArrayList<>();
        loadtheData();

        // onInterceptTouchEvent returns false, so every touch still reaches the row views. The
        // other two callbacks do nothing.
        recycler_view_helper.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        return view;
    }

    /**
     * The task only registers GeoFire listeners. Results arrive later through callbacks, not
     * through the task's return value.
     */
    private void loadtheData() {
        new loadtheTask().execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TallenoApplication.getInstance().openDialogLoad(getActivity());
        call_tooltip();

        setupbilling();
        btn_emergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtooltip.setVisibility(View.INVISIBLE);
                displayDialogue();
            }
        });


    }

    /**
     * Hides the hint 4000 ms after the view is set up.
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
     * The fragment itself is the PurchasesUpdatedListener, so purchase results arrive in
     * onPurchasesUpdated. enablePendingPurchases allows purchases that complete later. The
     * connection result is only logged.
     */
    private void setupbilling() {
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
     * Shows the first chooser: provide help, need help or cancel. Each button cancels the chooser
     * before opening the next dialog, which then replaces alertDialog.
     */
    private void displayDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view2 = getLayoutInflater().inflate(R.layout.dialog_invitation_code, null);
        builder.setView(view2);
        builder.setCancelable(false);
        TextView mProvidehelp = (TextView) view2.findViewById(R.id.txt_provide);
        TextView mtxt_need = (TextView) view2.findViewById(R.id.txt_need);

        TextView mCancel = (TextView) view2.findViewById(R.id.txt_cancel);

        mProvidehelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                provideHelp();

            }
        });
        mtxt_need.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                getHelp();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * Second chooser, between registering as a free helper and buying the paid-provider
     * subscription.
     */
    private void provideHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view2 = getLayoutInflater().inflate(R.layout.providehelp_dialog, null);
        builder.setView(view2);
        builder.setCancelable(false);
        TextView mFreehelp = (TextView) view2.findViewById(R.id.txt_freehelp);
        TextView mPaid_help = (TextView) view2.findViewById(R.id.txt_paidhelp);
        TextView mCancel = (TextView) view2.findViewById(R.id.txt_cancel);

        mFreehelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                getFreehelp();
            }
        });
        // A non-null subscription preference means handlePurchase already saved one, so only a
        // toast is shown. Otherwise the handler attaches profile and address listeners and starts
        // the purchase right away. The fields those listeners fill are read later, when the
        // success dialog's button is pressed.
        mPaid_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
                Toast.makeText(getActivity(), "Loading Please wait...", Toast.LENGTH_SHORT).show();

                String mPaidsubcription = SaveSharedPreferences.getSubcription_pref();
                if (mPaidsubcription != null) {

                    Toast.makeText(getActivity(), "Already Subscribed as paid provider,thank you", Toast.LENGTH_SHORT).show();
                } else {

                    // databaseReference is reused for each path in turn. Each listener stays bound
                    // to the path that was current when it was added.
                    databaseReference = database.getReference().child("users").child(UserUIDI);
                    ValueEventListener databaseReferenceListener1 = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            try {

                                MeDataModel currentUser = dataSnapshot.getValue(MeDataModel.class);
                                emaill = currentUser.getEmailId();
                                namee = currentUser.getName();
                                deviceToken = currentUser.getDeviceToken();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    };
                    // addValueEventListener stays attached and fires again on every change to the
                    // profile, rewriting the shared fields each time.
                    databaseReference.addValueEventListener(databaseReferenceListener1);
                    databaseReference = database.getReference().child("users").child(UserUIDI).child("address");
                    ValueEventListener databaseReferenceListener2 = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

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
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    };
                    databaseReference.addValueEventListener(databaseReferenceListener2);

                    // Runs without waiting for either listener. The billing query and flow are
                    // asynchronous as well.
                    purchase();

                }

            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();

    }

    /**
     * Free-helper form. Name and email are shown once the profile listener fires, and the phone
     * number comes from shared preferences. Submitting needs a non-empty comment and registers the
     * user through createNBHelper with type "Free", using the address fields filled by the second
     * listener.
     */
    private void getFreehelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.dialogue_freehelp, null);
        builder.setView(view1);
        builder.setCancelable(false);
        RelativeLayout bt_yes = (RelativeLayout) view1.findViewById(R.id.bt_yes);
        Button txtCancel = (Button) view1.findViewById(R.id.txt_cancelr);
        Button mNo = (Button) view1.findViewById(R.id.mNo);
        LinearLayout btn_no = (LinearLayout) view1.findViewById(R.id.btn_no);

        TextView name = (TextView) view1.findViewById(R.id.name);
        TextView email = (TextView) view1.findViewById(R.id.email);
        TextView contactNo = (TextView) view1.findViewById(R.id.contatcNo);
        final EditText comments = (EditText) view1.findViewById(R.id.etComments);
        final EditText price = (EditText) view1.findViewById(R.id.etPrice);


        comments.setHint("Type the help you can provide ..GROCERY" + "\n" + " PICKUP,DRIVING,OTHER HELP?");
        contactNo.setText("ContactNo:      :" + SaveSharedPreferences.getUserPhoneNumber());
        // Same profile and address listeners as the paid path. Here they also write into this
        // dialog's name and email views.
        databaseReference = database.getReference().child("users").child(UserUIDI);
        ValueEventListener databaseReferenceListener1 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {

                    MeDataModel currentUser = dataSnapshot.getValue(MeDataModel.class);
                    emaill = currentUser.getEmailId();
                    namee = currentUser.getName();
                    deviceToken = currentUser.getDeviceToken();
                    email.setText("Email:                :" + currentUser.getEmailId());
                    name.setText("Name:               :" + currentUser.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addValueEventListener(databaseReferenceListener1);
        databaseReference = database.getReference().child("users").child(UserUIDI).child("address");
        ValueEventListener databaseReferenceListener2 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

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
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addValueEventListener(databaseReferenceListener2);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the comment is required. The price field is never read in this dialog, so
                // Cprice keeps its earlier value.
                if (TextUtils.isEmpty(comments.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter comments: ", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    alertDialog.cancel();
                    CovidComment = comments.getText().toString();
                    Log.e("clatt helper", String.valueOf(clatt));
                    Log.e("clog helper", String.valueOf(clog));
                    // clatt and clog are still 0.0 if the address listener has not delivered
                    // before the button is pressed.
                    TallenoHomeActivity.getInstance().createNBHelper(clatt, clog, CovidComment, Cprice, deviceToken, emaill, namee, SaveSharedPreferences.getUserPhoneNumber(), "Free", zip);

                }

            }
        });
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * Asks Play Billing for the SKU's details as a subscription. When the response is OK, it
     * launches the purchase screen for the entry whose SKU matches the constant. A failed or empty
     * response launches nothing.
     */
    private void purchase() {

        final List<String> skuList = new ArrayList<>();
        skuList.add(ITEM_SKU_ADREMOVAL);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                Log.e("SkuType", skuDetails.getType());
                                Log.e("SkuType_name", sku);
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
     * An OK result passes each purchase to handlePurchase. ITEM_ALREADY_OWNED shows the
     * already-subscribed toast. Any other code, such as the user cancelling, is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(getActivity(), "Already Subscribed as paid provider,thank you", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Acts only on purchases that include the SKU and are in the PURCHASED state, so pending
     * purchases are skipped here. Unacknowledged purchases are acknowledged asynchronously, and
     * only the response code is logged. The preference is saved and the success dialog is shown
     * without waiting for that acknowledgement.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getSkus().contains(ITEM_SKU_ADREMOVAL)
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.e("Billing", "Acknowledge: " + billingResult.getResponseCode());
                    }
                });
            }

            Toast.makeText(getActivity(), "Already subscribed as paid provider,thank you.", Toast.LENGTH_SHORT).show();
            com.talleno.talleno.BackendServices.SaveSharedPreferences.getSessionDataInstance();
            // save_subscription stores the value that provideHelp checks for null, so later paid
            // taps show the already-subscribed message instead of starting another purchase.
            com.talleno.talleno.BackendServices.SaveSharedPreferences.save_subscription("Subs_saved");//shared pref save for paid subscription
            paidprovider_successmsg();


        }

    }

    /**
     * Shown after a successful purchase. Its button registers the user as a "Paid" helper from the
     * shared profile and address fields, then opens the share dialog.
     */
    private void paidprovider_successmsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(view1);
        builder.setCancelable(false);
        Button button = view1.findViewById(R.id.txt_cancel);
        TextView successTxt = view1.findViewById(R.id.success_text);
        TextView headTxt = view1.findViewById(R.id.heading_text);
        headTxt.setText("Successfull");
        successTxt.setText("You are registered for help provider, we will send you leads");


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

                TallenoHomeActivity.getInstance().createNBHelper(clatt, clog, CovidComment, Cprice, deviceToken, emaill, namee, SaveSharedPreferences.getUserPhoneNumber(), "Paid", zip);
                shareApp();
            }
        });
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }


    @Override
    public void onResume() {
        Log.e("resume", "resume");
        super.onResume();
    }

    /**
     * Informational dialog. Both buttons only close it, and unlike the other dialogs it stays
     * cancelable by back or outside touch.
     */
    public void getHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.dialog_helper_notify, null);
        builder.setView(view1);

        RelativeLayout txtCancel = (RelativeLayout) view1.findViewById(R.id.bt_cancel);
        LinearLayout update = (LinearLayout) view1.findViewById(R.id.btn_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * Request form aimed at one helper: id is passed on as the receiver's user id and token1 as
     * deviceToken1 to callnotification. It attaches listeners for the current user's profile,
     * helper record and address. Submitting requires both a comment and a price.
     */
    public void getNeedhelp_dialogue(String id, String token1) {
        Log.e("id", id);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.layout_needhelp_dialogue, null);
        builder.setView(view1);
        builder.setCancelable(false);
        RelativeLayout bt_yes = (RelativeLayout) view1.findViewById(R.id.bt_yes);
        LinearLayout btn_no = (LinearLayout) view1.findViewById(R.id.btn_no);
        Button txtCancel = (Button) view1.findViewById(R.id.txt_cancelr);
        Button mNo = (Button) view1.findViewById(R.id.mNo);
        TextView name = (TextView) view1.findViewById(R.id.name);
        TextView email = (TextView) view1.findViewById(R.id.email);
        TextView contactNo = (TextView) view1.findViewById(R.id.contatcNo);
        final EditText comments = (EditText) view1.findViewById(R.id.etComments);
        final EditText price = (EditText) view1.findViewById(R.id.etPrice);

        comments.setHint("Type the help you need.." + "GROCERY" + "\n" + "PICKUP,DRIVING,OTHER HELP?");
        contactNo.setText("ContactNo:          :" + SaveSharedPreferences.getUserPhoneNumber());
        databaseReference = database.getReference().child("users").child(UserUIDI);
        ValueEventListener databaseReferenceListener1 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    MeDataModel currentUser = dataSnapshot.getValue(MeDataModel.class);

                    emaill = currentUser.getEmailId();
                    namee = currentUser.getName();
                    deviceToken = currentUser.getDeviceToken();

                    email.setText("Email:                   :" + currentUser.getEmailId());
                    name.setText("Name:                   :" + currentUser.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addValueEventListener(databaseReferenceListener1);

        // The helper record is only printed and logged. If the record is missing, data is null,
        // and the resulting exception is caught and printed.
        databaseReference = database.getReference().child("TallenoHelper").child(UserUIDI);
        ValueEventListener databaseReferenceListener3 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {

                    HelperModel data = dataSnapshot.getValue(HelperModel.class);
                    System.out.println(data);
                    Log.e("Helper data", data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addValueEventListener(databaseReferenceListener3);

        databaseReference = database.getReference().child("users").child(UserUIDI).child("address");
        ValueEventListener databaseReferenceListener2 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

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
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addValueEventListener(databaseReferenceListener2);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(comments.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter   comments: ", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(price.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter price : ", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.cancel();

                    CovidComment = comments.getText().toString();
                    Cprice = price.getText().toString();
                    // Stores the comment and price in the shared fields first, because getIcanHelp
                    // reads them after the notification succeeds.
                    callnotification(token1, id, CovidComment, Cprice);

                }

            }
        });
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * Confirmation dialog whose button leads only to the share dialog. It registers nothing.
     */
    public void getIcanHelp_successmsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(view1);
        builder.setCancelable(false);
        Button button = view1.findViewById(R.id.txt_cancel);
        TextView successTxt = view1.findViewById(R.id.success_text);
        TextView headTxt = view1.findViewById(R.id.heading_text);
        headTxt.setText("Successfull");
        successTxt.setText("You are registered for help provider, we will send you leads");


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                shareApp();
            }
        });
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * Reads the receiver's profile once with a single-value listener, so later changes do not
     * trigger another send. It then sends the notification on a new thread, because the HTTP call
     * blocks and Android does not allow network calls on the main thread. An exception while
     * reading the profile is printed and nothing is sent.
     */
    public void callnotification(String deviceToken1, String receiverId, String comment, String price) {
        Log.e("notify", deviceToken1 + namee + comment + price);
        receiverID = receiverId;
        databaseReference = database.getReference().child("users").child(receiverId);
        ValueEventListener databaseReferenceListener4 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {

                    MeDataModel currentUser = dataSnapshot.getValue(MeDataModel.class);
                    notify_deviceToken = currentUser.getDeviceToken();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification(currentUser.getDeviceToken(), deviceToken1, namee, comment, price, receiverId);
                        }
                    }).start();
                    Log.e("notofy deviceToken", notify_deviceToken);
                    Log.e("deviceToken", deviceToken1);
                    Log.e("deviceToken_mine", SaveSharedPreferences.getDeviceToken());

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addListenerForSingleValueEvent(databaseReferenceListener4);

    }

    /**
     * Builds a JSON body with "to", "notification" (title and body), "data" (chattype, type,
     * sender) and "message", then posts it to the FCM send URL constant. For example, name "Ann",
     * comment "Milk" and price "5" give the body "From:Ann,Milk\nPrice:5". A 200 status opens
     * getIcanHelp on the UI thread.
     */
    public void sendNotification(String deviceToken, String token1, String name, String comment, String price, String providerUserId) {

        try {
            // Replaces the StrictMode thread policy for the calling thread, which here is the
            // worker thread started in callnotification.
            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            DefaultHttpClient httpsClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(com.talleno.talleno.utils.TallenoConstants.fcm_send_url);
            JSONObject object = new JSONObject();
            JSONObject notification = new JSONObject();
            notification.put("title", "Need Help");
            notification.put("body", "From:" + name + "," + comment + "\n" + "Price:" + price);
            JSONObject data = new JSONObject();
            data.put("chattype", "OneToOne");
            data.put("type", "nbhelper");
            data.put("sender", UserId);
            object.put("to", deviceToken);
            object.put("notification", notification);
            object.put("data", data);

            object.put("message", "\nFrom:" + name + "," + comment + "\nPrice :" + price);
            String request = object.toString();

            StringEntity params = new StringEntity(request);
            params.setContentType("application/json");
            // The request is authenticated with the key= form of the Authorization header.
            httpPost.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            httpPost.setEntity(params);
            Log.e("reques:", "" + request);

            HttpResponse httpResponse = httpsClient.execute(httpPost);
            // A non-200 status throws, and the catch below only prints it, so a failed send shows
            // no dialog to the user.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : " + httpResponse.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + httpResponse.getStatusLine().getStatusCode());
            }
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // Dialogs must be built on the main thread, so the success dialog is posted there
                // from the worker thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getIcanHelp(providerUserId);
                    }
                });
                // Reads the response body after the dialog has been posted. This read happens on
                // the worker thread.
                Log.e("response", "response" + EntityUtils.toString(httpResponse.getEntity()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog for a sent request. Its button records the request through
     * createNBHNotifications, then opens the share dialog. ProviderUserId and receiverID both
     * carry the receiver id given to callnotification.
     */
    private void getIcanHelp(String ProviderUserId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(view1);
        builder.setCancelable(false);
        TextView txtCancel = (TextView) view1.findViewById(R.id.txt_cancel);
        TextView successTxt = view1.findViewById(R.id.success_text);
        TextView headTxt = view1.findViewById(R.id.heading_text);
        headTxt.setText("Successfull");
        successTxt.setText("Successfully shared details with  Talleno Helper");


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                TallenoHomeActivity.getInstance().createNBHNotifications(CovidComment, namee, Cprice, receiverID, ProviderUserId);
                shareApp();
            }
        });

        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * The delayed cancel goes through alertDialog, so after 5000 ms it closes whichever dialog
     * that field references at that moment. Tapping the button first cancels the dialog and opens
     * the system share sheet.
     */
    private void shareApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.share_dialogue, null);
        builder.setView(view1);
        TextView txt_cancel = view1.findViewById(R.id.txt_cancel);
        TextView successTxt = view1.findViewById(R.id.success_text);
        TextView headTxt = view1.findViewById(R.id.heading_text);
        headTxt.setText("Share this App");
        successTxt.setText("Sharing is caring Share this app to help another neighbor");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alertDialog.cancel();
            }
        }, 5000);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                shareLongDynamicLink(v);
            }
        });
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * Sends the text from buildDynamicLink through an ACTION_SEND intent with type text/plain.
     * NEW_TASK lets it start outside the fragment's task.
     */
    public void shareLongDynamicLink(View view) {


        Intent intent = new Intent();
        String msg_linkandroid = "" + buildDynamicLink();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Intent.EXTRA_TEXT, msg_linkandroid);
        intent.setType("text/plain");
        startActivity(intent);


    }

    /**
     * Disclaimer dialog. Its button only closes it and logs the values passed in.
     */
    private void getDesclaimer(double clatt, double clog, String CovidComment, String Cprice, String deviceToken, String emaill, String namee, String phoneNumber, String zip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view1 = getLayoutInflater().inflate(R.layout.desclaimer_dialog, null);
        builder.setView(view1);
        builder.setCancelable(false);
        TextView txtCancel = (TextView) view1.findViewById(R.id.txt_cancel);


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                Log.e("Data", deviceToken + CovidComment + Cprice + zip + phoneNumber + emaill);
            }
        });

        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        dialog.show();
    }


    /**
     * doInBackground only registers GeoFire and Firebase listeners, and they deliver on the main
     * thread. That is why the nested onDataChange can update the RecyclerView directly. The task
     * itself returns null and does no further work.
     */
    public class loadtheTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {

                DatabaseReference userLocationRef = database.getReference("userLocations");
                // keepSynced keeps the local cache of this location node up to date.
                userLocationRef.keepSynced(true);
                Log.e("getkey", userLocationRef.getDatabase().toString());

                //// get user location
                GeoFire geoFireLoc = new GeoFire(userLocationRef);
                // Reads the user's own stored location under UserUIDI. If none is stored, the
                // loading dialog is closed and nothing is listed.
                geoFireLoc.getLocation(UserUIDI, new LocationCallback() {
                    @Override
                    public void onLocationResult(final String key, GeoLocation location) {
                        if (location != null) {
                            DatabaseReference helperLocationsRef = database.getReference("NBHelperuserLocations");
                            Log.e("NBHelperuserLocations", helperLocationsRef.toString());

                            ////  fetch nearby neighbors helpers with radius
                            GeoFire geoFire = new GeoFire(helperLocationsRef);
                            // Radius is 5.0 km around the user's stored location. onKeyEntered
                            // fires for every helper key inside that circle.
                            GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(location.latitude, location.longitude), 5.0); // radius in km
                            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                                @Override
                                public void onKeyEntered(final String key, GeoLocation location) { ////fetch key which near

                                    Log.e("kkkkeyyy ", key);
                                    Log.e("IdId ", UserId);

                                    // The comparison ignores case, so the user's own key is
                                    // skipped even if it differs only in letter case.
                                    if (!UserId.equalsIgnoreCase(key)) {// fetch key except login UserID
                                        DatabaseReference reference = database.getReference("TallenoHelper").child(key);
                                        reference.keepSynced(true);
                                        // A persistent listener: every later change to this
                                        // helper's record runs onDataChange again, so the list
                                        // tracks updates without a reload.
                                        reference.addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {

                                                try {
                                                    TallenoHelperDataModel helperData = dataSnapshot.getValue(TallenoHelperDataModel.class);
                                                    // Acts only when the record's id matches its key. A
                                                    // missing record gives null, and the resulting
                                                    // exception is caught.
                                                    if (key.equalsIgnoreCase(helperData.getId())) {

                                                        // remove the entry this helper already has
                                                        List<TallenoHelperDataModel> listedHelpers = new ArrayList<>(listData);
                                                        // Removes every existing entry whose id equals the
                                                        // incoming one before appending, so an update
                                                        // replaces the old entry instead of duplicating it.
                                                        // For example, [A, B] plus an update to B becomes
                                                        // [A], then [A, B'], which moves B to the end.
                                                        for (TallenoHelperDataModel listedHelper : listedHelpers) {
                                                            Iterator<TallenoHelperDataModel> iterator = listData.iterator();
                                                            while (iterator.hasNext()) {
                                                                TallenoHelperDataModel current = iterator.next();
                                                                if (listedHelper == current) {
                                                                    if (helperData.getId().equals(current.getId())) {
                                                                        iterator.remove();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        listData.add(helperData);
                                                        // A new adapter is built on every update, so the
                                                        // RecyclerView is re-bound with the full list each
                                                        // time.
                                                        adapter = new MyAdapter(listData);
                                                        recycler_view_helper.setAdapter(adapter);
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onKeyExited(String key) {

                                }

                                @Override
                                public void onKeyMoved(String key, GeoLocation location) {

                                }

                                // Fires once the initial key-entered events have been delivered,
                                // which ends the loading dialog opened in onViewCreated.
                                @Override
                                public void onGeoQueryReady() {
                                    TallenoApplication.getInstance().closeDialog();
                                }

                                @Override
                                public void onGeoQueryError(DatabaseError error) {
                                    TallenoApplication.getInstance().closeDialog();
                                }
                            });
                        } else {

                            Log.e("location", "There is no location for key %s in GeoFire" + key);
                            TallenoApplication.getInstance().closeDialog();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("location", "DatabaseError :- " + databaseError);
                        TallenoApplication.getInstance().closeDialog();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }
    }

    /**
     * Builds plain share text from fixed strings only: a heading, a description, then one line
     * each for the Android and iPhone store links. Nothing is fetched or shortened.
     */
    private String buildDynamicLink() {
        String mandroid = "ANDROID USERS USE THIS LINK: ";
        String msg_linkandroid = "https://play.google.com/store/apps/details?id=com.talleno.talleno";
        String miphone = "iPHONE USERS USE THIS LINK: ";
        String msg_linkiphone = "https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8";
        String msg = "\nDownload Talleno App!";
        String msg_search = "Found this app very useful for neighborhood watch gives real time updates about crime and safety in your neighborhood and let's you chat with your neighbors about the saftey of your neighborhood.";

        String shareString = msg + msg_search + "\n" + mandroid + msg_linkandroid + "\n" + miphone + msg_linkiphone;

        return shareString;
    }
}

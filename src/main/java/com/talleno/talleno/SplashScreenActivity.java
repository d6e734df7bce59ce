/*
 * Acts as the launch screen and decides where the app goes next. onCreate binds the views, starts
 * the billing connection and stores notification extras, then calls moveToNext. Without a network,
 * moveToNext shows a dialog whose OK button retries. If the terms were accepted earlier, a
 * background thread waits two seconds and then runs three steps in order: the home or introduction
 * screen, then any dynamic-link targets, then any notification-type target. Otherwise the agree
 * button and the terms links stay visible. The subscribe button queries the subscription product
 * and launches the purchase flow, whose result comes back through onPurchasesUpdated.
 */
package com.talleno.talleno;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.IntroductionActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.NotificationDetailActivity;
import com.talleno.talleno.Activity.VideoNotificationDetailActivity;
import com.talleno.talleno.Activity.chatActivity.ChatActivity;
import com.talleno.talleno.Activity.tallenoHelper.TallenoHelperHome;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.utils.CustomDialog;
import com.talleno.talleno.utils.TallenoConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements PurchasesUpdatedListener so the billing client built in setupBillingClient can
 * deliver purchase results to onPurchasesUpdated on this activity.
 */
public class SplashScreenActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * These fields are filled by SplashScreenActivity_ViewBinding when ButterKnife.bind runs;
     * moveToNext hides or shows the agree button and the terms layout.
     */
    @BindView(R.id.txt_and)
    TextView txt_and;
    @BindView(R.id.but_agree_go)
    Button but_agree_go;
    @BindView(R.id.lay_txt_terms)
    LinearLayout lay_txt_terms;
    @BindView(R.id.subscribe)
    Button but_subscribe;

    /**
     * Created in setupBillingClient during onCreate; but_subscribe relies on it being built by the
     * time the subscribe button is tapped.
     */
    private BillingClient billingClient;
    /**
     * Request code for the single batched permission request; onRequestPermissionsResult matches
     * on it even though the batch holds more than location permissions.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Copied from the launch extras in onCreate and left null when there are no extras; navToNext
     * reads strNotificationFragment.
     */
    String strNotificationFragment,strNotificationDetail;
    /**
     * Product id used both in the SKU query and to recognise a finished purchase in
     * handlePurchase.
     */
    static final String ITEM_SKU_ADREMOVAL = "privategroup";
    /**
     * Holds the localized price string of the matched product, set in the SKU details callback
     * just before the billing flow starts.
     */
    private String mAdRemovalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window can draw outside the system-bar limits for a
        // full-screen splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Must come after setContentView, since binding looks the views up in the inflated layout
        // and throws if a required id is missing.
        ButterKnife.bind(this);
        // The connection is asynchronous, so it is started early to give it time to finish before
        // the user can tap subscribe.
        setupBillingClient();


        // Extras exist when the screen is opened from a notification tap. Every key is logged only
        // for inspection; the routing reads specific keys further down.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.e("Notify", extras.toString());
            Set<String> keys = extras.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Log.e("myApplication", key + " is a key in the bundle");
            }
             // Bundle.getString returns null for a missing key, so these fields stay null unless
             // the notification supplied them.
             strNotificationFragment = extras.getString("NotificationFragment");
             strNotificationDetail=extras.getString("NotificationDetail");

        }
        // Runs after the extras are stored, because navToNext reads strNotificationFragment.
        moveToNext();


    }



    /**
     * Chooses one of three paths: an offline retry dialog, the agreement UI, or a delayed
     * automatic navigation.
     */
    private void moveToNext() {

        if (TallenoApplication.getInstance().isNetwork()){

            txt_and.setText(" & ");
            // Runtime permission prompts exist only from API 23; requestAppPermissions repeats
            // this check internally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestAppPermissions();
            // check terms of service
            if (SaveSharedPreferences.getTALLENOTerms_Service() != null ) {
                // Any stored, non-null terms value counts as accepted, so the agreement controls
                // are hidden.
                but_agree_go.setVisibility(View.GONE);
                lay_txt_terms.setVisibility(View.GONE);
                // The two-second wait happens on a separate thread so the UI thread is not
                // blocked. An exception in any step skips the steps after it, because all three
                // share one try block.
                Thread mythread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(2000);
                            navToNext();
                            checkForDeepLinks();
                            notificationChat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Because navToNext starts first, any deep-link or notification screen started
                // afterwards opens above the home or introduction screen.
                mythread.start();
            }

            else {
                // Service not accepted
                but_agree_go.setVisibility(View.VISIBLE);
                lay_txt_terms.setVisibility(View.VISIBLE);
            }

        }
        else {

            // Offline path. OK calls moveToNext again before dismissing, so a still-offline device
            // immediately gets a fresh dialog.
            final CustomDialog dialog = new CustomDialog(SplashScreenActivity.this, "Alert!",
                    getResources().getString(R.string.internet_check_alert), false, "both");
            dialog.show();
            dialog.ok_button.setText("OK");
            dialog.ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    moveToNext();
                    dialog.dismiss();
                }
            });

        }
    }



    /**
     * A non-empty notification fragment extra wins and opens home with that extra, without
     * finishing the splash. Otherwise the user counts as logged in only when both the phone number
     * and the UID are stored.
     */
    private void navToNext(){

        if(strNotificationFragment != null && !strNotificationFragment.isEmpty()) {

            startActivity(new Intent(SplashScreenActivity.this, TallenoHomeActivity.class)
                    .putExtra("NotificationFragment", strNotificationFragment));

        }else{

            // Check shared prefrence
            if (SaveSharedPreferences.getUserPhoneNumber() != null &&
                    SaveSharedPreferences.getUIDI() != null) {
                // Have Data -- User Logged In
                Intent mainActivity = new Intent(SplashScreenActivity.this, TallenoHomeActivity.class);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                startActivity(mainActivity);
                // Finishing removes the splash from the back stack, so Back from home does not
                // return here.
                finish();
            } else {
                // No Data Found - Open Login Page
                startActivity(new Intent(SplashScreenActivity.this, IntroductionActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // The not-logged-in path mirrors the one above but opens the introduction screen
                // instead.
                this.finish();
            }

        }

    }

    /**
     * Resolves a pending dynamic link from the launch intent asynchronously, so the listener runs
     * after navToNext has already started its activity. The three query parameters are checked
     * independently; each present one opens its screen over the home that navToNext opened.
     */
    private void checkForDeepLinks(){
        // Resolves the link carried by the launch intent. The success callback receives null data
        // when the intent holds no dynamic link.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if (deepLink != null) {
                            Log.e("Dataaaaa","Data"+ deepLink.toString());
                            // Each getQueryParameter returns null when the parameter is absent.
                            // For example, a link with incidentId=5 and notificationId=7 starts
                            // IncidentViewActivity and then NotificationDetailActivity, and the
                            // last one started ends up on top.
                            String incidentId =deepLink.getQueryParameter("incidentId");
                          String notificationId = deepLink.getQueryParameter("notificationId");
                          String videoNotificationId = deepLink.getQueryParameter("videoNotificationId");

                            if(incidentId != null){
                                Log.e("IDIDID",incidentId);
                                Intent mainActivity = new Intent(SplashScreenActivity.this, IncidentViewActivity.class);

                                Bundle bundle =new Bundle();
                                // The incident id travels under the key "Id", the same key
                                // notificationChat uses for IncidentViewActivity.
                                bundle.putString("Id",incidentId);
                                mainActivity.putExtras(bundle);
                                startActivity(mainActivity);
                            }

                            if(notificationId != null){
                                Intent mainActivity = new Intent(SplashScreenActivity.this, NotificationDetailActivity.class);

                                Bundle bundle =new Bundle();
                                bundle.putString("NotificationID",notificationId);
                                mainActivity.putExtras(bundle);
                                startActivity(mainActivity);
                            }

                            if(videoNotificationId != null){
                                Intent mainActivity = new Intent(SplashScreenActivity.this, VideoNotificationDetailActivity.class);

                                Bundle bundle =new Bundle();
                                bundle.putString("VideoNotificationID",videoNotificationId);
                                mainActivity.putExtras(bundle);
                                startActivity(mainActivity);
                            }


                        } else {
                            Log.e("Dyn", "getDynamicLink: no link found");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure only logs, so the user stays on whatever navToNext already
                        // opened.
                        Log.e("Error","Error"+e.getMessage());
                    }
                });
    }


    /**
     * Routes on the "type" extra, compared ignoring case.
     */
    private void notificationChat() {
        // Does nothing without extras. Otherwise it reads the "type" extra and opens the screen
        // for the first matching branch; a type that matches no branch starts nothing.
        if (getIntent().getExtras() != null) {
            Log.e("Data", "" + getIntent().getExtras());
            String value = getIntent().getExtras().getString("type");
            Log.e("value", "" + value);

            // Comment notifications open the incident by its "incidentId" extra, which is passed
            // on under "Id".
            if (value.equalsIgnoreCase("NotificationType:comment")) {
                String incidentId = getIntent().getExtras().getString("incidentId");
                Intent senIntent = new Intent(SplashScreenActivity.this, IncidentViewActivity.class);
                Bundle movebumdle = new Bundle();
                movebumdle.putString("Id", incidentId);
                senIntent.putExtras(movebumdle);
                startActivity(senIntent);
            }


            else if (value.equalsIgnoreCase("nbhelper")) {
                Log.e("helper", "helper");
                // This static flag lives in TallenoConstants and is set before home starts, so
                // home can read it alongside the "HelperNotify" extra.
                TallenoConstants.nbhelpernotification=true;
                Intent senIntent = new Intent(SplashScreenActivity.this, TallenoHomeActivity.class);
                Bundle movebundle = new Bundle();
                movebundle.putString("HelperNotify","NBHelperNotification");
                senIntent.putExtras(movebundle);
                startActivity(senIntent);
            }

            else if (value.equalsIgnoreCase("NotificationType:Create") || value.equalsIgnoreCase("NotificationType:General")) {
                String incidentId = getIntent().getExtras().getString("incidentId");
                Intent senIntent = new Intent(SplashScreenActivity.this, IncidentViewActivity.class);
                Bundle movebumdle = new Bundle();
                movebumdle.putString("Id", incidentId);
                senIntent.putExtras(movebumdle);
                startActivity(senIntent);
            }
            else if (value.equalsIgnoreCase("NotificationType:NBCreate")) {
                // The helper home is started with an empty bundle, so no id is passed on.
                Intent senIntent = new Intent(SplashScreenActivity.this, TallenoHelperHome.class);
                Bundle movebundle = new Bundle();
                senIntent.putExtras(movebundle);
                startActivity(senIntent);
            }


            else if (value.equalsIgnoreCase("NotificationType:message")) {

                // Shared static flag set before home opens, together with the "Notify" extra.
                TallenoConstants.notificationPopup = true;
                Intent senIntent = new Intent(SplashScreenActivity.this, TallenoHomeActivity.class);
                Bundle movebundle = new Bundle();
                movebundle.putString("Notify","New Notification message  ...");
                senIntent.putExtras(movebundle);
                startActivity(senIntent);
            }

            else if (value.equalsIgnoreCase("NotificationType:notificationComment")) {
                // Notification comments read "notificationId" and pass it on under
                // "NotificationID".
                String notificationId = getIntent().getExtras().getString("notificationId");
                Intent senIntent = new Intent(SplashScreenActivity.this, NotificationDetailActivity.class);
                Bundle movebumdle = new Bundle();
                movebumdle.putString("NotificationID", notificationId);
                senIntent.putExtras(movebumdle);
                startActivity(senIntent);
            }

            else if (value.equalsIgnoreCase("NotificationType:videoNotificationComment")) {
                // This reads the same "notificationId" extra but passes it on under
                // "VideoNotificationID" for the video detail screen.
                String notificationId = getIntent().getExtras().getString("notificationId");
                Intent senIntent = new Intent(SplashScreenActivity.this, VideoNotificationDetailActivity.class);
                Bundle movebumdle = new Bundle();
                movebumdle.putString("VideoNotificationID", notificationId);
                senIntent.putExtras(movebumdle);
                startActivity(senIntent);
            }
            else if (value.equalsIgnoreCase("chat")) {
                String chatId = getIntent().getExtras().getString("chatId");
                String chatType = getIntent().getExtras().getString("chattype");
                String sender = getIntent().getExtras().getString("sender");

                Intent senIntent;
                // Only an empty string maps to "OneToOne"; a missing chattype stays null and is
                // passed on as null. Both branches open ChatActivity.
                if ("".equals(chatType)) {

                    chatType = "OneToOne";
                    senIntent = new Intent(SplashScreenActivity.this, ChatActivity.class);

                } else {
                    senIntent = new Intent(SplashScreenActivity.this, ChatActivity.class);
                }
                // The user name is left empty and "comesat" is fixed at 0; the chat partner id
                // comes from the "chatId" extra.
                senIntent.putExtra("UserName","");
                senIntent.putExtra("OtherUserId", chatId);
                senIntent.putExtra("chattype", chatType);
                senIntent.putExtra("comesat", 0);
                senIntent.putExtra("sender", sender);
                startActivity(senIntent);
            }
        }
    }

    private void setupBillingClient() {
        // The listener is this activity. The billing library requires enablePendingPurchases
        // before build().
        billingClient = BillingClient.newBuilder(SplashScreenActivity.this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A successful setup is only logged, and a disconnect only logs too;
                // startConnection is not called again here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("Billing","Setup Billing Done");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("Billing","Failed");

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any non-OK response, such as a user cancel, and a null list are both ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // getSkus lists the product ids in the purchase; the toast shows only when the
        // subscription product is among them.
        if(purchase.getSkus().contains(ITEM_SKU_ADREMOVAL)){

                Toast.makeText(this, "Purchase done. you are now a premium member.", Toast.LENGTH_SHORT).show();
        }

    }



    @OnClick(R.id.subscribe)
    void but_subscribe(View v){
        // Queries the one product as a subscription. The answer arrives asynchronously in the
        // listener, not on return.
        List<String> skuList = new ArrayList<> ();
        skuList.add(ITEM_SKU_ADREMOVAL);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                Log.e("SkuType", skuDetails.getType());
                                // The purchase screen is launched from inside the callback, only
                                // for the matching product; the result returns through
                                // onPurchasesUpdated.
                                if (ITEM_SKU_ADREMOVAL.equals(sku)) {
                                    mAdRemovalPrice = price;
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    billingClient.launchBillingFlow(SplashScreenActivity.this, flowParams);
                                }
                            }


                        }
                    }
                });

    }

    /**
     * Opens the introduction screen and then stores "Accepted", so later launches pass
     * moveToNext's terms check and go straight to the delayed navigation.
     */
    @OnClick(R.id.but_agree_go)
    void but_agree_go(View v) {
        // Save terms & service acceptance
        Intent intent = new Intent(SplashScreenActivity.this, IntroductionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // The preferences session instance is obtained before the acceptance is saved.
        SaveSharedPreferences.getSessionDataInstance();
        SaveSharedPreferences.saveTALLENOTerms_Service("Accepted");
        finish();
    }

    /**
     * Opens the privacy policy page in whatever app handles a web view intent.
     */
    @OnClick(R.id.txt_privacy)
    void txt_privacy(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.appmaker.example/privacy.html"));
        startActivity(i);
    }

    /**
     * Opens the terms page the same way, through a view intent.
     */
    @OnClick(R.id.txt_terms)
    void txt_terms(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.appmaker.example/terms.html"));
        startActivity(i);
    }


    /**
     * Start of selecting the app permissions
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            // Each ungranted permission is appended to permissionsList; only that list is sent in
            // the request below, one batched call.
            if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("ACCESS_FINE_LOCATION");
            if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");

            if (!addPermission(permissionsList, android.Manifest.permission.CAMERA))
                permissionsNeeded.add("CAMERA");
            if (!addPermission(permissionsList, android.Manifest.permission.WRITE_CONTACTS))
                permissionsNeeded.add("WRITE_CONTACTS");
            if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_COARSE_LOCATION))
                permissionsNeeded.add("ACCESS_COARSE_LOCATION");
            if (!addPermission(permissionsList, android.Manifest.permission.READ_CONTACTS))
                permissionsNeeded.add("READ_CONTACTS");
            if (!addPermission(permissionsList, android.Manifest.permission.CHANGE_WIFI_STATE))
                permissionsNeeded.add("CHANGE_WIFI_STATE");
            if (!addPermission(permissionsList, android.Manifest.permission.CALL_PHONE))
                permissionsNeeded.add("CALL_PHONE");

            // One system request covers every ungranted permission, all under the request code
            // MY_PERMISSIONS_REQUEST_LOCATION.
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    MY_PERMISSIONS_REQUEST_LOCATION);

        }
    }


    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is added
     * and no rationale is due. For example, a CAMERA permission never asked before gives rationale
     * false, so it is added and false is returned. After an earlier denial it is added and true is
     * returned. When already granted, nothing is added and true is returned.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * The system calls this with the outcome of the batched request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0) {

                    // Only the first result is read, and it belongs to whichever permission came
                    // first in the requested list, not always to location.
                    int locationPermission = grantResults[0];

                }

            }
        }
    }



}

/*
 * Lists the registered helpers whose stored locations lie within 5 km of the signed-in user, and
 * sends a help request notification to a chosen helper. The work is chained through GeoFire and
 * Firebase callbacks. The loading task reads the user's location, queries NBHelperuserLocations
 * around it, and for each nearby key other than the user's own it keeps a listener on
 * TallenoHelper/<key> that rebuilds the adapter. callnotification looks up the receiver's device
 * token, posts the message on a worker thread, and on HTTP 200 shows a confirmation dialog and
 * then a share dialog. The helper refs and listeners kept here are detached in onDestroy.
 */
package com.talleno.talleno.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.LocationCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Adapter.ActivityIncidentsAdapter;
import com.talleno.talleno.Adapter.MyAdapter;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.HelperDataModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.TallenoHelperDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NBHelperActivity extends AppCompatActivity {
    /**
     * Set in onCreate and returned by getInstance, so other code can reach the most recently
     * created screen.
     */
    private static NBHelperActivity naberhelperactivity;
    private MyAdapter adapter;
    /**
     * Never filled in the code shown here; it is only printed by loadNotifications.
     */
    private static HashMap<String, HelperDataModel> bullets = new HashMap<>();
    private Button mBtn;
    private String mName, mPrice, phonenumber,deviceToken,notify_deviceToken;
    private String emailid, covidComent, receiverID;
    private DatabaseReference mdbhelper_notify;
    private HelperDataModel helper_notifications;
    private FirebaseDatabase database;
    private DatabaseReference databaseReference;
    /**
     * Holds at most one entry per helper name. It is created in onCreate before loadtheData so
     * that the helper callbacks always find a list to append to.
     */
    private List<TallenoHelperDataModel> listData;
    private ActivityIncidentsAdapter mAdapter;
    @BindView(R.id.toolbar_activity)
    Toolbar toolbar_activity;
    @BindView(R.id.recycler_view_nbhelper)
    RecyclerView recycler_view_helper;
    ArrayList<HelperDataModel> listHelper_notifications;

    String UserUIDI,UserId;
    LatLng latLng;
    String token;
    ArrayList<String> watchIncidentIdList;
    private AlertDialog alertDialog = null;
    /**
     * Kept so that onDestroy can remove its listeners.
     */
    private GeoQuery geoQueryNBH_LatLang;
    /**
     * helperRefs and helperListeners are filled together, so index i of one matches index i of the
     * other; onDestroy relies on this pairing.
     */
    private final List<DatabaseReference> helperRefs = new ArrayList<>();
    private final List<ValueEventListener> helperListeners = new ArrayList<>();

    public static NBHelperActivity getInstance() {
        return naberhelperactivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nbhelper);
        ButterKnife.bind(this);
        naberhelperactivity = NBHelperActivity.this;
        mBtn = findViewById(R.id.button2);
        // This read is outside the try below, so it relies on TallenoHomeActivity already having
        // set its instance.
        UserId = TallenoHomeActivity.getInstance().checkAuthUserId();
        database = FirebaseDatabase.getInstance();
        Intent gettingdata = getIntent();
        // These extras supply the message text in sendNotification and the values passed to
        // createNBHNotifications.
        deviceToken = gettingdata.getStringExtra("DeviceToken");
        mName = gettingdata.getStringExtra("name");
        covidComent = gettingdata.getStringExtra("covidcomment");
        mPrice = gettingdata.getStringExtra("price");
        emailid = gettingdata.getStringExtra("emailid");
        phonenumber = gettingdata.getStringExtra("Phone");

        setActionBar();
        try {
            UserUIDI=TallenoHomeActivity.getInstance().checkAuthUserId();
            Log.e("UserUIDI",UserUIDI);
            latLng = TallenoHomeActivity.getInstance().getLatLng();
            // When the first call returns null, the same call is made once more.
            if(latLng == null) {
                latLng =     TallenoHomeActivity.getInstance().getLatLng();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        recycler_view_helper.setHasFixedSize(true);
        recycler_view_helper.setLayoutManager(new LinearLayoutManager(this));
        listData = new ArrayList<>();

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadtheData();
    }
    /**
     * Keeps a listener on the whole TallenoHelper node. Each time it fires, every child is
     * appended to listData and a new MyAdapter is built over the list.
     */
    private void loadNotifications() {
        databaseReference = database.getReference().child("TallenoHelper");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("datasnapshot",dataSnapshot.toString());
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    TallenoHelperDataModel helper = postSnapshot.getValue(TallenoHelperDataModel.class);
                    Log.e("Name",helper.getName());
                    listData.add(helper);
                }
                adapter = new MyAdapter(listData);
                recycler_view_helper.setAdapter(adapter);
                System.out.println(Arrays.asList(bullets));
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        databaseReference.addValueEventListener(valueEventListener);
    }

    /**
     * Shows the loading dialog before any query starts. It is closed only by the geo query's ready
     * or error callback, the no-location branch, or a cancelled location read.
     */
    private void loadtheData() {
        TallenoApplication.getInstance().openDialogLoad(this);
        loadtheTask loadingTask = new loadtheTask();
        loadingTask.execute();
    }
    /**
     * doInBackground only registers GeoFire callbacks and returns null at once. The results arrive
     * later through those callbacks, which update the RecyclerView directly and so depend on
     * Firebase delivering them on the main thread, its default.
     */
    public class loadtheTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                DatabaseReference dbU_LatLang = database.getReference("userLocations");
                dbU_LatLang.keepSynced(true);

                Log.e("getkey",dbU_LatLang.getDatabase().toString());

                GeoFire geoFireU_LatLang = new GeoFire(dbU_LatLang);
                // Reads the stored location of UserUIDI from userLocations. A null location means
                // the user has no saved position.
                geoFireU_LatLang.getLocation(UserUIDI, new LocationCallback() {
                    @Override
                    public void onLocationResult(String key, GeoLocation location) {
                        if (location != null) {
                            DatabaseReference dbNBH_LatLang = database.getReference("NBHelperuserLocations");
                            Log.e("NBHelperuserLocations",dbNBH_LatLang.toString());
                            GeoFire geoFireNBH_LatLang = new GeoFire(dbNBH_LatLang);
                            // Searches NBHelperuserLocations within a 5 km radius of the user's
                            // own coordinates.
                            geoQueryNBH_LatLang = geoFireNBH_LatLang.queryAtLocation(new GeoLocation(location.latitude, location.longitude), 5);// radius in km
                            geoQueryNBH_LatLang.addGeoQueryEventListener(new GeoQueryEventListener() {
                                @Override
                                public void onKeyEntered(String key, final GeoLocation location) {
                                    Log.e("kkkkeyyy ",key);
                                    Log.e("IdId ",UserId);
                                    // Skips the user's own entry, compared without regard to case,
                                    // so that users never list themselves.
                                    if (!UserId.equalsIgnoreCase(key)){
                                        final DatabaseReference helperRef = database.getReference("TallenoHelper").child(key);
                                        helperRef.keepSynced(true);
                                        helperRefs.add(helperRef);
                                        // The listener stays attached after the first value, so
                                        // later edits to the helper's record also update the list
                                        // until onDestroy removes it.
                                        helperListeners.add(helperRef.addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                try {
                                                    TallenoHelperDataModel tallenoHelperDetails = dataSnapshot.getValue(TallenoHelperDataModel.class);
                                                    // Only a record whose id matches the query key is
                                                    // taken. If the node is empty, getValue returns null
                                                    // and getId throws, which the catch below absorbs.
                                                    if (key.equalsIgnoreCase(tallenoHelperDetails.getId())) {
                                                        // drop the entries that share a name with the new entry, such as its earlier copy
                                                        List<TallenoHelperDataModel> newList = Arrays.asList(tallenoHelperDetails);
                                                        // newList holds only the new record, so this loop
                                                        // runs once. The Iterator's remove lets entries be
                                                        // dropped while iterating without a
                                                        // ConcurrentModificationException. For example, with
                                                        // listData [Sam(old), Lee], an update for Sam leaves
                                                        // [Lee], and the add below gives [Lee, Sam(new)].
                                                        for (TallenoHelperDataModel listChild : newList) {
                                                            for (Iterator<TallenoHelperDataModel> it = listData.iterator(); it.hasNext(); ) {
                                                                TallenoHelperDataModel tallenoChild = it.next();
                                                                if (listChild != tallenoChild) {
                                                                    if (listChild.getName().equals(tallenoChild.getName())) {
                                                                        it.remove();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        listData.add(tallenoHelperDetails);
                                                        // A fresh adapter is built on every update instead
                                                        // of notifying the existing one.
                                                        adapter = new MyAdapter(listData);
                                                        recycler_view_helper.setAdapter(adapter);
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                            @Override
                                            public void onCancelled(DatabaseError error) {
                                            }
                                        }));
                                    }
                                }
                                // Helpers who leave the radius stay listed, and their listeners
                                // remain until onDestroy.
                                @Override
                                public void onKeyExited(String key) {
                                }

                                @Override
                                public void onKeyMoved(String key, GeoLocation location) {
                                }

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
                            Log.e("location", "There is no location for key %s in GeoFire" +key);
                            TallenoApplication.getInstance().closeDialog();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("location", "DatabaseError :- "+databaseError);
                        TallenoApplication.getInstance().closeDialog();
                    }

                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    private void setActionBar() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Detaches the geo query's listeners, then removes each helper listener from the ref stored at
     * the same index.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geoQueryNBH_LatLang != null) {
            geoQueryNBH_LatLang.removeAllListeners();
        }
        for (int i = 0; i < helperRefs.size(); i++) {
            helperRefs.get(i).removeEventListener(helperListeners.get(i));
        }
    }

    /**
     * Reads users/<receiverID_To> once to get the receiver's device token. The deviceToken
     * parameter, not the field, is what is logged and passed on.
     */
    public void callnotification(final String deviceToken, final String receiverID_To) {
        Log.e("notify", deviceToken + mName + covidComent + mPrice);
        receiverID = receiverID_To;
        //loading the user details
        databaseReference = database.getReference().child("users").child(receiverID);
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    MeDataModel userDetails = dataSnapshot.getValue(MeDataModel.class);
                    notify_deviceToken = userDetails.getDeviceToken();
                    final String receiverToken = notify_deviceToken;
                    // The HTTP post runs on a new thread because Android does not allow network
                    // I/O on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification(receiverToken, deviceToken, mName, covidComent, mPrice, receiverID_To);
                        }
                    }).start();
                    Log.e("notofy deviceToken", notify_deviceToken);
                    Log.e("deviceToken", deviceToken);
                    Log.e("deviceToken_mine", SaveSharedPreferences.getDeviceToken());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        databaseReference.addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * Builds a JSON body with to, notification (title, body), data (chattype, type, sender) and
     * message, and posts it to TallenoConstants.fcm_send_url. For name "Ann", comment "fever" and
     * price "10" the body is "From:Ann,fever\nPrice:10". Any status other than 200 throws, and the
     * catch below only prints it.
     */
    public void sendNotification(String to, final String mychatId, String mychatName, String mycovidComment, String myDragPrice, final String providerUserId) {
        try {
            // StrictMode exists from API 9, so this check is true wherever the class exists. It
            // permits all operations on the calling thread.
            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            DefaultHttpClient mHttpClient = new DefaultHttpClient();
            HttpPost mHttpPost = new HttpPost(com.talleno.talleno.utils.TallenoConstants.fcm_send_url);
            JSONObject jsonObject = new JSONObject();
            JSONObject messageObject = new JSONObject();

            messageObject.put("title", "Need Help");
            messageObject.put("body", "From:" + mychatName + "," + mycovidComment + "\nPrice:" + myDragPrice);


            JSONObject customData = new JSONObject();
            customData.put("chattype", "OneToOne");
            customData.put("type", "nbhelper");
            // UserId is the signed-in user, so the receiver can tell who asked for help.
            customData.put("sender", UserId);

            jsonObject.put("to", to);
            jsonObject.put("notification", messageObject);
            jsonObject.put("data", customData);
            jsonObject.put("message", "\nFrom:" + mychatName + "," + mycovidComment + "\nPrice :" + myDragPrice);

            String data = jsonObject.toString();
            StringEntity se = new StringEntity(data);
            se.setContentType("application/json");
            mHttpPost.addHeader("Authorization", "key=" + "YOUR_FCM_SERVER_KEY");
            mHttpPost.setEntity(se);

            Log.e("reques:", "" + data);
            HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
            if (mHttpResponse.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : " + mHttpResponse.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + mHttpResponse.getStatusLine().getStatusCode());
            } else if (mHttpResponse.getStatusLine().getStatusCode() == 200) {

                // sendNotification runs on the worker thread started by callnotification, so the
                // dialog must be posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getIcanHelp(providerUserId);
                    }
                });
                Log.e("response", "response" + EntityUtils.toString(mHttpResponse.getEntity()));

            }
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap; only txt_cancel closes it. That
     * tap records the request through TallenoHomeActivity and then opens the share dialog.
     */
    private void getIcanHelp(final String providerUserId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NBHelperActivity.this);
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View view = layoutInflaterAndroid.inflate(R.layout.desclaimer_dialog, null);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        TextView success_text = view.findViewById(R.id.success_text);
        TextView Heading_text= view.findViewById(R.id.heading_text);
        Heading_text.setText("Successfull");
        success_text.setText("Successfully shared details with  Talleno Helper");
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alertDialog is reassigned for every dialog shown, so here it still refers to
                // this confirmation dialog.
                alertDialog.cancel();
                TallenoHomeActivity.getInstance().createNBHNotifications(covidComent,mName,mPrice,receiverID,providerUserId);
                shareApp();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }



    private void shareApp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NBHelperActivity.this);
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View view = layoutInflaterAndroid.inflate(R.layout.share_dialogue, null);
        alertDialogBuilder.setView(view);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        TextView success_text = view.findViewById(R.id.success_text);
        TextView Heading_text= view.findViewById(R.id.heading_text);
        Heading_text.setText("Share this App");
        success_text.setText("Sharing is caring "+"Share this app to help another neighbor");

        // After 5000 ms this cancels whatever alertDialog refers to at that moment. Because the
        // field is reassigned to the share dialog below, it normally closes the share dialog if it
        // is still open.
        new Handler().postDelayed(new Runnable() {
                public void run() {
                    alertDialog.cancel();
        }
        }, 5000);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                shareLongDynamicLink(view);
            }});
        alertDialog = alertDialogBuilder.create();;
        alertDialog.show();
    }

    /**
     * Opens the system share chooser flow with plain text from buildDynamicLink; the view argument
     * is not read.
     */
    public void shareLongDynamicLink(View view) {
        Intent i = new Intent();
        String message = "" + buildDynamicLink();
        i.setAction(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");
        startActivity(i);
    }


    /**
     * Returns a fixed block of promotional text with download links; nothing is built or fetched.
     */
    private String buildDynamicLink() {
        return "\nDownload Talleno App!" +
                "Found this app very useful for neighborhood watch gives real time updates about crime and safety in your neighborhood and let's you chat with your neighbors about the saftey of your neighborhood." +
                "\nANDROID USERS USE THIS LINK: https://play.google.com/store/apps/details?id=com.talleno.talleno" +
                "\niPHONE USERS USE THIS LINK: https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8";
    }

}

/*
 * Shows a feed of nearby posts for the signed-in user. The newest entry under tips is loaded
 * first. The user's stored GeoFire position then drives a 5 km geo query over
 * genaralPostLocations, and every post key found gets a live listener on genaralposts whose data
 * is merged into listIncident and sorted. Filter buttons swap the RecyclerView adapter between the
 * full list, the watch list and posts by members of the user's group, whose ids setActionBar
 * collects into IdList. A dialog lets the user write a titled post at latLng. Listeners added
 * while loading are kept in fields and detached in onDestroyView.
 */
package com.talleno.talleno.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.LocationCallback;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.MyTallenoUserList;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Adapter.ActivityIncidentsAdapter;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.Bottom;
import com.talleno.talleno.DataModel.IncidentSurvey;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DataModel.Top;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.dialog.BlankSpaceAnimation;
import com.talleno.talleno.dialog.IncidentReport;
import com.talleno.talleno.utils.TallenoConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * getIncidentList, called unqualified below, is inherited from the superclass; here it is only
 * ever asked for the "watchlist" ids.
 */
public class GeneralIncidentsFragment extends MainFragment {

    /**
     * Returns the instance stored by onCreateView, so it is null until a view of this fragment has
     * been created, and afterwards it points to the most recent one.
     */
    public static GeneralIncidentsFragment getInstance() {
        return generalIncidentsFragment;
    }

    public void setActionBar() {
        // Needs the fragment to be attached to an AppCompatActivity and UserUIDI to be set,
        // because the group lookup below reads users/<UserUIDI>/myGroup.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        // Set toolbar
        appCompatActivity.setSupportActionBar(toolbar_activity);

        // Enable back navigation
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        txt_address = toolbar_activity.findViewById(R.id.txt_address);

        final TextView txt_nearbymembers = toolbar_activity.findViewById(R.id.txt_nearbymembers);
        // IdList is rebuilt here, while count keeps its value, so the label shows the running
        // total of distinct ids added.
        IdList = new ArrayList<String>();

        // Tints the back arrow white; this throws if the toolbar has no navigation icon, which
        // setDisplayHomeAsUpEnabled above provides.
        toolbar_activity.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FragmentClose","FragmentClose");
                // Back navigation does not pop the fragment; it asks the home activity to switch
                // to its landing screen.
                TallenoHomeActivity.getInstance().calllandingscreen();
            }
        });


        // One-time read of the user's group. Each child value is a member id, and only ids not yet
        // in IdList are counted. For example, children "a", "b", "a" add two ids and leave the
        // label at "(2 members)", while a single id gives "(1 member)". fab_my_nabers later
        // filters posts against this list.
        database.getReference("users")
                .child(UserUIDI)
                .child("myGroup")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                            String memberKey=postSnapshot.getValue(String.class);

                            // indexOf returns -1 when the id is absent, which keeps duplicate
                            // member ids out of IdList and out of the count.
                            if(-1==IdList.indexOf(memberKey)) {
                                IdList.add(memberKey);
                                count++;
                                if ( count==1) {
                                    txt_nearbymembers.setText("(" + count + " member)");
                                }

                               else {
                                    txt_nearbymembers.setText("(" + count + " members)");

                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });








// The members row opens the list of the user's group members in a separate activity.
naberuserlist_lay.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent tallenoIntent=new Intent(getActivity(), MyTallenoUserList.class);
        startActivity(tallenoIntent);

    }
});
        // Despite its id, this button shares the app's invite text instead of opening a gallery.
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLongDynamicLink(v);

            }
        });
    }
    /**
     * Sends the text from buildDynamicLink through a plain-text ACTION_SEND intent, so the system
     * lets the user pick the app that shares it; the view argument is not used.
     */
    public void shareLongDynamicLink(View view) {

        Intent sendIntent = new Intent();
        String shareMessage = buildDynamicLink();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife binds the @BindView fields and @OnClick methods to this view, so none of
        // them can be used before this point.
        View rootView = inflater.inflate(R.layout.fragment_general_incidents, container, false);
        ButterKnife.bind(this, rootView);
        // Publishes this instance for getInstance; other classes can then call methods such as
        // loadTheWatchListData and deleteincident on it.
        generalIncidentsFragment = this;
        return rootView;
    }

    /**
     * Request code passed with the location permission request in getLocation.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final double DEFAULT_RADIUS = 0.000006;
    public LocationManager manager;
    FirebaseDatabase database;
    private ActivityIncidentsAdapter mAdapter;
    /**
     * Backing list of the main adapter. The first tip is added first, posts from the geo query are
     * merged in by id, and the list is re-sorted on each post update.
     */
    ArrayList<IncidentsDataModel> listIncident;
    public static GeneralIncidentsFragment generalIncidentsFragment;
    private IncidentReport blankSpacePopup;
    /**
     * Id of the signed-in user, taken from the home activity; it is the key under users and
     * userLocations.
     */
    String UserUIDI;
    View layout;
    @BindView(R.id.fab_menu)
    FloatingActionMenu fam;
    @BindView(R.id.recycler_view_Incidents)
    RecyclerView recycler_view_Incidents;

    @BindView(R.id.naberuserlist_lay)
    LinearLayout naberuserlist_lay;

    @BindView(R.id.fab_my_nabers)
    FloatingActionButton fab_my_nabers;
    @BindView(R.id.fab_all_activity)
    FloatingActionButton fab_all_activity;
    @BindView(R.id.fab_my_watch_list)
    FloatingActionButton fab_my_watch_list;

    @BindView(R.id.share_link)
    ImageView share_link;
    @BindView(R.id.toolbar_activity)
    Toolbar toolbar_activity;
    @BindView(R.id.btn_gallery)
    FloatingActionButton btn_gallery;
    @BindView(R.id.txt_nearbymembers)
    TextView txt_nearbymembers;
    TextView txt_address;

   private LocationManager nManager;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters in the try block below. UserUIDI must exist before setActionBar, and
        // listIncident and mAdapter before loadTheData, which clears the list and notifies the
        // adapter. Any exception skips all later steps, leaving the list empty.
        layout = view.findViewById(R.id.mainlayout);
        database = FirebaseDatabase.getInstance();

        try {

            UserUIDI= TallenoHomeActivity.getInstance().checkAuthUserId();
            setActionBar();
            listIncident = new ArrayList<>();
            mAdapter = new ActivityIncidentsAdapter(getActivity(), listIncident);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recycler_view_Incidents.setLayoutManager(mLayoutManager);
            recycler_view_Incidents.setItemAnimator(new DefaultItemAnimator());
            recycler_view_Incidents.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

                // Starts from the position the home activity already has. getLatLong may then
                // replace it with the last GPS fix.
                latLng = TallenoHomeActivity.getInstance().getLatLng();
            if (latLng == null) {
                latLng = TallenoHomeActivity.getInstance().getLatLng();
            }

     // Only has an effect when GPS is on and permission is granted; otherwise a dialog or
     // permission request appears and latLng keeps the home activity's value.
     getLatLong();
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("userLocations");

            // keepSynced keeps this location node cached and updated locally, so later reads can
            // be answered from the cache.
            databaseReference.keepSynced(true);
            GeoFire geoFire = new GeoFire(databaseReference);
            // Reads the user's stored position. It fills the shared latforpost/longforpost values
            // and shows a street address in the toolbar.
            geoFire.getLocation(UserUIDI, new LocationCallback() {
                @Override
                public void onLocationResult(String key, GeoLocation geoLocation) {

                    if (geoLocation != null) {
                        TallenoConstants.latforpost = geoLocation.latitude;
                        TallenoConstants.longforpost = geoLocation.longitude;
                        try {
                            Geocoder geocoder;
                            List<Address> addresses;
                            geocoder = new Geocoder(getActivity(), Locale.getDefault());

                            // Only the best match is needed
                            addresses = geocoder.getFromLocation(geoLocation.latitude, geoLocation.longitude, 1);

                            Address bestMatch = addresses.get(0);
                            String address = bestMatch.getAddressLine(0);
                            String featureName = bestMatch.getFeatureName();
                            // Shows the first address line followed by the feature name, joined by
                            // a comma.
                            txt_address.setText(address + ", " + featureName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        System.out.println(String.format("There is no location for key %s in GeoFire", key));

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.err.println("There was an error getting the GeoFire location: " + databaseError);
                }
            });

            // Starts the tip load, which in turn starts the geo query for posts.
            loadTheData();
            // This is assigned after loadTheData returns, but before any database callback runs.
            // Those callbacks come on the main thread once this method has finished, so the post
            // listener sees the list.
            watchIncidentIdList = getIncidentList("watchlist");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
/**
 * Position used for new posts and for the report popup. It is null until the home activity or a
 * GPS fix provides one.
 */
LatLng latLng;
    int locationrequst = 100;
    private LocationRequest mLocationRequest;

    /**
     * If GPS is turned off, the user is asked to enable it; otherwise the last GPS fix is read at
     * once. No location is read after the user returns from settings.
     */
    private void getLatLong(){
        nManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);
        //Check gps is enable or not

        if (!nManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Ask the user to enable GPS

            OnGPS();
        }
        else {
            //GPS is already On then


            getLocation();

        }

    }
    private void loadTheCurrentLocation() {
        try {

            locationrequst = 100;

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Criteria criteria = new Criteria();
            String provider = manager.getBestProvider(criteria, true);
            // Now, get your location from the GPS or network
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Non-cancelable dialog. "Yes" opens the system location settings; "No" just closes it.
     */
    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();}
    /**
     * String copies of the last GPS fix, used only for logging.
     */
    String latitude, longitude;
    /**
     * If neither fine nor coarse permission is held, only the fine permission is requested, and
     * the method returns without a location. getLastKnownLocation can return null when GPS has no
     * cached fix yet; then a toast appears and latLng is unchanged.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Location location = nManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                 double latti = location.getLatitude();
                 double longi = location.getLongitude();
                latitude = String.valueOf(latti);
                longitude = String.valueOf(longi);
                latLng = new LatLng(latti, longi);
                Log.e("LATLONG",latLng.toString());
                
                Log.e("Lat/Long","Your Location: " + "\nLatitude: " + latitude + "\nLongitude: " + longitude);

            } else{
                Toast.makeText(getActivity(),"Unable to find location.",Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Called from outside, e.g. after a watch-list toggle. It reloads the watched ids, then sets
     * the watch flag on entries whose id contains incidentID. Matching is by substring, so "abc12"
     * matches "abc1". The loop starts at index 1, leaving the first entry untouched.
     */
    public void loadTheWatchListData(String incidentID, boolean iswatchlist) {
        try {
            watchIncidentIdList = getIncidentList("watchlist");
            for (int j = 1; j < listIncident.size(); j++) {
                if (listIncident.get(j).getId().contains(incidentID)) {
                    listIncident.get(j).setAddWatchList(iswatchlist);
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the list and the one-tip flag, then listens to the newest tip.
     * orderByChild("timestamp") with limitToLast(1) yields the child with the largest timestamp
     * value. Adding that tip triggers loadTheIncidentList, so the tip always enters the list
     * before any post.
     */
    public void loadTheData() {
        listIncident.clear();
        isTipLoad = false;
        DatabaseReference incidentDB = database.getReference().child("tips");
        incidentDB.keepSynced(true);

        tipQuery = incidentDB.orderByChild("timestamp").limitToLast(1);
        tipListener = tipQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // The listener stays attached, so later tips would also arrive here. The flag
                // keeps only the first one and starts the post load just once per loadTheData,
                // which resets the flag.
                if (!isTipLoad) {
                    // The tip is added without a duplicate check, right after the clear in
                    // loadTheData.
                    IncidentsDataModel dataModel = dataSnapshot.getValue(IncidentsDataModel.class);
                    listIncident.add(dataModel);
                    mAdapter.notifyDataSetChanged();
                    loadTheIncidentList();
                    isTipLoad = true;
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Set once the first tip has been added; loadTheData sets it back to false.
     */
    boolean isTipLoad = false;
    // The tip, geo query and per-post listeners, removed in onDestroyView.
    Query tipQuery;
    ChildEventListener tipListener;
    GeoQuery geoQuery;
    /**
     * Maps each post value listener to the reference it was added on, so onDestroyView can detach
     * every one of them.
     */
    HashMap<ValueEventListener, DatabaseReference> postListeners = new HashMap<>();

    @Override
    public void onDestroyView() {
        // Detaching here stops later database events from updating listIncident and the adapter
        // once the view is gone.
        super.onDestroyView();
        if (tipQuery != null) {
            tipQuery.removeEventListener(tipListener);
        }
        if (geoQuery != null) {
            // removeAllListeners also stops the geo query, so no further onKeyEntered calls add
            // post listeners.
            geoQuery.removeAllListeners();
        }
        for (Map.Entry<ValueEventListener, DatabaseReference> post : postListeners.entrySet()) {
            post.getValue().removeEventListener(post.getKey());
        }
        postListeners.clear();
    }

    /**
     * The loading dialog opened here is closed in onGeoQueryReady once the first batch of nearby
     * keys has been reported, or when the user's location or the geo query fails.
     */
    public void loadTheIncidentList() {
        // The AsyncTask only registers listeners; posts arrive later in their callbacks on the
        // main thread.
        TallenoApplication.getInstance().openDialogLoad(getActivity());
        new loadtheTask().execute();
    }

    /**
     * Opens the dialog for writing a new titled post.
     */
    @OnClick(R.id.fab_menu_IncidentReport)
    public void fab_menu_IncidentReport(View v) {
        generalPopup();

    }
    /**
     * Builds a non-cancelable dialog with title and description fields; only Cancel or a
     * successful post closes it.
     */
    private void generalPopup() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogue_genraltopic, null);
        ab.setView(view);
        ab.setCancelable(false);
        final AlertDialog alertDialog= ab.create();
        Button txt_cancel = view.findViewById(R.id.txt_cancel);
        Button btn_post = view.findViewById(R.id.post);
        final EditText et_description = view.findViewById(R.id.et_description);
        final EditText et_tittle = view.findViewById(R.id.et_tittle);
        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }


        });
        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read once, when Post is pressed; the checks below use trimmed
                // copies.
                final String descriptiondata = et_description.getText().toString();
                final String tittle = et_tittle.getText().toString();

                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("userLocations");

                databaseReference.keepSynced(true);
                GeoFire geoFire = new GeoFire(databaseReference);
                // Asynchronous: it only stores latforpost and longforpost when the lookup
                // finishes. The checks below do not wait for it; the post is placed at the values
                // stored when the tab opened.
                geoFire.getLocation(SaveSharedPreferences.getUIDI(), new LocationCallback() {
                    @Override
                    public void onLocationResult(String key, GeoLocation geoLocation) {

                        if (geoLocation != null) {
                            try {
                                Geocoder geocoder;
                                List<Address> addresses;
                                geocoder = new Geocoder(getActivity(), Locale.getDefault());

                                addresses = geocoder.getFromLocation(geoLocation.latitude, geoLocation.longitude, 1);
                                Log.e("LAT/LONG Landing", String.valueOf(geoLocation.latitude));
                                Log.e("LAT/LONG", String.valueOf(geoLocation.longitude));
                                TallenoConstants.latforpost = geoLocation.latitude;
                                TallenoConstants.longforpost = geoLocation.longitude;
                                Log.e("LAT/LONG Landing", String.valueOf(TallenoConstants.latforpost));
                                Log.e("LAT/LONG", String.valueOf(TallenoConstants.longforpost));


                                Address bestMatch = addresses.get(0);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            System.out.println(String.format("There is no location for key %s in GeoFire", key));

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.err.println("There was an error getting the GeoFire location: " + databaseError);
                    }
                });







                // Blank or all-space input fails here. For example, a title of "   " trims to
                // empty, shows "Please Enter Topic" and leaves the dialog open with the entered
                // text.
                if (TextUtils.isEmpty(et_tittle.getText().toString().trim())) {
                    Toast.makeText(getContext(), "Please Enter Topic ", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_description.getText().toString().trim())) {
                    Toast.makeText(getContext(), "Please Enter Description", Toast.LENGTH_LONG).show();
                } else if (descriptiondata.length() == 0 || descriptiondata.equalsIgnoreCase("")) {

                } else if (tittle.length() == 0 || tittle.equalsIgnoreCase("")) {
                } else {

                    try {
                        // The post is created at the fragment's latLng field. Without a position
                        // the dialog stays open and a toast is shown.
                        if (latLng != null) {
                            Log.e("latlonggsgsg", latLng.toString());
                            alertDialog.dismiss();
                            // Shared flag set before the home activity creates the post.
                            TallenoConstants.general_incidents = true;
                            TallenoHomeActivity.getInstance().createGeneralIncidents(descriptiondata, tittle, latLng);
                        } else {
                            Toast.makeText(getContext(), "Unable to get current location, check GPRS connection", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }


                }
            }
        });

        alertDialog.show();

    }

    /**
     * Watched incident ids; they are compared by substring against post ids.
     */
    ArrayList<String> watchIncidentIdList;

    @OnClick(R.id.fab_my_watch_list)
    public void fab_my_watch_list(View v) {
        watchIncidentIdList = getIncidentList("watchlist");
        ArrayList<IncidentsDataModel> watchIncidents = new ArrayList<>();
        Iterator<IncidentsDataModel> iter = watchIncidents.iterator();
        while (iter.hasNext()) {
            IncidentsDataModel data = iter.next();
            if (watchIncidents.contains(data)) {
                iter.remove();
            } else {
                watchIncidents.add(data);
            }
        }
        for (int i = 0; i < listIncident.size(); i++) {
            String incidentId = listIncident.get(i).getId();
            if (incidentId != null) {
                for (int j = 0; j < watchIncidentIdList.size(); j++) {
                    if (incidentId.contains(watchIncidentIdList.get(j))) {
                        watchIncidents.add(listIncident.get(i));
                    }
                }

            }

        }
        // mAdapter now refers to this filtered adapter; fab_all_activity builds a new one over
        // listIncident.
        mAdapter = new ActivityIncidentsAdapter(getActivity(), watchIncidents);
        recycler_view_Incidents.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        fam.close(true);
    }

    /**
     * Distinct member ids of the user's group, filled by setActionBar.
     */
    ArrayList<String>IdList=new ArrayList<>();
    /**
     * Number of ids added to IdList, shown in the toolbar label.
     */
    int count=0;
    @OnClick(R.id.fab_my_nabers)
    public void fab_my_nabers(View v) {
        fam.close(true);

        ArrayList<IncidentsDataModel> myTallenoIncidents = new ArrayList<>();
        for (int i = 0; i < listIncident.size(); i++) {
           if(i==0){
                    myTallenoIncidents.add(listIncident.get(0));

           }
         else {
               IncidentsDataModel model = listIncident.get(i);

         if(IdList.size()!=0) {
             for (int j = 0; j < IdList.size(); j++) {
               if(model.getUserId().equalsIgnoreCase(IdList.get(j))){
                 myTallenoIncidents.add(model);
               }
             }



         }
           }



        }
        // An empty result, which happens only when listIncident is empty, leaves the current
        // adapter in place.
        if(myTallenoIncidents.size()!=0){
            mAdapter = new ActivityIncidentsAdapter(getActivity(), myTallenoIncidents);
            recycler_view_Incidents.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        }
    }

    @OnClick(R.id.fab_all_activity)
    public void fab_all_activity(View v) {
        // Restores the adapter over the full live list, so updates from the loaders are shown
        // again.
        mAdapter = new ActivityIncidentsAdapter(getActivity(), listIncident);
        recycler_view_Incidents.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        fam.close(true);
    }

    @OnClick(R.id.lay_goNestCam)
    public void golay_goNestCam(View v) {
        // The home activity handles the camera screen.
        TallenoHomeActivity.getInstance().goNestCam();

    }

    /**
     * Creates the report popup for the given layout. It captures latLng at creation time, is bound
     * to this fragment's lifecycle and fades in.
     */
    private void setBlankSpacePopup(int layoutId) {
        blankSpacePopup = new IncidentReport(getActivity(), layoutId, latLng);
        blankSpacePopup.setLifecycleOwner(this);
        blankSpacePopup.setAnimation(BlankSpaceAnimation.FADE_IN);

    }

    /**
     * Removes each entry whose id equals key, ignoring case. A null key throws inside the try, and
     * the catch leaves the list unchanged.
     */
    public void deleteincident(String key) {
        try {


            for (int i = 0; i < listIncident.size(); i++) {
                if (key.equalsIgnoreCase(listIncident.get(i).getId())) {
                    listIncident.remove(i);
                    mAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lookups are asynchronous, so doInBackground returns right after registering them; every
     * result is handled in callbacks, not in this task's thread.
     */
    public class loadtheTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                DatabaseReference databaseReference = database.getReference("userLocations");

                databaseReference.keepSynced(true);
                GeoFire geoFire = new GeoFire(databaseReference);
                // The user's stored position is the center of the post search. If it is missing or
                // the read is cancelled, the loading dialog is closed and no posts are loaded.
                geoFire.getLocation(UserUIDI, new LocationCallback() {
                    @Override
                    public void onLocationResult(String key, GeoLocation geoLocation) {
                        if (geoLocation != null) {

                            DatabaseReference postLocations = database.getReference("genaralPostLocations");

                            GeoFire postGeoFire = new GeoFire(postLocations);
                            // GeoFire radii are in kilometers, so this finds post keys within 5 km
                            // of the user.
                            geoQuery = postGeoFire.queryAtLocation(new GeoLocation(geoLocation.latitude, geoLocation.longitude), 5.0);

                            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                                @Override
                                public void onKeyEntered(final String postKey, GeoLocation geoLocation) {

                                    Log.e("kkkkeyyy ", postKey);

                                    DatabaseReference incidentDB = database.getReference("genaralposts").child(postKey);
                                    incidentDB.keepSynced(true);
                                    // addValueEventListener returns the listener it was given,
                                    // which becomes the key of postListeners with the reference as
                                    // value.
                                    postListeners.put(incidentDB.addValueEventListener(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            Log.e("Activity Incidents", dataSnapshot.toString());

                                            try {

                                                // When the post node no longer exists, dataModel is
                                                // null, getType throws, and the catch skips the
                                                // update; any entry already in the list stays.
                                                IncidentsDataModel dataModel = dataSnapshot.getValue(IncidentsDataModel.class);
                                                String type = dataModel.getType();
                                                String id = dataModel.getId();
                                                int index = 0;
                                                // Replace an already listed post instead of adding it twice
                                                boolean isAdd = true;
                                                // Matches by id ignoring case. The first match gives
                                                // the index to overwrite; isAdd stays true when no
                                                // entry matches.
                                                for (int j = 0; j < listIncident.size(); j++) {
                                                    if (listIncident.get(j).getId().equalsIgnoreCase(id)) {
                                                        isAdd = false;
                                                        index = j;
                                                        break;
                                                    }
                                                }

                                                if (dataModel != null && id != null && !TextUtils.isEmpty(id)) {

                                                    // Only these four types get their top and bottom
                                                    // child objects attached; other types keep whatever
                                                    // the main mapping gave them.
                                                    if (type.equalsIgnoreCase("Suspicious Person")) {
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    } else if (type.equalsIgnoreCase("House Break-In")) {
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    } else if (type.equalsIgnoreCase("Violence / Assault")) {
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    }
                                                    // The survey child is attached for every type; it is
                                                    // null when the post has no survey node.
                                                    DataSnapshot surveySnapshot = dataSnapshot.child("survey");
                                                    IncidentSurvey survey = surveySnapshot.getValue(IncidentSurvey.class);
                                                    dataModel.setIncidentSurvey(survey);

                                                    // Check watch list and set the status
                                                    for (String watchId : watchIncidentIdList) {
                                                        // Watch ids are compared by substring. The flag is
                                                        // only ever set to true here, never cleared.
                                                        if (watchId.contains(dataModel.getId())) {
                                                            dataModel.setAddWatchList(true);
                                                        }
                                                    }


                                                    // Replacing at the found index keeps one entry per
                                                    // id; the sort below then restores the order.
                                                    if (!isAdd)
                                                        listIncident.set(index, dataModel);
                                                    else
                                                        listIncident.add(dataModel);


                                                    // Newest first among entries without a url
                                                    Collections.sort(listIncident, new Comparator<IncidentsDataModel>() {
                                                        @Override
                                                        public int compare(IncidentsDataModel firstIncident, IncidentsDataModel secondIncident) {
                                                            // An entry with a url (the pinned tip) comes before one
                                                            // without; two entries without a url are ordered newest
                                                            // timestamp first, e.g. 200 before 100. Equal
                                                            // timestamps, or two urls, compare as equal.
                                                            int result = 0;
                                                            if (firstIncident.getUrl() == null && secondIncident.getUrl() == null) {
                                                                if (firstIncident.getTimestamp() > secondIncident.getTimestamp()) {
                                                                    result = -1;
                                                                } else if (firstIncident.getTimestamp() < secondIncident.getTimestamp()) {
                                                                    result = 1;
                                                                }
                                                            } else if (firstIncident.getUrl() == null || secondIncident.getUrl() == null) {
                                                                result = firstIncident.getUrl() == null ? 1 : -1;
                                                            }
                                                            return result;
                                                        }
                                                    });
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    }), incidentDB);


                                }

                                @Override
                                public void onKeyExited(String s) {

                                }

                                @Override
                                public void onKeyMoved(String s, GeoLocation geoLocation) {

                                }

                                @Override
                                public void onGeoQueryReady() {
                                    TallenoApplication.getInstance().closeDialog();
                                }

                                @Override
                                public void onGeoQueryError(DatabaseError databaseError) {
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
     * Returns a constant share message made of a short pitch and two store download lines; nothing
     * is built or looked up per call.
     */
    private String buildDynamicLink() {

      String subjectContent = "\n" +"Download Talleno App"+"!" + "Found this app very useful for neighborhood watch gives real time updates about crime and safety in your neighborhood and let's you chat with your neighbors about the saftey of your neighborhood." +
                "\n"+"ANDROID USERS USE THIS LINK: https://play.google.com/store/apps/details?id=com.talleno.talleno" +
                "\n"+"iPHONE USERS USE THIS LINK: https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8";

        return subjectContent;
    }
}

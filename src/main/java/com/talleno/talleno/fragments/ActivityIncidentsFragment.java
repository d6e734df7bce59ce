/*
 * Shows the newest tip followed by incidents reported within 5 km of the signed-in user's stored
 * location, with menu buttons to narrow the list to watched incidents or group members.
 * onViewCreated sets up the toolbar and group member list, builds the adapter over listIncident,
 * finds the device location and reverse-geocodes the user's stored position for the toolbar.
 * loadTheData then listens for the latest tip, and once it arrives, loadtheTask runs a GeoFire
 * query whose per-incident listeners insert, replace and sort entries in listIncident. These
 * listeners are kept in fields so onDestroyView can remove them.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.talleno.talleno.DataModel.Bottom;
import com.talleno.talleno.DataModel.IncidentSurvey;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DataModel.Top;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.dialog.BlankSpaceAnimation;
import com.talleno.talleno.dialog.IncidentReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the incident list, the Firebase and GeoFire listeners feeding it, and the device location
 * that new incident reports are created with.
 */
public class ActivityIncidentsFragment extends MainFragment{

    /**
     * Request code passed with the fine location permission request in getLocation.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Set to the most recently created view in onCreateView, so it stays null until the first one
     * is created.
     */
    public static ActivityIncidentsFragment activityIncidentsFragment;

    /**
     * Guards the tip listener so the first tip added is the only one inserted, and the incident
     * load starts just once per loadTheData call.
     */
    boolean isTipLoad = false;
    public static ActivityIncidentsFragment getInstance() {
        return activityIncidentsFragment;
    }

    View layout;
    @BindView(R.id.naberuserlist_lay)
    LinearLayout naberuserlist_lay;

    @BindView(R.id.btn_gallery)
    FloatingActionButton btn_gallery;

    @BindView(R.id.txt_nearbymembers)
    TextView txt_nearbymembers;
    /**
     * Looked up from the toolbar in setActionBar rather than bound, and filled with the
     * reverse-geocoded address in onViewCreated.
     */
    TextView txt_address;
    @BindView(R.id.share_link)
    ImageView share_link;
    @BindView(R.id.recycler_view_Incidents)
    RecyclerView recycler_view_Incidents;
    /**
     * Number of distinct group member ids seen so far; it is never reset, so it only grows while
     * this fragment exists.
     */
    int count = 0;
    /**
     * Needs toolbar_activity bound and UserUIDI set before it runs. It reads the user's "myGroup"
     * ids into IdList for the group filter and shows the member count in the toolbar.
     */
    public void setActionBar(){

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar_activity);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        txt_address = toolbar_activity.findViewById(R.id.txt_address);
        // The toolbar's own member count view is used here, not the txt_nearbymembers field.
        TextView txt_nearbymembers = toolbar_activity.findViewById(R.id.txt_nearbymembers);
        // Reset before the single read below fills it, so fab_my_nabers sees only the ids from
        // this read.
        IdList = new ArrayList<>();
        toolbar_activity.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // The back arrow does not pop the fragment; the home activity switches to its landing
        // screen instead.
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FragmentClose","FragmentClose");
                TallenoHomeActivity.getInstance().calllandingscreen();
            }
        });

        // One-time read: later changes to the group are not reflected until setActionBar runs
        // again.
        database.getReference("users").child(UserUIDI).child("myGroup").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot groupSnapshot: dataSnapshot.getChildren()) {

                    String value = groupSnapshot.getValue(String.class);

                    // Skips ids already collected, so for group values A, B, A the list becomes
                    // [A, B], count is 2 and the text reads "(2 members)".
                    if(IdList.indexOf(value) < 0)
                    {
                        IdList.add(value);
                        count++;

                        // A count of exactly 1 uses the singular word; every other count uses the
                        // plural.
                        if (count == 1) {
                            txt_nearbymembers.setText("("+count+" member)");
                        }else {
                            txt_nearbymembers.setText("("+count+" members)");
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Tapping the member count opens the full member list screen.
        naberuserlist_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { Intent intent = new Intent(getActivity(), MyTallenoUserList.class);
            startActivity(intent);
            }
        });
        // The gallery button shares the app rather than opening a gallery.
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLongDynamicLink(view);
            }
        });
    }

    /**
     * Sends the text from buildDynamicLink as a plain-text ACTION_SEND intent. The view argument
     * is not read.
     */
    public void shareLongDynamicLink(View view)
    {
        Intent share = new Intent();
        String link =  buildDynamicLink();
        share.setAction(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        share.putExtra(Intent.EXTRA_TEXT, link);
        share.setType("text/plain");
        startActivity(share);
    }

    /**
     * Despite running as an AsyncTask, doInBackground only registers listeners; every result
     * arrives later through Firebase callbacks. The Firebase SDK delivers these on the main
     * thread, so they can touch the list and adapter directly.
     */
    public class loadtheTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {

                // The user's own position is read from "userLocations" through GeoFire; keepSynced
                // keeps this node cached locally.
                final DatabaseReference userlocation_ref = database.getReference("userLocations");
                userlocation_ref.keepSynced(true);
                GeoFire geoFire = new GeoFire(userlocation_ref);
                geoFire.getLocation(UserUIDI, new LocationCallback() {
                    @Override
                    public void onLocationResult(String key, final GeoLocation userLocation) {

                        // GeoFire passes a null location when the user has no stored entry, in
                        // which case no query runs and the loading dialog is closed.
                        if (userLocation != null) {
                            final DatabaseReference incidentLocations = database.getReference("incidentLocations");

                            GeoFire geoFire = new GeoFire(incidentLocations);

                            // GeoFire takes the radius in kilometres, so this finds incident keys
                            // within 5 km of the user's stored position. The query is kept in a
                            // field so onDestroyView can remove its listeners.
                            geoQuery = geoFire.queryAtLocation(new GeoLocation(userLocation.latitude ,userLocation.longitude), 5);
                            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                                // Called once for each incident key inside the radius. The key is
                                // also the incident's child key under "incidents".
                                @Override
                                public void onKeyEntered(String key, GeoLocation location) {
                                    Log.e("kkkkeyyy ",key);
                                    final DatabaseReference incidents = database.getReference("incidents").child(key);
                                    incidents.keepSynced(true);
                                    // Each incident gets its own value listener, stored with its
                                    // reference so onDestroyView can detach every one of them.
                                    incidentListeners.put(incidents.addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            Log.e("Activity Incidents",dataSnapshot.toString());
                                            try
                                            {
                                                // Looks up the incident by id, ignoring case, so
                                                // repeated onDataChange calls for the same incident
                                                // replace the existing entry instead of adding a
                                                // duplicate.
                                                boolean exists = false;
                                                int position = 0;
                                                IncidentsDataModel dataModel = dataSnapshot.getValue(IncidentsDataModel.class);

                                                String type = dataModel.getType();

                                                String id = dataModel.getId();

                                                for (int i=0; i < listIncident.size(); i++){
                                                    if(listIncident.get(i).getId().equalsIgnoreCase(id)){

                                                        exists = true;
                                                        position = i;
                                                        break;
                                                    }
                                                }

                                                // Only incidents with a non-empty id are stored;
                                                // anything else, and any exception thrown while
                                                // parsing, leaves the list unchanged.
                                                if (dataModel != null && id != null && !(TextUtils.isEmpty(id))) {
                                                    boolean isNew = false;
                                                    if (!exists) {
                                                        isNew = true;
                                                    }

                                                    // For these four types the "top" and "bottom" child
                                                    // nodes are read and attached to the model. Any
                                                    // other type keeps only what the main
                                                    // deserialization produced.
                                                    if(type.equalsIgnoreCase("Suspicious Person")){
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    } else if(type.equalsIgnoreCase("House Break-In")){
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    } else if(type.equalsIgnoreCase("Theft / Robbery")){
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    } else if(type.equalsIgnoreCase("Violence / Assault")){
                                                        Top top = dataSnapshot.child("top").getValue(Top.class);
                                                        Bottom bottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                                                        dataModel.setBottom(bottom);
                                                        dataModel.setTop(top);
                                                    }

                                                    // The "survey" child is attached for every incident
                                                    // type.
                                                    IncidentSurvey survey = dataSnapshot.child("survey").getValue(IncidentSurvey.class);
                                                    dataModel.setIncidentSurvey(survey);

                                                    // An incident is marked as watched when any stored
                                                    // watch id contains its id. This only ever sets the
                                                    // flag to true; loadTheWatchListData clears it.
                                                    for(String watchId : watchIncidentIdList){

                                                        if (watchId.contains(dataModel.getId())){

                                                            dataModel.setAddWatchList(true);
                                                        }
                                                    }

                                                    // Replacing in place keeps the position found above;
                                                    // the sort below then restores the order if the
                                                    // timestamp changed.
                                                    if(!isNew){
                                                        listIncident.set(position, dataModel);
                                                    }
                                                    else {
                                                        listIncident.add(dataModel);
                                                    }

                                                    // The whole list is re-sorted after every insert or
                                                    // update, so the tip, which has a url, stays at
                                                    // index 0. Other code relies on that position.
                                                    Collections.sort(listIncident, new Comparator<IncidentsDataModel>() {
                                                        @Override
                                                        public int compare(IncidentsDataModel o1, IncidentsDataModel o2) {
                                                            // Newest first among incidents; an entry with a
                                                            // url (the tip) stays ahead of them.
                                                            if(o1.getUrl() == null &&  o2.getUrl() == null) {
                                                                // For example, o1 at timestamp 200 and o2 at 100
                                                                // returns -1, so the newer o1 comes first; equal
                                                                // timestamps return 0 and keep their order, because
                                                                // Collections.sort is stable.
                                                                if (o1.getTimestamp() > o2.getTimestamp()) {
                                                                    return -1;
                                                                } else if (o1.getTimestamp() < o2.getTimestamp()) {
                                                                    return 1;
                                                                }
                                                            } else if (o1.getUrl() == null || o2.getUrl() == null) {
                                                                // If o1 has no url but o2 does, this returns 1 and
                                                                // o2 moves ahead. Two entries that both have a url
                                                                // compare as equal.
                                                                return o1.getUrl() == null ? 1 : -1;
                                                            }

                                                            return 0;
                                                        }
                                                    });

                                                    // Refreshes whichever adapter is current; while a
                                                    // filter is showing, that adapter holds a separate
                                                    // list, so the change appears only after
                                                    // fab_all_activity.
                                                    mAdapter.notifyDataSetChanged();
                                                }

                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }), incidents);
                                }

                                // Incidents that leave the radius or move within it are left in
                                // the list as they are.
                                @Override
                                public void onKeyExited(String key) {

                                }

                                @Override
                                public void onKeyMoved(String key, GeoLocation location) {

                                }

                                // Closes the loading dialog opened in loadTheIncidentList once the
                                // initial set of keys has been reported; incidents still load
                                // afterwards through their own listeners.
                                @Override
                                public void onGeoQueryReady() {
                                    TallenoApplication.getInstance().closeDialog();
                                }

                                // Also closes the dialog on a query error, so the user is not left
                                // behind a loading screen.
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
                        // A failed read of the user's location closes the dialog in the same way
                        // as a missing location.
                        Log.e("location", "DatabaseError :- " + databaseError);
                        TallenoApplication.getInstance().closeDialog();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    @BindView(R.id.fab_menu)
    FloatingActionMenu fam;

    @BindView(R.id.toolbar_activity)
    Toolbar toolbar_activity;

    @BindView(R.id.fab_all_activity)
    FloatingActionButton fab_all_activity;


    @BindView(R.id.fab_my_watch_list)
    FloatingActionButton fab_my_watch_list;

    @BindView(R.id.fab_my_nabers)
    FloatingActionButton fab_my_nabers;


    /**
     * Set in onViewCreated; setActionBar and loadtheTask use it afterwards.
     */
    FirebaseDatabase database;


    /**
     * The full, sorted list backing the "all activity" view: the tip at index 0 followed by the
     * incidents. The filter buttons copy from it.
     */
    ArrayList<IncidentsDataModel> listIncident;

    /**
     * Binds the views with ButterKnife and records this fragment as the shared instance returned
     * by getInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);

        ButterKnife.bind(this, view);
        activityIncidentsFragment = this;
        return view;
    }
    /**
     * The order of steps matters: UserUIDI must be set before setActionBar reads the group, and
     * the list and adapter must exist before loadTheData adds entries.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout = view.findViewById(R.id.mainlayout);
        database = FirebaseDatabase.getInstance();

        try {

            // The signed-in user's id, used as the GeoFire key and the users path; every Firebase
            // read in this fragment depends on it.
            UserUIDI =  TallenoHomeActivity.getInstance().checkAuthUserId();

            setActionBar();

            // A new list and adapter are created on each view creation; loadTheData clears the
            // list again before filling it.
            listIncident = new ArrayList<>();
            mAdapter = new ActivityIncidentsAdapter(getActivity(), listIncident);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recycler_view_Incidents.setLayoutManager(mLayoutManager);
            recycler_view_Incidents.setItemAnimator(new DefaultItemAnimator());
            recycler_view_Incidents.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();


            // latLng is what new incident reports are created with in setBlankSpacePopup.
            latLng = TallenoHomeActivity.getInstance().getLatLng();
            if(latLng == null){
                latLng = TallenoHomeActivity.getInstance().getLatLng();
            }
            // May overwrite latLng with the last GPS fix; if GPS is off or no fix exists, the
            // value from TallenoHomeActivity stays.
            getLatLong();
            // The stored position, not the device fix, is reverse-geocoded for the toolbar
            // address.
            final DatabaseReference userlocation_ref = FirebaseDatabase.getInstance().getReference("userLocations");
            userlocation_ref.keepSynced(true);
            GeoFire geoFire = new GeoFire(userlocation_ref);
            geoFire.getLocation(UserUIDI, new LocationCallback() {
                @Override
                public void onLocationResult(String key, GeoLocation location) {
                    if (location != null) {
                        try {
                            // Asks for one address. An empty result throws at get(0); that
                            // exception is caught and leaves the address text unchanged.
                            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                            List<Address> addresses;
                            addresses = geocoder.getFromLocation(location.latitude, location.longitude,1);
                            Log.e("LAT/LONG",String.valueOf(location.latitude));
                            Log.e("LAT/LONG",String.valueOf(location.longitude));

                            Address address = addresses.get(0);
                            // Shows the first address line followed by the feature name, separated
                            // by a comma.
                            txt_address.setText(address.getAddressLine(0)+", "+address.getFeatureName());

                        }catch (Exception e){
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

            // Starts the tip listener, which in turn starts the incident query.
            loadTheData();
            // The watch list is assigned here, after loadTheData has only registered listeners;
            // incident callbacks reach the main thread later, so they see this list.
            watchIncidentIdList = getIncidentList("watchlist");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If the GPS provider is off, the user is asked to enable it and latLng is left unchanged;
     * otherwise the last GPS fix is read.
     */
    private void getLatLong() {
        nManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE );
        if (!nManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            OnGPS();
        } else {
            getLocation();
        }
    }

    /**
     * Set back to 100 each time loadTheCurrentLocation runs.
     */
    int locationrequst =100;
    private static final double DEFAULT_RADIUS = 0.000006;

    /**
     * Requests fused location updates with this fragment as the listener, then passes the last
     * known fix from the best enabled provider to onLocationChanged straight away, if one exists.
     * Any exception is printed and ignored.
     */
    private void loadTheCurrentLocation() {
        try {

            locationrequst = 100;
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,this);

            Criteria criteria = new Criteria();
            String provider = manager.getBestProvider(criteria, true);
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The dialog cannot be dismissed by tapping outside it. "Yes" opens the system location
     * settings and "No" just closes it; neither button reads the location again.
     */
    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage( "Enable GPS" ).setCancelable( false ).setPositiveButton( "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity( new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
                    }
                } );
        builder.setNegativeButton( "No", new DialogInterface.OnClickListener() {
            public void onClick(final  DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                dialog.cancel();
            }
        } );
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Obtained in getLatLong, so getLocation depends on getLatLong having run first.
     */
    private LocationManager nManager;

    /**
     * String copies of the last GPS fix, used only in the log line.
     */
    String latitude;
    String longitude;
    public LocationManager manager;

    /**
     * When neither fine nor coarse location permission is granted, fine permission is requested
     * and nothing else happens in this call. Otherwise the last GPS fix, if one exists, replaces
     * latLng; without a fix a toast is shown and latLng is kept.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        else{
            Location location = nManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
              double  latitudes = location.getLatitude();
              double  longitudes = location.getLongitude();
                latitude = String.valueOf(latitudes);
                longitude = String.valueOf(longitudes);
               latLng= new LatLng(latitudes, longitudes);
                Log.e("LATLONG",latLng.toString());
                Log.e("Lat/Long", "Your Location: " + "\n" + "Latitude: " + latitude + "\n" + "Longitude: " + longitude);
            }
            else{
                Toast.makeText(getActivity(), "Unable to find location.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Ids from the "watchlist" store, compared by substring against incident ids when entries are
     * marked or filtered.
     */
    ArrayList<String> watchIncidentIdList;
    /**
     * Refreshes the watch list, then sets the watched flag to addList on each entry whose id
     * contains the given id.
     */
    public void loadTheWatchListData(String id, boolean addList){

        try {
            watchIncidentIdList = getIncidentList("watchlist");

            // Starts at index 1, so the first entry, which is the tip once it has loaded, is never
            // marked.
            for(int i = 1; i < listIncident.size(); i++) {
                if(listIncident.get(i).getId().contains(id)){
                    listIncident.get(i).setAddWatchList(addList);
                }
            }
            mAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Distinct group member ids from setActionBar; fab_my_nabers compares incident user ids
     * against them.
     */
    ArrayList<String> IdList = new ArrayList<>();

    // The tip, geo query and per-incident listeners, removed in onDestroyView.
    Query lastQuery;
    ChildEventListener tipListener;
    GeoQuery geoQuery;
    HashMap<ValueEventListener, DatabaseReference> incidentListeners = new HashMap<>();

    /**
     * Detaches the tip listener, every geo query listener and every per-incident listener, so no
     * callback touches the views after they are destroyed. The map is cleared so a later view
     * starts empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lastQuery != null) {
            lastQuery.removeEventListener(tipListener);
        }
        if (geoQuery != null) {
            geoQuery.removeAllListeners();
        }
        for (Map.Entry<ValueEventListener, DatabaseReference> incident : incidentListeners.entrySet()) {
            incident.getValue().removeEventListener(incident.getKey());
        }
        incidentListeners.clear();
    }

    /**
     * Clears the list and resets the tip flag, then listens on "tips" ordered by timestamp and
     * limited to the last one, which keeps only the newest tip in the window.
     */
    public void loadTheData() {

        listIncident.clear();
        isTipLoad = false;

        DatabaseReference incidents_ref = database.getReference().child("tips");
        incidents_ref.keepSynced(true);

        // When a newer tip is written, it arrives as another onChildAdded; isTipLoad keeps it from
        // being added a second time or restarting the incident load.
        lastQuery = incidents_ref.orderByChild("timestamp").limitToLast(1);

        tipListener = lastQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // The first tip is added before any incident, so it becomes index 0. The incident
                // query only starts from here, which means no incidents load until a tip has
                // arrived.
                if (!isTipLoad) {

                    IncidentsDataModel dataModel = dataSnapshot.getValue(IncidentsDataModel.class);
                    listIncident.add(dataModel);
                    mAdapter.notifyDataSetChanged();
                    loadTheIncidentList();
                    isTipLoad = true;
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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
     * Shows the shared loading dialog, which the GeoFire callbacks in loadtheTask close, then
     * starts the task.
     */
    public void loadTheIncidentList(){
        TallenoApplication.getInstance().openDialogLoad(getActivity());
        new loadtheTask().execute();

    }

    /**
     * Builds a fresh report popup with the current latLng and shows it over the main layout at
     * offset 0, 0.
     */
    @OnClick(R.id.fab_menu_IncidentReport)
    public void fab_menu_IncidentReport(View view) {
        setBlankSpacePopup(R.layout.dialog_incident_report);
        blankSpacePopup.show(layout,0,0);
    }

    /**
     * Shows incidents whose id contains any watch id; an incident matching several watch ids is
     * added once for each match. The tip is included only if its id matches.
     */
    @OnClick(R.id.fab_my_watch_list)
    public void fab_my_watch_list(View view) {

        watchIncidentIdList = getIncidentList("watchlist");

        ArrayList<IncidentsDataModel> newList = new ArrayList<>();
        Iterator<IncidentsDataModel> iter = newList.iterator();
        while (iter.hasNext()) {
            IncidentsDataModel incident = iter.next();
            if (newList.contains(incident))
                iter.remove();
            else
                newList.add(incident);
        }


        for (int i = 0; i < listIncident.size();i++){
            IncidentsDataModel incidentsModel = listIncident.get(i);
            String id = incidentsModel.getId();
            if(id != null){
                for(int j = 0; j< watchIncidentIdList.size();j++){
                    String watchId = watchIncidentIdList.get(j);
                    if (id.contains(watchId)){
                        newList.add(listIncident.get(i));
                    }
                }
            }
        }

        // The filtered view uses a new list, so incident updates arriving later do not appear in
        // it until fab_all_activity is pressed.
        mAdapter = new ActivityIncidentsAdapter(getActivity(), newList);
        recycler_view_Incidents.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        fam.close(true);
    }

    /**
     * Keeps index 0 (the tip) and every later incident whose user id matches a group member id,
     * ignoring case.
     */
    @OnClick(R.id.fab_my_nabers)
    public void fab_my_nabers(View view) {

        fam.close(true);
        ArrayList<IncidentsDataModel> newList = new ArrayList<>();

        for (int i = 0; i < listIncident.size();i++){

            if (i == 0){
                newList.add(listIncident.get(0));
            }
            else {
                IncidentsDataModel incidentsModel = listIncident.get(i);
                // With no group ids loaded, only the first entry is kept.
                if (IdList.size() != 0) {
                    for (int j = 0; j < IdList.size(); j++) {
                        String id = IdList.get(j);
                        if (incidentsModel.getUserId().equalsIgnoreCase(id)) {
                            newList.add(incidentsModel);
                        }
                    }
                }
            }

        }
        // When the full list is empty, the current adapter is left in place.
        if(newList.size() !=0){
            mAdapter = new ActivityIncidentsAdapter(getActivity(), newList);
            recycler_view_Incidents.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Puts back an adapter over the full listIncident, which background listeners keep updating
     * and sorting.
     */
    @OnClick(R.id.fab_all_activity)
    public void fab_all_activity(View view) {
        mAdapter = new ActivityIncidentsAdapter(getActivity(), listIncident);
        recycler_view_Incidents.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        fam.close(true);
    }

    /**
     * Delegates to the home activity, which opens the camera view.
     */
    @OnClick(R.id.lay_goNestCam)
    public void golay_goNestCam(View view) {

        TallenoHomeActivity.getInstance().goNestCam();
    }

    private ActivityIncidentsAdapter mAdapter;

    private IncidentReport blankSpacePopup;
    /**
     * Creates a new popup on each call, bound to this fragment's lifecycle and carrying latLng as
     * it is at the moment of the call.
     */
    private void setBlankSpacePopup(int layoutId) {
        blankSpacePopup = new IncidentReport(getActivity(), layoutId,latLng);
        blankSpacePopup.setLifecycleOwner(this);
        blankSpacePopup.setAnimation(BlankSpaceAnimation.FADE_IN);
    }

    /**
     * Removes entries whose id equals the given id, ignoring case, and refreshes the current
     * adapter after each removal. Exceptions are printed and ignored.
     */
    public void deleteincident(String id){
        try {
            for (int i = 0; i < listIncident.size(); i++) {
                if (id.equalsIgnoreCase(listIncident.get(i).getId())) {
                    listIncident.remove(i);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set in onViewCreated before any Firebase path that uses it is built.
     */
    String UserUIDI;
    LatLng latLng;

    private LocationRequest mLocationRequest;

    /**
     * Returns a fixed invitation message; nothing in it is generated at runtime.
     */
    private String buildDynamicLink()
    {
        String download = "\nDownload Talleno App!Found this app very useful for neighborhood watch gives real time updates about crime and safety in your neighborhood and let's you chat with your neighbors about the saftey of your neighborhood."+"\nANDROID USERS USE THIS LINK: https://play.google.com/store/apps/details?id=com.talleno.talleno"+"\niPHONE USERS USE THIS LINK: https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8";


        return download;

    }

}

/*
 * The fragment shows a loading dialog in onCreate, closes it once the view is inflated, then
 * reopens it while loadtheTask starts the lookups. Control then moves entirely into Firebase and
 * GeoFire callbacks: the user's stored point leads to a 5 km query, each key found adds a value
 * listener, and each listener update rewrites listIncident and refreshes the adapter. The geo
 * query and every value listener live in fields so onDestroyView can remove them. The dialog is
 * closed by whichever callback ends the location lookup or the query.
 */
package com.talleno.talleno.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Adapter.ActivityIncidentsAdapter;
import com.talleno.talleno.DataModel.Bottom;
import com.talleno.talleno.DataModel.IncidentSurvey;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DataModel.Top;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists incidents near the user's stored location. The user's point is read from "userLocations",
 * and "NBHelperuserLocations" is queried within 5 km of it. For each key found, the fragment
 * listens on "TallenoHelperNotification/<key>" and merges each snapshot into listIncident by id.
 */
public class NBHelper extends MainFragment {

  /**
   * ButterKnife fills these fields in onCreateView, before onViewCreated reads them.
   */
  @BindView(R.id.recycler_view_nbhelper)
  RecyclerView recycler_view_Incidents;
  @BindView(R.id.toolbar_activity)
  Toolbar toolbar_activity;
  View layout;
  FirebaseDatabase database;
  LatLng latLng;
  String UserUIDI;
  /**
   * The adapter is created with this same list, so every add, set and sort here shows up in the
   * RecyclerView once notifyDataSetChanged runs.
   */
  ArrayList<IncidentsDataModel> listIncident;
  /**
   * Watch entries read from stored data under the name watchlist; each update marks incidents
   * whose id appears inside one of these strings.
   */
  ArrayList<String> watchIncidentIdList;
  private ActivityIncidentsAdapter mAdapter;
  TextView txt_address;
  boolean isTipLoad = false;
  // The geo query and per-key listeners, removed in onDestroyView.
  GeoQuery geoQuery;
  /**
   * Maps each value listener to the reference it was added on, since removing a listener needs
   * both; one entry is added per key that enters the query.
   */
  HashMap<ValueEventListener, DatabaseReference> helperListeners = new HashMap<>();

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The query stays null when no location was found or the task failed, so this check skips it.
    if (geoQuery != null) {
      geoQuery.removeAllListeners();
    }
    // Keys that leave the query keep their listener until this point, so this loop is what stops
    // every per-key update.
    for (Map.Entry<ValueEventListener, DatabaseReference> helper : helperListeners.entrySet()) {
      helper.getValue().removeEventListener(helper.getKey());
    }
    helperListeners.clear();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialog opened here is closed in onCreateView once inflation is done, then opened again
    // in loadTheIncidentList.
    TallenoApplication.getInstance().openDialogLoad(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_nbhelper, container, false);
    // Binding runs NBHelper_ViewBinding, which throws if toolbar_activity or
    // recycler_view_nbhelper is missing from the layout.
    ButterKnife.bind(this, view);
    TallenoApplication.getInstance().closeDialog();
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    layout = view.findViewById(R.id.mainlayout);
    database = FirebaseDatabase.getInstance();

    // Any exception from here on is only printed, so setup stops at the failing step and the list
    // stays empty.
    try {


      UserUIDI = TallenoHomeActivity.getInstance().checkAuthUserId();


      setActionBar();


      listIncident = new ArrayList<>();
      mAdapter = new ActivityIncidentsAdapter(getActivity(), listIncident);


      LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      recycler_view_Incidents.setLayoutManager(mLayoutManager);
      recycler_view_Incidents.setItemAnimator(new DefaultItemAnimator());
      recycler_view_Incidents.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();

      // The location is read a second time only if the first read returned null.
      latLng = TallenoHomeActivity.getInstance().getLatLng();
      if (latLng == null) {
        latLng = TallenoHomeActivity.getInstance().getLatLng();
      }
      loadTheIncidentList();
      watchIncidentIdList = getIncidentList("watchlist");


    } catch (Exception ex) {
      ex.printStackTrace();
    }


  }

  /**
   * The dialog opened here stays up until a location or query callback closes it.
   */
  private void loadTheIncidentList() {
    TallenoApplication.getInstance().openDialogLoad(getActivity());
    new loadtheTask().execute();
  }


  /**
   * Assumes the host is an AppCompatActivity, since the cast throws otherwise; the up arrow and
   * title are both hidden.
   */
  private void setActionBar() {
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setSupportActionBar(toolbar_activity);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A retained instance keeps its fields, such as listIncident and helperListeners, across
    // configuration changes, while its view is still rebuilt.
    setRetainInstance(true);
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }


  /**
   * The background method only registers an asynchronous GeoFire request and returns null at once;
   * all real work happens later in the callbacks it registers.
   */
  public class loadtheTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... strings) {


      try {


        final DatabaseReference ref1 = database.getReference("userLocations");
        // keepSynced keeps this location data cached and updated on the device even while no
        // listener is active.
        ref1.keepSynced(true);

        final GeoFire geoFireUserLocation;
        geoFireUserLocation = new GeoFire(ref1);
        // Looks up the point stored under the signed-in user's id; a missing entry arrives as a
        // null location, not as onCancelled.
        geoFireUserLocation.getLocation(UserUIDI, new LocationCallback() {
          @Override
          public void onLocationResult(String key, GeoLocation location) {
            if (location != null) {

              final DatabaseReference ref = database.getReference("NBHelperuserLocations");
              Log.e("NBHelperuserLocations",ref.toString());
              final GeoFire geoFire = new GeoFire(ref);
              // The radius string "5" parses to 5.0, which GeoFire treats as kilometres around the
              // user's own point.
              String radius = "5";
              double radiuskrw = Double.parseDouble(radius);
              geoQuery = geoFire.queryAtLocation(new GeoLocation(location.latitude, location.longitude), radiuskrw);
              geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onKeyEntered(String helperKey, GeoLocation location) {
                  Log.e("kkkkeyyy ", helperKey);
                  // Each key's incident data is read from the same key under
                  // TallenoHelperNotification, so the two paths must share keys.
                  DatabaseReference ref2 = database.getReference("TallenoHelperNotification").child(helperKey);
                  ref2.keepSynced(true);
                  // addValueEventListener returns the listener it was given, so the map key is
                  // that very listener and ref2 is its reference for later removal.
                  helperListeners.put(ref2.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                      Log.e("TallenoHelperNotification", dataSnapshot.toString());

                      try {
                        // The snapshot is mapped into the model class; the fields read from it
                        // drive the lookup and the type checks below.
                        IncidentsDataModel incidentsDataModel = dataSnapshot.getValue(IncidentsDataModel.class);
                        boolean isFound = false;
                        int index = 0;
                        String type = incidentsDataModel.getType();
                        String id = incidentsDataModel.getId();
                        // The loop breaks at a match, so index points at it; with no match it ends
                        // at listIncident.size(). With ids [a, b] and an update for "B", the
                        // case-insensitive compare stops at index 1.
                        for (index = 0; index < listIncident.size(); index++) {
                          if (listIncident.get(index).getId().equalsIgnoreCase(id)) {
                            isFound = true;
                            break;
                          }
                        }

                        // Only snapshots with a non-empty id reach the list; others are dropped
                        // without refreshing the view.
                        if (incidentsDataModel != null && id != null && !TextUtils.isEmpty(id)) {
                          // Only these four type strings, compared without case, get their top and
                          // bottom children attached; any other type keeps whatever the plain
                          // mapping gave it.
                          if (type.equalsIgnoreCase("Suspicious Person")) {
                            Top mTop = dataSnapshot.child("top").getValue(Top.class);
                            Bottom mBottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(mBottom);
                            incidentsDataModel.setTop(mTop);

                          } else if (type.equalsIgnoreCase("House Break-In")) {
                            Top mTop = dataSnapshot.child("top").getValue(Top.class);
                            Bottom mBottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(mBottom);
                            incidentsDataModel.setTop(mTop);


                          } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                            Top mTop = dataSnapshot.child("top").getValue(Top.class);
                            Bottom mBottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(mBottom);
                            incidentsDataModel.setTop(mTop);
                          } else if (type.equalsIgnoreCase("Violence / Assault")) {
                            Top mTop = dataSnapshot.child("top").getValue(Top.class);
                            Bottom mBottom = dataSnapshot.child("bottom").getValue(Bottom.class);
                            incidentsDataModel.setBottom(mBottom);
                            incidentsDataModel.setTop(mTop);
                          }


                          // The survey child is attached for every type, after the type branches.
                          IncidentSurvey incidentSurvey = dataSnapshot.child("survey").getValue(IncidentSurvey.class);
                          incidentsDataModel.setIncidentSurvey(incidentSurvey);

                          // The match is by substring, so a watch entry such as "x-123" marks an
                          // incident with id "123"; once set, the flag is not cleared within this
                          // loop.
                          for (String watchId : watchIncidentIdList) {
                            if (watchId.contains(incidentsDataModel.getId())) {
                              incidentsDataModel.setAddWatchList(true);
                            }
                          }


                          // A first snapshot for an id is appended; later snapshots for that id
                          // overwrite the entry found by the loop above, so each id appears once.
                          if (isFound == false) {

                            listIncident.add(incidentsDataModel);
                          } else {
                            listIncident.set(index, incidentsDataModel);
                          }


                          // Among incidents without a URL, a larger timestamp sorts first, so 200
                          // comes before 100, and equal timestamps compare as equal. An entry with
                          // a URL sorts before one without; two with a URL compare as equal.
                          Collections.sort(listIncident, new Comparator<IncidentsDataModel>() {
                            @Override
                            public int compare(IncidentsDataModel lhs, IncidentsDataModel rhs) {
                              if (lhs.getUrl() == null && rhs.getUrl() == null) {
                                if (lhs.getTimestamp() > rhs.getTimestamp())
                                  return -1;
                                else if (lhs.getTimestamp() < rhs.getTimestamp())
                                  return 1;
                              } else if (lhs.getUrl() == null || rhs.getUrl() == null) {
                                return lhs.getUrl() == null ? 1 : -1;
                              }
                              return 0;
                            }
                          });


                          // The whole list is refreshed because the sort can move any row, not
                          // just the one that changed.
                          mAdapter.notifyDataSetChanged();
                        }

                      } catch (Exception ex) {
                        ex.printStackTrace();

                      }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                  }), ref2);

                }

                // Exits and moves are ignored, so an incident stays listed and its listener stays
                // active after its key leaves the 5 km area.
                @Override
                public void onKeyExited(String key) {

                }

                @Override
                public void onKeyMoved(String key, GeoLocation location) {

                }

                // GeoFire calls this once the initial keys have been reported, which ends the
                // loading dialog for a normal load.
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
              // With no stored location, no query is built and geoQuery stays null; only the
              // dialog is closed.
              Log.e("location", String.format("There is no location for key %s in GeoFire", key));
              TallenoApplication.getInstance().closeDialog();
            }
          }

          @Override
          public void onCancelled(DatabaseError databaseError) {
            Log.e("location", "DatabaseError :- " + databaseError);
            TallenoApplication.getInstance().closeDialog();
          }
        });


      } catch (Exception ex) {
        ex.printStackTrace();
      }


      return null;
    }
  }


}

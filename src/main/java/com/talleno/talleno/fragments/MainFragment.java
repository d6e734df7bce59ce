package com.talleno.talleno.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.talleno.talleno.TallenoApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the incident, map, me and helper screens: the location client they share, its callbacks,
 * the GPS and permission prompts, and the incident lists kept on the device (the watch list).
 */
public class MainFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, LocationListener {

    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * The preferences file of the incident lists: one set of incident ids under each list name.
     */
    private static final String TALLENO_INCIDENT_LISTS = "TALLENO_INCIDENT_LISTS";

    private static MainFragment mainFragment;

    protected GoogleApiClient mGoogleApiClient;

    /**
     * The most recently created screen. The lists live in the preferences, not in the fragment, so
     * when no screen has been created yet a new, unattached one serves them as well.
     */
    public static MainFragment getInstances() {
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        return mainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainFragment = this;
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Asks to turn GPS on; Yes opens the location settings.
     */
    public void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * False means the permission was only requested; the answer comes later.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            return false;
        } else {
            return true;
        }
    }

    /*incident lists kept on the device*/

    public ArrayList<String> getIncidentList(String listName) {
        return new ArrayList<>(incidentLists().getStringSet(listName, new HashSet<String>()));
    }

    public boolean isWatched(String listName, String incidentId) {
        return incidentLists().getStringSet(listName, new HashSet<String>()).contains(incidentId);
    }

    public void saveIncidentLocal(String incidentId, String listName) {
        SharedPreferences sharedpreferences = incidentLists();
        Set<String> ids = new HashSet<>(sharedpreferences.getStringSet(listName, new HashSet<String>()));
        ids.add(incidentId);
        sharedpreferences.edit().putStringSet(listName, ids).commit();
    }

    /**
     * Takes the incident out of every list.
     */
    public void deleteIncidentLocal(String incidentId) {
        SharedPreferences sharedpreferences = incidentLists();
        SharedPreferences.Editor editor = sharedpreferences.edit();
        for (String listName : sharedpreferences.getAll().keySet()) {
            Set<String> ids = new HashSet<>(sharedpreferences.getStringSet(listName, new HashSet<String>()));
            ids.remove(incidentId);
            editor.putStringSet(listName, ids);
        }
        editor.commit();
    }

    private SharedPreferences incidentLists() {
        return TallenoApplication.getInstance().getSharedPreferences(TALLENO_INCIDENT_LISTS, Context.MODE_PRIVATE);
    }
}

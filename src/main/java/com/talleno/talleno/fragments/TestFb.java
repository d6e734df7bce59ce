/*
 * Shows a loading dialog, waits five seconds, then closes the dialog and asks the home activity to
 * show its landing screen. In onCreate it reads two optional string arguments and records one user
 * id from its own checkAuthUserId and another from the home activity. checkAuthUserId only builds
 * an auth-state listener, which onStart registers with FirebaseAuth; once that listener fires, it
 * overwrites UserId with the signed-in user's uid. getData runs from the delayed Handler and logs
 * whatever UserId holds at that moment.
 */
package com.talleno.talleno.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;

public class TestFb extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    private FirebaseDatabase database;
    /**
     * UserId starts as an empty string and keeps that value until the auth listener stores a uid
     * in it.
     */
    private String UserId = "",UserUIDI;

    private String mParam1;
    private String mParam2;

    public TestFb() {
    }

    /**
     * Values go into the arguments bundle rather than fields, because Android restores that bundle
     * when it recreates the fragment.
     */
    public static TestFb newInstance(String param1, String param2) {
        TestFb fragment = new TestFb();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in checkAuthUserId, which onCreate calls, so the listener is non-null by the time
     * onStart registers it.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        mAuth = FirebaseAuth.getInstance();
        // Returns UserId as it is at this moment; the listener built inside the call only updates
        // the field later, after onStart has registered it and Firebase has invoked it.
        UserId=checkAuthUserId();
        UserUIDI=TallenoHomeActivity.getInstance().checkAuthUserId();
    }

    public String checkAuthUserId() {
        mAuthListener=new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // When nobody is signed in, getCurrentUser returns null and getUid throws; the
                // catch prints the trace and UserId keeps its previous value.
                try {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    UserId=user.getUid();
                    Log.e("UserIDDDDD", UserId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return UserId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_test_fb, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TallenoApplication.getInstance().openDialogLoad(getActivity());

        // A no-argument Handler posts to the looper of the calling thread, here the main thread,
        // so getData runs on the UI thread 5000 ms after the view is created.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getData();
            }
        }, 5000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering the listener makes Firebase report the current auth state to it.
        mAuth.addAuthStateListener(mAuthListener);
    }

    private void getData() {
        Log.e("UserIDDDDD Data", UserId);

        // Closes the dialog opened in onViewCreated and then hands control back to the landing
        // screen.
        TallenoApplication.getInstance().closeDialog();

        TallenoHomeActivity.getInstance().calllandingscreen();
    }

    private void getUsers(){
        Log.e("NAMEEEEEEEEEEEE", "user.getName()");
        databaseReference = database.getReference()
                .child("users")
                .child("AeW0qTLNBGXVKJ4EnvylyJhEZpf1");


        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    MeDataModel user = dataSnapshot.getValue(MeDataModel.class);
                    Log.e("NAMEEEEEEEEEEEE", user.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        };
        databaseReference.addValueEventListener(valueEventListener);
    }
}

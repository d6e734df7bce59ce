/*
 * Shows the profiles of the users whose ids are stored under the signed-in user's myGroup node in
 * Firebase Realtime Database. onCreate attaches the RecyclerView to an adapter that shares
 * listData, then calls loadMynamber, which reads the id list once and calls displayList for each
 * distinct id. Each displayList read appends one MeDataModel to listData and refreshes the
 * adapter.
 */
package com.talleno.talleno.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Adapter.NaberuserlistAdapter;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;

import java.util.ArrayList;

public class MyTallenoUserList extends AppCompatActivity {
    FirebaseDatabase database;
    String UserId;
    @BindView(R.id.recycler_view_mynabers)
    RecyclerView recycler_view_mynabers;
    /**
     * mAdapter is given this same list in onCreate, so appending here and calling
     * notifyDataSetChanged is how rows appear.
     */
    ArrayList<MeDataModel> listData = new ArrayList<MeDataModel>();
    public NaberuserlistAdapter mAdapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lay_done)
    LinearLayout lay_done;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynaber_user_list);
        ButterKnife.bind(this);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getActionBar()!=null)
        {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
        }
        // Names the users/<id>/myGroup node that loadMynamber reads.
        UserId= SaveSharedPreferences.getUIDI();
        database = FirebaseDatabase.getInstance();
        // The adapter must exist before loadMynamber runs, because both read callbacks call
        // mAdapter.
        mAdapter = new NaberuserlistAdapter(this, listData);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_mynabers.setLayoutManager(mLayoutManager);
        recycler_view_mynabers.setItemAnimator(new DefaultItemAnimator());
        recycler_view_mynabers.setAdapter(mAdapter);
        loadMynamber();
    }
    @OnClick(R.id.lay_done)
    public void lay_done(View view)
    {
        finish();
    }

    /**
     * Each child value is taken as a user id. IdList lives only for one call, so duplicates are
     * dropped within a single read: values "a", "b", "a" give IdList ["a","b"] and two displayList
     * calls. listData is a field, so a second call appends the same users again.
     */
    public void loadMynamber() {
        final ArrayList<String> IdList=new ArrayList<String>();
        database.getReference("users").child(UserId).child("myGroup").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    String value = postSnapshot.getValue(String.class);
                    int IDsPosition = IdList.indexOf(value);
                    if (IDsPosition<0) {
                        IdList.add(value);
                        Log.e("List", "List Added the ID :- " + value);
                        displayList(value);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // A cancelled read leaves the list as it is, with nothing shown or logged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Each read completes on its own, so rows are added in the order the reads return rather than
     * in myGroup order.
     */
    private void displayList(String value) {
        DatabaseReference userRef = database.getReference("users").child(value);
        // Keeps this user's node cached and refreshed locally by the Firebase client.
        userRef.keepSynced(true);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MeDataModel userDetails = dataSnapshot.getValue(MeDataModel.class);
                listData.add(userDetails);
                mAdapter.notifyDataSetChanged();

            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}

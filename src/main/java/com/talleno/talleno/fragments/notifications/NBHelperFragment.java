/*
 * Lists helper leads in a RecyclerView under a toolbar titled "Your Leads". onCreateView binds the
 * toolbar with ButterKnife, attaches a reversed layout manager and starts observing
 * NBHelperViewModel. Each non-null snapshot rebuilds helperdatamodels from the snapshot's children
 * and sets a new adapter. onResume empties the same list, and the toolbar's navigation icon sends
 * the user back to the landing screen through TallenoHomeActivity.
 */
package com.talleno.talleno.fragments.notifications;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Adapter.HelperRecyclerViewAdapter;
import com.talleno.talleno.DataModel.HelperDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.base.BaseFragment;
import com.talleno.talleno.viewmodel.NBHelperViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NBHelperFragment extends BaseFragment {

    private static String TAG = NBHelperFragment.class.getSimpleName() + " -->";

    private RecyclerView helperrecyclerview;
    private TextView txt_tittle;

    /**
     * Backing list for the adapter, created in onCreateView and refilled from scratch on every
     * snapshot.
     */
    private List<HelperDataModel> helperdatamodels;
    private Integer int_notificationcount;
    /**
     * Scratch fields that hold the child being parsed; they keep their values from one child to
     * the next.
     */
    private String str_comment,str_name,str_phone, str_price, str_rcvrID;

    @BindView(R.id.toolbar_activity)
    Toolbar toolbar_activity;

    public NBHelperFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.fragment_nbhelper2, container, false);
        // Binding must happen before setActionBar, which runs in onViewCreated and uses
        // toolbar_activity.
        ButterKnife.bind(this,view);


        helperdatamodels = new ArrayList<>();

        helperrecyclerview = view.findViewById(R.id.helperrecyclerview);

        LinearLayoutManager lmm = new LinearLayoutManager(getActivity()); //Layout Manager
        // With reverseLayout the last item in helperdatamodels is drawn at the top, so the lead
        // added last is seen first.
        lmm.setReverseLayout(true);
        lmm.setStackFromEnd(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, which saves layout passes.
        helperrecyclerview.setHasFixedSize(true);
        helperrecyclerview.setLayoutManager(lmm);

        helperdatamodels.clear();

        // Called after helperdatamodels exists, because the observer clears and fills that list.
        getNotificationList(view);



    return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBar();
    }

    @Override
    public void onResume() {
        Log.e("resume", "resume");
        // Empties the rows on screen; they come back only when the observer in getNotificationList
        // receives a snapshot.
        helperdatamodels.clear();
        if (helperrecyclerview.getAdapter() != null) {
            helperrecyclerview.getAdapter().notifyDataSetChanged();
        }
        super.onResume();
        }

    private void setActionBar() {
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar_activity);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_activity.setTitle("Your Leads");
        toolbar_activity.setTitleTextColor(Color.WHITE);

        // getNavigationIcon is non-null only because setDisplayHomeAsUpEnabled(true) above has set
        // the up icon, so these calls must stay in this order.
        toolbar_activity.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Log.e("FragmentClose", "FragmentClose");

            TallenoHomeActivity.getInstance().calllandingscreen();
            }
        });
    }


    private void getNotificationList(View v)
    {

        Log.e("close", "close");
        NBHelperViewModel viewModel = ViewModelProviders.of(this).get(NBHelperViewModel.class);

        // The observer is tied to the view lifecycle, so it stops receiving snapshots once the
        // view is destroyed.
        viewModel.getdataSnapshotLiveData().observe(getViewLifecycleOwner(), dataSnapshot -> {
            if(dataSnapshot!=null) {
                helperdatamodels.clear();

                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                while (iterator.hasNext()) {
                    DataSnapshot data = iterator.next();
                    Log.d(TAG, "getAllTask: " + data);

                    HelperDataModel helperDataModel = data.getValue(HelperDataModel.class);

                    // If a child cannot be read as a HelperDataModel, the fields keep the previous
                    // child's values, and the lead added below repeats them.
                    if (helperDataModel != null) {

                        int_notificationcount = helperDataModel.getNotificationCount();
                        str_name = helperDataModel.getRName();
                        str_phone = helperDataModel.getRPhone();
                        str_comment = helperDataModel.getRComment();
                        str_price = helperDataModel.getRPrice();

                    }

                    HelperDataModel lead;


                    lead = new HelperDataModel(int_notificationcount,str_comment,str_rcvrID,str_name,str_phone,str_price);

                    helperdatamodels.add(lead);

                    // A new adapter is set for each child; for a snapshot with three children the
                    // third adapter, holding all three leads, is the one left in place.
                    HelperRecyclerViewAdapter helperrecyclerviewadapter = new HelperRecyclerViewAdapter(getActivity(), helperdatamodels);
                    helperrecyclerview.setAdapter(helperrecyclerviewadapter );

                    // Runs once per child, so a snapshot with no children leaves the dialog as it
                    // is.
                    TallenoApplication.getInstance().closeDialog();

                }
            }
        });


    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

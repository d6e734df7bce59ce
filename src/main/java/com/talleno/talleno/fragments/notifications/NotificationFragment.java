/*
 * Shows the user's notifications from NotificationViewModel in a reversed RecyclerView. A loading
 * dialog opens when the fragment is created. getNotificationList is called from both onCreateView
 * and onViewCreated, and each call attaches an observer to the view model's snapshot LiveData. For
 * each non-null snapshot the observer clears notificationDataModels and fills it again, one entry
 * per child, then sets a new adapter over it. Missing or non-Long timestamps become 0.
 */
package com.talleno.talleno.fragments.notifications;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.talleno.talleno.Adapter.NotificationRecyclerViewAdapter;
import com.talleno.talleno.DataModel.NotificationDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.base.BaseFragment;
import com.talleno.talleno.viewmodel.NotificationViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationFragment extends BaseFragment {


    private static String TAG = NotificationFragment.class.getSimpleName() + " -->";

    private FloatingActionButton fab_nbhelperr;
    private LinearLayout mTooltip;
    private RecyclerView notificationRecyclerView;
    private TextView txtnbHelper;


    /**
     * Scratch fields for the child being parsed; when a child cannot be mapped they keep the
     * previous child's values.
     */
    private String str_badge, str_description, str_id, str_imageurl, str_notificationtype, str_title;

    private List<NotificationDataModel> notificationDataModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog opened here is closed when the first snapshot has been read.
        TallenoApplication.getInstance().openDialogLoad(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        // Must be created before getNotificationList, because the observer clears and refills this
        // list.
        notificationDataModels = new ArrayList<>();

        notificationRecyclerView = view.findViewById(R.id.notificationRecyclerView);
        fab_nbhelperr = view.findViewById(R.id.fab_nbhelper);
        txtnbHelper = view.findViewById(R.id.tv_add_notification);
        mTooltip = view.findViewById(R.id.lay_hint);

        LinearLayoutManager lmm = new LinearLayoutManager(getActivity()); //Layout Manager
        // As in the other list screens, reverseLayout draws the last added notification at the
        // top.
        lmm.setReverseLayout(true);
        lmm.setStackFromEnd(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        notificationRecyclerView.setHasFixedSize(true);
        notificationRecyclerView.setLayoutManager(lmm);

        getNotificationList(view);

        return view;
    }

    public void gettooltip() {
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNotificationList(view);
    }

    private void getNotificationList(View v)
    {
        NotificationViewModel viewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);

        viewModel.getdataSnapshotLiveData().observe(getViewLifecycleOwner(), dataSnapshot -> {
            if(dataSnapshot!=null) {
                // Clearing first means each snapshot replaces the list rather than adding to it.
                notificationDataModels.clear();

                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                while (iterator.hasNext()) {
                    DataSnapshot data = iterator.next();
                    Log.d(TAG, "getAllTask: " + data);

                    NotificationDataModel notificationDataModel = data.getValue(NotificationDataModel.class);

                    if (notificationDataModel != null) {
                        str_id = notificationDataModel.getId();
                        str_badge = notificationDataModel.getBadge();
                        str_description = notificationDataModel.getDescription();
                        // The image URL is read straight from the child's imageURL key and cast to
                        // String, not taken from the mapped model.
                        str_imageurl = (String) data.child("imageURL").getValue();
                        str_notificationtype = notificationDataModel.getNotificationType();
                        str_title = notificationDataModel.getTitle();

                    }

                    // Defaults to 0 when the timestamp cannot be read. Firebase returns numbers as
                    // Long or Double, so a stored 1.5 comes back as Double, the cast throws
                    // ClassCastException, and 0 is kept; a missing key gives null, and unboxing
                    // that throws too.
                    long timeStamp = 0L;

                    try {
                        timeStamp = (long) data.child("timestamp").getValue();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    notificationDataModels.add(new NotificationDataModel(str_id, str_badge, str_description,
                            str_imageurl, str_notificationtype, timeStamp, str_title));


                    // A new adapter is set for each child, so after the loop the last one set
                    // holds every entry.
                    NotificationRecyclerViewAdapter notificationRecyclerViewAdapter = new NotificationRecyclerViewAdapter(getActivity(), notificationDataModels);
                    notificationRecyclerView.setAdapter(notificationRecyclerViewAdapter );

                    TallenoApplication.getInstance().closeDialog();

                }
                // A snapshot without children closes the dialog too.
                TallenoApplication.getInstance().closeDialog();
            }
        });


    }
}

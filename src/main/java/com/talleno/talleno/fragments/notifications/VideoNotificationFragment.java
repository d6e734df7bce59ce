/*
 * Lists video notifications from VideoNotificationViewModel and offers two floating buttons, one
 * opening AddVideoNotificationDialog and one opening StreamingVideoDialog, both as child dialogs.
 * onCreateView first starts the observer, then looks up views, creates the backing list and
 * attaches a reversed layout manager. LiveData delivers to an observer only once its owner is
 * started, which happens after onCreateView returns, so the list and views already exist when
 * snapshots arrive. Each snapshot either fills the list from its children or, when it holds no
 * value, hides the list and shows a message.
 */
package com.talleno.talleno.fragments.notifications;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.talleno.talleno.Adapter.VideoNotificationRecyclerViewAdapter;
import com.talleno.talleno.DataModel.VideoNotificationDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.base.BaseFragment;
import com.talleno.talleno.dialog.AddVideoNotificationDialog;
import com.talleno.talleno.dialog.StreamingVideoDialog;
import com.talleno.talleno.viewmodel.VideoNotificationViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoNotificationFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = VideoNotificationFragment.class.getSimpleName()+" --> ";

    // ui components
    private TextView tv_video_notification_message, tv_add_notification, tv_view_livestream;
    private FloatingActionButton fab_add_notification, fab_view_livestream;

    private RecyclerView videoNotificationRecyclerView;

    private List<VideoNotificationDataModel> videoNotificationDataModels;

    /**
     * Scratch fields for the child being parsed; when a child cannot be mapped they keep the
     * previous child's values.
     */
    private long long_timeStamp;

    private String str_id, str_userId, str_title, str_videoUrl, str_notificationDescription,
            str_notificationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_notification, container, false);
        // Registered before the views are found; the first callback can only come after this
        // method returns, once the view lifecycle has started.
        getVideoNotificationList();

        videoNotificationRecyclerView = view.findViewById(R.id.videoNotificationRecyclerView);
        tv_video_notification_message = view.findViewById(R.id.tv_video_notification_message);
        fab_add_notification = view.findViewById(R.id.fab_add_notification);
        fab_view_livestream = view.findViewById(R.id.fab_view_livestream);
        tv_add_notification = view.findViewById(R.id.tv_add_notification);
        tv_view_livestream = view.findViewById(R.id.tv_view_livestream);

        videoNotificationDataModels = new ArrayList<>();
        videoNotificationRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setReverseLayout(true);
        // reverseLayout draws the last added notification at the top of the list.
        linearLayoutManager.setStackFromEnd(true);
        videoNotificationRecyclerView.setLayoutManager(linearLayoutManager);

        fab_add_notification.setOnClickListener(this);
        fab_view_livestream.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this fragment as their listener, so the clicked view's id picks the
        // dialog to open.
        switch (v.getId()) {
            case R.id.fab_add_notification:
                AddVideoNotificationDialog myDialogFragment = new AddVideoNotificationDialog();

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Any dialog already shown under the "dialog" tag is removed in the same
                // transaction, so at most one of the two dialogs is attached at a time.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Adding the transaction to the back stack lets the back key pop it and dismiss
                // the dialog.
                ft.addToBackStack(null);

                // Create and show the dialog.
                myDialogFragment.show(ft, "dialog");
                break;

            // Same steps as the add case, with the same "dialog" tag, so opening the stream dialog
            // replaces an add dialog that is already open.
            case R.id.fab_view_livestream:
                StreamingVideoDialog streamingVideoDialog = new StreamingVideoDialog();

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                Fragment previousFragment = getChildFragmentManager().findFragmentByTag("dialog");
                if (previousFragment != null) {
                    fragmentTransaction.remove(previousFragment);
                }
                fragmentTransaction.addToBackStack(null);
                streamingVideoDialog.show(fragmentTransaction, "dialog");
                break;
        }
    }

    private void getVideoNotificationList() {
        VideoNotificationViewModel videoNotificationViewModel = ViewModelProviders.of(this).
                get(VideoNotificationViewModel.class);

        videoNotificationViewModel.getdataSnapshotLiveData().observe(getViewLifecycleOwner(), dataSnapshot -> {

            // Cleared before the value check so that an empty snapshot also empties the list.
            videoNotificationDataModels.clear();

            // getValue is null when nothing is stored at the observed path; in that case the
            // message is shown in place of the list.
            if (dataSnapshot.getValue() != null) {
                tv_video_notification_message.setVisibility(View.GONE);
                videoNotificationRecyclerView.setVisibility(View.VISIBLE);

                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();

                while (iterator.hasNext()) {
                    DataSnapshot data = iterator.next();

                    Log.d(TAG, "getVideoNotificationList: " + data);

                    VideoNotificationDataModel videoNotificationDataModel = data.getValue(VideoNotificationDataModel.class);

                    if (videoNotificationDataModel != null) {

                        str_id = videoNotificationDataModel.getId();
                        str_userId = videoNotificationDataModel.getUserId();
                        str_title = videoNotificationDataModel.getTitle();
                        str_videoUrl = videoNotificationDataModel.getVideoUrl();
                        str_notificationDescription = videoNotificationDataModel.getNotificationDescription();
                        str_notificationType = videoNotificationDataModel.getNotificationType();
                        long_timeStamp = videoNotificationDataModel.getTimeStamp();
                    }

                    videoNotificationDataModels.add(new VideoNotificationDataModel(str_id, str_userId, str_title, str_videoUrl,
                            str_notificationDescription, str_notificationType, long_timeStamp));

                    // A fresh adapter over the whole list is set for each child; the one set for
                    // the last child is the one that stays.
                    VideoNotificationRecyclerViewAdapter videoNotificationRecyclerViewAdapter = new
                            VideoNotificationRecyclerViewAdapter(getActivity(), videoNotificationDataModels);
                    videoNotificationRecyclerView.setAdapter(videoNotificationRecyclerViewAdapter);
                    videoNotificationRecyclerViewAdapter.notifyDataSetChanged();

                    // Called once per child; the empty branch below does not call it.
                    TallenoApplication.getInstance().closeDialog();
                }
            } else {
                tv_video_notification_message.setVisibility(View.VISIBLE);
                videoNotificationRecyclerView.setVisibility(View.GONE);
            }
        });

    }
}

package com.talleno.talleno.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.model.LatLng;
import com.talleno.talleno.Activity.PanicActivity;
import com.talleno.talleno.Activity.PhoneContactsActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.R;
import com.talleno.talleno.dialog.BlankSpaceAnimation;
import com.talleno.talleno.dialog.IncidentReport;
import com.talleno.talleno.utils.TallenoConstants;

/**
 * The home dashboard: its cards open the app's screens, the panic button the panic message, the
 * report button the incident report popup, and the emergency buttons the emergency call.
 */
public class LandingFragment extends Fragment {

    private static LandingFragment landingFragment;

    @BindView(R.id.helpnabers)
    RelativeLayout helpnaber;
    @BindView(R.id.nearbynabers)
    RelativeLayout nearbynaber;
    @BindView(R.id.invitenabers)
    RelativeLayout invitenaber;
    @BindView(R.id.label01)
    CardView mMyAccount;
    @BindView(R.id.myprofId)
    TextView mMyProfile;
    @BindView(R.id.label0)
    CardView mMe;
    @BindView(R.id.mygroup)
    CardView mMygroup;
    @BindView(R.id.addtogroup)
    CardView mAddtogroup;
    @BindView(R.id.label1)
    CardView mActivity;
    @BindView(R.id.label2)
    CardView mMap;
    @BindView(R.id.generalnotifications)
    RelativeLayout generalnotification;
    @BindView(R.id.yournotifications)
    LinearLayout yournotification;
    @BindView(R.id.scrolview)
    ScrollView scrollview;
    @BindView(R.id.scroollright)
    TextView rightscroll;
    @BindView(R.id.horizontalscrolid)
    HorizontalScrollView horizontal_scrolright;
    @BindView(R.id.scrolldown)
    FloatingActionButton scrooldown_arrow;
    @BindView(R.id.noonlightfloat)
    FloatingActionButton noonlightfloatbtn;
    @BindView(R.id.floatingActionButton_one)
    com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    @BindView(R.id.toolbar_activity)
    Toolbar toolbar_activity;
    @BindView(R.id.panic)
    Button mPanic;
    @BindView(R.id.how)
    TextView mHow;
    @BindView(R.id.me_icon)
    ImageView mPetIcon;
    @BindView(R.id.quizimage)
    ImageView mems_img;

    private IncidentReport blankSpacePopup;

    /**
     * The landing screen created last; it stays the answer after the screen is replaced (EMSFragment
     * calls it while it is showing instead).
     */
    public static LandingFragment getInstance() {
        return landingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing, container, false);
        ButterKnife.bind(this, view);
        landingFragment = this;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_activity);

        mMyAccount.setOnClickListener(v -> TallenoHomeActivity.getInstance().callMe());
        mMe.setOnClickListener(v -> TallenoHomeActivity.getInstance().callMe());
        mMyProfile.setOnClickListener(v -> {
            // MeFragment opens straight in edit mode and resets the flag.
            TallenoConstants.edit_myprofile = true;
            TallenoHomeActivity.getInstance().callMe();
        });
        mMygroup.setOnClickListener(v -> {
            TallenoConstants.discovernabers = false;
            TallenoHomeActivity.getInstance().callPrivateGrp();
        });
        mAddtogroup.setOnClickListener(v -> {
            TallenoConstants.discovernabers = true;
            TallenoHomeActivity.getInstance().callMynabers();
        });
        nearbynaber.setOnClickListener(v -> {
            TallenoConstants.discovernabers = true;
            TallenoHomeActivity.getInstance().callMynabers();
        });
        mActivity.setOnClickListener(v -> {
            // Rows of the Activity list open as incidents, not as general posts.
            TallenoConstants.call_incident_activity = true;
            TallenoHomeActivity.getInstance().callActvity();
        });
        mMap.setOnClickListener(v -> TallenoHomeActivity.getInstance().callMap());
        generalnotification.setOnClickListener(v -> {
            TallenoConstants.call_incident_activity = false;
            TallenoHomeActivity.getInstance().callGeneralActivity();
        });
        yournotification.setOnClickListener(v -> TallenoHomeActivity.getInstance().callNotificationtab());
        helpnaber.setOnClickListener(v -> {
            // The helper screen's back arrow then returns here.
            TallenoConstants.helpernaber = true;
            TallenoHomeActivity.getInstance().callHelperHome();
        });
        invitenaber.setOnClickListener(v -> startActivity(new Intent(getActivity(), PhoneContactsActivity.class)));
        mPanic.setOnClickListener(v -> startActivity(new Intent(getActivity(), PanicActivity.class)));
        mems_img.setOnClickListener(v -> TallenoHomeActivity.getInstance().calllemsFragment());
        noonlightfloatbtn.setOnClickListener(v -> noonlightPopup());
        scrooldown_arrow.setOnClickListener(v -> scrollview.fullScroll(View.FOCUS_DOWN));
    }

    @OnClick(R.id.scroollright)
    public void setHorizontal_scrolright(View view) {
        horizontal_scrolright.fullScroll(View.FOCUS_RIGHT);
    }

    @OnClick(R.id.floatingActionButton_one)
    public void setScrollview(View view) {
        scrollview.fullScroll(View.FOCUS_UP);
    }

    @OnClick(R.id.fab_menu_IncidentReport)
    public void fab_menu_IncidentReport(View view) {
        blankSpacePopup = new IncidentReport(getActivity(), R.layout.dialog_incident_report, getLatLng());
        blankSpacePopup.setLifecycleOwner(this);
        blankSpacePopup.setAnimation(BlankSpaceAnimation.FADE_IN);
        blankSpacePopup.show(getView(), 0, 0);
    }

    /**
     * The last GPS fix, else the location the home screen keeps; null when neither is known.
     */
    private LatLng getLatLng() {
        LatLng latLng = TallenoHomeActivity.getInstance().getLatLng();
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        return latLng;
    }

    /**
     * Asks before calling the emergency number. It is shown over the home screen, as this
     * fragment may already have been replaced (by EMSFragment).
     */
    public void noonlightPopup() {
        final TallenoHomeActivity activity = TallenoHomeActivity.getInstance();
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.iconapp)
                .setMessage("Call emergency services (911) now?")
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:911")));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

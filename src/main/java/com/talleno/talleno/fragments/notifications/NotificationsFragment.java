/*
 * Hosts the tabbed notifications screen. A TabLayout is tied to a ViewPager whose pages come from
 * NotificationsPagerAdapter. A button opens the helper screen through TallenoHomeActivity, and the
 * toolbar's up arrow returns to the landing screen. The ButterKnife fields are bound first in
 * onCreateView because setActionBar and the button listener both read them.
 */
package com.talleno.talleno.fragments.notifications;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Adapter.NotificationsPagerAdapter;
import com.talleno.talleno.R;
import com.talleno.talleno.base.BaseFragment;

public class NotificationsFragment extends BaseFragment {

    @BindView(R.id.rl_toolbar)
    RelativeLayout rl_toolbar;

    @BindView(R.id.fabInviteApp)
    Button nbHelperButton;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private NotificationsPagerAdapter notificationsPagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Fills toolbar and nbHelperButton; setActionBar on the next line would meet a null
        // toolbar without it.
        ButterKnife.bind(this, view);
        setActionBar();

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        // The child fragment manager makes the pages children of this fragment, so they are
        // created and destroyed along with it.
        notificationsPagerAdapter = new NotificationsPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(notificationsPagerAdapter);
        // Builds one tab per adapter page and keeps the selected tab and the swiped page in step.
        tabLayout.setupWithViewPager(viewPager);

        nbHelperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TallenoHomeActivity.getInstance().callNbhelper();
            }
        });

        return view;
    }



    private void setActionBar() {

        // The cast requires the host to be an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation icon exists only after setDisplayHomeAsUpEnabled(true) above, so this
        // call must come after it.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("FragmentClose", "FragmentClose");
                TallenoHomeActivity.getInstance().calllandingscreen();
            }
        });
    }
}
